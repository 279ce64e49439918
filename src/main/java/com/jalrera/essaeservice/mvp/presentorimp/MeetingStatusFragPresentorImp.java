/*
 * Checks a meeting-status form locally and sends the status update to the server through a
 * MeetingStatusFragmentIntractorImp that it creates itself. validateMeetingStatus only shows a
 * Toast or calls afterMeetingStatusValidationSuccess; it sends nothing.
 * reqToUpdateTheMeetingStatusToTheServer checks connectivity, shows the progress dialog and passes
 * this object as the listener. The upload callbacks dismiss the dialog before forwarding the
 * message, or the message, title and flag, to the view.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.jalrera.essaeservice.mvp.intractor.MeetingStatusFragmentIntractor;
import com.jalrera.essaeservice.mvp.intractorimp.MeetingStatusFragmentIntractorImp;
import com.jalrera.essaeservice.mvp.presentor.MeetingStatusFragPresentor;
import com.jalrera.essaeservice.mvp.views.MeetingStatusFragView;
import com.jalrera.essaeservice.utils.NetworkUtils;

public class MeetingStatusFragPresentorImp implements MeetingStatusFragPresentor,MeetingStatusFragmentIntractor.OnMeetingStatusUplodeLisner {

    /**
     * Receives validation and upload results. It is never replaced after construction.
     */
    private MeetingStatusFragView meetingStatusFragView                 =   null;
    /**
     * Created in the constructor and shared by the upload and stop calls.
     */
    private MeetingStatusFragmentIntractor meetingStatusFragmentIntractor   =   null;

    public MeetingStatusFragPresentorImp(MeetingStatusFragView meetingStatusFragView)
    {
        this.meetingStatusFragView                  =       meetingStatusFragView;
        this.meetingStatusFragmentIntractor         =       new MeetingStatusFragmentIntractorImp();
    }


    @Override
    public void onMeetingStatusUplodeSuccess(String message) {

        // Dismissal comes first so the view handles success with the dialog already closed.
        meetingStatusFragView.dismissProgressDialog();

        meetingStatusFragView.afterMeetingStatusAndexpenceUpdatedToServerIsSuccess(message);
    }


    @Override
    public void onMeetingStatusUplodeFail(String message, String title, boolean isException) {

        meetingStatusFragView.dismissProgressDialog();

        meetingStatusFragView.afterMeetingStatusAndexpenceUpdatedToServerIsFail(message,title,isException);
    }

    @Override
    public void validateMeetingStatus(Context context,int status, String follow_up_date,
                                      String follow_up_time, AppCompatActivity activity, View contaner) {

        // Zero or any negative status means nothing was selected and leads to the final Toast.
        if(status         >   0)
        {
            // Only status 2 needs follow-up fields. For example, status 1 with empty date and time
            // still passes validation.
            if(status     ==  2)
            {
                // The date is checked before the time. With status 2 and both fields empty, only
                // the date Toast appears. When status is 2, both strings must be non-null, because
                // isEmpty is called on them.
                if(follow_up_date.isEmpty())
                {
                    Toast.makeText(context,"Please enter follow-up  date",Toast.LENGTH_SHORT).show();
                }
                else if(follow_up_time.isEmpty())
                {
                    Toast.makeText(context,"Please enter follow-up time",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    meetingStatusFragView.afterMeetingStatusValidationSuccess();
                }
            }
            else
            {
                // Every positive status other than 2 succeeds without reading the follow-up
                // strings, so they may be empty here.
                meetingStatusFragView.afterMeetingStatusValidationSuccess();
            }
        }
        else
        {
            // No view callback is made on failure, so the view learns of a rejected form only
            // through the Toast.
            Toast.makeText(context,"Please select meeting status",Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void reqToUpdateTheMeetingStatusToTheServer(Context context,int status_id,
                                                       String follow_up_time, String follow_up_date,
                                                       String attachment, String remarks,
                                                       AppCompatActivity activity, View contaner) {


        // With no connection, the dialog stays hidden and no upload is started.
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, contaner)) {

            meetingStatusFragView.showProgressDialog();

            // The listener sits between follow_up_date and attachment in this call, unlike the
            // order of this method's own parameters.
            meetingStatusFragmentIntractor.reqToUplodeTheMeetingStatusToTheServer(context,status_id,follow_up_time,follow_up_date,this,attachment,remarks);
        }

    }

    @Override
    public void onStopMvpPresentor() {

        // Only the interactor is told to stop. The view reference is kept.
        meetingStatusFragmentIntractor.onStopMvpIntractor();

    }
}
