/*
 * Logs a user in by mobile number. A tap on the button runs local checks, then a server lookup of
 * the number, then Firebase phone verification, and finally a server login that sends device
 * details and the notification token. When the SMS code is sent, a verification fragment is
 * attached in the content container with the verification ID and the typed number. Battery and
 * root details are read once in onCreate and kept in public string fields until the login request
 * sends them. One progress dialog is shared by every step: it is shown at the first request and
 * dismissed on each failure or when the flow ends.
 */
package com.jalrera.essaeservice.uservalidating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.NavigationActivity;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;
import com.jalrera.essaeservice.utils.RootUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReqForMobileNo extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each field holds the latest Retrofit call of its kind, or null before that request is first
     * made, so onStop can cancel whichever request is still pending.
     */
    private Call<ResponseBody> callSendSms = null, callCheckUserPresentOrNot = null, callLoginAfterOtpHasVerified = null;

    /**
     * Set only in onCodeSent, and also handed to the verification fragment through its argument
     * bundle.
     */
    public String mVerificationId = null;
    public PhoneAuthProvider.ForceResendingToken mResendToken = null;
    private PhoneAuthCredential credential = null;

    /**
     * Passed to verifyPhoneNumber in trigerFireBaseOTP. Firebase calls onCodeSent once the SMS
     * goes out, onVerificationCompleted on instant or automatic verification, and
     * onVerificationFailed on errors.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks onVerificationStateChangedCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            // The progress dialog opened before the server check is closed here, because the flow
            // now waits for the user to enter the code in the fragment.
            dismissProgressDialog();

            // Save verification ID and resending token so we can use them later
            mVerificationId = verificationId;
            mResendToken = token;

            Bundle bundle = new Bundle();
            bundle.putString("mVerificationId", mVerificationId);
            // The bundle gets the typed number without the country code, while Firebase was given
            // the country code and the number joined together.
            bundle.putString("mobno", ((AppCompatEditText) findViewById(R.id.activity_req_for_mobile_no_editext_id)).getText().toString());
            // With back false, no back-stack entry is added, so pressing Back does not pop the
            // verification fragment.
            attachFragment(new VerifyOTPfrag(), false, "Verify OTP", bundle);


            Toast.makeText(ReqForMobileNo.this, "A verification code has been sent to your mobile no.", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            // This callback will be invoked in two situations:
            // 1 - Instant verification. In some cases the phone number can be instantly
            //     verified without needing to send or enter a verification code.
            // 2 - Auto-retrieval. On some devices Google Play services can automatically
            //     detect the incoming verification SMS and perform verificaiton without
            //     user action.

            String smsCode = phoneAuthCredential.getSmsCode();
            // Sign-in uses the credential itself, so it goes ahead even when no SMS code is
            // attached, as with instant verification.
            signInWithPhoneAuthCredential(phoneAuthCredential, "", smsCode);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // The user stays on this screen with the Firebase message shown and can tap the button
            // again to restart the flow.
            dismissProgressDialog();
            // This callback is invoked in an invalid request for verification is made,
            // for instance if the the phone number format is not valid.
            Toast.makeText(ReqForMobileNo.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Replaces whatever fragment sits in the content container and sets the bundle as its
     * arguments only when the bundle is non-null.
     */
    private void attachFragment(Fragment frag, boolean back, String tag, Bundle bundle) {
        if (bundle != null)
            frag.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.replace(R.id.req_for_mobile_content_base, frag, tag);
        if (back) {
            trans.addToBackStack(tag);
        }
        // Firebase callbacks can arrive after the activity has saved its state, and a plain commit
        // would then throw IllegalStateException. This variant commits anyway, and the change may
        // be lost if the state is restored.
        trans.commitAllowingStateLoss();
    }


    /**
     * Each starts as "NA" and is overwritten by getDeviceBatteryStatus in onCreate. The login
     * request sends them as plain strings.
     */
    public String tempBatteryTech = "NA", tempBatteryHealth = "NA", tempTotalBatteryCapacity = "NA", tempIsDeviceRooted = "NA";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_req_for_mobile_no);
        // Read before anything else so the battery and root fields are filled by the time the
        // login request is built.
        getDeviceBatteryStatus();
        findViewById(R.id.activity_req_for_mobile_no_generate_otp_button_id).setOnClickListener(this);
        ((AppCompatEditText) findViewById(R.id.activity_req_for_country_code)).setText("" + CommonFunc.GetCountryZipCode(this));
        // The country-code field above is for display only: both requests call GetCountryZipCode
        // again, so edits to that field are not used. The autostart prompt is shown on every
        // creation, and an exception while building it is only printed.
        try {
            autoStartDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Requests still pending when the screen stops are cancelled, and the dialog is dismissed
        // so it is not left over the stopped activity. Firebase verification is not cancelled
        // here.
        if (callSendSms != null)
            callSendSms.cancel();
        if (callCheckUserPresentOrNot != null)
            callCheckUserPresentOrNot.cancel();
        if (callLoginAfterOtpHasVerified != null)
            callLoginAfterOtpHasVerified.cancel();
        dismissProgressDialog();
    }

    /**
     * Shared by every step of the flow. dismissProgressDialog sets it back to null, so the next
     * show builds a fresh Dialog.
     */
    private Dialog dialogProgress = null;

    /**
     * Reuses the current dialog when one exists and shows it only if it is not already visible, so
     * repeated calls during one flow do not stack dialogs.
     */
    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = new Dialog(this);
        }
        dialogProgress.setCancelable(false);

        dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogProgress.setContentView(R.layout.loaging_layout);
        if (!dialogProgress.isShowing())
            dialogProgress.show();

    }

    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            dialogProgress = null;
        }
    }


    public void getDeviceBatteryStatus() {
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
        // intent without registering anything.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        tempBatteryTech = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        // A missing health extra gives -1, which matches no case and so comes back as "Unknown".
        tempBatteryHealth = getHealthString(batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, -1));
        tempTotalBatteryCapacity = CommonFunc.getTotalBatteryCapacity(this);
        tempIsDeviceRooted = RootUtil.isDeviceRooted() ? "Yes" : "No";
    }

    /**
     * Maps a BatteryManager health constant to a label. For example, BATTERY_HEALTH_GOOD gives
     * "Good", while BATTERY_HEALTH_UNKNOWN and any unlisted value keep the starting "Unknown".
     */
    private String getHealthString(int health) {
        String healthString = "Unknown";

        switch (health) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                healthString = "Cold";
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthString = "Dead";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthString = "Good";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthString = "Over Heat";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthString = "Over Voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthString = "Failure";
                break;

            default:
                break;
        }
        return healthString;
    }

    /**
     * Posts the typed number and the country code. A Success value of 1 moves on to Firebase
     * verification with the dialog still open; any other value shows the server's Msg text. Each
     * failure path appends its own code number to the error message.
     */
    private void checkUserIsPresentOrNot() {
        showProgressDialog();
        callCheckUserPresentOrNot = ApiUtils.getAPIService("https://accounts.service.example/appservice/api/user/PostCheckUser/").postReqToCheckUserIsPresentOrNot(((AppCompatEditText) findViewById(R.id.activity_req_for_mobile_no_editext_id)).getText().toString(), CommonFunc.GetCountryZipCode(this));
        callCheckUserPresentOrNot.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // getInt throws JSONException when Success is missing or not numeric,
                        // which leads to the catch below.
                        final int chk = jsonObject.getInt("Success");

                        if (chk == 1) {
                            // The dialog stays up: trigerFireBaseOTP reuses it, and onCodeSent or
                            // onVerificationFailed closes it.
                            trigerFireBaseOTP();
                        } else {
                            dismissProgressDialog();
                            CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.alert), jsonObject.getString("Msg"), false, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));

                        }
                    } catch (JSONException | IOException jsonException) {
                        dismissProgressDialog();
                        CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 2", false, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                    }
                } else {
                    // Reached on an HTTP status outside the success range.
                    dismissProgressDialog();
                    CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 3", false, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called when the request could not complete, for example with no network.
                dismissProgressDialog();
                CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage) + " 4", true, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_req_for_mobile_no_generate_otp_button_id:
                if (CommonFunc.isGooglePlayServicesAvailable(this)) {


                    if (((AppCompatEditText) findViewById(R.id.activity_req_for_mobile_no_editext_id)).getText().toString().isEmpty()) {
                        ((AppCompatEditText) findViewById(R.id.activity_req_for_mobile_no_editext_id)).setError("Please enter mobile no");
                        return;
                    }

                    if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.req_for_mobile_content_base))) {
                        // The SIM check compares the helper's result against the literal
                        // NO_SIM_CARD.
                        if (!CommonFunc.formTheSimInfoString(this).equals("NO_SIM_CARD"))
                            checkUserIsPresentOrNot();
                        else
                            CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.alert), "Without sim card you can not access FieldApp", false, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));

                    }

                }
                break;


        }
    }

    /**
     * Checks internet access again, because this runs after the asynchronous server response and
     * the connection may have dropped in between.
     */
    public void trigerFireBaseOTP() {
        if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.req_for_mobile_content_base))) {
            showProgressDialog();
            // The full number is the country code and the typed digits joined with no separator.
            // The 30-second value is the auto-retrieval timeout, and passing this activity ties
            // the callbacks to its lifecycle.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(CommonFunc.GetCountryZipCode(this) + ((AppCompatEditText) findViewById(R.id.activity_req_for_mobile_no_editext_id)).getText().toString(), 30, TimeUnit.SECONDS, this, onVerificationStateChangedCallbacks);
        }
    }


    /*
     * Here we add USER device's Firebase token, it'll act as the NotificationToken*/
    void signInWithPhoneAuthCredential(PhoneAuthCredential phoneAuthCredential, String mVerificationId, final String otp) {

        // Signs in to Firebase with the credential. On success it makes sure a notification token
        // is stored before logging in to the server; on failure it closes the dialog and shows the
        // Firebase error.
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {

            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Without a stored token, the login must wait for the instance-ID token to be
                    // fetched and saved, because reqForLoginAfterOTPMatched reads the token from
                    // preferences.
                    if (PreferenceUtils.getFirebaseTokenFromTheSharedPreference(ReqForMobileNo.this).equals("")) {
                        // No stored token yet, so fetch it before logging in

                        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(ReqForMobileNo.this, new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                final String mRegistrationToken = instanceIdResult.getToken();
                                // The server login goes ahead only when saving the token reports
                                // success.
                                if (PreferenceUtils.addFirebaseTokenToSharedPreference(ReqForMobileNo.this, mRegistrationToken))
                                    reqForLoginAfterOTPMatched();

                            }
                        }).addOnFailureListener(ReqForMobileNo.this, new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                dismissProgressDialog();
                                CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 120", false, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                            }
                        });

                    } else
                        reqForLoginAfterOTPMatched();

                } else {
                    // Reached when sign-in fails, for example when the entered code does not
                    // match.
                    Exception e = task.getException();
                    dismissProgressDialog();
                    Toast.makeText(ReqForMobileNo.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Shows the dialog only when none is visible, because this can follow the Firebase steps with
     * the dialog already open. The request sends the number, device make, model, SDK level, token,
     * app version, platform, RAM, the battery and root fields, and a six-digit value from
     * CommonFunc.
     */
    private void reqForLoginAfterOTPMatched() {
        if (dialogProgress == null || !dialogProgress.isShowing())
            showProgressDialog();

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String sdk = String.valueOf(android.os.Build.VERSION.SDK_INT);
        String totalRam = "";
        try {
            totalRam = CommonFunc.totalRamMemorySize(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to "NA" on any error, matching the defaults used for the battery fields.
            totalRam = "NA";
        }

        callLoginAfterOtpHasVerified = ApiUtils.getAPIService("https://accounts.service.example/appservice/api/user/PostLogin/").postToLoginAfterOtpHasVerified(((AppCompatEditText) findViewById(R.id.activity_req_for_mobile_no_editext_id)).getText().toString(), manufacturer, model, sdk, PreferenceUtils.getFirebaseTokenFromTheSharedPreference(this), CommonFunc.getTheCUrrentAppVersionOfTheDevice(this), "Android", totalRam, tempBatteryHealth, tempTotalBatteryCapacity, tempBatteryTech, tempIsDeviceRooted, CommonFunc.generateSixDigitOtp(this));

        callLoginAfterOtpHasVerified.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before the response is checked, so the dialog closes on both success
                // and error.
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        System.out.println("yyyyyyyyyyyy-Phone----------" + jsonObject.getString("Phone"));

                        // Every listed key is read before the call, so a missing key throws
                        // JSONException, nothing is saved, and the code 8 dialog is shown.
                        PreferenceUtils.addUserPreferences(ReqForMobileNo.this,
                                jsonObject.getString("Phone"), jsonObject.getString("Email"), jsonObject.getString("FullName"),
                                jsonObject.getString("ProfileIcon"), jsonObject.getString("UserId"), jsonObject.getString("DaysLeft"),
                                jsonObject.getString("RoleID"), jsonObject.getString("RoleName"), jsonObject.getString("RegistrationID"),
                                jsonObject.getString("SubscriptionID"), CommonFunc.formTheSimInfoString(ReqForMobileNo.this), false, 10, jsonObject.getString("AppSession"));

                        // A DaysLeft value of 0 opens EndOfSubscription; any other number,
                        // negatives included, opens NavigationActivity.
                        if (Integer.parseInt(jsonObject.getString("DaysLeft")) != 0) {
                            startActivity(new Intent(ReqForMobileNo.this, NavigationActivity.class));
                        } else {
                            startActivity(new Intent(ReqForMobileNo.this, EndOfSubscription.class));
                        }
                        // Finishes this activity and the ones below it in the task, so Back does
                        // not return to the login screen.
                        finishAffinity();

                    } catch (JSONException | IOException jsonException) {
                        CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 8", false, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                    }
                } else {
                    CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 7", false, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                CommonFunc.commonDialog(ReqForMobileNo.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage) + " 6", true, ReqForMobileNo.this, findViewById(R.id.req_for_mobile_content_base));
            }
        });
    }

    private AlertDialog.Builder autoStartBuilder;

    /**
     * Asks the user to enable autostart. The enable button opens this app's system details page
     * and shows a toast if it cannot be opened; skip or cancel only closes the dialog.
     */
    private void autoStartDialog() {
        autoStartBuilder = new AlertDialog.Builder(this).setTitle("Alert!!").setMessage("Dear user, Please enable Autostart for " + getString(R.string.app_name) + " , Skip if already enabled.").setCancelable(true)
                .setPositiveButton("enable",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The URI has the form package:<this package>, which targets
                                    // this app's own details page.
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(ReqForMobileNo.this, "Unable to auto start...Goto App settings enable it.", Toast.LENGTH_LONG).show();
                                }
                            }
                        })

                .setNegativeButton("skip", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = autoStartBuilder.create();
        alert.show();
    }
}
