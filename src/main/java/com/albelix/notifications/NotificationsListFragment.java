/*
 * Shows a settings screen with a single-choice list of two push-notification scopes. The row that
 * matches the scope stored in Preferences starts checked. Tapping a row stores that row's scope
 * value and fires a UserModal request. Each time the view is created, it also fires a
 * TopicsSubscriptionRequest through the shared listener field.
 */
package com.albelix.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.albelix.accounts.Accounts;
import com.albelix.accounts.EZAccount;
import com.albelix.accounts.GSAccount;
import com.albelix.info.Info;
import com.albelix.myfitapplib.Preferences;
import com.albelix.notifications.api.TopicsSubscriptionRequest;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.BaseFragment;
import com.albelix.utils.UserModal;

import java.util.ArrayList;

public class NotificationsListFragment extends BaseFragment {

    ListView listView;
    ArrayAdapter adapter;

    /** defining standard rpc request listener for communication with server **/
    MFRpcRequest.Listener listener = new MFRpcRequest.Listener<Info>() {
        @Override
        public void onSuccessResponse(MFRpcRequest request, Info response) {}

        @Override
        public  void onErrorResponse(
                MFRpcRequest request,
                MFResponseError error) {}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.settings_notification_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView)view.findViewById(R.id.list);

        ArrayList<Accounts> mAccounts = new ArrayList<Accounts>();
        if (GSAccount.getInstance().hasCredentials()) {
            mAccounts.add(GSAccount.getInstance());
        }
        if (!EZAccount.getInstance().hasCredentials()) {
            mAccounts.add(EZAccount.getInstance());
        }
        String[] items = new String[]{
                getString(R.string.SET_PUSH_SCOPE_ALLCLUBS),
                getString(R.string.SET_PUSH_SCOPE_DEFAULTCLUBONLY) };

        // Parallel to items by index: the list position of a row selects the value that is stored
        // for it.
        final String[] itemValues = new String[]{
                "allClubs",
                "defaultClubOnly" };

        adapter = new ArrayAdapter(getActivity(), R.layout.mf_simple_list_item_single_choice, items);

        listView.setAdapter(adapter);

        String pushScope = Preferences.getPushScope(getActivity());

        // If the stored scope matches neither value, for example when none has been saved yet, no
        // row starts checked.
        for (int i=0; i < itemValues.length; ++i) {
            String item = itemValues[i];
            if (item.equals(pushScope)) {
                listView.setItemChecked(i, true);
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The position indexes itemValues directly, so tapping the second row stores
                // "defaultClubOnly". The request is fired again on every tap, even when the same
                // row is tapped again.
                Preferences.setPushScope(getActivity(), itemValues[position]);
                // Call it on every selection by user
                UserModal userModal = new UserModal(null);
                userModal.fire();
            }
        });

        // The request is built only from the listener field, whose callbacks do nothing with
        // either the response or the error.
        loadFromServer(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the title each time the options menu is created for this fragment.
        setTitle("");
    }

    private void loadFromServer(boolean isLoadRemoteData){
        TopicsSubscriptionRequest request = new TopicsSubscriptionRequest(listener);
        request.fire();
    }
}
