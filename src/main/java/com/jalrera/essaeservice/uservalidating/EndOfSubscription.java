/*
 * Lets the user re-check their subscription with the server and either resume the app or see why
 * they cannot. Tapping a view in the layout first confirms connectivity, then posts the stored
 * user id. The first returned record is checked in turn for session, enabled status, installed
 * version, days left and SIM identity. On full success it stores a new expiry date and restarts at
 * SplashScreen; a session or status mismatch clears the saved user and signs out of Firebase. The
 * progress dialog field is shared by the request, both callbacks and onDestroy.
 */
package com.jalrera.essaeservice.uservalidating;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.SplashScreen;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.model.SubscriptionModel;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EndOfSubscription extends SupportActivity {

    /**
     * The in-flight subscription request; each tap replaces it with a new call.
     */
    private Call<List<SubscriptionModel>> callSubscription =null;
    /**
     * Installed version name read in onCreate; stays null if the package lookup fails, which later
     * sends the check to an error dialog instead of the version comparison.
     */
    private String versonName =null;
    /**
     * The single progress dialog, created lazily by showProgressDialog and reset to null by
     * dismissProgressDialog so the next request builds a fresh one.
     */
    private Dialog dialog =null;

    /**
     * Must run only after onCreate has set versonName, since the success path compares it with the
     * server's version.
     */
    private void checkUserHasSubscription() {
        showProgressDialog();

        callSubscription = ApiUtils.getAPIService("https://accounts.subscription.example/appservice/api/user/PostExpiryCheck/").postToGetTheUserSubscription(PreferenceUtils.getUserIdFromThePreference(this));
        callSubscription.enqueue(new Callback<List<SubscriptionModel>>() {
            @Override
            public void onResponse(Call<List<SubscriptionModel>> call, Response<List<SubscriptionModel>> response) {
                // Dismissed first on every response so no branch below can leave the spinner up.
                dismissProgressDialog();

                if (response.isSuccessful()) {

                    if (response.body()!=null) {
                        if (!response.body().isEmpty()) {

                            // Only the first list element is examined. Both the saved session and
                            // an enable status of exactly "1" must match to continue; otherwise
                            // the else branch below logs the user out.
                            if (response.body().get(0).getAppSession().equals(PreferenceUtils.getTheAppSessionPreference(EndOfSubscription.this)) &&
                                    response.body().get(0).getEnableStatus().equals("1")) {

                                if (versonName!=null) {
                                    // An exact string match is required, so any difference from
                                    // the server's version, older or newer, triggers the update
                                    // prompt.
                                    if (versonName.equals(response.body().get(0).getAppVersion())) {
                                        // Any non-zero day count counts as active. With 30 days
                                        // left, the stored value becomes the date 30 days after
                                        // today.
                                        if (response.body().get(0).getDaysLeft()!=0) {
                                            //check the preference...

                                            String temp = CommonFunc.formTheSimInfoString(EndOfSubscription.this);
                                            // The SIM helper returns this marker when no card is
                                            // present, and access is refused then.
                                            if (!temp.equals("NO_SIM_CARD")){
                                                // The current SIM string must equal the one saved at
                                                // verification. A mismatch clears the stored user so
                                                // the splash screen starts verification over.
                                                if (temp.equals(PreferenceUtils.getSimDataFromPreference(EndOfSubscription.this))) {
                                                    PreferenceUtils.addLeftDaysToSharedPreference(EndOfSubscription.this ,CommonFunc.getDateAfterDays(CommonFunc.getTodayDate(), response.body().get(0).getDaysLeft()));
                                                    startActivity(new Intent(EndOfSubscription.this, SplashScreen.class));
                                                    finish();
                                                }else {
                                                    Toast.makeText(EndOfSubscription.this , "Sim change detected.. verify again.." , Toast.LENGTH_LONG).show();
                                                    PreferenceUtils.clearUserPreference(EndOfSubscription.this);
                                                    startActivity(new Intent(EndOfSubscription.this, SplashScreen.class));
                                                    finish();
                                                }
                                            }else {
                                                CommonFunc.commonDialog(EndOfSubscription.this, getString(R.string.alert),
                                                        "Without sim card you cant access travelize", false,
                                                        EndOfSubscription.this,
                                                        findViewById(R.id.activity_splashscreen_top_view_id));
                                            }

                                        }else {
                                            // The user stays on this screen and can tap again
                                            // later.
                                            Toast.makeText(EndOfSubscription.this, "Your Subscription has expired ", Toast.LENGTH_SHORT).show();
                                        }

                                    }else {
                                        updateNeededDialog();
                                    }
                                }else {
                                    CommonFunc.commonDialog(EndOfSubscription.this, getString(R.string.internalError),
                                            getString(R.string.justErrorCode) + " 107", false,
                                            EndOfSubscription.this,
                                            findViewById(R.id.activity_splashscreen_top_view_id));
                                }


                            }else {
                                // Reached when either the session differs or the status is not
                                // "1". For example, a matching session with status "0" falls
                                // through to "Account disabled", while a mismatched session with
                                // status "1" gives the plain duplicate-session message.
                                String toastMsg = "";
                                if (!response.body().get(0).getAppSession().equals(PreferenceUtils.getTheAppSessionPreference(EndOfSubscription.this))
                                        && !response.body().get(0).getEnableStatus().equals("1")) {
                                    toastMsg = "Duplicate session identified and account disabled";
                                } else if (!response.body().get(0).getAppSession().equals(PreferenceUtils.getTheAppSessionPreference(EndOfSubscription.this))) {
                                    toastMsg = "Duplicate session identified";
                                } else {
                                    toastMsg = "Account disabled";
                                }

                                Toast.makeText(EndOfSubscription.this, toastMsg, Toast.LENGTH_SHORT).show();
                                // The preferences are cleared and Firebase is signed out, so
                                // SplashScreen finds no saved user.
                                PreferenceUtils.clearUserPreference(EndOfSubscription.this);
                                startActivity(new Intent(EndOfSubscription.this, SplashScreen.class));
                                FirebaseAuth.getInstance().signOut();
                                finish();
                            }

                        }else {
                            // An empty list is treated as an internal error, with its own numeric
                            // code, rather than as no subscription.
                            CommonFunc.commonDialog(EndOfSubscription.this, getString(R.string.internalError),
                                    getString(R.string.justErrorCode) + " 91", false,
                                    EndOfSubscription.this,
                                    findViewById(R.id.activity_splashscreen_top_view_id));
                        }

                    }else {
                        // A null body and an unsuccessful HTTP status each get a separate code, so
                        // the dialog shows which check failed.
                        CommonFunc.commonDialog(EndOfSubscription.this, getString(R.string.internalError),
                                getString(R.string.justErrorCode) + " 90", false,
                                EndOfSubscription.this,
                                findViewById(R.id.activity_splashscreen_top_view_id));
                    }

                }else {
                    CommonFunc.commonDialog(EndOfSubscription.this, getString(R.string.internalError),
                            getString(R.string.justErrorCode) + " 89", false,
                            EndOfSubscription.this,
                            findViewById(R.id.activity_splashscreen_top_view_id));
                }

            }

            @Override
            public void onFailure(Call<List<SubscriptionModel>> call, Throwable t) {
                // Network-level failures use the no-internet dialog with a true flag, unlike the
                // false flag passed by the server-error dialogs above.
                dismissProgressDialog();

                CommonFunc.commonDialog(EndOfSubscription.this, getString(R.string.noInternetAlert),
                        getString(R.string.noInternetMessage) + " 88", true,
                        EndOfSubscription.this,
                        findViewById(R.id.activity_splashscreen_top_view_id));
            }

        });
    }

    /**
     * Shown when the installed version differs from the server's. It cannot be dismissed by the
     * user, and it keeps the activity open so the check can be repeated after updating.
     */
    private void updateNeededDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Alert!!")
                .setMessage("New version of " + getString(R.string.app_name) + " available, Please update to continue")
                .setCancelable(false)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .setPositiveButton(
                        "Update",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Opens the store listing as a view intent. The new-task flag lets
                                // it start outside this activity's task.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.jalrera.essaeservice"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                .create()
                .show();
    }

    /**
     * Safe to call when nothing is showing, because both the null and the isShowing checks guard
     * the dismiss. Exceptions, for example from a window that is already gone, are only printed.
     */
    public void dismissProgressDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Clearing the reference even when the dialog was not showing makes the next
                // showProgressDialog inflate a new one.
                dialog = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The spinner goes with the screen; a reply that still comes finds no dialog to dismiss.
        dismissProgressDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This screen's layout is inflated into the SupportActivity's container rather than set
        // with setContentView, so the base activity's toolbar and action bar remain.
        RelativeLayout contentFrameLayout =  findViewById(R.id.content_support);

        getLayoutInflater().inflate(R.layout.activity_end_of_subscription, contentFrameLayout);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        try {
            // Flag 0 requests only basic package info, which is enough to read versionName.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versonName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.activity_end_of_subscription_id).setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View view) {
                                                                                    // The request is sent only when the connectivity
                                                                                    // helper returns true; otherwise that helper
                                                                                    // presents its own dialog anchored on this screen's
                                                                                    // top view.
                                                                                    if (NetworkUtils.checkInternetAndOpenDialog(EndOfSubscription.this, EndOfSubscription.this,
                                                                                            findViewById(R.id.activity_end_of_subscription_topview_id))) {
                                                                                        checkUserHasSubscription();
                                                                                 }
                                                                               }
                                                                            });
    }

    /**
     * Reuses an existing dialog and skips show() if it is already visible, so repeated taps do not
     * stack spinners.
     */
    public void showProgressDialog() {
        try {
            if (dialog == null) {
                dialog = new Dialog(this);
                // Not cancelable, so the user cannot remove the spinner while the request is
                // pending; only the callbacks or onDestroy dismiss it.
                dialog.setCancelable(false);
                // Transparent background so only the loading layout's content is visible over the
                // screen.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.loaging_layout);
            }

            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
