/*
 * Hosts the main screen: a five-page pager that can't be swiped and is moved only by the bottom
 * navigation bar, plus a toolbar menu that opens other screens or logs the user out. Selecting a
 * tab pops any back-stacked fragments added through attachFragment, sets the toolbar title, moves
 * the pager and swaps each tab icon between its selected and plain drawable. Location settings are
 * checked at start, and settings-resolution results are routed by request code to this activity or
 * to the home, direct-visit or business page, each found by its fixed pager position. Three app
 * broadcasts (auto checkout, background check-in/out result, network change) are registered from
 * onCreate and onResume and removed in onStop, which also cancels pending calls and drops the
 * progress dialog. The dialog field is shared: the progress dialog methods set and clear it, and
 * the network receiver reads it.
 */
package com.jalrera.essaeservice.basicactivities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.SplashScreen;
import com.jalrera.essaeservice.activities.HelpActivity;
import com.jalrera.essaeservice.activities.LeadsAct;
import com.jalrera.essaeservice.activities.LeaveInfo;
import com.jalrera.essaeservice.activities.MyProfile;
import com.jalrera.essaeservice.activities.SyncActivity;
import com.jalrera.essaeservice.adapters.ViewpagerAdapter;
import com.jalrera.essaeservice.customwidgits.NoSwipePager;
import com.jalrera.essaeservice.fragments.BusinessFragment;
import com.jalrera.essaeservice.fragments.ClaimsFragment;
import com.jalrera.essaeservice.fragments.DirectvisitMvp;
import com.jalrera.essaeservice.fragments.HomeFragment;
import com.jalrera.essaeservice.fragments.MeetingsFragment;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.ConstantUtils;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PermissionUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavigationActivity extends AppCompatActivity {

    public BottomNavigationView navigation = null;
    private NoSwipePager viewPager = null;
    public ViewpagerAdapter adapter = null;
    public Toolbar toolbar = null;
    /**
     * Null whenever no progress dialog is held; showProgressDialog creates it and
     * dismissProgressDialog both hides it and resets it to null, so the null check in the network
     * receiver tells whether a call is in progress.
     */
    private Dialog dialog = null;
    /**
     * Kept so onStop can cancel the logout request if the activity stops before the server
     * answers.
     */
    private Call<ResponseBody> callpostToPerformLogout = null;
    private Call<ResponseBody> callToSyncDataToTheServer = null;
    /**
     * Drives the pager from the bottom bar; the pager itself has paging disabled, so this listener
     * is the only way pages change in the shown code.
     */
    BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // The title is cleared first and set again by the matching case; an unknown item id
            // leaves it empty.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            // Pops every back-stack entry added by attachFragment (null name with the inclusive
            // flag empties the whole stack), so switching tabs always returns to a plain pager
            // page with no up arrow.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }

            // Each case's page index must match the addFrag order in setupViewPager: 0 home, 1
            // meeting, 2 direct visit, 3 business, 4 claims. The selected tab gets its _sel
            // drawable and the other four their plain one, since icon tinting is off and the
            // drawables alone show selection.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    getSupportActionBar().setTitle("Home");
                    viewPager.setCurrentItem(0, true);
                    navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_home_sel));
                    navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_meeting));
                    navigation.getMenu().findItem(R.id.navigation_directvisit).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_business));
                    navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_directvisit));
                    navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_clame));
                    return true;
                case R.id.navigation_meeting:
                    getSupportActionBar().setTitle("Meetings");
                    viewPager.setCurrentItem(1, true);
                    navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_home));
                    navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_meetings_sel));
                    navigation.getMenu().findItem(R.id.navigation_directvisit).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_business));
                    navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_directvisit));
                    navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_clame));
                    return true;
                case R.id.navigation_directvisit:
                    getSupportActionBar().setTitle("Direct visit");
                    viewPager.setCurrentItem(2, true);
                    navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_home));
                    navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_meeting));
                    navigation.getMenu().findItem(R.id.navigation_directvisit).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_business_sel));
                    navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_directvisit));
                    navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_clame));
                    return true;
                case R.id.navigation_business:
                    getSupportActionBar().setTitle("Business");
                    viewPager.setCurrentItem(3, true);
                    navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_home));
                    navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_meeting));
                    navigation.getMenu().findItem(R.id.navigation_directvisit).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_business));
                    navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_directvisit_sel));
                    navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_clame));
                    return true;
                case R.id.navigation_claims:
                    getSupportActionBar().setTitle("Claims");
                    viewPager.setCurrentItem(4, true);
                    navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_home));
                    navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_meeting));
                    navigation.getMenu().findItem(R.id.navigation_directvisit).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_business));
                    navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_nav_directvisit));
                    navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.ic_clame_sel));
                    return true;
            }
            // Returning true makes the bar mark the item as selected even when its id matches no
            // case.
            return true;
        }
    };
    /**
     * Prevents registering the three receivers twice, since onCreate and onResume both call
     * registerTheBroadcast on first launch, and prevents unregistering receivers that were never
     * registered.
     */
    private boolean isBroadcastRegistred = false;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The automatic checkout is forwarded only when the home tab is showing; on any other
            // tab the broadcast is ignored. The cast relies on page 0 being the HomeFragment.
            if (navigation.getSelectedItemId() == R.id.navigation_home) {
                ((HomeFragment) adapter.getItem(0)).performCheckOut();
            }
        }
    };
    private BroadcastReceiver broadcastReceiverForBackgroundCheckin = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checked even though the receiver is registered only for this action, so a misrouted
            // intent does nothing.
            if (intent.getAction().equals("CHECK_IN_OUT_LISNER")) {
                // The background check-in/out job has finished, whatever its outcome, so the
                // running flag is cleared before the result is handled.
                PreferenceUtils.setCheckInOutServiceRunning(NavigationActivity.this, false, null);
                // A missing message extra means success; the IS_CHECK_IN extra then picks between
                // storing the new attendance id and marking the user checked out.
                if (intent.getStringExtra("message") == null) {
                    if (intent.getBooleanExtra("IS_CHECK_IN", false)) {
                        PreferenceUtils.setUserHasCheckedIn(NavigationActivity.this, intent.getStringExtra("ATTENDENCE_ID"));
                    } else {
                        PreferenceUtils.setUserHasCheckedOut(NavigationActivity.this);
                    }
                } else {
                    // On failure the sender supplies the dialog title, the message and whether the
                    // cause was connectivity, and the stored check-in state is left as it was.
                    CommonFunc.commonDialog(NavigationActivity.this,
                            intent.getStringExtra("dialogTitle"),
                            intent.getStringExtra("message"),
                            intent.getBooleanExtra("isInternetError", false),
                            NavigationActivity.this,
                            findViewById(R.id.content_base_id)
                            );
                }

                // The home page resets its button text in both cases, given the success flag and
                // the message; the catch keeps a failed cast or an unready fragment from crashing
                // the receiver.
                try {
                    ((HomeFragment) adapter.getItem(0)).setTheButtonTextDefaultText(intent.getStringExtra("message") == null, intent.getStringExtra("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shown on every broadcast of this action; the receiver doesn't inspect the intent.
            Snackbar.make(findViewById(R.id.content_base_id), "Internet restored", Snackbar.LENGTH_SHORT).show();
            // Not while the logout runs (its progress dialog shows): onStop would cancel it.
            if (dialog == null) {
                // Running the two callbacks in turn cancels the stored calls, unregisters the
                // receivers and drops the dialog, then registers the receivers again through
                // onResume.
                NavigationActivity.this.onStop();
                NavigationActivity.this.onResume();
            }
        }
    };

    /**
     * Asks Play services whether the device location settings satisfy a default location request.
     * If they do, it goes on to check the location permission and then connectivity; if not, it
     * either sends the user to the settings screen or starts the system resolution dialog, whose
     * result comes back to onActivityResult under REQUEST_CHECK_SETTINGS_NAVIGATION_ACTIVITY.
     */
    private void checkGPSisOn() {
        LocationRequest locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Requests that Play services always show the resolution dialog for this request.
        builder.setAlwaysShow(true);
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows the failure as an ApiException when the settings are not
                    // satisfied, which moves control to the catch block below.
                    task.getResult(ApiException.class);
                    // The permission is tested first, so a user missing both permission and
                    // network sees only the permission dialog; the internet dialog appears only
                    // once permission is granted.
                    if (!PermissionUtils.checkLoactionPermission(NavigationActivity.this) || !NetworkUtils.isConnected(NavigationActivity.this)) {
                        if (!PermissionUtils.checkLoactionPermission(NavigationActivity.this)) {
                            PermissionUtils.openPermissionDialog(NavigationActivity.this, "Please grant location permission.");
                        } else {
                            NetworkUtils.checkInternetAndOpenDialog(NavigationActivity.this, NavigationActivity.this, findViewById(R.id.content_base_id));
                        }
                    }
                } catch (ApiException apiException) {
                    switch (apiException.getStatusCode()) {
                        // For example, with location on but mode not high accuracy, the user is
                        // sent to the location settings screen; with location off, the resolution
                        // dialog is started; with location on in high accuracy mode, nothing is
                        // done.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) apiException;
                                if (CommonFunc.isGpsOn(NavigationActivity.this)) {
                                    if (CommonFunc.getLocationMode(NavigationActivity.this) != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                                        CommonFunc.gotoLocationSettings(NavigationActivity.this);
                                    }
                                } else
                                    resolvableApiException.startResolutionForResult(NavigationActivity.this, ConstantUtils.REQUEST_CHECK_SETTINGS_NAVIGATION_ACTIVITY);
                            } catch (IntentSender.SendIntentException | ClassCastException sendException) {
                                // Reached when the resolution intent can't be started or the
                                // exception isn't resolvable; error code 97 separates this case
                                // from code 94 below.
                                CommonFunc.commonDialog(
                                        NavigationActivity.this,
                                        "GPS not working.. please refresh your device..",
                                        NavigationActivity.this.getString(R.string.justErrorCode) + " 97",
                                        false, NavigationActivity.this,
                                        findViewById(R.id.content_base_id));
                            }
                            break;
                        // The settings can't be fixed from a dialog here, so only an error is
                        // shown. Status codes other than these two are ignored.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(
                                    NavigationActivity.this,
                                    "GPS not working.. please refresh your device..",
                                    NavigationActivity.this.getString(R.string.justErrorCode) + " 94",
                                    false, NavigationActivity.this,
                                    findViewById(R.id.content_base_id));

                    }
                }
            }
        });
    }

    /**
     * Must run after setContentView and before setupViewPager, which uses both views without a
     * null check.
     */
    private void findviewbyid() {
        viewPager = findViewById(R.id.content_base_viewpager_id);
        navigation = findViewById(R.id.navigation);
        // Clearing the tint list lets each drawable show its own colours, so the selected and
        // plain icons set below look different.
        navigation.setItemIconTintList(null);
        if (viewPager != null) {
            // With five pages, a limit of 5 keeps every page's fragment alive while another tab
            // shows, so the adapter.getItem casts elsewhere reach fragments that still hold their
            // state.
            viewPager.setOffscreenPageLimit(5);
            viewPager.setPagingEnabled(false);
        }
        // Sets the home-selected icons up front, because the initial selection in setupViewPager
        // happens before the listener is attached and so doesn't update them.
        navigation.getMenu().findItem(R.id.navigation_home).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_home_sel));
        navigation.getMenu().findItem(R.id.navigation_meeting).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_meeting));
        navigation.getMenu().findItem(R.id.navigation_directvisit).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_business));
        navigation.getMenu().findItem(R.id.navigation_business).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_directvisit));
        navigation.getMenu().findItem(R.id.navigation_claims).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_clame));
    }

    /**
     * Sends the stored user id to the logout endpoint. Only a successful HTTP response whose JSON
     * has Success equal to 1, followed by a successful local data reset, leads to the splash
     * screen, a Firebase sign-out and finishing this activity; every other outcome leaves the user
     * logged in and shows a dialog.
     */
    private void performLogout() {
        // Shown before the call so the network receiver sees a non-null dialog and doesn't restart
        // the activity callbacks mid-logout; the dialog can't be cancelled by the user.
        showProgressDialog();
        callpostToPerformLogout = ApiUtils.getAPIService("https://accounts.company.example/appservice/api/user/PostLogout/").postToPerformLogout(PreferenceUtils.getUserIdFromThePreference(this));

        // Retrofit's enqueue runs the request off the main thread; on Android the callbacks arrive
        // on the main thread, so they can touch views and dialogs directly.
        callpostToPerformLogout.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first in both callbacks, so the dialog goes away whatever branch
                // follows.
                dismissProgressDialog();
                if (response.isSuccessful()) {

                    try {
                        // The body can be read only once; a read failure raises IOException and a
                        // malformed body JSONException, both shown as code 79.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getInt("Success") == 1) {
                            // If the reset reports false, nothing further happens: no dialog, no
                            // navigation, and the user stays on this screen.
                            if (CommonFunc.resetTheAppData(NavigationActivity.this)) {
                                NavigationActivity.this.startActivity(new Intent(NavigationActivity.this, SplashScreen.class));
                                FirebaseAuth.getInstance().signOut();
                                finish();
                            }
                        } else {
                            // The server refused the logout; its Msg text is shown as is.
                            CommonFunc.commonDialog(NavigationActivity.this,
                                    getString(R.string.alert),
                                    jsonObject.getString("Msg"),
                                    false, NavigationActivity.this,
                                    findViewById(R.id.content_base_id));
                        }
                    } catch (JSONException | IOException e) {
                        CommonFunc.commonDialog(NavigationActivity.this,
                                getString(R.string.internalError),
                                getString(R.string.justErrorCode) + " 79",
                                false, NavigationActivity.this,
                                findViewById(R.id.content_base_id));
                    }

                } else {
                    // A non-2xx HTTP status; code 78 separates it from parse errors (79) and
                    // transport failures (77).
                    CommonFunc.commonDialog(NavigationActivity.this,
                            getString(R.string.internalError),
                            getString(R.string.justErrorCode) + " 78",
                            false, NavigationActivity.this,
                            findViewById(R.id.content_base_id));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                // Network failure or cancellation; the true flag marks it as a connectivity error
                // for the shared dialog.
                CommonFunc.commonDialog(NavigationActivity.this,
                        getString(R.string.noInternetAlert),
                        getString(R.string.noInternetMessage) + " 77",
                        true, NavigationActivity.this,
                        findViewById(R.id.content_base_id));
            }
        });

    }

    /**
     * Registers all three receivers together and sets the flag; the early return makes repeat
     * calls from onCreate and onResume harmless.
     */
    private void registerTheBroadcast() {
        if (isBroadcastRegistred) return;
        CommonFunc.registerAppReceiver(this, broadcastReceiver, new IntentFilter("AUTO_CHECKOUT_NOTIFICATION_INTENT_FILTER_NAME"));
        CommonFunc.registerAppReceiver(this, broadcastReceiverForBackgroundCheckin, new IntentFilter("CHECK_IN_OUT_LISNER"));
        CommonFunc.registerAppReceiver(this, broadcastReceiverForNetwork, new IntentFilter("BROADCAST_ACTION_NAME_OF_NETWORK_CHANGE"));
        isBroadcastRegistred = true;
    }

    private void unregisterTheBroadCast() {
        if (isBroadcastRegistred) {
            // All three are unregistered in one try; if one throws, the flag stays true so a later
            // call tries again.
            try {
                unregisterReceiver(broadcastReceiver);
                unregisterReceiver(broadcastReceiverForBackgroundCheckin);
                unregisterReceiver(broadcastReceiverForNetwork);
                isBroadcastRegistred = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the content of content_base_id with the given fragment, using the title as both its
     * tag and back-stack name; back-stacked entries are later removed all at once by the tab
     * listener.
     */
    public void attachFragment(Fragment fragment, boolean addBackStack, String title, Bundle bundle) {
        // The bundle is attached only when given, so a null bundle leaves any arguments the
        // fragment already has.
        if (bundle != null) fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_base_id, fragment, title);
        if (addBackStack)
            fragmentTransaction.addToBackStack(title);
        fragmentTransaction.commit();
    }

    /**
     * Safe to call when no dialog exists; it always resets the field so the next
     * showProgressDialog builds a fresh dialog.
     */
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Routes settings-resolution results by request code: home-page codes to page 0, this
     * activity's own code to a retry or a toast, direct-visit codes to page 2 and the business
     * code to page 3. The casts depend on the pager order set in setupViewPager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT ||
                requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT) {
            ((HomeFragment) adapter.getItem(0)).OnGpsRequestResponseForHomeFragment(resultCode, requestCode);
        }
        // RESULT_OK needs no action. A cancel (the user declined the dialog) runs the settings
        // check again and asks the user to accept; any other result shows the code 93 message.
        if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_NAVIGATION_ACTIVITY) {
            if (resultCode != RESULT_OK) {
                String toasMessage = "Device gps is not responding.. Please refresh your device.. Error code 93";
                if (resultCode == RESULT_CANCELED) {
                    checkGPSisOn();
                    toasMessage = "Please grant Gps access by clicking OK in the shown dialog";
                }
                Toast.makeText(NavigationActivity.this,
                        toasMessage,
                        Toast.LENGTH_LONG).show();
            }
        }
        // Both direct-visit request codes go to the same page method, which gets the request code
        // to tell them apart.
        if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_DIRECT_VISIT ||
                requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_DIRECTVISIT_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT) {
            ((DirectvisitMvp) adapter.getItem(2)).OnGpsStatusChangeForDirectVisit(resultCode, requestCode);
        }
        if (requestCode == ConstantUtils.REQUEST_CHECK_SETTINGS_BUSINESS_FRAGMENT_AT_THE_TIME_OF_ADD_NEW_CLIENT) {
            ((BusinessFragment) adapter.getItem(3)).OnGpsStatusChangeForBusiness(resultCode, requestCode);
        }
    }

    /**
     * On the home tab, asks before closing the activity; on any other tab, selects home instead,
     * which runs the tab listener and resets the title, page and icons.
     */
    @Override
    public void onBackPressed() {
        if (navigation.getSelectedItemId() == R.id.navigation_home) {
            new AlertDialog.Builder(this)
                    .setTitle("Alert!!")
                    .setMessage("Do you want to close " + getString(R.string.app_name) + " ?")
                    .setCancelable(true)
                    .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).create().show();
        } else
            navigation.setSelectedItemId(R.id.navigation_home);
    }

    /**
     * The order is required: the layout before any view lookup, the views before the pager setup,
     * and the pager setup before attaching the listener, so the initial home selection doesn't run
     * the listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        findviewbyid();
        setupViewPager();
        navigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);
        // Checks location settings on every creation, including after a configuration change.
        checkGPSisOn();
        registerTheBroadcast();
        // Called after the content is set, together with the rest of the setup.
        CommonFunc.preventScreenShot(this);
    }

    /**
     * Each menu item gets its drawable in code rather than relying on tint, matching the bottom
     * bar's approach.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.base_menu, menu);
        menu.findItem(R.id.base_menu_leads).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_leads));
        menu.findItem(R.id.base_menu_settings).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_more_vert_white));
        menu.findItem(R.id.base_menu_myprofile).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_profile_icon_logo_clr));
        menu.findItem(R.id.base_menu_leave).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_nav_leave));
        menu.findItem(R.id.base_menu_sync).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_refresh));
        menu.findItem(R.id.base_menu_support).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_support));
        menu.findItem(R.id.base_menu_logout).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_logout));
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each item except logout opens another screen; logout runs only when the user isn't manually
     * checked in and the network check passes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.base_menu_leads:
                intent = new Intent(NavigationActivity.this, LeadsAct.class);
                startActivity(intent);
                break;
            case R.id.base_menu_logout:
                if (!PreferenceUtils.getIsUserCheckedInManually(NavigationActivity.this, false, null, null, null, null)) {
                    // The network check both reports connectivity and opens its own dialog when
                    // offline, so no extra message is shown here.
                    if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.content_base_id))) {
                        performLogout();
                    }
                } else {
                    CommonFunc.commonDialog(NavigationActivity.this, getString(R.string.alert),
                            "Please check-out and perform logout", false, NavigationActivity.this, findViewById(R.id.content_base_id));
                }
                break;
            case R.id.base_menu_myprofile:
                intent = new Intent(this, MyProfile.class);
                startActivity(intent);
                break;
            case R.id.base_menu_support:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.base_menu_leave:
                intent = new Intent(NavigationActivity.this, LeaveInfo.class);
                startActivity(intent);
                break;
            case R.id.base_menu_sync:
                intent = new Intent(NavigationActivity.this, SyncActivity.class);
                startActivity(intent);
                break;
        }
        // The super result is returned for every item, including those already handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Registers the receivers again after onStop removed them; on first launch the flag turns this
     * into a no-op.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerTheBroadcast();
    }

    /**
     * Cancels the stored calls, removes the receivers and drops the progress dialog, so no
     * callback or broadcast updates the screen while the activity is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        // A cancelled Retrofit call still reports through onFailure, which dismisses the dialog
        // and shows the no-internet dialog.
        if (callpostToPerformLogout != null) {
            callpostToPerformLogout.cancel();
        }
        if (callToSyncDataToTheServer != null) {
            callToSyncDataToTheServer.cancel();
        }
        unregisterTheBroadCast();
        dismissProgressDialog();
    }

    /**
     * Builds the five pages in the fixed order that the tab listener, onActivityResult and the
     * receivers depend on by index; adding, removing or reordering a page means updating all of
     * them.
     */
    public void setupViewPager() {
        adapter = new ViewpagerAdapter(getSupportFragmentManager());

        HomeFragment home = new HomeFragment();
        adapter.addFrag(home, "Home");

        MeetingsFragment meetingsFragment = new MeetingsFragment();
        adapter.addFrag(meetingsFragment, "Meeting");

        DirectvisitMvp directvisitFragment = new DirectvisitMvp();
        adapter.addFrag(directvisitFragment, "Direct visit");

        BusinessFragment businessFragment = new BusinessFragment();
        adapter.addFrag(businessFragment, "Business");

        ClaimsFragment claimsFragment = new ClaimsFragment();
        adapter.addFrag(claimsFragment, "Claims");

        // The adapter must be set before any setCurrentItem call from the tab listener.
        viewPager.setAdapter(adapter);

        // The listener isn't attached yet at this point in onCreate, so this only marks the item
        // as selected without setting the title or moving the pager.
        navigation.setSelectedItemId(R.id.navigation_home);
    }

    /**
     * Reuses the one held dialog and only shows it if hidden, so repeated calls never stack
     * several dialogs.
     */
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            // Not cancelable, so back and outside touches can't hide it; only
            // dismissProgressDialog removes it.
            dialog.setCancelable(false);
            // The transparent window background leaves only the loading layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


}
