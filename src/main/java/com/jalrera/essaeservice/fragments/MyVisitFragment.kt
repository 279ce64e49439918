/*
 * Shows a bottom sheet form that records a visit. It fills a travel-mode spinner from the fragment
 * arguments, putting a placeholder first, and shows the current address. On submit it checks the
 * spinner and the remark, then builds a JSON payload. The payload's start point is the last
 * submitted address from preferences, and its end point is the client location from the arguments.
 * The payload goes to the presenter, which reports back through the DirectVisitView callbacks.
 * Those callbacks toggle the progress bar and, on success, store the client location as the new
 * last submitted address.
 */
package com.jalrera.essaeservice.fragments

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import com.jalrera.essaeservice.R
import com.jalrera.essaeservice.customwidgits.LabelledSpinner
import com.jalrera.essaeservice.model.ModeOfTravelDataModel
import com.jalrera.essaeservice.mvp.presentor.DirectVisitPresentor
import com.jalrera.essaeservice.mvp.presentorimp.DirectVisitPresentorImp
import com.jalrera.essaeservice.mvp.views.DirectVisitView
import com.jalrera.essaeservice.utils.CommonFunc
import com.jalrera.essaeservice.utils.PreferenceUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as both the sheet and the view the presenter reports to, because the presenter is
 * constructed with this fragment.
 */
class MyVisitFragment : BottomSheetDialogFragment(), DirectVisitView {

    private var directVisitPresentor: DirectVisitPresentor? = null

    internal var viewFragMyvisit: View? = null
    /**
     * Spinner positions index this list directly. Index 0 is the placeholder, so spinner position
     * i maps to entry i-1 of the argument list.
     */
    private val TempModeOfTravelDataModels = ArrayList<ModeOfTravelDataModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewFragMyvisit = inflater.inflate(R.layout.fragment_my_visit_bottomsheet, container, false)

        // Created on every view creation; saveMyVisit and the callbacks depend on it and on
        // viewFragMyvisit being set here.
        directVisitPresentor = DirectVisitPresentorImp(this)

        if (arguments!!.getParcelableArrayList<ModeOfTravelDataModel>("ModeOfTravelData") == null) {
            onDestroyView()
        }

        val ModeOfTravelDataModels = arguments!!.getParcelableArrayList<ModeOfTravelDataModel>("ModeOfTravelData")

        // First entry is the placeholder the spinner shows before a selection
        TempModeOfTravelDataModels.clear()
        TempModeOfTravelDataModels.add(ModeOfTravelDataModel("Select mode of travel"))

        // Copies the entries in argument order so each spinner row lines up with its model.
        for (i in ModeOfTravelDataModels!!.indices) {
            TempModeOfTravelDataModels.add(ModeOfTravelDataModels[i])
        }

        // With two travel modes from the arguments, this array has size 3: the placeholder
        // followed by the two mode names.
        val modeOfTravelArray = arrayOfNulls<CharSequence>(TempModeOfTravelDataModels.size)

        for (i in modeOfTravelArray.indices) {
            modeOfTravelArray[i] = TempModeOfTravelDataModels[i].modeOfTravel
        }

        viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).setBackgroundColor(Color.WHITE)
        viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).setItemsArray(modeOfTravelArray)
        viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).setDefaultErrorEnabled(false)

        // The font and bold tags are only rendered through Html.fromHtml on Android N and later.
        val currentAddressString = "<font color='#000000'><b>Current Address :</b></font> " + arguments!!.getString("CurrentVisitAddress")!!

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            viewFragMyvisit!!.findViewById<AppCompatTextView>(R.id.fragment_my_visit_current_address_textview_id).text = Html.fromHtml(currentAddressString, Html.FROM_HTML_MODE_LEGACY)
        } else {
            // Older versions get a plain label without markup, built from the same argument.
            viewFragMyvisit!!.findViewById<AppCompatTextView>(R.id.fragment_my_visit_current_address_textview_id).text = "Current Address :" + arguments!!.getString("CurrentVisitAddress")!!
        }

        viewFragMyvisit!!.findViewById<View>(R.id.fragment_my_visit_dialog_button_id).setOnClickListener {

            // Checks the mode first, then the remark, and shows one toast per press. Position 0 is
            // the placeholder, and the remark check only rejects zero length, so whitespace
            // passes.
            if (viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).getSpinner().selectedItemPosition == 0) {
                Toast.makeText(activity, "Please select mode of travel", Toast.LENGTH_SHORT).show()
            } else if (viewFragMyvisit!!.findViewById<AppCompatEditText>(R.id.fragment_my_visit_editetxt_id).getText()!!.length == 0) {
                Toast.makeText(activity, "Please enter the remark", Toast.LENGTH_SHORT).show()
            } else {
                val modeOfTravel = viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).getSpinner().selectedItem.toString()

                // Uses the same position as the list of models, so position 2 yields the second
                // travel mode supplied in the arguments.
                val modeOfTravelDataModel = TempModeOfTravelDataModels[viewFragMyvisit!!.findViewById<LabelledSpinner>(R.id.fragment_my_visit_travel_by_spinner_id).getSpinner().selectedItemPosition]

                // Converts the id to Int and back to text before it goes into the payload.
                val modeOfTravelID = modeOfTravelDataModel.motId.toInt().toString()

                try {
                    saveMyVisit(viewFragMyvisit!!.findViewById<AppCompatEditText>(R.id.fragment_my_visit_editetxt_id).text!!.toString(),

                            modeOfTravel, modeOfTravelID)
                } catch (e: JSONException) {
                    // A JSON error while building the payload is only printed, and nothing is
                    // shown to the user.
                    e.printStackTrace()
                }
            }
        }

        viewFragMyvisit!!.findViewById<View>(R.id.fragment_my_visit_back_button_id).setOnClickListener {
            onDestroyView()
        }

        return viewFragMyvisit
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Requires an earlier check-in stored in preferences. Without one, the user is asked to check
     * in and no request is made.
     */
    @Throws(JSONException::class)
    fun saveMyVisit(remark: String, mot: String, motId: String) {
        val lastSubmitedModel = PreferenceUtils.getThelastSubmitedAddress(activity!!)

        if (lastSubmitedModel != null) {
            val jsonObject = JSONObject()
            jsonObject.put("UserId", PreferenceUtils.getUserIdFromThePreference(activity!!))
            jsonObject.put("Status", "Completed")
            jsonObject.put("Attachment", "")
            jsonObject.put("FullName", "My Visit")
            jsonObject.put("Phone", "NA")
            jsonObject.put("Remarks", remark)
            // Values come straight from the argument strings. A missing key yields null, and
            // org.json's put removes the key for a null value.
            jsonObject.put("IsMockLocEnabled", arguments!!.getString("MockLocation"))
            jsonObject.put("ClientID", "NA")
            jsonObject.put("ModeOfTravel", mot)
            jsonObject.put("ClientLat", arguments!!.getString("ClientLatitude"))
            jsonObject.put("ClientLng", arguments!!.getString("ClientLongitude"))
            // The start location and its coordinates come from the last submitted address, not
            // from the arguments.
            jsonObject.put("Location", lastSubmitedModel.lastSubmitedAddress)
            jsonObject.put("Latitude", lastSubmitedModel.lastSubmitedAddressLat)
            jsonObject.put("Longitude", lastSubmitedModel.lastSubmitedAddressLng)
            // The end location and ClientLocation are both the current visit address, and the end
            // coordinates repeat ClientLat and ClientLng.
            jsonObject.put("EndLocation", arguments!!.getString("CurrentVisitAddress"))
            jsonObject.put("EndLatitude", arguments!!.getString("ClientLatitude"))
            jsonObject.put("EndLongitude", arguments!!.getString("ClientLongitude"))
            jsonObject.put("MotID", motId)
            jsonObject.put("ClientLocation", arguments!!.getString("CurrentVisitAddress"))

            val jsonString = jsonObject.toString()

            // Sends the serialized payload; the activity is passed both as a Context and cast to
            // AppCompatActivity, along with the top layout view.
            directVisitPresentor!!.reqToSaveDirectVisit(jsonString, activity, activity as AppCompatActivity?, viewFragMyvisit!!.findViewById(R.id.fragment_my_visit_top_linear_layout_id))
        } else {
            CommonFunc.commonDialog(activity, getString(R.string.alert), "Please check-in and continue", false, activity as AppCompatActivity?, viewFragMyvisit!!.findViewById(R.id.fragment_my_visit_top_linear_layout_id))
        }
    }

    /*Presentor call backs start*/

    override fun showProgressDialog() {
        // Hides the submit button while the request runs, which prevents a second submit;
        // dismissProgressDialog reverses both visibilities.
        viewFragMyvisit!!.findViewById<AppCompatTextView>(R.id.fragment_my_visit_dialog_button_id).visibility = View.GONE
        viewFragMyvisit!!.findViewById<ProgressBar>(R.id.fragment_my_visit_progress_bar_id).visibility = View.VISIBLE
    }

    override fun dismissProgressDialog() {
        viewFragMyvisit!!.findViewById<AppCompatTextView>(R.id.fragment_my_visit_dialog_button_id).visibility = View.VISIBLE
        viewFragMyvisit!!.findViewById<ProgressBar>(R.id.fragment_my_visit_progress_bar_id).visibility = View.GONE
    }

    /**
     * The client coordinates and address become the stored last submitted address, so the next
     * visit starts where this one ended.
     */
    override fun afterDirectVisitSaveSuccess(message: String) {
        val latitude = arguments!!.getString("ClientLatitude")
        val Longitude = arguments!!.getString("ClientLongitude")
        val Address = arguments!!.getString("CurrentVisitAddress")

        if (PreferenceUtils.addLastSubmitedAddress(latitude, Longitude,
                        Address, activity!!)) {

            // The toast and dialog appear only when the preference write returns true.
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

            CommonFunc.commonDialog(activity, getString(R.string.alert), message, false, activity as AppCompatActivity?, viewFragMyvisit!!.findViewById(R.id.fragment_my_visit_top_linear_layout_id))

            onDestroyView()
        }
    }

    /**
     * Passes the presenter's title, message and internet-error flag straight to the common dialog.
     */
    override fun afterDirectVisitSaveFail(message: String, dialogTitle: String, isInternetError: Boolean) {
        CommonFunc.commonDialog(activity, dialogTitle, message, isInternetError, activity as AppCompatActivity?, viewFragMyvisit!!.findViewById(R.id.fragment_my_visit_top_linear_layout_id))
    }

    /**
     * Required by DirectVisitView, but this form never adds a client, so both client callbacks do
     * nothing.
     */
    override fun afterAddingNewClientSuccess(message: String) {

    }

    override fun afterAddingNewClientFail(message: String, dialogTitle: String, isInternetError: Boolean) {

    }

    /*Presentor call backs end*/
}
