package com.jalrera.essaeservice.notifications;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The warning notification (id 101, posted by CommonFunc.showTheServiceClassErrorNotification
 * while tracking, cancelled by TrackingService) is stale once the user has checked in or out.
 */
public class CheckInOutNotifi {

    public static void closeCheckInAndOutWarnningNotification(Context context, boolean isCheckIn) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(101);
        }
    }
}
