/*
 * Handles the two direct-visit actions: registering a new client with the backend and saving the
 * visit itself. Adding a client is a direct Retrofit request; on success the server-assigned id
 * from Msg is also written to the local OfflineDatabase before the listener is told. Saving a
 * visit does not call the server here. It checks that automatic time and zone are enabled, stores
 * the visit in OfflineDatabase with the current timestamp, reports success at once and starts
 * DirectVisitSaveService.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;
import android.content.Intent;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.CommRespModel;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.dbModels.DirectVisitModel;
import com.jalrera.essaeservice.mvp.intractor.DirectVisitIntractor;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.services.apipostservices.DirectVisitSaveService;
import com.jalrera.essaeservice.utils.CommonFunc;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * This class used for the methods for the Direct Visit interface
 */

public class DirectVisitIntractorImp implements DirectVisitIntractor {

    //This is the Call for AddingTheNewClient
    private Call<CommRespModel> CallpostAddTheNewClient = null;

    // Data before Saving the DirectVisit
    private String directVisitData = null;

    // Context of Saving the DirectVisit
    private Context contextDirectVisit = null;

    // Interface variable for sending the result of save DirectVisit to MvpView
    private OnDirectVisitSaveLisner onDirectVisitSaveLisnerDirectVisit = null;

    //This method is used for Adding the New Client from Direct Visit activity
    @Override
    public void reqToAddNewClientTOServer(final String clientName, final String clientPhone, final String location,
                                          final String status,
                                          final String userId, final String contactPerson, final String latitude,
                                          final String longitude, final Context context, final OnAddingNewClientLisner onAddingNewClientLisner){
        // All eight client values go straight into the request; the user id comes from the caller
        // rather than from preferences.
        CallpostAddTheNewClient = ApiUtils.getAPIService("https://accounts.fieldservice.example/service/api/user/PostAddClients/").postAddTheNewClient(clientName,clientPhone,location,status,userId,contactPerson,latitude,longitude);
        CallpostAddTheNewClient.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {

                if(response.isSuccessful()){
                    // Success 1 means the client was created and Msg holds its new numeric id; for
                    // example, Msg "57" becomes id 57 for the local row.
                    if(response.body().getSuccess()==1){
                        // The local copy combines the server id with the entered name, phone and
                        // location, passes longitude before latitude, and uses fixed values for
                        // the remaining fields.
                        new OfflineDatabase(context).addClientToDatabase(new CustomerDataModel(Integer.parseInt(response.body().getMsg()),clientName,clientPhone,location,"NA",longitude,latitude,"1","NewClient"));
                        // The listener receives the id text only after the local insert has run.
                        onAddingNewClientLisner.OnAddingNewClientSuccess(response.body().getMsg());
                    }else {
                        // A refusal from the server shows the server's Msg under the generic alert
                        // title.
                        onAddingNewClientLisner.OnAddingNewCLientFail(response.body().getMsg(),context.getString(R.string.alert),false);
                    }
                }else {
                    // A non-2xx status is reported with the error-code text and 85 appended.
                    onAddingNewClientLisner.OnAddingNewCLientFail(context.getString(R.string.justErrorCode)+" 85",context.getString(R.string.internalError),false);
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // Even for a transport failure the last flag passed here is false.
                onAddingNewClientLisner.OnAddingNewCLientFail(context.getString(R.string.noInternetMessage)+" 84",context.getString(R.string.noInternetAlert),false);
            }
        });
    }


    //This is used for saving the DirectVisit to the server
    @Override
    public void reqToSaveDirectVisitToServer(String directVisitData,Context context, OnDirectVisitSaveLisner onDirectVisitSaveLisner){
        // The arguments are copied into fields and read back through those fields for the rest of
        // the method.
        this.directVisitData=directVisitData;
        this.contextDirectVisit=context;
        this.onDirectVisitSaveLisnerDirectVisit=onDirectVisitSaveLisner;
        // Saving depends on CommonFunc's automatic time-and-zone check; when it returns false
        // nothing is stored and no service starts.
        if(CommonFunc.isAutomaticTimeAndZoneEnabelled(contextDirectVisit)){
            // The visit text is stored with the flag false and the current system timestamp as a
            // string.
            new OfflineDatabase(contextDirectVisit).addDirectvisitToDatabase(new DirectVisitModel(directVisitData,false,String.valueOf(CommonFunc.getCurrentSystemTimeStamp())));
            // Success is reported before the service is even started, so the listener sees "Saved"
            // whatever the service later does.
            onDirectVisitSaveLisnerDirectVisit.OnDirectVisitSaveSuccess("Saved");
            Intent i = new Intent(contextDirectVisit, DirectVisitSaveService.class);
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // startService returns immediately; the intent names only the service class and
            // carries no extras.
            contextDirectVisit.startService(i);
        }else {
            // The message joins the app name and the time-zone alert text with a space, under the
            // alert title, with the flag false.
            onDirectVisitSaveLisnerDirectVisit.OnDirectVisitSaveFail(contextDirectVisit.getString(R.string.app_name)+" "+contextDirectVisit.getString(R.string.time_zone_alert),contextDirectVisit.getString(R.string.alert),false);
        }
    }
}
