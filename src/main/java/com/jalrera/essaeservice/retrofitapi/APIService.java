/*
 * Declares the app's HTTP calls as a Retrofit interface, which ApiUtils.getAPIService implements
 * at runtime through a Retrofit built by RetrofitClient. Every method targets the relative path
 * ".", so each request goes to the base URL itself, and the caller's choice of base URL decides
 * which server operation runs. Most calls send form-encoded String fields whose keys are fixed by
 * the annotations, and a few send JSON bodies. Each method returns an unexecuted Call that the
 * caller runs with execute or enqueue. Responses are either parsed by Gson into the named model or
 * left raw as ResponseBody.
 */
package com.jalrera.essaeservice.retrofitapi;

import android.support.annotation.Keep;

import com.jalrera.essaeservice.model.ClaimMonthlyModel;
import com.jalrera.essaeservice.model.ClaimsVisitDetailsModel;
import com.jalrera.essaeservice.model.CommRespModel;
import com.jalrera.essaeservice.model.CustomerModel;
import com.jalrera.essaeservice.model.JaldiLeadsModel;
import com.jalrera.essaeservice.model.LeadHistoryModel;
import com.jalrera.essaeservice.model.LeaveModel;
import com.jalrera.essaeservice.model.LeaveTypeModel;
import com.jalrera.essaeservice.model.MeetingModel;
import com.jalrera.essaeservice.model.ModeOfTravelModel;
import com.jalrera.essaeservice.model.ProductsModel;
import com.jalrera.essaeservice.model.StatusModel;
import com.jalrera.essaeservice.model.SubscriptionModel;
import com.jalrera.essaeservice.model.VisitByDateModel;
import com.jalrera.essaeservice.model.dbModels.PurposeListResModel;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

@Keep
public interface APIService {



    /**
     * Sends ten form fields, all as Strings, so the caller formats quantity, amount, date and
     * time. Retrofit leaves out any field whose value is null.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postSalesAndOrdersToTheServer(@Field("UserId") String userId,
                                                           @Field("ClientID") String clientID,
                                                           @Field("Purpose") String purpose,
                                                           @Field("ProductID") String productID,
                                                           @Field("Qty") String qty,
                                                           @Field("Amount") String amount,
                                                           @Field("Remarks") String remarks,
                                                           @Field("Attachment") String attachment,
                                                           @Field("OnDate") String onDate,
                                                           @Field("OnTime") String onTime);



    /**
     * Retrofit maps each argument to its key by position, so callers pass latitude before
     * longitude here.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postAddTheNewClient(@Field("FullName") String fullName,
                                                  @Field("Phone") String phone,
                                                  @Field("Location") String location,
                                                  @Field("Status") String status,
                                                  @Field("UserId") String userId,
                                                  @Field("ContactPerson") String contactPerson,
                                                  @Field("Latitude") String cLatitude,
                                                  @Field("Longitude") String cLongitude);

    /**
     * The caller's RequestBody goes out as built, with no Gson conversion, and the header declares
     * it JSON, so it must already hold JSON text.
     */
    @POST(".")
    @Headers({"Content-Type:application/json"})
    Call<CommRespModel> postToUpdateLeads(@Body RequestBody jsonBody);


    /**
     * Only UserId is sent, and the reply is parsed into a single LeaveModel object rather than a
     * list.
     */
    @FormUrlEncoded
    @POST(".")
    Call<LeaveModel> postToGetTheLeaveList(@Field("UserId") String userId);


    /**
     * Sends just SubscriptionID and reads the reply as CommRespModel, the same shape most write
     * calls return.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postToGetTheClientListCount(@Field("SubscriptionID") String userSubID);


    /**
     * EnableStatus is a String like the other two fields, so the caller passes whatever flag value
     * it needs already formatted.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CustomerModel> postToGetTheListOfClientList(@Field("SubscriptionID") String subscriptionID,
                                                     @Field("UserId") String userId,
                                                     @Field("EnableStatus") String enableStatus);


    /**
     * The user key is spelled UserID here, unlike UserId in most calls, and the server receives
     * the exact casing written in the annotation.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CustomerModel> postToGetTheUpdatedList(@Field("MobileDate") String mobileDate,
                                                @Field("UserID") String userId,
                                                @Field("SubscriptionID") String userSubID);


    /**
     * The reply must be a JSON array, since Gson parses it into a List of SubscriptionModel; a
     * single JSON object would fail conversion.
     */
    @FormUrlEncoded
    @POST(".")
    Call<List<SubscriptionModel>> postToGetTheUserSubscription(@Field("UserId") String userId);


    /**
     * Sends SubscriptionID only, and the reply is one ProductsModel object.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ProductsModel> postToGetTheProductslist(@Field("SubscriptionID") String userSubId);


    /**
     * Uses the same keys as the sales call above, except that MOP replaces ProductID and Qty.
     * Attachment is a String, so it carries whatever text the caller prepared.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postCollectionToServer(@Field("UserId") String userId,
                                                   @Field("ClientID") String clientID,
                                                   @Field("Purpose") String purpose,
                                                   @Field("MOP") String MOP,
                                                   @Field("Amount") String amount,
                                                   @Field("Remarks") String remarks,
                                                   @Field("Attachment") String attachment,
                                                   @Field("OnDate") String onDate,
                                                   @Field("OnTime") String OnTime);

    /**
     * Ten form fields, with the purpose sent under the key PurposeID. Swapping lati and logi in a
     * call would swap the coordinates the server stores.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postScheduleMeeting(@Field("UserId") String userID,
                                                  @Field("Status") String status,
                                                  @Field("OnDate") String onDate,
                                                  @Field("OnTime") String onTime,
                                                  @Field("FullName") String fullName,
                                                  @Field("Phone") String phoneNo,
                                                  @Field("Location") String location,
                                                  @Field("Latitude") String lati,
                                                  @Field("Longitude") String logi,
                                                  @Field("PurposeID") String purposeId);

    /**
     * Argument order is Location, Longitude, Latitude, ClientID, which puts longitude before
     * latitude, the reverse of most other calls.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postToTagTheClient(@Field("Location") String location,
                                                 @Field("Longitude") String lon,
                                                 @Field("Latitude") String lati,
                                                 @Field("ClientID") String clientId);


    /**
     * Has the fields of the follow-up variant below except OnTime and OnDate. The meeting goes
     * under the MeetingID key even though the parameter is named followid.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postToUpdateTheMeetingStatusOfOtherThanFollowup(@Field("MeetingID") String followid,
                                                                                @Field("Status") String status,
                                                                                @Field("Remarks") String remarks,
                                                                                @Field("Attachment") String imgPath,
                                                                                @Field("ModeOfTravel") String mot);

    /**
     * Sends only MeetingID and parses the reply as CommRespModel, whereas the matching entry call
     * below returns a raw ResponseBody.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postToServerAfterUserExitedTheGeoFencedRegion(@Field("MeetingID") String meetingID);

    /**
     * Sends a start position (Location, Latitude, Longitude) and an end position (EndLocation,
     * EndLatitude, EndLongitude) for one MeetingID. The reply stays raw, so the caller reads and
     * closes the ResponseBody.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToGetTheDistanceTravelled(@Field("MeetingID") String meetingID,
                                                           @Field("Location") String loc,
                                                           @Field("Latitude") String lati,
                                                           @Field("Longitude") String longi,
                                                           @Field("EndLocation") String location,
                                                           @Field("EndLatitude") String endLati,
                                                           @Field("EndLongitude") String endLongi);


    /**
     * Adds OnTime and then OnDate to the fields of the status call above, with time placed before
     * date in argument order.
     */
    @FormUrlEncoded
    @POST(".")
    Call<CommRespModel> postToUpdateTheMeetingStatusOfFollowup(@Field("MeetingID") String followid,
                                                                     @Field("Status") String status,
                                                                     @Field("Remarks") String remarks,
                                                                     @Field("OnTime") String onTime,
                                                                     @Field("OnDate") String onDate,
                                                                     @Field("Attachment") String imgPath,
                                                                     @Field("ModeOfTravel") String mot);

    /**
     * The reply is a JSON array parsed into MeetingModel objects. FromDate is sent in whatever
     * text format the caller supplies.
     */
    @FormUrlEncoded
    @POST(".")
    Call<List<MeetingModel>> postToGetTheMeetingList(@Field("UserId") String userId,
                                                           @Field("FromDate") String fromDate);


    /**
     * Sends MeetingID alone and leaves the reply unparsed.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToServerAfterUserEnteredTheGeoFencedRegion(@Field("MeetingID") String meetingID);


    /**
     * Ten fields describing one location sample. The Started variant below uses the same keys in
     * the same order, except that it inserts Status before MockLocation.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postUserCoordinatesToServerInActivityForEnded(@Field("UserId") String user,
                                                                           @Field("Longitude") String lon,
                                                                           @Field("Latitude") String lati,
                                                                           @Field("BatteryStrength") String batterStrength,
                                                                           @Field("MobileNetwork") String mobNetwork,
                                                                           @Field("Location") String locat,
                                                                           @Field("MeetingID") String merrID,
                                                                           @Field("StartPoint") String startPoint,
                                                                           @Field("EndPoint") String endPoint,
                                                                           @Field("MockLocation") String mockLocation);

    /**
     * A single AppInfo field holding text the caller builds. Form encoding percent-escapes it, so
     * JSON or other structured text arrives intact.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postUserAppUsage(@Field("AppInfo") String appUsage);


    /**
     * Has the Ended call's fields with Status added between EndPoint and MockLocation, making
     * eleven fields in all.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postUserCoordinatesToServerInActivityForStarted(@Field("UserId") String user,
                                                                             @Field("Longitude") String lon,
                                                                             @Field("Latitude") String lati,
                                                                             @Field("BatteryStrength") String batterStrength,
                                                                             @Field("MobileNetwork") String mobNetwork,
                                                                             @Field("Location") String locat,
                                                                             @Field("MeetingID") String merrID,
                                                                             @Field("StartPoint") String startPoint,
                                                                             @Field("EndPoint") String endPoint
            , @Field("Status") String crntStatus,@Field("MockLocation") String mockLocation);

    /**
     * Not form-encoded. The String passes through Gson, the only converter registered, so it is
     * sent as a quoted JSON string literal with an application/json content type.
     */
    @POST(".")
    Call<LeaveTypeModel> postToGetTheLeaveTypeList(@Body String subscriptionID);


    /**
     * Six form fields, with the range sent as separate FromDate and ToDate keys. The reply comes
     * back raw.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postReqToApplyForLeave(@Field("UserId") String userID,
                                                    @Field("TypeID") String typeId,
                                                    @Field("FromDate") String fromDate,
                                                    @Field("ToDate") String toDate,
                                                    @Field("Remarks") String remarks,
                                                    @Field("Status") String status);


    /**
     * Sends a single LeaveID field and returns the raw reply.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToCancelTheLeave(@Field("LeaveID") String leaveID);



    /**
     * The fullest location sample. It has the ten fields of the Ended call plus UserActivity,
     * BatteryTemp and NetworkType, thirteen fields in all.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postUserCoordinatesToServerInService(@Field("UserId") String user,
                                                                  @Field("Longitude") String lon,
                                                                  @Field("Latitude") String lati,
                                                                  @Field("BatteryStrength") String batterStrength,
                                                                  @Field("MobileNetwork") String mobNetwork,
                                                                  @Field("Location") String locat,
                                                                  @Field("MeetingID") String merrID,
                                                                  @Field("StartPoint") String startPoint,
                                                                  @Field("EndPoint") String endPoint,
                                                                  @Field("MockLocation") String mockLocation,
                                                                  @Field("UserActivity") String userActivity
            ,@Field("BatteryTemp") String batt,
                                                                  @Field("NetworkType") String networkType);


    /**
     * Nine form fields. It sends FullName, Phone and Location but no ClientID and no coordinates.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToSaveTheDirectVisitToTheServer(@Field("UserId") String userId,
                                                                 @Field("Status") String status,
                                                                 @Field("Attachment") String attachment,
                                                                 @Field("OnDate") String onDate,
                                                                 @Field("OnTime") String onTime,
                                                                 @Field("FullName") String fullName,
                                                                 @Field("Phone") String phone,
                                                                 @Field("Location") String location,
                                                                 @Field("Remarks") String remarks);


    /**
     * Sends the location text and coordinates, latitude before longitude, for one UserId.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToPerformCheckIn(@Field("UserId") String user,
                                                  @Field("Location") String locat,
                                                  @Field("Latitude") String lati,
                                                  @Field("Longitude") String logi);

    /**
     * The "location" key is lowercase here, unlike the other endpoints.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToPerformCheckOut(@Field("AttendanceID") String attendanceId,
                                                   @Field("location") String locat,
                                                   @Field("Latitude") String lati,
                                                   @Field("Longitude") String logi,
                                                   @Field("UserID") String userId,
                                                   @Field("FromDate") String fromDate);


    /**
     * Sends only UserId and leaves the raw reply to the caller.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToPerformLogout(@Field("UserId") String user);


    /**
     * GPS carries the status as a String in whatever form the caller passes it.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToUpdateTheGPSChangeStatus(@Field("UserId") String user,
                                                            @Field("GPS") String gpsStatus);


    /**
     * OfflineCords takes a JSON array that the caller has already turned into text. It travels as
     * a form field, not as a JSON body.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postOfflineCoordinatesToTheServer(@Field("OfflineCords") String jsonArray,
                                                               @Field("UserId") String userID);


    /**
     * The only GET call. Every argument becomes a percent-encoded query parameter, and null
     * arguments are dropped from the URL. Because the path is ".", the query string is appended to
     * the base URL given to getAPIService.
     */
    @GET(".")
    Call<ResponseBody> getReqToSendSms(@Query("username") String user,
                                             @Query("password") String pwd,
                                             @Query("source") String source,
                                             @Query("dmobile") String dmobile,
                                             @Query("message") String message,
                                             @Query("recipient") String recipient,
                                             @Query("messagetype") String messgaeType,
                                             @Query("messagedata") String messageData,
                                             @Query("originator") String originator,
                                             @Query("serviceprovider") String serviceProvider,
                                             @Query("responseformat") String respFormat);


    /**
     * Phone and CountryCode go as separate form fields, and the reply is returned raw.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postReqToCheckUserIsPresentOrNot(@Field("Phone") String phoneNum, @Field("CountryCode") String countryCode);

    /**
     * Thirteen device and session fields, all Strings, so the caller formats values such as RAM,
     * battery power and the Rooted flag. Null values are left out of the form.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> postToLoginAfterOtpHasVerified(@Field("Phone") String phoneNum,
                                                      @Field("DeviceName") String deviceName,
                                                      @Field("Model") String modelName,
                                                      @Field("Version") String version,
                                                      @Field("RegistrationID") String regId,
                                                      @Field("AppVersion") String appVersion,
                                                      @Field("OS") String os,
                                                      @Field("RAM") String ramInMB,
                                                      @Field("BatteryHealth") String batteryHealth,
                                                      @Field("BatteryPower") String batteryPower,
                                                      @Field("BatteryTechnology") String powerTechnology,
                                                      @Field("Rooted") String isRooted,
                                                      @Field("AppSession") String appSession);

    /**
     * Sends one LeadID field and parses the reply into a LeadHistoryModel.
     */
    @FormUrlEncoded
    @POST(".")
    Call<LeadHistoryModel> postToGetLeadHistory(@Field("LeadID") String leadID);

    /**
     * Gson turns the HashMap into one JSON object of string keys and values. The explicit header
     * replaces the content type the converter would otherwise set.
     */
    @Headers("Content-Type:application/json")
    @POST(".")
    Call<VisitByDateModel> postToGetTheVisitByDateForClaims(@Body HashMap<String,String> jsonObjClaim);


    /**
     * Sent like the leave-type call, so the String becomes a quoted JSON string literal rather
     * than a form or object body.
     */
    @POST(".")
    Call<StatusModel> postToGetTheStatus(@Body String params);

    /**
     * Sends SubscriptionID only, and the reply is one ModeOfTravelModel.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ModeOfTravelModel> postToGetTheListOfMOT(@Field("SubscriptionID") String subscripId);

    /**
     * Arguments are ModeOfTravel and then MeetingID, the reverse of the status calls above, where
     * MeetingID comes first.
     */
    @FormUrlEncoded
    @POST(".")
    Call<ResponseBody> PostToUpdateMOT(@Field("ModeOfTravel") String modeOfTravel,
                                             @Field("MeetingID") String meetingId);


    /**
     * Sends the same kind of map body as the visit-by-date call; only the reply type differs.
     */
    @Headers("Content-Type:application/json")
    @POST(".")
    Call<ClaimMonthlyModel> postToGetTheClaimByMonth(@Body HashMap<String,String> jsonObjClaim);


    /**
     * Map keys become JSON property names exactly as the caller writes them, so they must match
     * what the server reads.
     */
    @Headers("Content-Type:application/json")
    @POST(".")
    Call<ClaimsVisitDetailsModel> postToGetTheClaimsVisitDetails(@Body HashMap<String,String> jsonObjClaim);

    /**
     * Claims one visit. Like the other claims calls the fields go out as one flat JSON object.
     */
    @Headers("Content-Type:application/json")
    @POST(".")
    Call<CommRespModel> postToClaimTheVisit(@Body HashMap<String,String> jsonObjClaim);


    /**
     * The key is SubscriptionID, filled from the parameter named userESBId.
     */
    @FormUrlEncoded
    @POST(".")
    Call<PurposeListResModel> postToGetThePurposeList(@Field("SubscriptionID") String userESBId);


    /**
     * Sends UserID, RoleID and SubscriptionID as form fields, with the user key spelled UserID
     * rather than UserId.
     */
    @FormUrlEncoded
    @POST(".")
    Call<JaldiLeadsModel> postToGetLeads(@Field("UserID") String userID,
                                         @Field("RoleID") String roleId,@Field("SubscriptionID") String userSubID);


    /**
     * Adds ManagerID to the fields of postToGetLeads. The first argument fills UserID and the
     * third fills ManagerID.
     */
    @FormUrlEncoded
    @POST(".")
    Call<JaldiLeadsModel> postToGetLeadsForManager(@Field("UserID") String managerId,
                                                   @Field("RoleID") String roleID,
                                                   @Field("ManagerID") String managerID,@Field("SubscriptionID") String userSubID);

    /**
     * Like postToUpdateLeads, the caller's RequestBody is sent unchanged and declared JSON by the
     * header.
     */
    @Headers("Content-Type:application/json")
    @POST(".")
    Call<CommRespModel> postToAddLeadsToServer(@Body RequestBody jsonBody);

}
