/*
 * Checks the retry of meeting statuses whose first post failed. They are queued in
 * OfflineDatabase, then posted when MeetingStatusPostService starts with the FromSync action. A
 * status the server refuses stays queued, while accepted ones leave the queue and show up in the
 * server's list of today's meetings. The service signals the end of its run with a
 * SYNC_RECEIVER_ACTION broadcast, so the test waits for that before reading the queue.
 */
package com.jalrera.essaeservice.services.apipostservices;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.Gson;
import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.MeetingModel;
import com.jalrera.essaeservice.model.dbModels.DirectVisitModel;
import com.jalrera.essaeservice.utils.CommonFunc;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MeetingStatusPostServiceTest extends AppTestBase {

    @Test
    public void aSyncTriesEachQueuedStatusOncePastOneTheServerRefuses() throws Exception {
        signIn();
        // Three statuses whose first post failed; the server knows no meeting 99.
        OfflineDatabase queue = new OfflineDatabase(app);
        queue.addMeetingStatusToDatabase(new DirectVisitModel("{\"MeetingID\":\"99\",\"Status\":\"Completed\",\"Remarks\":\"Done\","
                + "\"Attachment\":\"\",\"ModeOfTravel\":\"Bike\",\"MotID\":\"1\"}", true, "1000"));
        queue.addMeetingStatusToDatabase(new DirectVisitModel("{\"MeetingID\":\"2\",\"Status\":\"Cancelled\",\"Remarks\":\"Shop closed\","
                + "\"Attachment\":\"\",\"ModeOfTravel\":\"Bike\",\"MotID\":\"1\"}", true, "2000"));
        queue.addMeetingStatusToDatabase(new DirectVisitModel("{\"MeetingID\":\"1\",\"Status\":\"Completed\",\"Remarks\":\"Order placed\","
                + "\"Attachment\":\"\",\"ModeOfTravel\":\"Bike\",\"MotID\":\"1\"}", true, "3000"));

        // Robolectric creates the service and calls onStartCommand with this intent, flags 0 and
        // start id 1.
        Robolectric.buildService(MeetingStatusPostService.class, new Intent(app, MeetingStatusPostService.class).setAction("FromSync"))
                .create().startCommand(0, 1);
        await(() -> !broadcasts("SYNC_RECEIVER_ACTION").isEmpty());
        assertEquals("Meeting status synced..", broadcasts("SYNC_RECEIVER_ACTION").get(0).getStringExtra("msg"));
        // Only the refused meeting 99, queued with stamp 1000, should be left; the entries stamped
        // 2000 and 3000 were accepted.
        List<DirectVisitModel> left = queue.getMeetingStatusFromDB(true);
        assertEquals(1, left.size());
        assertEquals("1000", left.get(0).getStoredTimeStamp());
        // Reads back user 1's meetings for today, so both accepted statuses must have reached the
        // server and not only left the queue.
        MeetingModel[] today = new Gson().fromJson(serverPost("PostMeetingCount", "UserId=1&FromDate=" + CommonFunc.getTodayDate()), MeetingModel[].class);
        assertEquals("Sunrise Traders Completed", today[0].getFullName() + " " + today[0].getStatus());
        assertEquals("Northgate Foods Cancelled", today[1].getFullName() + " " + today[1].getStatus());
    }
}
