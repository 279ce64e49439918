/*
 * Gives form screens one shared path for a single post. The call and a progress dialog are both
 * held in fields. post shows the dialog and enqueues the call, and both callbacks dismiss it
 * before reacting. onStop cancels the call and removes the dialog, and a failure caused by that
 * cancel shows nothing.
 */
package com.jalrera.essaeservice.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Toast;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.model.CommRespModel;
import com.jalrera.essaeservice.utils.CommonFunc;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A form screen that posts once (AddmeetingAct, ClaimKnowActivity): on success the server's
 * message is toasted and the screen closes; else a dialog on the screen's top view gives the
 * reason, with errorCode for a failed reply and errorCode + 1 for none.
 */
abstract class PostFormActivity extends SupportActivity {

    /**
     * Kept so onStop can cancel a request still in flight.
     */
    private Call<CommRespModel> call = null;
    /**
     * Non-null only while shown or just built; dismissProgressDialog nulls it so the next post
     * builds a fresh one.
     */
    private Dialog dialog = null;

    /**
     * errorCode is shown as is when the server answers badly, and errorCode + 1 is shown when no
     * answer arrives.
     */
    void post(Call<CommRespModel> call, final int topViewId, final int errorCode) {
        showProgressDialog();
        this.call = call;
        call.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                dismissProgressDialog();
                // Success needs an HTTP success, a body and success == 1. A body with any other
                // success value shows the server's message as an alert instead.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        Toast.makeText(PostFormActivity.this, String.valueOf(response.body().getMsg()), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        CommonFunc.commonDialog(PostFormActivity.this, getString(R.string.alert), response.body().getMsg(), false, PostFormActivity.this, findViewById(topViewId));
                    }
                } else {
                    // Reached on a non-2xx reply or an empty body.
                    CommonFunc.commonDialog(PostFormActivity.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " " + errorCode, false, PostFormActivity.this, findViewById(topViewId));
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                dismissProgressDialog();
                // A cancel from onStop also lands here, so canceled calls are skipped to avoid a
                // dialog on a stopped screen.
                if (!call.isCanceled())
                    CommonFunc.commonDialog(PostFormActivity.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage) + " " + (errorCode + 1), true, PostFormActivity.this, findViewById(topViewId));
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (call != null)
            call.cancel();
        dismissProgressDialog();
    }

    private void showProgressDialog() {
        // The dialog is built only when none exists, cannot be dismissed by the user, and shows
        // the loading layout on a transparent background.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Safe to call with no dialog, or one already dismissed; both callbacks and onStop rely on
     * that.
     */
    private void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }
}
