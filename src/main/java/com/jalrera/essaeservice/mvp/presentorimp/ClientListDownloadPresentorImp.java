/*
 * Connects a client-list screen to its interactor for three downloads: the client count, the
 * complete client list and the meeting purpose list. The view calls a request method with a
 * Context. The presenter forwards that call to the interactor and passes itself as the listener.
 * The interactor reports back through the matching success or fail callback, and each callback
 * hands its arguments to the corresponding view method unchanged. No network check is made and no
 * progress dialog is shown here, so any such feedback is up to the view.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;

import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.dbModels.PurposeList;
import com.jalrera.essaeservice.mvp.intractor.ClientListDownloadIntractor;
import com.jalrera.essaeservice.mvp.intractorimp.ClientListDownloadIntractorImp;
import com.jalrera.essaeservice.mvp.presentor.ClientListDownloadPresentor;
import com.jalrera.essaeservice.mvp.views.ClientListDownloadView;

import java.util.ArrayList;

/**
 * One instance implements all three interactor listener interfaces, so it is the callback target
 * for every request it starts.
 */
public class ClientListDownloadPresentorImp implements
        ClientListDownloadIntractor.OnClientListCountDownloadLisner,
        ClientListDownloadIntractor.OnClientListDownloadLisner,
        ClientListDownloadIntractor.OnPurposeListDownloadLisner,
        ClientListDownloadPresentor

{

    /**
     * Created in the constructor and never replaced, so every request goes through the same
     * interactor.
     */
    private  ClientListDownloadIntractor                clientListDownloadIntractor  = null;
    /**
     * Receives every callback result. A null view given to the constructor would only fail once
     * the first callback arrives.
     */
    private  ClientListDownloadView                     clientListDownloadView       = null;

    public ClientListDownloadPresentorImp(ClientListDownloadView clientListDownloadView){

        clientListDownloadIntractor  = new ClientListDownloadIntractorImp();

        this.clientListDownloadView  = clientListDownloadView;
    }

    @Override
    public void OnClientListCountDownloadFail(String failMessage, String failTitle, boolean isException) {
        clientListDownloadView.afterGettingClientCountFail(failMessage,failTitle,isException);
    }

    @Override
    public void OnClientListCountDownloadSuccess(int rowCnt) {
        clientListDownloadView.afterGettingClientCountSuccess(rowCnt);
    }

    @Override
    public void OnClientListDownloadFail(String errorMessage, String errorTitle, boolean isException) {
        clientListDownloadView.afterClientListDownloadFail(errorMessage,errorTitle,isException);
    }

    @Override
    public void OnClientListDownloadSuccess(ArrayList<CustomerDataModel> clientListDataModel) {
        clientListDownloadView.afterClientListDownloadSuccess(clientListDataModel);
    }

    @Override
    public void OnPurposeListDownloadSuccess(ArrayList<PurposeList> purposeList) {
        clientListDownloadView.downloadMeetingPurposeListSuccess(purposeList);
    }

    @Override
    public void OnPurposeListDownloadFail(String errorMessage, String errorTitle, boolean isException) {
        clientListDownloadView.downloadMeetingPurposeListFailed(errorMessage,errorTitle,isException);
    }

    /**
     * The count comes back through OnClientListCountDownloadSuccess as an int, or through
     * OnClientListCountDownloadFail.
     */
    @Override
    public void reqToGetTheClientListCount(Context context) {
        clientListDownloadIntractor.reqToDownloadClientCountFromServer(context,this);
    }

    @Override
    public void reqToGetTheCompleteClientList(Context context) {
        // The result comes back through OnClientListDownloadSuccess or OnClientListDownloadFail.
        clientListDownloadIntractor.reqToDownloadClientListFromServer(context,this);
    }

    @Override
    public void reqTOGetPurposeListFromPresenter(Context context) {
        // The result comes back through OnPurposeListDownloadSuccess or OnPurposeListDownloadFail.
        // Those callbacks call the view's meeting-purpose methods.
        clientListDownloadIntractor.reqToDownloadPurposeFromServer(context,this);
    }
}
