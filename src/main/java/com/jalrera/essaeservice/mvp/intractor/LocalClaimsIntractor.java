package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.jalrera.essaeservice.model.VisitByDateDataModel;

import java.util.ArrayList;

public interface LocalClaimsIntractor {

   /**
    * month and year come after the listener. Results arrive as VisitByDateDataModel items in
    * a list named visitCountList.
    */
   public void reqToGetTheLocalClaimsDates(Context context,OnLocalClaimsDownlodeLisner onLocalClaimsDownlodeLisner,String month,String year);

    void reqToStopMvp();

    interface OnLocalClaimsDownlodeLisner{
        void OnLocalClaimsDownlodeSuccess(ArrayList<VisitByDateDataModel> visitCountList);
        void OnLocalClaimsDownlodeFail(String message,String title,boolean isException);

    }
}
