package com.jalrera.essaeservice.activities;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LeadsTest extends AppTestBase {

    @Test
    public void leadsListShowsTheUsersLeadsFromTheServer() throws Exception {
        signIn();
        LeadsAct leads = Robolectric.buildActivity(LeadsAct.class).setup().get();
        RecyclerView list = leads.findViewById(R.id.fragment_leave_recycleview_id);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Green Leaf Stores", ((TextView) list.getChildAt(0).findViewById(R.id.jaldi_leads_row_name_id)).getText().toString());
    }
}
