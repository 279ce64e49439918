/*
 * Stand-in for the place picker library com.varshavikshith.commonplacepicker (not served here;
 * the real one picks on a Google map): a small working screen built in code. It starts at the
 * device's last known GPS location (0,0 when there is none or no permission), lets the user change
 * latitude, longitude and address, and "Select" returns RESULT_OK with the doubles
 * SELECT_LOCATION_LATITUDE / SELECT_LOCATION_LONGITUDE and the String PLACE_PICKER_ADDRESS; back
 * returns RESULT_CANCELED. The GOOGLE_MAPS_KEY extra is taken and not needed: no map is drawn.
 */
package com.varshavikshith.commonplacepicker;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PlacePickMap extends AppCompatActivity {

    private EditText latitude, longitude, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a place");
        Location here = null;
        try {
            here = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            // no location permission: start at 0,0
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        latitude = addField(layout, "Latitude", String.valueOf(here == null ? 0.0 : here.getLatitude()), true);
        longitude = addField(layout, "Longitude", String.valueOf(here == null ? 0.0 : here.getLongitude()), true);
        address = addField(layout, "Address", "", false);
        Button select = new Button(this);
        select.setText("Select");
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Double lat = read(latitude, 90), lng = read(longitude, 180);
                if (lat != null && lng != null) {
                    setResult(RESULT_OK, new Intent()
                            .putExtra("SELECT_LOCATION_LATITUDE", lat.doubleValue())
                            .putExtra("SELECT_LOCATION_LONGITUDE", lng.doubleValue())
                            .putExtra("PLACE_PICKER_ADDRESS", address.getText().toString()));
                    finish();
                }
            }
        });
        layout.addView(select);
        setContentView(layout);
    }

    private EditText addField(LinearLayout layout, String hint, String text, boolean number) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setText(text);
        if (number) {
            field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
        layout.addView(field);
        return field;
    }

    /** The field's degrees, or null (with an error shown) when not a number within -limit..limit. */
    private Double read(EditText field, double limit) {
        try {
            double value = Double.parseDouble(field.getText().toString().trim());
            if (Math.abs(value) <= limit) {
                return value;
            }
        } catch (NumberFormatException e) {
            // shown below
        }
        field.setError("Enter degrees between -" + (int) limit + " and " + (int) limit);
        return null;
    }
}
