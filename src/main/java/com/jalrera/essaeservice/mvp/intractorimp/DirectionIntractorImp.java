/*
 * Records the start and end of a route for a meeting. OnRouteButtonClick checks the started-route
 * preference: no stored meeting means start, a stored id equal to the given one means end, and any
 * other id only shows a toast. Start and end first copy their arguments into shared fields, then
 * run an AsyncTask that reverse-geocodes the coordinate. Its onPostExecute fills
 * RouteCurrentAddress and calls postTheRouteToTheServer, which reads isStartRoute to post start or
 * end with battery level, signal status and a mock-location flag. A successful post updates the
 * started-route preferences; onStopMvpIntractor cancels the lookup and both calls.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.mvp.intractor.DirectionIntractor;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * This class used for the methods for the Direction activity
 * This is used for sending the start route and end route to the server
 */

public class DirectionIntractorImp implements DirectionIntractor{

    //This is the Call for postUserCoordinatesToServerInActivityForStarted
    private Call<ResponseBody> CallpostUserCoordinatesToServerInActivityForStarted = null;

    //This is the Call for postUserCoordinatesToServerInActivityForEnded
    private Call<ResponseBody> CallpostUserCoordinatesToServerInActivityForEnded = null;

    //This is the asynctask for fetching the address of the user for the given coordinates
    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;

    //These are the variables stored from the Route request before running the Asynctask
    private Context RouteContext = null;
    /**
     * Coordinate being reported; set before the lookup starts and read when the post is built.
     */
    private LatLng RouteLatLng = null;
    private String RouteMeetingId = null;
    /**
     * Listener that receives the outcome of the post; it is replaced on every start or end
     * request.
     */
    private OnRouteButtonClickResponse RouteOnRouteButtonClickResponse = null;
    /**
     * Chooses between the start and end post; it holds whatever the most recent perform method
     * set.
     */
    private boolean isStartRoute = false;
    /**
     * Address from the latest successful geocode; it is not reset between requests, so a failed
     * lookup posts the previous address, or an empty string on first use.
     */
    private String RouteCurrentAddress = "";
    /**
     * RouteMOT and RouteClientName are set only when starting, because only the start success
     * stores them in preferences.
     */
    private String RouteMOT = null;
    private String RouteClientName = null;
    private boolean RouteisMockLocEnabled = false;
    private int RouteMOT_Id = 0;

    /*
     * This is used for getting the mobile phone battery level
     */
    public static String batterylevel(Context context) {
        // With a null receiver nothing is registered; the call just returns the current sticky
        // battery-changed intent, from which level and scale are read.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The float cast avoids integer division; for example, level 1 and scale 2 give 0.5,
        // reported as "50%".
        float batteryPct = level / (float) scale;
        System.out.println("batteryPct" + (int) (batteryPct * 100) + "%");
        // Multiplying by 100 and casting truncates the fraction, so the percentage is rounded
        // down, not to nearest.
        if ((int) (batteryPct * 100) == 0) {
            return "0" + "%";
        } else {
            return ((int) (batteryPct * 100)) + "%";
        }
    }
    /*
     * This is used for performing the End Route
     */
    private void performEndRouteAsyncTask(Context context, LatLng lastCoordinate,String meetingId,
                                          OnRouteButtonClickResponse routeButtonClickResponse,boolean isMockLocEnabled,int MOT_Id) {
        // If preferences say the started route has already ended, success is reported at once with
        // the already-ended message and nothing is sent.
        if(!PreferenceUtils.isStartedRouteEnded(context)){
            this.RouteContext=context;
            this.RouteLatLng=lastCoordinate;
            this.RouteMeetingId=meetingId;
            this.RouteOnRouteButtonClickResponse=routeButtonClickResponse;
            this.isStartRoute=false;
            this.RouteisMockLocEnabled=isMockLocEnabled;
            this.RouteMOT_Id=MOT_Id;
            // The end post is made only after the address lookup completes.
            startAsynctaskToGetTheAddress(lastCoordinate);
        }else {
            routeButtonClickResponse.OnRouteButtonEndRouteSuccess(context.getString(R.string.already_ended_route));
        }
    }

    /*
     * This is used for performing the Start Route
     */
    private void performStartRouteAsyncTask(Context context, LatLng startCoordinate,String meetingId,
                                            OnRouteButtonClickResponse routeButtonClickResponse,String motString,String clientName,
                                            boolean isMockLocEnabled,int MOT_Id) {
        // Everything the later post needs is stored in fields, because the AsyncTask callback has
        // no other access to these arguments.
        this.RouteContext=context;
        this.RouteLatLng=startCoordinate;
        this.RouteMeetingId=meetingId;
        this.RouteOnRouteButtonClickResponse=routeButtonClickResponse;
        this.isStartRoute=true;
        this.RouteMOT=motString;
        this.RouteClientName=clientName;
        this.RouteisMockLocEnabled=isMockLocEnabled;
        this.RouteMOT_Id=MOT_Id;
        startAsynctaskToGetTheAddress(startCoordinate);
    }

    /*
     * This is used for Posting the end Route to server
     */
    private void postTheEndRouteToTheServer() {

        String mockLocY_N = "No";

        // The mock-location boolean is sent as the text "Yes" or "No".
        if(RouteisMockLocEnabled){
            mockLocY_N = "Yes";
        }

        // The end post uses the same endpoint as the start post, with the flags "No","Yes" where
        // start sends "Yes","No","Started"; longitude is passed before latitude.
        CallpostUserCoordinatesToServerInActivityForEnded = ApiUtils.getAPIService("https://accounts.fieldservice.example/service/api/user/PostUserGetCordinates/").
                postUserCoordinatesToServerInActivityForEnded(PreferenceUtils.getUserIdFromThePreference(RouteContext),
                        String.valueOf(RouteLatLng.longitude),
                        String.valueOf(RouteLatLng.latitude),
                        batterylevel(RouteContext),
                        PreferenceUtils.getlatestSignalStatus(RouteContext),RouteCurrentAddress,RouteMeetingId,"No","Yes",mockLocY_N);

        CallpostUserCoordinatesToServerInActivityForEnded.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The body is read as raw text and parsed by hand; a missing Success or
                        // Msg key throws JSONException and is reported with 47 appended.
                        JSONObject returnresponse = new JSONObject(response.body().string());
                        if(returnresponse.getInt("Success")==1){
                            // The end success callback fires only when writing the ended state to
                            // preferences returns true.
                            if(PreferenceUtils.setStartedRouteEnded(RouteContext)){
                                RouteOnRouteButtonClickResponse.OnRouteButtonEndRouteSuccess(returnresponse.getString("Msg"));
                            }
                        }else {
                            // A Success other than 1 shows the server's Msg under the alert title.
                            RouteOnRouteButtonClickResponse.OnRouteButtonEndRouteFail(returnresponse.getString("Msg"),RouteContext.getString(R.string.alert),false);
                        }
                    }else {
                        RouteOnRouteButtonClickResponse.OnRouteButtonEndRouteFail(RouteContext.getString(R.string.justErrorCode)+" 48",RouteContext.getString(R.string.internalError),false);
                    }
                }catch (JSONException | IOException e){
                    RouteOnRouteButtonClickResponse.OnRouteButtonEndRouteFail(RouteContext.getString(R.string.justErrorCode)+" 47",RouteContext.getString(R.string.internalError),false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A call cancelled by onStopMvpIntractor ends here and is ignored, so no error
                // reaches a stopped view.
                if (call.isCanceled()) return;
                RouteOnRouteButtonClickResponse.OnRouteButtonEndRouteFail(RouteContext.getString(R.string.noInternetMessage)+" 49",
                        RouteContext.getString(R.string.noInternetAlert),true);
            }
        });
    }


    /*
     * This is used for Posting the Route to server
     */
    private void postTheRouteToTheServer() {

        // This runs from onPostExecute once the lookup has finished; the flag set by the last
        // perform method picks the request.
        if(isStartRoute){
            postTheStartRouteToTheServer();
        }else {
            postTheEndRouteToTheServer();
        }
    }


    /*
     * This is used for Posting the startRoute to server
     */
    private void postTheStartRouteToTheServer() {

        String mockLocY_N = "No";

        if(RouteisMockLocEnabled){
            mockLocY_N = "Yes";
        }

        // The start post sends the user id, the coordinate, the battery text, the signal status,
        // the address and the meeting id, followed by "Yes","No","Started" and the mock flag.
        CallpostUserCoordinatesToServerInActivityForStarted = ApiUtils.getAPIService("https://accounts.fieldservice.example/service/api/user/PostUserGetCordinates/").
                postUserCoordinatesToServerInActivityForStarted(PreferenceUtils.getUserIdFromThePreference(RouteContext),
                        String.valueOf(RouteLatLng.longitude),
                        String.valueOf(RouteLatLng.latitude),
                        batterylevel(RouteContext),
                        PreferenceUtils.getlatestSignalStatus(RouteContext),RouteCurrentAddress,
                        RouteMeetingId,"Yes","No","Started",mockLocY_N);

        CallpostUserCoordinatesToServerInActivityForStarted.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        JSONObject returnresponse = new JSONObject(response.body().string());
                        if(returnresponse.getInt("Success")==1){
                            // On success the meeting id, RouteMOT, client name and RouteMOT_Id are
                            // saved as the started route, which makes the next click for the same
                            // meeting an end.
                            if(PreferenceUtils.addMeetingIdToTheStaredRoute(RouteContext,RouteMeetingId,RouteMOT,RouteClientName,RouteMOT_Id)){
                                RouteOnRouteButtonClickResponse.OnRouteButtonStartRouteSuccess(returnresponse.getString("Msg"));
                            }
                        }else {
                            RouteOnRouteButtonClickResponse.OnRouteButtonStartRouteFail(returnresponse.getString("Msg"),RouteContext.getString(R.string.alert),false);
                        }
                    }else {
                        // A non-2xx status appends 45; read or parse errors below append 44, and
                        // transport errors append 46.
                        RouteOnRouteButtonClickResponse.OnRouteButtonStartRouteFail(RouteContext.getString(R.string.justErrorCode)+" 45",RouteContext.getString(R.string.internalError),false);
                    }
                }catch (JSONException | IOException e){
                    RouteOnRouteButtonClickResponse.OnRouteButtonStartRouteFail(RouteContext.getString(R.string.justErrorCode)+" 44",RouteContext.getString(R.string.internalError),false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (call.isCanceled()) return;
                RouteOnRouteButtonClickResponse.OnRouteButtonStartRouteFail(RouteContext.getString(R.string.noInternetMessage)+" 46",RouteContext.getString(R.string.noInternetAlert),true);
            }
        });
    }

    /*
     * This method is used for starting the asynctask get address from the given coordinates
     */
    private void startAsynctaskToGetTheAddress(LatLng coordinate) {

        // The geocoding request puts latitude first, then longitude, separated by a comma.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" +
                coordinate.latitude + "," + coordinate.longitude;
        // A new lookup starts only if none is running; a running one is left alone, and its
        // onPostExecute will post using the fields that were just overwritten.
        if (asyncTaskToGetTheAddress != null) {
            if (asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING) {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(url);
            }
        }else {
            asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
            asyncTaskToGetTheAddress.execute(url);
        }
    }


    //This is the Asynctask for fetching the address of the given coordinates
    class AsyncTaskToGetTheAddress extends AsyncTask<String,Integer,String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs the blocking HTTP request off the main thread.
            return makeserverConnection(params[0]);
        }

        @Override
        protected void onPostExecute(String returnResponse) {
            // makeserverConnection returns an empty string on failure, not null; parsing that
            // empty text throws JSONException, which is caught so the post still happens.
            if(returnResponse!=null){
                try {
                    JSONObject addressJsonObject = new JSONObject(returnResponse);
                    JSONArray result = addressJsonObject.getJSONArray("results");
                    String location;
                    if(result.length()>0) {
                        // Only the first result's formatted_address is used, and only when it is
                        // non-empty.
                        location = result.getJSONObject(0).getString("formatted_address");
                        if(location!=null&&!location.isEmpty()){
                            RouteCurrentAddress=location;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The route is posted whether or not an address was found; this runs on the main
            // thread and does not run for a cancelled task.
            postTheRouteToTheServer();
        }
    }

    // This is the method used for getting the address of the given coordinates
    public String makeserverConnection(String url) {

        String responseParser = "";
        try {
            HttpURLConnection httpcon;
            // The URL is passed through ServerConnectionUtils.serverUrl before opening, and the
            // connection is wrapped for Firebase Performance Monitoring.
            URL requeston = new URL(com.jalrera.essaeservice.utils.ServerConnectionUtils.serverUrl(url));
            httpcon = (HttpURLConnection) FirebasePerfUrlConnection.instrument(requeston.openConnection());
            // Connecting and reading each time out after 15 seconds.
            httpcon.setReadTimeout(15000);
            httpcon.setConnectTimeout(15000);
            httpcon.setRequestMethod("GET");
            httpcon.setDoInput(true);
            httpcon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpcon.setDoOutput(false);
            // Only HTTP 200 yields a body; any other status, or any exception, returns an empty
            // string.
            int responseCode = httpcon.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));
                String line;
                // Lines are joined without their line breaks, which JSON parsing does not need.
                while ((line = br.readLine()) != null) {
                    responseParser += line;
                }
                br.close();
            } else {
                responseParser = "";
            }
            httpcon.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseParser;
    }

    /*
     * This is used for performing the Start Route and End Route
     */
    @Override
    public void OnRouteButtonClick(Context context, LatLng latLng,String meetingId,OnRouteButtonClickResponse onRouteButtonClickResponse, String motString,String clientName,boolean isMockLocEnabled,int MOT_Id) {
        // Three cases: no stored meeting id starts a route, the same id ends it, and a different
        // id only shows a toast with 43 appended, calling no listener method.
        if(PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(context)){
            if(PreferenceUtils.getMeetingIdFromStartRoutePreference(context)!=null){
                if (PreferenceUtils.getMeetingIdFromStartRoutePreference(context).equals(meetingId)) {
                    performEndRouteAsyncTask(context,latLng,meetingId,onRouteButtonClickResponse,isMockLocEnabled,MOT_Id);
                    return;
                }else {
                    Toast.makeText(context,context.getString(R.string.justErrorCode)+" 43",Toast.LENGTH_SHORT).show();
                }

            }else {
                performStartRouteAsyncTask(context,latLng,meetingId,onRouteButtonClickResponse,motString,clientName,isMockLocEnabled,MOT_Id);
            }
        }else {
            performStartRouteAsyncTask(context,latLng,meetingId,onRouteButtonClickResponse,motString,clientName,isMockLocEnabled,MOT_Id);
        }
    }

    @Override
    public void getTheButtonText(Context context,ButtonTextLodeLisner buttonTextLodeLisner){
        String buttonText = "Start Route";
        // The label becomes End Route whenever a started-route meeting id is stored, whichever
        // meeting that id belongs to.
        if(PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(context)){
            if(PreferenceUtils.getMeetingIdFromStartRoutePreference(context)!=null){
                buttonText = "End Route";
            }
        }
        buttonTextLodeLisner.OnButtontextLodeSuccess(buttonText);
    }

    @Override
    public void onStopMvpIntractor() {
        // Cancelling a running lookup prevents its onPostExecute, so no post is made for it; calls
        // already in flight are cancelled and their onFailure returns early.
        if(asyncTaskToGetTheAddress!=null&&asyncTaskToGetTheAddress.getStatus()== AsyncTask.Status.RUNNING){
            asyncTaskToGetTheAddress.cancel(true);
        }

        if(CallpostUserCoordinatesToServerInActivityForStarted !=null){
            CallpostUserCoordinatesToServerInActivityForStarted.cancel();
        }
        if(CallpostUserCoordinatesToServerInActivityForEnded !=null){
            CallpostUserCoordinatesToServerInActivityForEnded.cancel();
        }
    }
}
