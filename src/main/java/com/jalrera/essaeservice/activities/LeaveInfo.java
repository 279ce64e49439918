/*
 * Shows a leave list in a RecyclerView loaded through LeaveFragPresentor, with pull-to-refresh, a
 * floating button that opens ApplyForLeave, and cancelling of a leave. onCreate builds the screen
 * inside the SupportActivity container. onResume, a swipe and a successful cancel each ask the
 * presenter to load the list, and results come back through the LeaveFragmentView callbacks. Each
 * successful load installs a new LeaveListAdapter, which receives this activity. onStop stops the
 * presenter and closes both the progress dialog and the swipe spinner.
 */
package com.jalrera.essaeservice.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.adapters.LeaveListAdapter;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.model.LeaveDataModel;
import com.jalrera.essaeservice.mvp.presentor.LeaveFragPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.LeaveFragPresentorImp;
import com.jalrera.essaeservice.mvp.views.LeaveFragmentView;
import com.jalrera.essaeservice.utils.CommonFunc;

import java.util.ArrayList;

public class LeaveInfo extends SupportActivity
        implements SwipeRefreshLayout.OnRefreshListener
        , View.OnClickListener , LeaveFragmentView {

    /**
     * Loading dialog, built on demand and set back to null on dismiss.
     */
    private Dialog dialog = null;
    private LeaveFragPresentor leaveFragPresentor = null;


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentRelativeLayout = (RelativeLayout) findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_leave_info, contentRelativeLayout);
        getSupportActionBar().setTitle("My leaves");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });
        /** on swipe refresh */
        ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id))
                .setOnRefreshListener(LeaveInfo.this);

        /** on add leave floating button click */
        findViewById(R.id.fragment_leave_add_leave_floatbutton).setOnClickListener(LeaveInfo.this);

        // The presenter must exist before onResume, which calls it without a null check.
        leaveFragPresentor = new LeaveFragPresentorImp(LeaveInfo.this);

        /** on recycle view scroll */
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id))
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Hides the add button while the user drags the list and shows it again once scrolling
            // stops. The settling state leaves it as it is.
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ((FloatingActionButton) findViewById(R.id.fragment_leave_add_leave_floatbutton)).show();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ((FloatingActionButton) findViewById(R.id.fragment_leave_add_leave_floatbutton)).hide();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override public void onRefresh() {
        // The swipe spinner keeps running here. Only dismissProgressDialog stops it.
        leaveFragPresentor.reqToLodeTheLeaveList(this,LeaveInfo.this,findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override public void onResume() {
        super.onResume();
        // Reloads each time the screen returns, for example after ApplyForLeave closes.
        leaveFragPresentor.reqToLodeTheLeaveList(this,LeaveInfo.this,findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override public void onStop() {
        super.onStop();
        if (leaveFragPresentor != null) {
            leaveFragPresentor.reqToMVPOnStop();
        }
        dismissProgressDialog();
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.fragment_leave_add_leave_floatbutton) {
            startActivity(new Intent(LeaveInfo.this , ApplyForLeave.class));
        }
    }

    /**
     * Builds one dialog that the user cannot cancel, with a transparent window, and reuses it
     * until it is dismissed. A call while it is already showing does nothing.
     */
    @Override public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(LeaveInfo.this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Also ends the swipe-to-refresh animation, which onRefresh never clears. The null check
        // covers a layout without that view.
        if (((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)) != null) {
            if (((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).isRefreshing()) {
                ((SwipeRefreshLayout) findViewById(R.id.fragment_leave_swipe_refresh_id)).setRefreshing(false);
            }
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public void afterLeavesListDownlodeSuccess(ArrayList<LeaveDataModel> arrayList) {
        // Hides any earlier failure text. A new layout manager and a new LeaveListAdapter are then
        // set on every success, rather than updating an existing adapter.
        if (findViewById(R.id.fragment_leave_alert_textview_id).getVisibility() == View.VISIBLE) {
            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.GONE);
        }
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.fragment_leave_recycleview_id)).
                setAdapter(new LeaveListAdapter(LeaveInfo.this
                        , arrayList , LeaveInfo.this));
    }

    /**
     * title is passed as the dialog title and message as its body. The dialog appears only when
     * showDialog is true. The previous adapter stays in place under the alert text.
     */
    @Override
    public void afterLeavesListDownlodeFail(String message, String title, boolean showDialog) {

        if (showDialog) {
            CommonFunc.commonDialog(LeaveInfo.this , title , message , showDialog , LeaveInfo.this , findViewById(R.id.fragment_leave_info_top_view));
        }
        // The message is written to the alert text whether or not the dialog was shown.
        if (findViewById(R.id.fragment_leave_alert_textview_id).getVisibility() == View.GONE) {
            findViewById(R.id.fragment_leave_alert_textview_id).setVisibility(View.VISIBLE);
        }
        ((AppCompatTextView) findViewById(R.id.fragment_leave_alert_textview_id)).setText(message);
    }

    @Override
    public void afterLeaveCancelSuccess(String message) {
        Toast.makeText(LeaveInfo.this , message , Toast.LENGTH_SHORT).show();
        // Reloads the list so the cancelled leave's new state appears.
        leaveFragPresentor.reqToLodeTheLeaveList(this, LeaveInfo.this, findViewById(R.id.fragment_leave_info_top_view));
    }

    @Override
    public void afterLeaveCancelFail(String message, String title, boolean cancelable) {
        // The cancelable flag from the presenter decides whether the user can dismiss this dialog.
        CommonFunc.commonDialog(LeaveInfo.this , title , message , cancelable , LeaveInfo.this , findViewById(R.id.fragment_leave_info_top_view));
    }

    /**
     * Public entry point that takes the id of the leave to cancel. The outcome arrives in
     * afterLeaveCancelSuccess or afterLeaveCancelFail.
     */
    public void OnCancelButtonClick(String leaveId) {
        leaveFragPresentor.reqToCancelTheLeave(leaveId,this,LeaveInfo.this,findViewById(R.id.fragment_leave_info_top_view));
    }
}
