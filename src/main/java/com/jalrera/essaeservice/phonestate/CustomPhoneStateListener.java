package com.jalrera.essaeservice.phonestate;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.lang.reflect.Method;

/**
 * Saves a signal label to preferences each time the radio reports new strengths.
 */
public class CustomPhoneStateListener extends PhoneStateListener {

    Context context = null;
    private int signalPercentage=-1;

    public CustomPhoneStateListener(Context context) {


        this.context = context;
    }

    /**
     * A percentage of 1 or below gives "NA", 2 to 30 "Weak", 31 to 40 "Fair", 41 to 60 "Good",
     * 61 to 80 "Very Good", and above 80 "Excellent". For example, 35 gives "Fair".
     */
    private String convertSignalPercentageToLevel(int percentage){

        if(percentage < -1){

            return "NA";
        }else if(percentage <=0 ){

            return "NA";

        }else if(percentage <=1 ){

            return "NA";

        }else if(percentage <=30){

            return "Weak";
        }else if(percentage <=40){

            return "Fair";
        }else if(percentage <=60){

            return "Good";
        }else if(percentage <=80){

            return "Very Good";
        }else if(percentage >80){

            return "Excellent";
        }else{

            return "NA";
        }
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        if (signalStrength.isGsm()) {
            // GSM reports 0 to 31 asu, 99 when unknown; scaled to a percentage.
            int asu = signalStrength.getGsmSignalStrength();
            signalPercentage = asu == 99 ? -1 : asu * 100 / 31;
        } else {
            int dbm;

            // A negative CDMA dBm reading is scaled to a percentage, -120 dBm giving 0 and -70 dBm
            // 100. Otherwise the EVDO SNR is read.
            if (signalStrength.getCdmaDbm() < 0) {
                dbm = signalStrength.getCdmaDbm();
                signalPercentage=(dbm + 120) * 2;
            } else {
                // If the read throws, the last reading is kept. Before any reading that is -1,
                // which maps to "NA".
                try {
                    dbm = signalStrength.getEvdoSnr();
                    signalPercentage=dbm;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // Written on every callback, even when no new value was read.
        PreferenceUtils.addlatestSignalStatusToPref(context,(convertSignalPercentageToLevel(signalPercentage)));

        try {
            Class<?> SignalClass = SignalStrength.class;
            Method[] methods = SignalClass.getMethods();
            for (Method m : methods) {
                if (m.getName().equals("getLteSignalStrength")) {
                }
                if (m.getName().equals("getLteRsrp")) {
                    // rsrp your signal power
                }
                if (m.getName().equals("getLteRsrq")) {
                    //quality of rsrp
                }
                if (m.getName().equals("getLteRssnr")) {
//                    signal noise ratio
                }
                if (m.getName().equals("getLteCqi")) {
//                    Required for calculating link quality metric to determine whether a link is suitable .
//                    Link quality metric indicates the quality of the received data streams .
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
