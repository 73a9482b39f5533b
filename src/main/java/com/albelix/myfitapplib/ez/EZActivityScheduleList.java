/*
 * Shows a club's EZ schedule as day groups in an expandable list, loading sessions through an
 * EZClient chosen by club id and scope id. onCreate reads the module and club id from the intent
 * extras written by call, sends child taps to the details screen and turns a swipe into a forced
 * reload. Each onResume either shows a one-time login prompt or loads the list. Loading runs in an
 * IOProgressTask: its post hook feeds the adapter, and its error hook maps EZServerException codes
 * to dialogs that either close the screen or, for an invalid login, open the login screen. The
 * field list holds the last loaded sessions and is read by the click handler and by both login
 * paths.
 */
package com.albelix.myfitapplib.ez;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.BaseActionBarActivity;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.model.ez.EZScheduleItem;
import com.albelix.myfitapplib.network.ez.EZClient;
import com.albelix.myfitapplib.network.ez.EZLogger;
import com.albelix.myfitapplib.network.ez.EZServerException;

import de.fenvemex.android.utils.IOProgressTask;
import de.fenvemex.android.utils.YesCancelDialog;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.parceler.Parcels;

public class EZActivityScheduleList extends BaseActionBarActivity
{
    private static final String     TAG                             = EZActivityScheduleList.class.getName();
    /**
     * Request code passed to the login screen from both the first-start prompt and the
     * invalid-login dialog.
     */
    private static final int        REQUEST_INVALID_LOGIN           = 20;
    /**
     * Last sessions returned by the client; null until the first getSessions call, and sorted in
     * place once handed to the adapter.
     */
    private List<EZScheduleItem>    list;
    ExpandableListView              listView;
    private EZAdapterScheduleList   mAdapter;
    private int                     clubid;
    /**
     * Scope id sent to the client and the logger; onCreate replaces this default with
     * module.param1.
     */
    private String                  scopeid                         = "";
    private com.albelix.module.Module                module;
    private SwipeRefreshLayout      swipeRefreshLayout;
    
    /**
     * Starts the screen; the extra keys must match the ones read in onCreate, and the club id
     * travels under the key named for the home screen model.
     */
    public static void call(Activity context, com.albelix.module.Module module, int clubid)
    {
        Intent i = new Intent(context, EZActivityScheduleList.class);
        i.putExtra("Module_PARCEL_KEY", Parcels.wrap(com.albelix.module.Module.class, module));
        i.putExtra("ModelHomeScreen_PARCEL_KEY", clubid);
        context.startActivity(i);
    }
        
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_activity_schedule_list);

        // Both values come from the extras set in call; clubid falls back to -1 when its extra is
        // absent.
        module = Parcels.unwrap(getIntent().getParcelableExtra("Module_PARCEL_KEY"));
        scopeid = module.param1;
        clubid = getIntent().getIntExtra("ModelHomeScreen_PARCEL_KEY", -1);
        
        updateActionBar();
        getActiveActionBar().setTitle(module.getName());
        
        listView = (ExpandableListView) findViewById(R.id.list_view);        
        // Attaches the adapter with an empty list so the view and adapter exist before the first
        // load fills them.
        setAdapter(new LinkedList<EZScheduleItem>());
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                // Taps are ignored until a load has set list; positions are resolved through the
                // adapter, whose day grouping defines them, not through list order.
                if(list!=null)
                {
                    EZScheduleItem item = (EZScheduleItem) mAdapter.getChild(groupPosition, childPosition); 
                    EZActivityScheduleDetails.call(EZActivityScheduleList.this, item, clubid, module);
                }
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
        
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.light_blue, R.color.light_green, R.color.red, R.color.light_brown);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull passes true as the client's refresh flag, while loads started from resume
                // or the first-start dialog pass false.
                loadItems(true);
            }
        });
    }

    private void loadItems(final boolean refresh)
    {
        final EZClient ezclient = App.instance().getEZClient(clubid, scopeid);
        
        // Clears the swipe spinner before the task starts, so it does not stay visible during or
        // after the load.
        swipeRefreshLayout.setRefreshing(false);        
        new IOProgressTask(EZActivityScheduleList.this)
        {
            @Override
            protected void run() throws IOException
            {                
                // Assigns the field directly, so the click handler and the login paths see this
                // result even when post does not run.
                list = ezclient.getSessions(refresh);
                
                // An empty result becomes an EZServerException tagged EMPTY_LIST, so it takes the
                // same error dialog path as server errors and then closes the screen.
                if(list.size()<1)
                {
                    throw new EZServerException("EMPTY_LIST", "Schedule list is empty!");
                }
            }
            
            @Override
            protected void post()
            {                
                setAdapter(list);
                // Success is logged only for lists the client did not serve from its cache.
                if(!ezclient.scheduleListLoadedFromCache())
                {
                    EZLogger.logEZEvent(EZLogger.EZEventType.EZ_LIST_SUCCESS, clubid, module.id, scopeid, null, null, null, null, null);
                }
            }
            
            @Override
            protected void error(IOException err)
            {
                // Only EZServerException is mapped here; any other IOException goes to the task's
                // own error handling.
                if(err instanceof EZServerException)
                {
                    EZServerException ezerr = (EZServerException) err;
                     
                    int msg_title = 0;
                    int msg = 0;
                    switch(ezerr.errorCode)
                    {
                        case INVALID_LOGIN:
                            // For an invalid login the dialog's runnable opens the login screen,
                            // and the return skips the error logging below; the screen stays open.
                            YesCancelDialog.show(context, getString(R.string.EZ_LIST_MSGTITLE_INVALID_LOGIN), getString(R.string.EZ_LIST_MSG_INVALID_LOGIN), new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    int siteId = -1;
                                    if(list!=null && list.size()>0)
                                    {
                                        // Uses the first session's siteId when sessions are
                                        // loaded, otherwise -1.
                                        siteId = list.get(0).siteId;
                                    }
                                    EZActivityLogin.call(EZActivityScheduleList.this, clubid, scopeid, siteId, REQUEST_INVALID_LOGIN);
                                }
                            }, false);
                            return;
                        case EMPTY_LIST:
                            msg_title = R.string.EZ_LIST_MSGTITLE_EMPTY;
                            msg = R.string.EZ_LIST_MSG_EMPTY;
                            break;                                
                            
                        case SCOPE_IDS_INVALID:
                            msg_title = R.string.EZ_LIST_MSGTITLE_SCOPE_IDS_INVALID;
                            msg = R.string.EZ_LIST_MSG_SCOPE_IDS_INVALID;
                            break;
                            
                        case SCOPE_IDS_INVALID_FORMAT:
                            msg_title = R.string.EZ_LIST_MSGTITLE_SCOPE_IDS_INVALID_FORMAT;
                            msg = R.string.EZ_LIST_MSG_SCOPE_IDS_INVALID_FORMAT;
                            break;
                            
                        case SCOPE_IDS_MISSING:
                            msg_title = R.string.EZ_LIST_MSGTITLE_SCOPE_IDS_MISSING;
                            msg = R.string.EZ_LIST_MSG_SCOPE_IDS_MISSING;
                            break;
                            
                        case SCOPE_IDS_MULTIPLE_SITES:
                            msg_title = R.string.EZ_LIST_MSGTITLE_SCOPE_IDS_MULTIPLE_SITES;
                            msg = R.string.EZ_LIST_MSG_SCOPE_IDS_MULTIPLE_SITES;
                            break;
                            
                        case SCOPE_IDS_SITE_CANCELLED:
                            msg_title = R.string.EZ_LIST_MSGTITLE_SCOPE_IDS_SITE_CANCELLED;
                            msg = R.string.EZ_LIST_MSG_SCOPE_IDS_SITE_CANCELLED;
                            break;
                            
                        case SCOPE_IDS_SITE_NOT_ELIGIBLE:
                            msg_title = R.string.EZ_LIST_MSGTITLE_SCOPE_IDS_SITE_NOT_ELIGIBLE;
                            msg = R.string.EZ_LIST_MSG_SCOPE_IDS_SITE_NOT_ELIGIBLE;
                            break;
                            
                        // Codes without their own case fall back to the unknown-error texts.
                        default:
                            msg_title = R.string.EZ_LIST_MSGTITLE_UNKNOWN_ERROR;
                            msg = R.string.EZ_LIST_MSG_UNKNOWN_ERROR;
                            
                    }
                    // Every case that reaches here has set both resource ids, so this logs the
                    // error code's name and shows a dialog whose runnable closes the screen.
                    if(msg_title>0)
                    {
                        EZLogger.logEZEvent(EZLogger.EZEventType.EZ_LIST_ERROR, clubid, module.id, scopeid, null, null, null, null, ezerr.errorCode.name());
                        YesCancelDialog.show(context, getString(msg_title), getString(msg), new Runnable()
                        {
                            @Override
                            public void run()
                            {                                
                                finish();
                            }
                        }, false);                        
                    }                    
                }
                else
                {
                    super.error(err);
                }
            }
            
            @Override
            protected void postError(IOException err)
            {
                // A failure that reaches postError, or a cancelled task, closes the screen.
                finish();
            }
            
            @Override
            protected void cancel()
            {
                finish();
            }
            
        }.execute();
    }

    
    /**
     * Keeps one adapter across loads; the first call fills its data before attaching it, so the
     * view never asks for counts while the day groups are unset, and later calls only replace the
     * data.
     */
    private void setAdapter(List<EZScheduleItem> list)
    {
        if(mAdapter==null)
        {
            mAdapter = new EZAdapterScheduleList(this);
            mAdapter.setData(list);
            listView.setAdapter(mAdapter);
        }
        else
        {        
            mAdapter.setData(list);
        }
        
        // Expands every day group after each data change, so all sessions show without tapping a
        // header.
        for(int i=0; i<mAdapter.getGroupCount(); i++)
        {
            listView.expandGroup(i);
        }
    }
    
    @Override
    public void onResume()
    {
        // App is notified before the superclass resume runs.
        App.instance().appActivityResumed();
        super.onResume();

        SharedPreferences sp = getSharedPreferences("MYFITAPP_PREFS", 0);
        // The flag defaults to true and is committed as false before the dialog appears, so the
        // prompt shows only once even if the user leaves without answering.
        if(sp.getBoolean("ez_first_start", true))
        {
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean("ez_first_start", false);
            e.commit();
            // On first start the load waits for the dialog: "later" or a cancel loads the list,
            // while "login now" opens the login screen, and the next resume loads.
            firstStart();
        }
        else
        {
            loadItems(false);
        }
    }
    
    private void firstStart()
    {
        AlertDialog.Builder dl = new AlertDialog.Builder(this);
        
        dl.setTitle(R.string.EZ_LIST_MSGTITLE_FIRST_LOGIN);
        dl.setMessage(R.string.EZ_LIST_MSG_FIRST_LOGIN);
        dl.setCancelable(false);
        dl.setPositiveButton(R.string.EZ_LIST_MSG_BUTTON_LOGIN_NOW, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface di, int id)
            {
                // siteId stays -1 when no sessions are loaded yet, as on a first start before any
                // load.
                int siteId = -1;
                if(list!=null && list.size()>0)
                {
                    siteId = list.get(0).siteId;
                }
                EZActivityLogin.call(EZActivityScheduleList.this, clubid, scopeid, siteId, REQUEST_INVALID_LOGIN);
            }
        });
        dl.setNegativeButton(R.string.EZ_LIST_MSG_BUTTON_LOGIN_LATER, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface di, int id)
            {
                di.dismiss();
                loadItems(false);
            }
        });
        // A cancel takes the same path as the "later" button.
        dl.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface di)
            {
                di.dismiss();
                loadItems(false);
            }
        });
        
        dl.create().show();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up button closes the screen, and the item is still passed on to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        
        return super.onOptionsItemSelected(item);
    }
}
