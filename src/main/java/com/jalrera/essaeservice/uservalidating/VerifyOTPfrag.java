package com.jalrera.essaeservice.uservalidating;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.auth.PhoneAuthProvider;
import com.jalrera.essaeservice.R;

/**
 * Shown by ReqForMobileNo once the code is sent (args "mVerificationId" and "mobno"). The typed
 * code becomes a credential that goes through the activity's own sign-in and login path; resend
 * asks the activity for a new code, which replaces this fragment with a fresh one.
 */
public class VerifyOTPfrag extends Fragment implements View.OnClickListener {

    private View viewFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.fragment_verify_otp, container, false);
        ((AppCompatTextView) viewFragment.findViewById(R.id.fragment_verify_otp_message_id)).setText("Enter the OTP sent to " + getArguments().getString("mobno"));
        viewFragment.findViewById(R.id.fragment_verify_otp_verify_button_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_verify_otp_resend_id).setOnClickListener(this);
        return viewFragment;
    }

    @Override
    public void onClick(View v) {
        ReqForMobileNo reqForMobileNo = (ReqForMobileNo) getActivity();
        switch (v.getId()) {
            case R.id.fragment_verify_otp_verify_button_id:
                AppCompatEditText editTextOtp = viewFragment.findViewById(R.id.fragment_verify_otp_edittext_id);
                String otp = editTextOtp.getText().toString().trim();
                if (otp.length() != 6) {
                    editTextOtp.setError("Please enter the 6 digit OTP");
                    return;
                }
                reqForMobileNo.showProgressDialog();
                reqForMobileNo.signInWithPhoneAuthCredential(PhoneAuthProvider.getCredential(getArguments().getString("mVerificationId"), otp), getArguments().getString("mVerificationId"), otp);
                break;
            case R.id.fragment_verify_otp_resend_id:
                reqForMobileNo.trigerFireBaseOTP();
                break;
        }
    }
}
