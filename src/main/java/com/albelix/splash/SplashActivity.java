/*
 * Decides at launch whether configuration must be fetched before the main screen opens. When a
 * sync time and a default club are stored, MainActivity opens after a one-second delay; otherwise
 * a ConfigSync request runs. A failed sync blocks the user only when no sync has ever succeeded,
 * in which case a flash message offers a retry that calls loadConfig again. With an earlier sync,
 * MainActivity opens anyway.
 */
package com.albelix.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.albelix.config.Config;
import com.albelix.config.ConfigSync;
import com.albelix.home.MainActivity;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;

public class SplashActivity extends BaseActivity
{
    private FlashMessage flashMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        this.flashMessage = (FlashMessage) this.findViewById(R.id.flash_message);

        int defaultClub = Config.getInstance().getDefaultClubId();

        // Both values must be nonzero to skip the sync; either one at 0 forces loadConfig.
        if(Config.getInstance().getLastSync() != 0 && defaultClub!=0)
        {
            Handler handler = new Handler();
            // The 1000 ms delay keeps the splash screen visible for one second before MainActivity
            // replaces it as the root of a new task.
            handler.postDelayed(new Runnable(){
                @Override
                public void run()
                {
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    SplashActivity.this.startActivity(i);
                    overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                    finish();
                }
            }, 1000);

        }
        else
        {
            // clubId is 0 when the intent carries no "ModelHomeScreen_PARCEL_KEY" extra.
            this.clubId = this.getIntent().getIntExtra("ModelHomeScreen_PARCEL_KEY", 0);
            showProgressWheel();
            loadConfig();
        }


    }
    /**
     * Can run more than once: the retry button calls it again after showing the progress wheel and
     * hiding the message.
     */
    public void loadConfig()
    {
        ConfigSync request = new ConfigSync(new MFRpcRequest.Listener<Config>()
        {
            @Override
            public void onSuccessResponse(MFRpcRequest request, com.albelix.config.Config result)
            {
                hideProgressWheel(true);
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                SplashActivity.this.startActivity(i);
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error)
            {
                hideProgressWheel(true);

                // With no earlier sync there is no stored config to fall back on, so the user
                // stays here and sees the server's error title and description.
                if(Config.getInstance().getLastSync() == 0)
                {
                    flashMessage.setTitleText(error.getTitle());
                    flashMessage.setSubTitleText(error.getDescription());
                    flashMessage.setReTryButtonText("Try again");
                    flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {

                        @Override
                        public void onClicked(FlashMessage v) {
                            showProgressWheel();
                            flashMessage.hide(true);
                            loadConfig();
                        }
                    });
                    flashMessage.present();
                }
                else
                {
                    // With an earlier sync, the app proceeds on the stored config after calling
                    // updateConfigLastSync.
                    Config.getInstance().updateConfigLastSync();
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    SplashActivity.this.startActivity(i);
                }

            }
        });
        request.fire();
    }
}
