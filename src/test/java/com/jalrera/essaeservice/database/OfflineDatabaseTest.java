/*
 * Checks the direct-visit queue in OfflineDatabase. As the assertions show,
 * getDirectVisitCount(false) counts only rows not yet attempted, getDirectVisitCount(true) counts
 * every queued row, and the third constructor argument is the key that update and delete match on.
 */
package com.jalrera.essaeservice.database;

import static org.junit.Assert.assertEquals;

import com.jalrera.essaeservice.model.dbModels.DirectVisitModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineDatabaseTest {

    @Test
    public void queuedVisitIsRetriedUntilDeletedAndAttemptedRowsLeaveTheRetryList() {
        OfflineDatabase db = new OfflineDatabase(RuntimeEnvironment.getApplication());
        db.addDirectvisitToDatabase(new DirectVisitModel("{\"Remarks\":\"a\"}", false, "1"));
        db.addDirectvisitToDatabase(new DirectVisitModel("{\"Remarks\":\"b\"}", false, "2"));

        // Marking row "1" attempted drops it from the false list, which leaves only "b", while
        // both rows stay in the true count of 2.
        db.updateDirectVisitIsAttemptedOnce("1");
        assertEquals(1, db.getDirectVisitCount(false));
        assertEquals("{\"Remarks\":\"b\"}", db.getDirectVisitsFromDB(false).get(0).getHashmap());
        assertEquals(2, db.getDirectVisitCount(true));

        // Deleting "2", the last unattempted row, leaves the false count at 0.
        db.deleteDirectVisitBasedOnTimeStamp("2");
        assertEquals(1, db.getDirectVisitCount(true));
        assertEquals(0, db.getDirectVisitCount(false));
    }
}
