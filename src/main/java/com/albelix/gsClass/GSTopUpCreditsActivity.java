/*
 * Lists the credit top-up options for sale, shows the user's current balance, and reports the
 * outcome of a payment started from that list. Loading is a chain: loadUserProfile turns on the
 * refresh spinner and requests the profile, whose success handler stores it, redraws the balance
 * header and only then requests the top-up list, whose handler fills the adapter and stops the
 * spinner. A failure at either step empties the list, shows a flash message whose retry restarts
 * the chain, and fires an error log request. When the payment screen returns, a dialog reports the
 * outcome, and its OK button reloads everything.
 */
package com.albelix.gsClass;

import com.albelix.myfitapplib.gs.GSActivityPayment;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelix.gsClass.adapter.GSTopUpOptionsAdapter;
import com.albelix.gsClass.api.GSGetProfile;
import com.albelix.gsClass.api.GSGetTopUpListApi;
import com.albelix.gsClass.api.GSLogApi;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.gsClass.modal.GSTopUp;
import com.albelix.gsClass.modal.GSUserProfile;
import com.albelix.module.Module;
import com.albelix.myfitapplib.model.gs.GSPaymentSuccessType;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.GSErrorLog;
import com.albelix.views.DividerItemDecoration;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public class GSTopUpCreditsActivity extends BaseActivity {

    /**
     * Result code handed back to the launching activity once a payment succeeds; onActivityResult
     * sets it together with the original intent.
     */
    public static final int GS_TOP_UP_RESULT_SUCCESS = 8;
    public static final int GS_TOP_UP_REQUEST_FLAG = 116;

    private SwipeRefreshLayout swipeRefreshLayout;
    private GSTopUpOptionsAdapter adapter;

    RecyclerView recyclerView;
    GSUserProfile userProfile;
    ArrayList<GSScheduleItem> list = new ArrayList<>();
    private FlashMessage flashMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gs_top_up_credits_activity);
        setTitle(getString(R.string.TOP_UP_CREDITS));
        ActionBarUtils.setActionBar(this, true);

        updateActionBar();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserProfile();
            }
        });


        // Posting defers the first load until the view is attached and laid out, which lets
        // setRefreshing(true) inside loadUserProfile show the spinner; it also means the load
        // starts after onCreate returns, when the adapter created below already exists for the
        // listeners.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadUserProfile();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets this activity, which it passes to GSActivityPayment.call with
        // REQUEST_PAYMENT when an option is tapped; that result is what onActivityResult handles.
        adapter = new GSTopUpOptionsAdapter(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 21 is the request code used when launching the payment screen
        if (requestCode == GSActivityPayment.REQUEST_PAYMENT && data != null) {
            String resultStr = data.getStringExtra("status");

            GSPaymentSuccessType result = GSPaymentSuccessType.getFromString(resultStr);

            String title = null;
            String message = null;

            // Title and message are optional extras; any that stays null is filled in the switch
            // with the default string for the outcome, so a payment screen that sends only a
            // status still yields a complete dialog.
            try {
                title = data.getStringExtra("title");
                message = data.getStringExtra("message");
            }catch (Exception e){

            }

           switch (result)
           {
               case SUCCESS:
                   if (title==null){
                       title = getString(R.string.GS_PAY_MSGTITLE_SUCCESS_DEFAULT);
                   }
                   if (message==null){
                       message = getString(R.string.GS_PAY_MSG_SUCCESS_DEFAULT);
                   }
                   // On success the result is set again below with GS_TOP_UP_RESULT_SUCCESS and
                   // the launching intent, and that later setResult call is the one the caller
                   // receives.
                   setResult(222);
                   break;
               case FAILED:
                   if (title==null){
                       title = getString(R.string.GS_PAY_MSGTITLE_FAILURE_DEFAULT);
                   }
                   if (message==null){
                       message = getString(R.string.GS_PAY_MSG_FAILURE_DEFAULT);
                   }
                   break;
               case ABORTED:
                   if (title==null){
                       title = getString(R.string.GS_PAY_MSGTITLE_CANCELLED_DEFAULT);
                   }
                   if (message==null){
                       message = getString(R.string.GS_PAY_MSG_CANCELLED_DEFAULT);
                   }
                   break;
           }

            // The dialog appears for every outcome, and its OK button calls loadUserProfile so the
            // balance and list are fetched again after the payment.
            showLoginSuccess(title, message);
            if (result == GSPaymentSuccessType.SUCCESS) {
                setResult((GS_TOP_UP_RESULT_SUCCESS), getIntent());
            }

        }
    }

    /**
     * Redraws the balance header from userProfile: hidden when there is no profile, otherwise
     * shown with the pay option's display string.
     */
    private void updateProfile()
    {

        ViewGroup profileWrapper = (ViewGroup) findViewById(R.id.profile_wrapper);

        if (userProfile == null){


            profileWrapper.setVisibility(View.GONE);
        }
        else{
            TextView currentBalance = (TextView) findViewById(R.id.current_balance);

            try {
                profileWrapper.setVisibility(View.VISIBLE);
                currentBalance.setText(userProfile.getPayOption().getTotalCashLessToDisplay());
            }
            catch (NullPointerException e){
                // Reached when getPayOption returns null: the balance text is set to zero in the
                // pound currency of Locale.UK, formatted for the device's default locale, and the
                // header is hidden again.
                NumberFormat formatter = NumberFormat.getCurrencyInstance();
                Currency cha = Currency.getInstance(Locale.UK);

                formatter.setCurrency(Currency.getInstance(cha.getCurrencyCode()));
                currentBalance.setText(formatter.format(0));
                profileWrapper.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Handles the profile request; success stores the profile, redraws the header and starts the
     * top-up list request, so the list is fetched only after the profile arrives and the spinner
     * runs until that second request ends.
     */
    MFRpcRequest.Listener profileListener = new  MFRpcRequest.Listener<GSUserProfile>()
    {
        @Override
        public void onSuccessResponse(MFRpcRequest request, GSUserProfile response) {
            userProfile = response;
            updateProfile();
            loadFromServer();

        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
            // The spinner must be stopped here, because the list request that would otherwise stop
            // it is never started after a profile failure.
            adapter.setData(null);
            swipeRefreshLayout.setRefreshing(false);
            showErrorMessage(error.getTitle(), error.getDescription());
            // Logs the error description and request URL, adding the module's scope and id only
            // when getModule returns a module.
            GSLogApi logRequest = new GSLogApi(null, GSErrorLog.GSActivityLogTypes.LIST_ERROR);
            Module module = GSTopUpCreditsActivity.this.getModule();
            logRequest.addParam("err",error.getDescription());
            logRequest.addParam("rURL",request.getUrl());
            if(module!=null)
            {
                logRequest.addParam("scopeId",GSTopUpCreditsActivity.this.getModule().getParam1());
                logRequest.addParam("mod",GSTopUpCreditsActivity.this.getModule().getId());
            }
            logRequest.fire();
        }
    };


    /**
     * Handles the top-up list request, the last step of the chain; both outcomes stop the spinner,
     * and an error also empties the list and logs the same way as the profile handler.
     */
    MFRpcRequest.Listener listener = new MFRpcRequest.Listener<ArrayList<GSTopUp>>() {

        @Override
        public void onSuccessResponse(MFRpcRequest request, ArrayList<GSTopUp> response) {

            adapter.setData(response);
            swipeRefreshLayout.setRefreshing(false);
            hideProgressWheel(true);
        }

        @Override
        public void onErrorResponse(MFRpcRequest request, MFResponseError error) {

            adapter.setData(null);
            hideProgressWheel(true);
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setRefreshing(false);
            showErrorMessage(error.getTitle(), error.getDescription());
            GSLogApi logRequest = new GSLogApi(null, GSErrorLog.GSActivityLogTypes.LIST_ERROR);
            Module module = GSTopUpCreditsActivity.this.getModule();
            logRequest.addParam("err",error.getDescription());
            logRequest.addParam("rURL",request.getUrl());
            if(module!=null)
            {
                logRequest.addParam("scopeId",GSTopUpCreditsActivity.this.getModule().getParam1());
                logRequest.addParam("mod",GSTopUpCreditsActivity.this.getModule().getId());
            }
            logRequest.fire();

        }
    };


    /**
     * Every reload goes through here: the initial post, pull-to-refresh, the result dialog's OK
     * button and the flash message retry, so each reload fetches the profile and then the list
     * again.
     */
    public void loadUserProfile()
    {

        swipeRefreshLayout.setRefreshing(true);

        GSGetProfile request = new GSGetProfile(profileListener);
        request.fire();
    }

    private void loadFromServer() {

        GSGetTopUpListApi request = new GSGetTopUpListApi(listener);
        request.fire();
    }

    private void showLoginSuccess(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                loadUserProfile();
            }
        });

        builder.setTitle(title);
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the flash message from the layout; a null description leaves its subtitle unchanged.
     * The retry button hides the message and restarts the load chain.
     */
    private void showErrorMessage(String title, String description) {
        flashMessage = (FlashMessage) findViewById(R.id.flash_message);
        flashMessage.setTitleText(title);
        if (description != null) {
            flashMessage.setSubTitleText(description);
        }

        flashMessage.setReTryButtonText("Try again");
        flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
            @Override
            public void onClicked(FlashMessage sender) {
                flashMessage.hide(true);
                loadUserProfile();
            }
        });
        flashMessage.present();
    }

}
