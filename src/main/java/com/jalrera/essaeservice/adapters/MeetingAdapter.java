/*
 * Lists meetings in a RecyclerView where a null entry in the list stands for a title row and every
 * other entry is a MeetingModel data row. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills only data rows. Tapping or
 * long-pressing a Pending or Started meeting passes it to MeetingsFragment. Completed, Follow up
 * and Cancelled meetings instead get an alert through CommonFunc.commonDialog. The row whose
 * meeting id equals the one read from the start-route preference is drawn in bold.
 */
package com.jalrera.essaeservice.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.fragments.MeetingsFragment;
import com.jalrera.essaeservice.model.MeetingModel;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * This adapter class is responsible for meeting recycler view list
 */

public class MeetingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private ArrayList<MeetingModel> meetingModels = null;
    private MeetingsFragment meetingsFragment = null;
    /**
     * The activity and top view are only passed on to CommonFunc.commonDialog along with the alert
     * title and message.
     */
    private AppCompatActivity appCompatActivity = null;
    private View viewTop = null;
    /**
     * Two distinct type values let RecyclerView create and recycle title and data holders
     * separately.
     */
    private int VIEW_TYPE_TITLE = 1,VIEW_TYPE_DATA = 2;

    public MeetingAdapter(Context context, ArrayList<MeetingModel> meetingModels, MeetingsFragment
            meetingsFragment, AppCompatActivity appCompatActivity, View viewTop) {
        this.context = context;
        this.meetingModels = meetingModels;
        this.meetingsFragment = meetingsFragment;
        this.appCompatActivity = appCompatActivity;
        this.viewTop = viewTop;
    }

    @Override
    public int getItemCount() {
        return meetingModels.size();
    }

    /**
     * Example: the list [null, m1, m2] gives types 1, 2, 2, so position 0 inflates the top row
     * layout and positions 1 and 2 the data row layout.
     */
    @Override
    public int getItemViewType(int position) {
        if(meetingModels.get(position) == null){
            return VIEW_TYPE_TITLE;
        }
        return VIEW_TYPE_DATA;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Title rows carry no data and stay as inflated. Appending an empty string turns each
        // value into text, and a null value becomes the text "null".
        if (holder instanceof HolderMeetingDataRow) {
            ((HolderMeetingDataRow) holder).clientName.setText(meetingModels.get(holder.getAdapterPosition())
                    .getFullName() + "");
            ((HolderMeetingDataRow) holder).time.setText(meetingModels.get(holder.getAdapterPosition())
                    .getOnTime() + "");
            ((HolderMeetingDataRow) holder).status.setText(meetingModels.get(holder.getAdapterPosition())
                    .getStatus() + "");

            ((HolderMeetingDataRow) holder).meetingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, and the trimmed status decides
                    // the outcome. A status matching none of the five cases makes the tap do
                    // nothing.
                    switch (meetingModels.get(holder.getAdapterPosition()).getStatus().trim()) {
                        case "Pending":
                        case "Started":
                            meetingsFragment.onMeetingListClick(meetingModels.get(holder
                                    .getAdapterPosition()));
                            break;
                        case "Completed":
                            CommonFunc.commonDialog(context, context.getString(R.string.alert),
                                    "This meeting is already completed", false, appCompatActivity,
                                    viewTop);
                            break;
                        case "Follow up":
                            CommonFunc.commonDialog(context, context.getString(R.string.alert),
                                    "This meeting is already rescheduled", false, appCompatActivity,
                                    viewTop);
                            break;
                        case "Cancelled":
                            CommonFunc.commonDialog(context, context.getString(R.string.alert),
                                    "This meeting is already cancelled", false, appCompatActivity,
                                    viewTop);
                            break;
                    }
                }
            });

            ((HolderMeetingDataRow) holder).meetingLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Uses the same status split as the click handler. Every path consumes the
                    // long press, so the click does not follow it.
                    switch (meetingModels.get(holder.getAdapterPosition()).getStatus().trim()) {
                        case "Pending":
                        case "Started":
                            meetingsFragment.onMeetingLongClick(meetingModels.get(holder
                                    .getAdapterPosition()));
                            break;
                        case "Completed":
                            CommonFunc.commonDialog(context, context.getString(R.string.alert),
                                    "This meeting is already completed", false,
                                    appCompatActivity, viewTop);
                            return true;
                        case "Follow up":
                            CommonFunc.commonDialog(context, context.getString(R.string.alert),
                                    "This meeting is already rescheduled", false,
                                    appCompatActivity, viewTop);
                            return true;
                        case "Cancelled":
                            CommonFunc.commonDialog(context, context.getString(R.string.alert),
                                    "This meeting is already cancelled", false, appCompatActivity,
                                    viewTop);
                            return true;
                    }
                    return true;
                }
            });

            // Every non-matching row, and every row when no id is stored, is set back to NORMAL,
            // because a reused holder may still be bold from the row it showed before. Calling
            // equals on the stored id means a row with a null meeting id compares as not equal.
            if (PreferenceUtils.getMeetingIdFromStartRoutePreference(context) != null) {
                if (PreferenceUtils.getMeetingIdFromStartRoutePreference(context).
                        equals(meetingModels.get(holder.getAdapterPosition()).getMeetingID())) {
                    ((HolderMeetingDataRow) holder).clientName.setTypeface(null, Typeface.BOLD);
                    ((HolderMeetingDataRow) holder).time.setTypeface(null, Typeface.BOLD);
                    ((HolderMeetingDataRow) holder).status.setTypeface(null, Typeface.BOLD);
                } else {
                    ((HolderMeetingDataRow) holder).clientName.setTypeface(null, Typeface.NORMAL);
                    ((HolderMeetingDataRow) holder).time.setTypeface(null, Typeface.NORMAL);
                    ((HolderMeetingDataRow) holder).status.setTypeface(null, Typeface.NORMAL);
                }
            } else {
                ((HolderMeetingDataRow) holder).clientName.setTypeface(null, Typeface.NORMAL);
                ((HolderMeetingDataRow) holder).time.setTypeface(null, Typeface.NORMAL);
                ((HolderMeetingDataRow) holder).status.setTypeface(null, Typeface.NORMAL);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the title type gets the top row layout; any other type value inflates a data row.
        if (viewType == VIEW_TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.meeting_list_top_row, parent, false);
            return new HolderMeetingTopRow(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.meeting_list_data_row,
                parent, false);
        return new HolderMeetingDataRow(view);
    }

    /**
     * Holds the three text views of a data row and the layout that takes the tap and long press.
     */
    class HolderMeetingDataRow extends RecyclerView.ViewHolder {
        private AppCompatTextView clientName = null, time = null, status = null;
        private LinearLayoutCompat meetingLayout = null;

        public HolderMeetingDataRow(View itemView) {
            super(itemView);
            clientName = (AppCompatTextView) itemView.findViewById(R.id.meeting_list_data_row_client_id);
            time = (AppCompatTextView) itemView.findViewById(R.id.meeting_list_data_row_time_id);
            status = (AppCompatTextView) itemView.findViewById(R.id.meeting_list_data_row_status_id);
            meetingLayout = (LinearLayoutCompat) itemView.findViewById(R.id.meeting_list_linear_layout);
        }
    }

    /**
     * The title row has nothing to fill, so this holder keeps no view references.
     */
    class HolderMeetingTopRow extends RecyclerView.ViewHolder {
        HolderMeetingTopRow(View itemView) {
            super(itemView);
        }
    }
}
