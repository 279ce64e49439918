package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.jalrera.essaeservice.model.ClaimsVisitDetailsDataModel;

import java.util.ArrayList;

public interface ClaimsVisitDetailsIntractor {



     /**
      * userId and claimDate are both strings. The contract fixes no date format, so caller and
      * implementation must agree on one.
      */
     void reqToGetTheClaimsVisitDetailsFromServer(Context context, String userId, String claimDate, OnClaimsVisitDetailsDOwnlodeLisner onClaimsVisitDetailsDOwnlodeLisner);

    void OnStopMvp();

    interface OnClaimsVisitDetailsDOwnlodeLisner{

        void OnClaimsVisitDetailsDownlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> claimsList);

        void OnClaimsVisitDetailsDOwnlodeFail(String message,String title,boolean isException);
    }

}
