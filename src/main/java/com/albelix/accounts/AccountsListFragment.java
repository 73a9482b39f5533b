/*
 * Lists the accounts the user is signed in to and logs one out when its row is tapped. On view
 * creation it probes each provider in a fixed order (GS, EZ, ES, BL, InterFit) and hands the
 * resulting list to AccountsListAdapter. A tap looks up the account at that position and logs it
 * out, directly or, for GS, after a confirmation dialog. ES, InterFit and BL then show an
 * information dialog, and the positive button of any dialog returns to the home screen through
 * MainActivity. The tapped row is then removed from the adapter.
 */
package com.albelix.accounts;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelix.checkin.InterFitUser;
import com.albelix.home.MainActivity;
import com.albelix.modal.ApiUser;
import com.albelix.tckempen.R;
import com.albelix.utils.BaseFragment;
import com.albelix.utils.RecyclerItemClickListener;

import java.util.ArrayList;

public class AccountsListFragment extends BaseFragment {

    RecyclerView listView;
    AccountsListAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View oView = inflater.inflate(R.layout.simple_list_frament, container, false);
        return oView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(llm);

        // Rows appear in the order the checks below add them. GS, EZ and ES count only with a
        // stored username and password, BL with a stored ApiUser for that provider, and InterFit
        // with a non-null auth token.
        ArrayList<Accounts> accounts = new ArrayList<>();

        if(GSAccount.getInstance().hasCredentials())
        {
            accounts.add(GSAccount.getInstance());
        }
        if(EZAccount.getInstance().hasCredentials())
        {
            accounts.add(EZAccount.getInstance());
        }
        if(ESAccount.getInstance().hasCredentials())
        {
            accounts.add(ESAccount.getInstance());
        }
        ApiUser oApiUser = ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL);
        if ( oApiUser != null){
            accounts.add(BLAccount.getInstance());
        }
        if(InterFitUser.instance().getAuthToken() != null)
        {
            // A new InterFitAccount is created here each time because that class has no shared
            // instance; its own logout does nothing, so the tap handler logs out through
            // InterFitUser instead.
            accounts.add(new InterFitAccount());
        }

        adapter = new AccountsListAdapter(getActivity(), accounts);
        listView.setAdapter(adapter);
        listView.setLongClickable(true);

        listView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int postion) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The account is read before the row is removed at the end of this handler, so
                // postion still refers to the tapped row here.
                Accounts account = adapter.getItem(postion);
                if (account instanceof EZAccount) {
                    // EZ is logged out at once and gets no dialog; EZAccount matches none of the
                    // branches below, so only the row removal follows.
                    EZAccount.getInstance().logout(getActivity());
                }

                if( account instanceof GSAccount) {

                    builder.setMessage(getString(R.string.GS_BOOKING_LOGOUT_MSG_MSG)).setTitle(getString(R.string.GS_BOOKING_LOGOUT_MSG_TITLE));

                    // For GS the logout waits for the positive button, while ES, InterFit and BL
                    // log out before their dialog appears; dismissing this dialog keeps the GS
                    // account stored, while its row is still removed below.
                    builder.setPositiveButton(R.string.GS_BOOKING_LOGOUT_MSG_OK_BTN, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            GSAccount.getInstance().logout(getActivity());
                            // The cast requires the host activity to be MainActivity; any other
                            // host makes this throw ClassCastException.
                            MainActivity oActivity = (MainActivity) getActivity();
                            oActivity.goBackToHome();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else if ( account instanceof ESAccount){
                    ESAccount.getInstance().logout(getActivity());
                    builder.setMessage(getString(R.string.es_logout_info_message)).setTitle(getString(R.string.es_logout_info_title));
                    builder.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            MainActivity oActivity = (MainActivity) getActivity();
                            oActivity.goBackToHome();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else if(account instanceof InterFitAccount)
                {
                    InterFitUser.instance().logout();
                    builder.setMessage(getString(R.string.inter_fit_log_out_description)).setTitle(getString(R.string.inter_fit_log_out_title));
                    builder.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            MainActivity oActivity = (MainActivity) getActivity();
                            oActivity.goBackToHome();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else if ( account instanceof BLAccount){
                    // BL is signed out by dropping its ApiUser record, the same record whose
                    // presence put this row in the list.
                    ApiUser.removeUserByProvider(ApiUser.ApiUserProvider.BL);
                    builder.setMessage(getString(R.string.bl_logout_message)).setTitle(getString(R.string.bl_logout_title));
                    builder.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            MainActivity oActivity = (MainActivity) getActivity();
                            oActivity.goBackToHome();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                // Runs for every tap whatever the account type, right after any dialog is shown
                // rather than when it is answered.
                adapter.remove(postion);
            }
        }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setTitle(getString(R.string.SET_ACCOUNTS_SECTION_TITLE));
    }
}
