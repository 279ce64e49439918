/*
 * Lists the kinds of data that can be synced, one row per SyncModel, each showing its name and
 * either a fixed "Synced" label or a "Sync" button. Tapping the button first runs
 * NetworkUtils.checkInternetAndOpenDialog. Only when that returns true does it call OnSyncData on
 * the context, passed the row model's flag, which means the context must be a SyncActivity.
 */
package com.jalrera.essaeservice.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.activities.SyncActivity;
import com.jalrera.essaeservice.model.SyncModel;
import com.jalrera.essaeservice.utils.NetworkUtils;

import java.util.ArrayList;

public class SyncDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The context inflates rows and is also cast to SyncActivity to start a sync.
     */
    private ArrayList<SyncModel> configurationModels = null;
    private Context context = null;
    private AppCompatActivity appCompatActivity = null;
    private View viewTopView = null;

    public SyncDataAdapter(ArrayList<SyncModel> configurationModels,
                           Context context,
                           AppCompatActivity appCompatActivity,
                           View viewTopView) {
        this.configurationModels = configurationModels;
        this.context = context;
        this.appCompatActivity = appCompatActivity;
        this.viewTopView = viewTopView;
    }

    @Override
    public int getItemCount() {
        return configurationModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever creates ConfigHolder, so this check passes for every row.
        // The model is captured here, so a tap uses the entry bound at the last bind.
        if (holder instanceof ConfigHolder) {
            final SyncModel model = configurationModels.get(holder.getAdapterPosition());
            ((ConfigHolder) holder).nameText.setText(model.get_name() + "");

            // Both views get their visibility set on every bind because holders are reused; a true
            // status shows the label, a false one shows the button.
            if (model.isStatus()) {
                ((ConfigHolder) holder).syncButton.setVisibility(View.GONE);
                ((ConfigHolder) holder).fixedText.setVisibility(View.VISIBLE);
                ((ConfigHolder) holder).fixedText.setText("Synced");
            } else {
                ((ConfigHolder) holder).fixedText.setVisibility(View.GONE);
                ((ConfigHolder) holder).syncButton.setVisibility(View.VISIBLE);
                ((ConfigHolder) holder).syncButton.setText("Sync");
            }

            ((ConfigHolder) holder).syncButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the check returns false, no sync is started. A context that is not a
                    // SyncActivity makes the cast throw ClassCastException.
                    if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, viewTopView)) {
                        ((SyncActivity) context).OnSyncData(model.getFlag());
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single row layout, attached later by RecyclerView rather than here.
        View view = LayoutInflater.from(context).inflate(R.layout.sync_row, parent, false);
        return new ConfigHolder(view);
    }

    class ConfigHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView nameText = null, fixedText = null;
        private AppCompatButton syncButton = null;

        private ConfigHolder(View itemView) {
            super(itemView);
            nameText = (AppCompatTextView) itemView.findViewById(R.id.configuration_row_textview_id);
            syncButton = (AppCompatButton) itemView.findViewById(R.id.configuration_row_button_id);
            fixedText = (AppCompatTextView) itemView.findViewById(R.id.configuration_row_fixed_text_id);
        }
    }
}
