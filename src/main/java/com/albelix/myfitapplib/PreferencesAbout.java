/*
 * Shows the about screen from R.xml.about_screen and binds its entries. The version entry shows
 * the app version and counts quick taps; legal info opens a URL on the active host; rate opens the
 * app's store page; tell-a-friend starts an email. Four taps on the version entry, each within one
 * second of the one before, open a numeric password dialog. Entering the matching value turns on
 * the developer flag through Preferences.enableDeveloper. The tap count and timestamp are static,
 * so every instance of this activity shares them.
 */
package com.albelix.myfitapplib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import com.albelix.config.Config;
import com.albelix.myfitapplib.network.IntentSendEmail;

public class PreferencesAbout extends PreferenceActivity
{
    private static final String TAG = PreferencesAbout.class.getName();
    /**
     * Number of quick taps in a row needed to open the password dialog.
     */
    private static final int maxNumberOfClicks = 4;
    /**
     * Compared by exact string equality with the typed input; a match calls
     * Preferences.enableDeveloper.
     */
    private static final String ENABLE_DEVELOPER_PASSWORD = "1425";

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        addPreferencesFromResource(R.xml.about_screen);

        PreferenceScreen ps = getPreferenceScreen();
        Preference version = ps.findPreference("about_version");
        version.setSummary(App.instance().getVersion());

        version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference pref)
            {
                Long currentTime;
                currentTime = System.currentTimeMillis();

                // A gap over one second restarts the count. Taps at 0, 400, 900 and 1300 ms reach
                // four; a pause of 1200 ms after the third tap restarts the count at one.
                if (currentTime-lastClickedAt > 1000)
                {
                    numberOfClicksInVersionCell = 0;
                }

                numberOfClicksInVersionCell++;
                lastClickedAt = currentTime;

                if (numberOfClicksInVersionCell == maxNumberOfClicks)
                {
                    // Both values are reset before the dialog is shown, so the next series of taps
                    // starts from zero.
                    lastClickedAt = 0L;
                    numberOfClicksInVersionCell = 0;
                    QuantityDialogFragment quantity = new QuantityDialogFragment();
                    quantity.show(getFragmentManager(), "password");
                }
                // Returning false leaves the click unconsumed, so the default preference click
                // handling still runs.
                return false;
            }
        });

        Preference legal_info = ps.findPreference("about_legal_info");
        legal_info.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference pref)
            {

                // Combines the host chosen in Preferences with the configured default club id,
                // passed as the clubId query parameter.
                String url = Preferences.getActiveHost(PreferencesAbout.this)+"/appPub/legalInfo?clubId="+ Config.getInstance().getDefaultClubId();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });
        Preference btn_rate = ps.findPreference("about_rate_app");
        btn_rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference pref)
            {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + getPackageName()));
                startActivity(marketIntent);
                return true;
            }
        });
        Preference btn_tellafriend = ps.findPreference("about_tell_a_friend");
        btn_tellafriend.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference pref)
            {
                IntentSendEmail.startEmail(PreferencesAbout.this, getString(R.string.SET_TELLAFRIEND_SUBJECT), getString(R.string.SET_TELLAFRIEND_BODY));
                return true;
            }
        });
    }

    /**
     * Static, so the tap sequence survives recreation of the activity and is shared by all
     * instances.
     */
    private  static Long lastClickedAt = 0L;
    private  static int numberOfClicksInVersionCell = 0;



    /**
     * Must stay public and static so the framework can recreate the fragment through its
     * no-argument constructor. OK routes to this fragment's onClick; Cancel has no listener and
     * just closes the dialog.
     */
    public static class QuantityDialogFragment extends DialogFragment implements DialogInterface.OnClickListener
    {
        private EditText editQuantity;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            editQuantity = new EditText(getActivity());
            editQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);

            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.app_name)
                    .setMessage("Please Enter Password")
                    .setPositiveButton("OK", this)
                    .setNegativeButton("CANCEL", null)
                    .setView(editQuantity)
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            String value = editQuantity.getText().toString();
            // Any other input, empty included, leaves the developer flag unchanged; the typed
            // value is logged either way.
            if (ENABLE_DEVELOPER_PASSWORD.equals(value))
                Preferences.enableDeveloper(getActivity());
            Log.d("Quantity: " , value);
        }
    }
}
