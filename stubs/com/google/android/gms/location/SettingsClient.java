/*
 * Stand-in for Google Play services location's SettingsClient (see LocationServices): the check
 * answers from LocationManager's GPS provider. On: success. Off: a ResolvableApiException with
 * RESOLUTION_REQUIRED whose resolution opens the location settings screen. No GPS provider at all:
 * an ApiException with SETTINGS_CHANGE_UNAVAILABLE.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /**
     * The request is ignored: the real client checks the settings each added LocationRequest
     * needs, while this stub checks only whether the GPS provider exists and is enabled.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Tasks.call(new Callable<LocationSettingsResponse>() {
            @Override
            public LocationSettingsResponse call() throws ApiException {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    throw new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE,
                            "This device has no GPS"));
                }
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    PendingIntent settings = PendingIntent.getActivity(context, 0,
                            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
                    throw new ResolvableApiException(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                            "GPS is off", settings));
                }
                return new LocationSettingsResponse();
            }
        });
    }
}
