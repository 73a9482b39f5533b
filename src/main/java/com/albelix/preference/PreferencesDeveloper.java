/*
 * Developer settings screen backed by the "MYFITAPP_PREFS" preferences file. onCreate loads the
 * screen and wires click handlers: an admin console web view, a confirmed logout from booking, a
 * crash test and a Facebook share test. It also shows the stored custom URL.
 * onSharedPreferenceChanged then keeps the server URL list and the custom URL field in step. It is
 * registered in onCreate and unregistered in onDestroy, so it runs only while the fragment exists.
 */
package com.albelix.preference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.BaseAdapter;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;
import com.albelix.accounts.EZAccount;
import com.albelix.config.Config;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.PreferencesAbout;
import com.albelix.myfitapplib.network.DeviceUuidFactory;
import com.albelix.tckempen.R;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.MFRouter;

import java.util.ArrayList;

public class PreferencesDeveloper extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{

    private static final String TAG = PreferencesAbout.class.getName();
    private static final String ENABLE_DEVELOPER_PASSWORD = "1425";
    private static final int maxNumberOfClicks = 4;
    private static Long lastClickedAt = 0L;
    private static int numberOfClicksInVersionCell = 0;

    private PreferenceScreen preferenceScreen;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu (true);

        // Must come before addPreferencesFromResource, so the screen's preferences are read from
        // and written to the same file that the custom URL block below reads directly.
        getPreferenceManager().setSharedPreferencesName("MYFITAPP_PREFS");
        addPreferencesFromResource(R.xml.developer_screen);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        preferenceScreen = getPreferenceScreen();

        Preference admin_console = preferenceScreen.findPreference("admin_console");
        admin_console.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                String appid = App.instance().getString(R.string.app_id);
                DeviceUuidFactory id_factory = new DeviceUuidFactory(App.instance());
                // The console URL is built on the active host and carries the default club id, the
                // app id and this device's UUID as query parameters.
                String url = Preferences.getActiveHost(getActivity()) + "/appPub/showDevSettings?clubid=" + Config.getInstance().getDefaultClubId() +  "&appid=" + appid + "&uid=" + id_factory.getDeviceUuid().toString();

                WebModule module = new WebModule(com.albelix.module.Module.ModuleType.WEB_VIEW);
                module.setWebViewUrl(url);
                module.setName(getResources().getString(R.string.SET_ADMIN_CONSOLE));
                // The URL is wrapped in a web-view module, titled with the admin console string,
                // so that MFRouter picks the activity that shows it.
                Intent intent = MFRouter.getActivityIntent(getActivity(), module);
                startActivity(intent);

                return true;
            }
        });

        Preference ez_logoutall = preferenceScreen.findPreference("settings_ez_booking_logoutall");
        ez_logoutall.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                logoutFromBookingAll(); //open confirm dialog
                return true;

            }
        });

        preferenceScreen.findPreference("settings_ez_server_url");

        preferenceScreen.findPreference("settings_gs_server_url");

        // findPreference returns null for a key missing from the screen XML. Catching the
        // NullPointerException lets the screen load without that entry.
        try {
            Preference crashTest = preferenceScreen.findPreference("crash_test");
            crashTest.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference pref) {
                    // Reading index 1 of an empty list throws IndexOutOfBoundsException, so
                    // clicking this entry crashes the app.
                    new ArrayList<>().get(1);
                    return false;
                }
            });
        }catch(NullPointerException e){}

        // sharing
        try {
            Preference crashTest = preferenceScreen.findPreference("fb_test");
            crashTest.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference pref) {
                    postStatusUpdate();
                    return false;
                }
            });
        } catch (NullPointerException e) {
        }

        {
            SharedPreferences prefs = getActivity ().getSharedPreferences("MYFITAPP_PREFS", 0);
            String preferences = prefs.getString("custom_url", null);

            // A stored custom URL is shown both as the summary and as the edit dialog's text.
            // Otherwise only the default summary is set.
            if (preferences != null) {
                EditTextPreference customUrl = (EditTextPreference) getPreferenceScreen().findPreference("custom_url");
                customUrl.setSummary(preferences);
                customUrl.setText(preferences);
            }
            else {
                //  set default
                EditTextPreference customUrl = (EditTextPreference) getPreferenceScreen().findPreference("custom_url");
                customUrl.setSummary(getString(R.string.custom_url_summary));

            }

        }

        // Initialises the Facebook SDK with the application context, which postStatusUpdate's
        // share dialog relies on.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

    }

    @Override
    public void onDestroy()
    {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Picking a server from the list drops the stored custom URL unless it matches the picked
        // one, so the custom field does not keep a host other than the picked one.
        if (key.equals("settings_server_url") ) {

            // remove custom url
            String url = sharedPreferences.getString("settings_server_url", getResources().getStringArray(R.array.server_urls)[2]);

            // With no custom URL stored, the fallback is the active host; if that equals the
            // picked URL, nothing is removed.
            String customUrl = sharedPreferences.getString ("custom_url", Preferences.getActiveHost(App.instance()));
            if (!customUrl.equals(url)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("custom_url");
                // Removing the key notifies this listener again with key custom_url, so the branch
                // below then runs with the active-host fallback.
                editor.apply();
            }

        }

        if ( key.equals("custom_url"))
        {
            String url = sharedPreferences.getString ("custom_url", Preferences.getActiveHost(App.instance()));

            // Null or empty values fall back to the app_url string, so the list is not set to an
            // empty value.
            if (url == null || url.length() == 0) {
                url = getString(R.string.app_url);
            }

            // Written through the list, so that the list shows the server URL that is stored.
            ((ListPreference) getPreferenceScreen().findPreference("settings_server_url")).setValue(url);

            // The setValue above persists settings_server_url and calls this listener for that
            // key. There the custom URL equals the new value, so it is kept. For example,
            // custom_url "X" sets the list to "X", and the nested call sees X equal to X and
            // removes nothing.
            Preference customUrl = getPreferenceScreen().findPreference("custom_url");
            customUrl.setSummary(url);

            // update to cause UI refresh
            ((BaseAdapter)getPreferenceScreen().getRootAdapter()).notifyDataSetChanged();
        }

    }


    /**
     * Asks for confirmation in a dialog that back or outside taps cannot dismiss. Only the
     * positive button logs out through EZAccount; the negative one just closes the dialog.
     */
    private void logoutFromBookingAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ());
        builder.setTitle(R.string.EZ_BOOKING_LOGOUTALL_MSG_TITLE)
                .setMessage(R.string.EZ_BOOKING_LOGOUTALL_MSG_MSG)
                .setCancelable(false)
                .setPositiveButton(R.string.EZ_BOOKING_LOGOUTALL_MSG_OK_BTN, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        EZAccount.getInstance().logout(getActivity());
                    }
                })
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Shows as summary the base URL of the stored GS server id, which defaults to "PROD". The id's
     * index in gs_server_id picks the entry at the same index of GS_BASE_URL, so both arrays must
     * be in the same order. For example, if the id is the second entry, i is 1 and GS_BASE_URL[1]
     * is shown.
     */
    public void displayGsBaseUrl (SharedPreferences sharedPreferences) {
        String currentGsServer = sharedPreferences.getString("settings_gs_server_url", "PROD");

        Preference baseUrl = getPreferenceScreen().findPreference("settings_gs_server_url");

        String[] serverIds = getResources().getStringArray(R.array.gs_server_id);
        int i = 0;
        for (String serverId : serverIds) {
            if(serverId.equals(currentGsServer)) {
                break;
            }
            i++;
        }

        String urlComp = "";
        // For "PROD", a loaded GS config's baseUrl takes precedence over the resource array.
        if (currentGsServer.equals("PROD") && App.instance().getGsConfig() != null) {
            urlComp = App.instance().getGsConfig().baseUrl;
        }
        else {
            urlComp = getResources().getStringArray(R.array.GS_BASE_URL)[i];
        }

        baseUrl.setSummary(urlComp);

    }



    public void postStatusUpdate() {
        // ogType and objectName are both namespace:object_name, while the action type is
        // namespace:action_name.
        String ogType = App.instance().getResources().getString(R.string.facebook_namespace) + ":" + App.instance().getResources().getString(R.string.facebook_object_name);
        String actionType = App.instance().getResources().getString(R.string.facebook_namespace) + ":" + App.instance().getResources().getString(R.string.facebook_action_name);
        String objectName = App.instance().getResources().getString(R.string.facebook_namespace) + ":" + App.instance().getResources().getString(R.string.facebook_object_name);

        ShareOpenGraphObject.Builder builder = new ShareOpenGraphObject.Builder()
                .putString("og:type", ogType)
                .putString("og:title", getResources().getString(R.string.preferences_test_title))
                .putString("og:description", getResources().getString(R.string.preferences_test_message));

        ShareOpenGraphObject object = builder.build();

        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType(actionType)
                .putObject(objectName, object)
                .build();

        // The object is previewed under the same property name it was attached to in the action.
        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName(objectName)
                .setAction(action)
                .build();

        // Opens the Facebook share dialog over the host activity with the test title and message.
        ShareDialog.show(getActivity(), content);
    }


    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The cast or the action bar call fails when the host is not a BaseActivity. The exception
        // is swallowed and the title is left as it is.
        try {
            BaseActivity activity = (BaseActivity) getActivity ();
            activity.getActiveActionBar ().setTitle (getString (R.string.SET_DEVELOPER_SETTINGS));

        } catch (Exception e) {
        }
    }

}
