/*
 * A support screen that sets up its toolbar, blocks screenshots and, between resume and stop,
 * listens for two broadcasts. A check-in/out broadcast clears the running-service flag, then
 * either records the check-in with its attendance id, records the check-out, or shows the error in
 * a dialog. A network-restored broadcast shows a snackbar and cycles stop and resume. The
 * isBroadcastRegistred flag keeps registration and unregistration paired across lifecycle calls.
 */
package com.jalrera.essaeservice.basicactivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;

public class SupportActivity extends AppCompatActivity {
    protected Toolbar toolbar = null;

    //For avoiding redundent rgistartion of broadcast listner
    private boolean isBroadcastRegistred = false;

    //For checkin/ouut listner
    BroadcastReceiver checkInOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //If brodcast is for checkinout
            if (intent.getAction().equals("CHECK_IN_OUT_LISNER")) {
                //When service is about to stop
                PreferenceUtils.setCheckInOutServiceRunning(SupportActivity.this, false, null);
                //If no error occured
                if (intent.getStringExtra("message") == null) {
                    // Reached only when no message extra is present; a missing IS_CHECK_IN extra
                    // defaults to false, so such a broadcast is recorded as a check-out.
                    if (intent.getBooleanExtra("IS_CHECK_IN", false))
                        PreferenceUtils.setUserHasCheckedIn(SupportActivity.this, intent.getStringExtra("ATTENDENCE_ID"));
                    else
                        PreferenceUtils.setUserHasCheckedOut(SupportActivity.this);
                } else {

                    //show error in dialog
                    CommonFunc.commonDialog(SupportActivity.this, intent.getStringExtra("dialogTitle"), intent.getStringExtra("message"), intent.getBooleanExtra("isInternetError", false), SupportActivity.this, findViewById(R.id.content_support));
                }
            }
        }
    };

    //For network lisner
    private BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Snackbar.make(findViewById(R.id.content_support_share_indicator), "Internet restored", Snackbar.LENGTH_SHORT).show();
            // Calls the activity's own stop and resume handlers, which unregisters both receivers
            // and registers them again, leaving the flag true.
            onStop();
            onResume();
        }
    };


    private void registerBroadCastStuff() {
        // Prevents registering the same receivers twice when onResume runs again before onStop.
        if (!isBroadcastRegistred) {
            CommonFunc.registerAppReceiver(this, checkInOutReceiver, new IntentFilter("CHECK_IN_OUT_LISNER"));
            CommonFunc.registerAppReceiver(this, broadcastReceiverForNetwork, new IntentFilter("BROADCAST_ACTION_NAME_OF_NETWORK_CHANGE"));
            isBroadcastRegistred = true;
        }
    }


    private void unregisterbroadcast() {
        //Since, broadcaat my not instantiated
        try {
            // An exception from either unregisterReceiver call is caught and printed; the flag is
            // cleared only when both calls succeed.
            if (isBroadcastRegistred) {
                unregisterReceiver(checkInOutReceiver);
                unregisterReceiver(broadcastReceiverForNetwork);
                isBroadcastRegistred = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        CommonFunc.preventScreenShot(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregistration in onStop, so broadcasts are handled only while the
        // activity is between resume and stop.
        registerBroadCastStuff();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterbroadcast();
    }
}
