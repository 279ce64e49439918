/*
 * Shows the user's leave requests as a list, one row per LeaveDataModel, with a date range or a
 * single date and a status in a colour that depends on that status. onCreateViewHolder inflates
 * each row once and LeaveListHolder looks up its child views; onBindViewHolder then fills them
 * from the list entry at the holder's current position. A cancel button appears only on rows whose
 * status is Requested. It opens a confirmation dialog, and on YES the row's leave id is handed to
 * the LeaveInfo given to the constructor.
 */
package com.jalrera.essaeservice.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.activities.LeaveInfo;
import com.jalrera.essaeservice.model.LeaveDataModel;

import java.util.ArrayList;

/**
 * This adapter class is responsible for leave fragment recycler view adapter
 */

public class LeaveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The context inflates rows, reads the status colours and builds the cancel dialog.
     */
    private Context context = null;
    private ArrayList<LeaveDataModel> leaveDataModels = null;
    /**
     * Receives the leave id of a row whose cancellation the user confirms.
     */
    private LeaveInfo leaveFragment = null;

    /**
     * The list reference is kept, not copied, and getItemCount reads its size on each call, so
     * changes to the caller's list show once the adapter is notified.
     */
    public LeaveListAdapter(Context context, ArrayList<LeaveDataModel> leaveDataModels,
                            LeaveInfo leaveFragment) {
        this.context = context;
        this.leaveDataModels = leaveDataModels;
        this.leaveFragment = leaveFragment;
    }

    @Override
    public int getItemCount() {
        return leaveDataModels.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Rows of more than one day show the from and to pair; e.g. 3 days hides the single-day
        // layout and fills fromDate and toDate, while 1 or 0 shows only fromDate in the single-day
        // layout. Both layouts get their visibility set each time because holders are reused
        // across rows. The day count is appended to an empty string so setText receives text, e.g.
        // 3 becomes "3".
        if (leaveDataModels.get(holder.getAdapterPosition()).getDaysOnLeave() > 1) {
            ((LeaveListHolder) holder).singleDayLayout.setVisibility(View.GONE);
            ((LeaveListHolder) holder).moreDaysLayout.setVisibility(View.VISIBLE);
            ((LeaveListHolder) holder).fromDate.setText(leaveDataModels.get(holder.getAdapterPosition()).getFromDate());
            ((LeaveListHolder) holder).toDate.setText(leaveDataModels.get(holder.getAdapterPosition()).getToDate());
        } else {
            ((LeaveListHolder) holder).moreDaysLayout.setVisibility(View.GONE);
            ((LeaveListHolder) holder).singleDayLayout.setVisibility(View.VISIBLE);
            ((LeaveListHolder) holder).singleDayDate.setText(leaveDataModels.get(holder.getAdapterPosition()).getFromDate());
        }

        ((LeaveListHolder) holder).leaveType.setText(leaveDataModels.get(holder.getAdapterPosition()).getType());
        ((LeaveListHolder) holder).noOfDays.setText(leaveDataModels.get(holder.getAdapterPosition()).getDaysOnLeave() + "");
        ((LeaveListHolder) holder).remarks.setText(leaveDataModels.get(holder.getAdapterPosition()).getRemarks());

        // The status is trimmed before matching, so " Approved " still matches. Only Requested
        // shows the cancel button; the other cases hide it. Text matching no case changes neither
        // the colour nor the button.
        switch (leaveDataModels.get(holder.getAdapterPosition()).getStatus().trim()) {
            // From API 23 getColor takes a theme, passed here as null; older versions use the
            // one-argument form.
            case "Requested":
                ((LeaveListHolder) holder).status.setTextColor(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ?
                        context.getResources().getColor(R.color.orangered, null) :
                        context.getResources().getColor(R.color.orangered));
                ((LeaveListHolder) holder).cancelButton.setVisibility(View.VISIBLE);
                break;
            case "Approved":
                ((LeaveListHolder) holder).status.setTextColor(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ?
                        context.getResources().getColor(R.color.logo_colour, null) :
                        context.getResources().getColor(R.color.logo_colour));
                ((LeaveListHolder) holder).cancelButton.setVisibility(View.GONE);
                break;
            // Cancelled and Rejected share the same colour and both hide the cancel button.
            case "Cancelled":
            case "Rejected":
                ((LeaveListHolder) holder).status.setTextColor(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ?
                        context.getResources().getColor(R.color.deadRead, null) :
                        context.getResources().getColor(R.color.deadRead));
                ((LeaveListHolder) holder).cancelButton.setVisibility(View.GONE);
                break;
        }
        ((LeaveListHolder) holder).status.setText(leaveDataModels.get(holder.getAdapterPosition()).getStatus());

        ((LeaveListHolder) holder).cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is replaced on every bind. Because the dialog is not
                // cancelable, back or a touch outside does not close it, so the user must press
                // YES or NO.
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("Alert!!")
                        .setMessage("Do you want to cancel the requested leave ?")
                        .setCancelable(false)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The position is read when YES is pressed, so the leave id comes
                                // from whatever row the holder shows at that moment; a row gone
                                // from the list meanwhile has no position and nothing is cancelled.
                                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                                    leaveFragment.OnCancelButtonClick(leaveDataModels.get(holder.getAdapterPosition())
                                        .getLeaveID());
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // NO only closes the dialog, and nothing reaches leaveFragment.
                                dialog.dismiss();
                            }
                        })
                        .create();
                alertDialog.show();
            }
        });
    }


    /**
     * There is one row type, so every row inflates the same layout. Passing parent with
     * attachToRoot false gives the row its layout params without attaching it, since RecyclerView
     * attaches rows itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.leave_fragment_row, parent,
                false);
        return new LeaveListHolder(view);
    }

    /**
     * Finds each child view once per inflated row, so binding only sets values and visibility.
     */
    class LeaveListHolder extends RecyclerView.ViewHolder {
        private LinearLayoutCompat moreDaysLayout = null, singleDayLayout = null;
        private AppCompatTextView leaveType = null, noOfDays = null, remarks = null,
                status = null, fromDate = null, toDate = null, singleDayDate = null;
        private AppCompatButton cancelButton = null;

        LeaveListHolder(View itemView) {
            super(itemView);
            moreDaysLayout = (LinearLayoutCompat) itemView.findViewById(R.id.leave_fragment_row_more_days_layout);
            singleDayLayout = (LinearLayoutCompat) itemView.findViewById(R.id.leave_fragment_row_single_day_layout);

            leaveType = (AppCompatTextView) itemView.findViewById(R.id.leave_fragment_row_leave_type_id);
            noOfDays = (AppCompatTextView) itemView.findViewById(R.id.leave_fragment_row_no_of_days_id);
            remarks = (AppCompatTextView) itemView.findViewById(R.id.leave_fragment_row_remark_id);
            status = (AppCompatTextView) itemView.findViewById(R.id.leave_fragment_row_status_id);
            fromDate = (AppCompatTextView) itemView.findViewById(R.id.leave_fragment_row_from_textview_id);
            toDate = (AppCompatTextView) itemView.findViewById(R.id.leave_fragment_row_to_textview_id);
            singleDayDate = (AppCompatTextView) itemView.findViewById(R.id.leave_fragment_row_single_day_date_textview_id);
            cancelButton = (AppCompatButton) itemView.findViewById(R.id.leave_fragment_row_cancel_button_id);
        }
    }
}
