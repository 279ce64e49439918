/*
 * Shows the support screen with a fixed title and a text block of the app name, the installed
 * version and the package name, one per line.
 */
package com.jalrera.essaeservice.activities;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.utils.CommonFunc;

/**
 * The support screen of the menu: how to reach support, with the details of this app that support
 * asks for.
 */
public class HelpActivity extends SupportActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_help, (RelativeLayout) findViewById(R.id.content_support));
        getSupportActionBar().setTitle("Support");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((AppCompatTextView) findViewById(R.id.activity_help_app_details_id)).setText(getString(R.string.app_name)
                + "\nVersion " + CommonFunc.getTheCUrrentAppVersionOfTheDevice(this)
                + "\n" + getPackageName());
    }
}
