/*
 * Chooses one task from the launching intent and runs it while a progress wheel shows. A deep-link
 * extra or a module id extra leads to a module config request, while a URI in the intent data
 * leads first to a DeepLinkInfoRequest, whose answer may then lead to the module request. The
 * fields moduleId, appLink, deepLinkInfo and pendingTask are shared between onCreate and the
 * request callbacks, which read what earlier steps stored.
 */
package com.albelix.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.albelix.home.MainActivity;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.LogManager;
import com.albelix.utils.MFRouter;

import org.parceler.Parcels;

/**
 * Resolves a module from a deep-link extra, from the intent's URI or from a module id extra, then
 * opens it. Every failure path ends at MainActivity.
 */
public class ModuleLoaderActivity extends BaseActivity
{
    public static final  String TAG = ModuleLoaderActivity.class.getName();

    public static final String MODULE_ID_PARCEL_KEY = "MODULE_ID_PARCEL_KEY";
    public static final String DEEP_LINK_PARCEL_KEY = "DEEP_LINK_PARCEL_KEY"; //mfamyfitapp

    /**
     * Starts null, but onCreate sets it from the extra with a default of 0, so 0 means no id was
     * given; only MFRouter.getModuleId can put null back.
     */
    private Long moduleId = null;
    private String appLink = null;
    private DeepLinkInfo deepLinkInfo = null;
    private String universalLink = null;
    /**
     * Chosen in onCreate or in the link callback and acted on by loadPendingTask; None sends the
     * user home.
     */
    private SplashScreenTask pendingTask = SplashScreenTask.None;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // clubId and the source and meta fields below are inherited, not declared in this class.
        clubId = getIntent().getIntExtra("ModelHomeScreen_PARCEL_KEY", 0);

        setContentView(R.layout.module_loader_activity);
        getActiveActionBar().setTitle(getString(R.string.app_name));
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        showProgressWheel();

        this.moduleId = this.getIntent().getLongExtra(ModuleLoaderActivity.MODULE_ID_PARCEL_KEY,0);
        this.appLink = this.getIntent().getStringExtra(ModuleLoaderActivity.DEEP_LINK_PARCEL_KEY);
        Log.d(TAG, "Deeplink from extra: "+this.appLink);

        this.sourceType = (EventSourceType) Parcels.unwrap(this.getIntent().getParcelableExtra(EventSourceType.PARCEL_KEY));
        this.sourceId = this.getIntent().getStringExtra(LogManager.SOURCE_ID_PARCEL_KEY);

        this.meta1 = this.getIntent().getStringExtra(LogManager.META1_PARCEL_KEY);
        this.meta2 = this.getIntent().getStringExtra(LogManager.META2_PARCEL_KEY);

        // A deep-link extra wins over the intent's URI; if MFRouter finds no module id in it,
        // pendingTask stays None and the user goes home.
        if(this.appLink!=null)
        {
            this.moduleId = MFRouter.getModuleId(this.appLink);

            if(this.moduleId!=null)
                this.pendingTask = SplashScreenTask.LoadModuleInfo;

        }
        else if(this.appLink==null)
        {
            // getData() is null for launches without a URI. The resulting NullPointerException is
            // caught; a module id extra then loads that module through its module link, else
            // pendingTask stays None.
            try
            {
                Intent action = this.getIntent();
                Uri data = action.getData();
                this.universalLink = data.toString();
                this.sourceType = EventSourceType.DEEP_LINK;
                this.sourceId = this.universalLink;
                this.pendingTask = SplashScreenTask.LoadUniversalLink;
            }
            catch (NullPointerException e)
            {
                if(this.moduleId!=0)
                {
                    // Builds the same link form a deep-link extra would carry, so the success
                    // callback can wrap it in a DeepLinkInfo.
                    this.appLink = "mfamyfitapp://module/" + this.moduleId;
                    this.pendingTask = SplashScreenTask.LoadModuleInfo;
                }
            }
        }

        this.loadPendingTask();
    }

    /**
     * Any task other than the two request tasks and OpenDeepLink, including None and
     * LoadAppConfig, goes to the home screen.
     */
    private void loadPendingTask()
    {

        switch (this.pendingTask)
        {
            case LoadUniversalLink:
                this.loadUniversalLinkInfo(this.universalLink);
                break;
            case LoadModuleInfo:
                this.loadModuleFromServer();
                break;
            case OpenDeepLink:
                break;
            default:
                this.goToHomeScreen();
                break;
        }


    }

    enum SplashScreenTask  {LoadUniversalLink, LoadModuleInfo, LoadAppConfig,OpenDeepLink,None }

    /**
     * Fires the module config request for moduleId; both callbacks hide the progress wheel before
     * moving on.
     */
    public void loadModuleFromServer()
    {
        if(this.moduleId==null)
        {
            this.goToHomeScreen();
        }

        ModuleInfoRequest request = new ModuleInfoRequest(new MFRpcRequest.Listener<com.albelix.module.Module>()
        {
            @Override
            public void onSuccessResponse(MFRpcRequest request, com.albelix.module.Module module)
            {

                hideProgressWheel(true);

                // Replaces the club taken from the intent with the loaded module's club.
                ModuleLoaderActivity.this.clubId = module.getClubId();

                // A DeepLinkInfo from the universal-link lookup is kept; otherwise one is built
                // from the app link alone, and without either openAppLink receives null.
                if(deepLinkInfo == null && appLink!=null)
                    deepLinkInfo = new DeepLinkInfo(appLink);

                ModuleLoaderActivity.this.openAppLink(module,deepLinkInfo,true);
                finish();
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error)
            {
                hideProgressWheel(true);
                goToHomeScreen();
            }
        }, this.moduleId);
        request.fire();
    }

    /**
     * Starts MainActivity as the root of a fresh task, clearing the task it lands in, then closes
     * this activity.
     */
    private void goToHomeScreen()
    {
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(i);
        this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        finish();
    }


    /**
     * Sends the received URI as the url parameter; on success, the answer's app URL decides the
     * next step.
     */
    private void loadUniversalLinkInfo(String url)
    {

            DeepLinkInfoRequest request = new DeepLinkInfoRequest(new MFRpcRequest.Listener<DeepLinkInfo>()
            {
                @Override
                public void onSuccessResponse(MFRpcRequest request, DeepLinkInfo response)
                {
                    // Stored before moduleId is parsed, so loadModuleFromServer keeps this object
                    // instead of building one from appLink.
                    deepLinkInfo = response;
                    appLink = response.getAppUrl();

                    // An app URL naming a module goes through the module request; anything else is
                    // opened directly with an empty Module.
                    ModuleLoaderActivity.this.moduleId = MFRouter.getModuleId(appLink);
                    if(ModuleLoaderActivity.this.moduleId!=null)
                    {
                        pendingTask = SplashScreenTask.LoadModuleInfo;
                        pendingTask = SplashScreenTask.LoadModuleInfo;
                        loadPendingTask();
                    }
                    else
                    {
                        ModuleLoaderActivity.this.openAppLink(new com.albelix.module.Module(),deepLinkInfo,true);
                        finish();

                    }



                }

                @Override
                public void onErrorResponse(MFRpcRequest request, MFResponseError error)
                {
                    hideProgressWheel(true);
                    Log.d("WWWWW","DeepLinkInfoRequest fail");
                    goToHomeScreen();
                }
            });
            request.addParam("url",url);
        request.fire();

    }

}
