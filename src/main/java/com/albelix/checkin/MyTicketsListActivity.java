/*
 * Shows the signed-in member's check-in passes and, when opened with a location, first obtains and
 * stores a new pass for that place. triggerPendingTask acts as the single dispatcher. It checks,
 * in order, the auth token, whether the member profile is loaded, whether a location still waits
 * for a pass, and pendingTask. It then fires one request whose callback updates these fields and
 * calls it again, so a new pass goes through profile, new pass, save and full list.
 * Pull-to-refresh, the retry button, the login result and the adapter's button all re-enter the
 * same dispatcher.
 */
package com.albelix.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.albelix.checkin.api.CheckInPassApi;
import com.albelix.checkin.api.GetMemberInfo;
import com.albelix.checkin.api.GetMyPasses;
import com.albelix.checkin.api.SavePass;
import com.albelix.locationFinder.Location;
import com.albelix.module.CheckInModule;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.LogManager;
import com.albelix.utils.ServerLogRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.parceler.Parcels;

public class MyTicketsListActivity extends BaseActivity implements PassesListAdapter.LoadMoreClickListener {

    private RecyclerView recyclerView = null;
    private SwipeRefreshLayout swipeRefreshLayout;

    PassesListAdapter adapter = null;
    /**
     * Rows handed to the adapter. After a full reload this field is the response list itself, so
     * it is the same list the adapter holds.
     */
    ArrayList<CheckInPass> rows = new ArrayList<>();

    /**
     * Next step once the member is loaded and no location is waiting. It starts at MY_PASSES, so a
     * plain open goes straight to the list. Only SAVE_PASS and MY_PASSES make triggerPendingTask
     * send a request.
     */
    PendingTask pendingTask = PendingTask.MY_PASSES;

    /**
     * Stays null until GetMemberInfo succeeds, and while it is null the dispatcher loads it before
     * anything else. It is also given to the adapter so active-pass cards can show member details.
     */
    InterFitUser interFitUser = null;
    /**
     * Non-null means a pass must still be requested for this place. It comes from the launching
     * intent and is cleared by reloadData once the new pass has been listed.
     */
    Location location = null;
    /**
     * Pass returned by CheckInPassApi, kept until the list reload that follows saving it. While it
     * is set, the dispatcher skips getNewPass and reloadData keeps only this pass.
     */
    CheckInPass newPass = null;
    FlashMessage flashMessage = null;

    enum PendingTask {
        MY_PASSES,
        GET_PASS,
        GET_USER,
        SAVE_PASS,
        NONE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLogEventType(ServerLogRequest.EventType.MODULE_OPEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_in_pass_list_activity);
        setTitle(getString(R.string.my_tickets));
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        location = Parcels.unwrap(getIntent().getParcelableExtra("PARCEL_KEY_Location"));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty; rows arrive later through setData.
        adapter = new PassesListAdapter(this,new ArrayList<CheckInPass>());
        adapter.setOnLoadMoreClickListener(this);
        recyclerView.setAdapter(adapter);

        flashMessage = (FlashMessage) findViewById(R.id.flash_message);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pull-to-refresh repeats whatever step is pending, not always the list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                triggerPendingTask();
            }
        });

        // Starts the chain; on a fresh open this usually loads the member profile first.
        triggerPendingTask();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case InterFitLoginActivity.INTER_FIT_LOGIN_REQUEST_FLAG:

                // Any result other than a successful login closes the screen, because without a
                // token the dispatcher would only reopen login. On success it resumes at the step
                // where it stopped.
                if (resultCode != InterFitLoginActivity.INTER_FIT_ACTIVITY_LOGIN_RESULT_SUCCESS) {
                    finish();
                }
                else {
                    triggerPendingTask();
                }

                break;
        }
    }

    /**
     * Turns a GetMyPasses result into rows. With a new pass pending, it keeps only the entries
     * whose entry pass code matches that pass and adds a blank row. Otherwise it sorts by
     * validity, newest first, and inserts the history header between still-valid and past passes.
     * Both paths end by pushing the rows and the member to the adapter.
     */
    private void reloadData(final ArrayList<CheckInPass> passes) {
        // rows may be the previous response list the adapter still shows, so this empties the
        // displayed data until setData runs below.
        rows.clear();

        //Case localy donloadedNewPass
        if (newPass != null) {
            for (CheckInPass pass : passes) {
                if (pass.getEntryPassCode().equals(newPass.getEntryPassCode())) {
                    rows.add(pass);
                }
            }
        }
        else {
            // Orders by validity, latest first, with nulls last. For example, tomorrow, null,
            // yesterday becomes tomorrow, yesterday, null.
            Collections.sort(passes,new Comparator<CheckInPass>() {
                @Override
                public int compare(CheckInPass lhs, CheckInPass rhs) {
                    // A pass without a validity date sorts last, as an expired one does.
                    if (lhs.getValidity() == null || rhs.getValidity() == null) {
                        return Boolean.compare(lhs.getValidity() == null, rhs.getValidity() == null);
                    }
                    return rhs.getValidity().compareTo(lhs.getValidity());
                }
            });

            // Counts passes valid now or later. Date.compareTo returns -1 only for an earlier
            // date, so a pass ending exactly now still counts. After the sort these are the first
            // x entries, so x is the header position. For example, tomorrow, yesterday, null gives
            // x = 1 and the rows tomorrow, header, yesterday, null.
            int x = 0;
            for (CheckInPass pass : passes) {
                if (pass.getValidity() != null && pass.getValidity().compareTo(new Date()) != -1) {
                    x++;
                }
            }
            //insert section
            passes.add(x,new CheckInPass(PassesListAdapter.CHECK_IN_HISTORY_SECTION_ID));
            // rows now refers to the response list, which the adapter receives below.
            rows = passes;
        }

        final View topBanner = findViewById(R.id.success_banner);
        // The success banner appears only for the new-pass flow. The NullPointerException catches
        // cover a layout without success_banner.
        if (newPass !=null) {
            // Blank pass after the new one. The adapter turns it into the previous-passes button
            // when both its validity and its entry code are null.
            rows.add(new CheckInPass());
            try {
                topBanner.setVisibility(View.VISIBLE);
            }
            catch (NullPointerException e) {
                //do nothing
            }

            // Clearing both ends the new-pass flow, so the next refresh or button tap reaches
            // getAllPasses and shows the full sorted list.
            location = null;
            newPass = null;
        }
        else {
            try {
                topBanner.setVisibility(View.GONE);
            }
            catch (NullPointerException e) {
                //do nothing
            }
        }


        adapter.setData(rows,interFitUser);

    }


    /**
     * Fallback when saving fails: shows only the unsaved new pass. newPass, location and
     * pendingTask stay as they are, so the next trigger skips getNewPass and retries savePass.
     */
    private void showLocalPass() {
        rows.clear();
        // The active-pass card reads the pass location for its partner line, and the issue time is
        // stamped as now.
        newPass.setLocation(location);
        newPass.setTimeIssued(new Date());

        rows.add(newPass);
        adapter.setData(rows,interFitUser);
    }

    /**
     * Runs at most one step per call, in priority order. Without an auth token it opens login and
     * stops the spinner. Without a member it fetches one. A location with no new pass requests
     * one. After that, SAVE_PASS saves and MY_PASSES lists. With the member loaded, no location
     * waiting and any other pendingTask, nothing happens.
     */
    private void triggerPendingTask() {
        if (InterFitUser.instance().getAuthToken() == null) {
            InterFitLoginActivity.call(MyTicketsListActivity.this, getModule());
            stopLoading();
        }
        else
        if (interFitUser == null) {
            loadUserFromServer();
        }
        else
        if ((location != null) && (newPass == null)) {
            getNewPass();
        }
        else
        if (pendingTask == PendingTask.SAVE_PASS) {
            savePass();
        }
        else
        if (pendingTask == PendingTask.MY_PASSES) {
            getAllPasses();
        }
    }

    /**
     * Ends both the pull-to-refresh indicator and the progress wheel, and ignores a
     * NullPointerException from either.
     */
    private void stopLoading() {
        try {
            swipeRefreshLayout.setRefreshing(false);
            hideProgressWheel(true);
        }
        catch (NullPointerException e) {
        }

    }

    /**
     * Fetches the member profile, and sends nothing when getModule() is null. On success it sets
     * MY_PASSES and re-runs the dispatcher unless the activity is destroyed. If a location is
     * waiting, that run still requests a new pass first.
     */
    private void loadUserFromServer() {
        CheckInModule module =(CheckInModule) getModule();
        if (module!=null) {
            showProgressWheel();
            GetMemberInfo request = new GetMemberInfo(module.getBaseUrl(), new MFRpcRequest.Listener<InterFitUser>() {
                @Override
                public void onSuccessResponse(MFRpcRequest request, InterFitUser response) {
                    interFitUser = response;
                    pendingTask = PendingTask.MY_PASSES;
                    if (!isActivityDestroyed()){
                        triggerPendingTask();
                    }
                }

                @Override
                public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                    didFailedInterfitApi(request.getUrl(),error);
                    if (!isActivityDestroyed()) {
                        stopLoading();
                        // An authentication failure sends the member to login, whose result
                        // re-enters through onActivityResult. Other errors show the flash banner.
                        if (error.getCode() == MFResponseError.AUTHENTICATION_ERROR) {
                            openLoginActivity();
                        } else {
                            showErrorOnFlashMessage(error);
                        }
                    }

                }
            });
            request.addParam("authToken",InterFitUser.instance().getAuthToken());
            request.addParam("memberId",InterFitUser.instance().getMemberId());
            request.addParam("servletAction","memberDataAction");
            request.fire();
        }
    }

    /**
     * Requests a pass for the waiting location; location is non-null because the dispatcher only
     * calls this while it is set. On success it stores the pass and switches to SAVE_PASS. With
     * newPass now set, the next dispatch reaches savePass.
     */
    private void getNewPass() {
        CheckInModule module =(CheckInModule) getModule();
        if (module!=null) {
            CheckInPassApi request = new CheckInPassApi(module.getBaseUrl(), new MFRpcRequest.Listener<CheckInPass>() {
                @Override
                public void onSuccessResponse(MFRpcRequest request, CheckInPass response) {
                    newPass = response;
                    pendingTask = PendingTask.SAVE_PASS;
                    triggerPendingTask();
                }

                @Override
                public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                    didFailedInterfitApi(request.getUrl(),error);
                    showErrorOnFlashMessage(error);
                    stopLoading();
                }
            });

            request.addParam("authToken", InterFitUser.instance().getAuthToken());
            request.addParam("memberId", InterFitUser.instance().getMemberId());
            request.addParam("siteId", location.getLocationId());
            request.addParam("servletAction", "chekinAction");
            request.fire();
        }
    }

    /**
     * Stores the fetched pass with the member and location ids and its validity. newPass and
     * location are both set just before pendingTask becomes SAVE_PASS. Success moves to MY_PASSES,
     * so the reload lists the saved pass; failure shows a toast and the local copy.
     */
    private void savePass() {

        SavePass request = new SavePass(new MFRpcRequest.Listener<Object>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, Object response) {
                pendingTask = PendingTask.MY_PASSES;
                triggerPendingTask();
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                Toast toast = Toast.makeText(MyTicketsListActivity.this,getString(R.string.faild_to_save_pass), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                showLocalPass();
                stopLoading();
            }
        });

        // 1 = POST
        request.setRequestMethod(1);
        request.addParam("externalId",InterFitUser.instance().getMemberId());
        if (getModule()!=null) {
            // providerId is sent only when a module is attached.
            request.addParam("providerId", getModule().getIdentityProviderId());
        }
        request.addParam("checkInId",newPass.getCheckInId());
        request.addParam("entryPassCode",newPass.getEntryPassCode());
        request.addParam("locationId",location.getLocationId());
        request.addParam("validUntil",newPass.getValidityTimeForApi());

        request.fire();

    }



    /**
     * Loads all of the member's passes. On success the spinner stops before reloadData builds the
     * rows; on failure the flash banner explains why.
     */
    private void getAllPasses() {

        final GetMyPasses request = new GetMyPasses(new MFRpcRequest.Listener<ArrayList<CheckInPass>>() {
            @Override
            public void onSuccessResponse(MFRpcRequest request, ArrayList<CheckInPass> response) {
                stopLoading();
                reloadData(response);
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                showErrorOnFlashMessage(error);
                stopLoading();
            }
        });
        request.addParam("externalId",InterFitUser.instance().getMemberId());
        if (getModule()!=null) {
            request.addParam("providerId", getModule().getIdentityProviderId());
        }
        request.fire();

    }

    private void openLoginActivity() {
        InterFitLoginActivity.call(MyTicketsListActivity.this, getModule());
    }

    /**
     * Fills the flash banner from the error. A 404 gets no retry button. Any other code gets one
     * that hides the banner, re-runs the dispatcher and shows the progress wheel.
     */
    private void showErrorOnFlashMessage(MFResponseError error) {
        flashMessage.setTitleText(error.getTitle());
        flashMessage.setSubTitleText(error.getDescription());

        if (error.getCode() != MFResponseError.API_404) {
            flashMessage.setReTryButtonText(getString(R.string.re_try));
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage v) {
                    flashMessage.hide(true);
                    triggerPendingTask();
                    showProgressWheel();
                }
            });

        }
        else {
            flashMessage.hideButton();
        }
        flashMessage.present();
    }

    //Adapter delegate methods
    @Override
    public void onClick(View v) {
        // Reached from the adapter's previous-passes button. After a new pass was listed, location
        // and newPass are cleared, so this loads the full list.
        showProgressWheel();
        triggerPendingTask();
    }

    /**
     * Logs a failed member or pass request with its URL as a code-scan check-in failure. A
     * non-zero HTTP status is prefixed: for example, 500 with the description Server busy gives
     * "500 - Server busy". A null or 0 status leaves just the description.
     */
    private void didFailedInterfitApi(String url, MFResponseError error) {

        String errorMsg = "";
        if(error.getHttpStatusCode() != null && error.getHttpStatusCode() != 0) {
            errorMsg = error.getHttpStatusCode() + " - ";
        }
        errorMsg += error.getDescription();
        LogManager.logEvent(ServerLogRequest.EventType.INTRATECH_CHECKIN_FAILURE, getModule(), clubId, EventSourceType.CODE_SCAN, sourceId, url, errorMsg);

    }
}
