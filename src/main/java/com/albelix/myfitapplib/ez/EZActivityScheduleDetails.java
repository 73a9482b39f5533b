/*
 * Shows one class session from the EZ booking service and lets the user book it, cancel a booking,
 * add it to a calendar or share it. onCreate reads the item, module and club id from the launching
 * Intent (as written by call), binds the views and calls fill, which renders the session in its
 * own site time zone and decides which booking and cancel hints and buttons appear. Booking and
 * login run in other activities, and their non-cancelled results trigger refresh, which reloads
 * the session list and either re-renders or closes the screen; cancelBooking's success dialog also
 * leads to refresh. The four date formatters are shared state: fill sets their time zone, and
 * fillTemplate reuses them for the share text.
 */
package com.albelix.myfitapplib.ez;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;
import com.albelix.module.Module;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.BaseActionBarActivity;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.model.ez.EZScheduleItem;
import com.albelix.myfitapplib.network.ez.EZClient;
import com.albelix.myfitapplib.network.ez.EZLogger;
import com.albelix.myfitapplib.network.ez.EZServerException;
import com.albelix.utils.MFRequestQueue;
import com.albelix.views.MFNetworkImageView;

import de.fenvemex.android.utils.IOProgressTask;
import de.fenvemex.android.utils.YesCancelDialog;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.regex.Matcher;

import org.parceler.Parcels;

public class EZActivityScheduleDetails extends BaseActionBarActivity {
    private static final String TAG = EZActivityScheduleDetails.class.getName();

    /**
     * Request codes passed to the login and booking screens; onActivityResult does not compare
     * them, so a non-cancelled result from either one causes a refresh.
     */
    private static final int REQUEST_LOGIN = 10;
    private static final int REQUEST_BOOK = 11;

    private Module module;
    /**
     * The session being shown, replaced by refresh with the server's fresh copy; the click
     * listeners read this field at click time rather than a copy taken when fill ran, so they act
     * on the latest session.
     */
    private EZScheduleItem si;
    /**
     * Taken from the module's param1 in onCreate and passed, together with clubid, to the EZ
     * client, the booking and login screens and the log events.
     */
    private String scopeIds;

    private TextView txt_title;
    private MFNetworkImageView image;
    private TextView txt_day;
    private TextView txt_time;
    private TextView txt_resource;
    private TextView txt_desription;
    private TextView txt_siteName;
    private TextView txt_type;
    private TextView txt_availability;
    private TextView txt_status;
    private TextView txt_status_desription;
    private TextView txt_book_up_to;
    private TextView txt_cancel_up_to;
    private View btn_book;
    private View btn_cancel;
    private View btn_share;

    /**
     * Club id from the Intent, or -1 when that extra is missing.
     */
    private int clubid;
    /**
     * fill reconfigures these formatters with the session's time zone, and fillTemplate formats
     * with them as they are; onCreate runs fill before the share button can be tapped, so share
     * text shows site-local times.
     */
    private DateFormat timeFormatter = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
    DateFormat dateFormatter = DateFormat.getDateInstance();
    SimpleDateFormat weekdayFormatter = new SimpleDateFormat("EEEE");
    DateFormat tdf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    /**
     * Reloads the session list from the server, swaps in the entry with the same sessionId and
     * re-renders it through fill; the lookup runs in IOProgressTask.run and the UI work in post.
     * If nothing matches, newItem stays null, si becomes null and the screen closes, so fill is
     * never called with a null item.
     */
    private void refresh() {
        Log.d(TAG, "Refresh details");
        final EZClient ezclient = App.instance().getEZClient(clubid, scopeIds);
        new IOProgressTask(this) {
            EZScheduleItem newItem = null;

            @Override
            protected void run() throws IOException {
                List<EZScheduleItem> sl = ezclient.getSessions(true);
                // Find same session
                for (EZScheduleItem e:sl) {
                    // The first match wins because of the break; any later entry with the same id
                    // is ignored.
                    if (e.sessionId == si.sessionId) {
                        newItem = e;
                        break;
                    }
                }
            }

            @Override
            protected void post() {
                //Refresh data
                si = newItem;
                if (si != null) {
                    fill();
                } else {
                    // Session to show did not return from server, close the details
                    Log.d(TAG, "EZActivityScheduleDetails.refresh() : item to refresh not part of server response");
                    finish();
                }
            }

        }.execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "Activity result:" + resultCode);
        if (resultCode != RESULT_CANCELED)
            refresh();
    }

    /**
     * Starts this screen with the three extras that onCreate reads back; the module is wrapped
     * with Parceler under "Module_PARCEL_KEY", which is why onCreate falls back to that key when
     * there is no plain "module" extra.
     */
    public static void call(Activity context, EZScheduleItem item, int clubid, Module module) {
        Intent intent = new Intent(context, EZActivityScheduleDetails.class);
        intent.putExtra("scheduleItem", item);
        intent.putExtra("Module_PARCEL_KEY",  Parcels.wrap(Module.class, module));
        intent.putExtra("clubid", clubid);
        context.startActivity(intent);
    }

    /**
     * Writes the current si into the views and rewires the book and cancel buttons. It runs once
     * in onCreate and again after each successful refresh, so for each optional view it sets both
     * the shown and the hidden state instead of only showing it.
     */
    private void fill() {
        Log.d(TAG, "#### id = " + si.sessionId + ", title = " + si.title);

        txt_title.setText(si.title);
        // An empty URL hides the image view; any other value is loaded through the shared image
        // loader.
        if (si.imageURL.length() > 0) {
            image.setVisibility(View.VISIBLE);
            image.setImageUrl(si.imageURL, MFRequestQueue.getImageLoader());
        } else {
            image.setVisibility(View.GONE);
        }
        // Server times are seconds since the epoch, and multiplying by 1000 gives the milliseconds
        // that Date expects, e.g. 1,500 s becomes 1,500,000 ms.
        Date dstart = new Date(si.startTimeUTC * 1000);
        Date dend = new Date(si.endTimeUTC * 1000);
        // A fixed-offset zone with no daylight-saving rules, so times render at exactly the site's
        // offset. Example: siteTimeZone 120 gives 120 × 1000 × 60 = 7,200,000 ms, which is two
        // hours ahead of UTC.
        SimpleTimeZone tz = new SimpleTimeZone(0, "GMT");
        // siteTimeZone is given in minutes
        tz.setRawOffset(si.siteTimeZone * 1000 * 60);  
        // All four formatters get the same zone so that the day, time and deadline strings agree;
        // fillTemplate later reuses them with this zone.
        timeFormatter.setTimeZone(tz);
        weekdayFormatter.setTimeZone(tz);
        dateFormatter.setTimeZone(tz);
        tdf.setTimeZone(tz);
        txt_day.setText(weekdayFormatter.format(dstart) + " - " + dateFormatter.format(dstart));
        txt_time.setText(timeFormatter.format(dstart) + " - " + timeFormatter.format(dend));
        txt_resource.setText(si.resourceName);
        txt_desription.setText(si.description);
        txt_siteName.setText(si.siteName);
        txt_type.setText(si.type);

        // Slots
        String availability = String.format(getString(R.string.EZ_DETAILVIEW_AVAILABLE_TEXT), si.slotsAvailable, si.slotsTotal);
        // The resource string is a format pattern that receives slotsAvailable first and
        // slotsTotal second.
        txt_availability.setText(availability);

        // Booking
        // My Status
        txt_status.setText(getString(R.string.EZ_DETAILVIEW_STATUS_LABEL) + ": " + getString(si.myBookingStatus.getName()));
        txt_status_desription.setText(si.myBookingStatus.getDesc());

        // Check booking date
        int v = View.GONE;
        if (si.allowsBooking()) {
            String book_up_to = tdf.format(new Date(si.bookableUpTo * 1000));
            txt_book_up_to.setText(getString(R.string.EZ_DETAILVIEW_BOOKABLEUPTO) + " " + book_up_to);
            v = View.VISIBLE;
        } else if (si.allowsBookingButTooLate()) {
            txt_book_up_to.setText(R.string.EZ_DETAILVIEW_TOOLATETOBOOK);
            v = View.VISIBLE;
        } else if (si.allowsBookingButIsDisabled()) {
            txt_book_up_to.setText(R.string.EZ_DETAILVIEW_CALLFORINFOTOBOOK);
            v = View.VISIBLE;
        }
        txt_book_up_to.setVisibility(v);

        // Check cancel date
        v = View.GONE;
        // The hint depends on mayAllowCancelling, while the cancel button below depends on
        // allowsCancelling, so the deadline text can appear without the button.
        if (si.mayAllowCancelling()) {
            String cancel_up_to = tdf.format(new Date(si.cancellableUpTo * 1000));
            txt_cancel_up_to.setText(getString(R.string.EZ_DETAILVIEW_CANCELLABLEUPTO) + " " + cancel_up_to);
            v = View.VISIBLE;
        } else if (si.allowsCancellingButTooLate()) {
            txt_cancel_up_to.setText(R.string.EZ_DETAILVIEW_TOOLATETOCANCEL);
            v = View.VISIBLE;
        } else if (si.allowsCancellingButIsDisabled()) {
            txt_cancel_up_to.setText(R.string.EZ_DETAILVIEW_CALLFORINFOTOCANCEL);
            v = View.VISIBLE;
        }
        txt_cancel_up_to.setVisibility(v);

        // The book button opens EZActivityBook for a result under REQUEST_BOOK; when that screen
        // returns anything but cancelled, onActivityResult refreshes this one.
        if (si.allowsBooking()) {
            btn_book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                            EZActivityBook.call(EZActivityScheduleDetails.this, si, clubid,
                                    module.getId(), EZActivityScheduleDetails.this.scopeIds, REQUEST_BOOK);
                }
            });
            btn_book.setVisibility(View.VISIBLE);
        } else {
            btn_book.setVisibility(View.GONE);
        }

        // Cancelling asks for confirmation first. Because setCancelable(false) stops the back key
        // from dismissing the dialog, only YES, which calls cancelBooking, or NO closes it.
        if (si.allowsCancelling()) {
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                            final AlertDialog.Builder dl = new AlertDialog.Builder(EZActivityScheduleDetails.this);
                            dl.setTitle(R.string.EZ_CANCEL_MSGTITLE_AREYOUSURE);
                            dl.setMessage(R.string.EZ_CANCEL_MSG_AREYOUSURE);
                            dl.setCancelable(false);
                            dl.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface di, int id) {
                                    cancelBooking();
                                }
                            });
                            dl.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface di, int id) {
                                    di.dismiss();
                                }
                            });
                            dl.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    dialogInterface.dismiss();
                                }
                            });
                            dl.create().show();
                }
            });

            btn_cancel.setVisibility(View.VISIBLE);
        }
        else {
            btn_cancel.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls and before fill, which writes into
        // these views.
        setContentView(R.layout.ez_activity_schedule_details);
        updateActionBar();
        getActiveActionBar().setTitle(getString(R.string.EZ_DETAILVIEW_TITLE));
        si = (EZScheduleItem) getIntent().getParcelableExtra("scheduleItem");
        // A plain "module" extra takes precedence; otherwise the Parceler-wrapped one written by
        // call is unwrapped. scopeIds is read from whichever module results.
        module = (Module) getIntent().getParcelableExtra("module");
        if (module == null) {
            // call() passes the module wrapped by Parceler
            module = Parcels.unwrap(getIntent().getParcelableExtra("Module_PARCEL_KEY"));
        }
        scopeIds = module.param1;
        clubid = getIntent().getIntExtra("clubid", -1);

        txt_title = (TextView) findViewById(R.id.ez_schedule_details_title);
        image = (MFNetworkImageView) findViewById(R.id.ez_schedule_details_image);
        txt_day = (TextView) findViewById(R.id.ez_schedule_details_day);
        txt_time = (TextView) findViewById(R.id.ez_schedule_details_time);
        txt_resource = (TextView) findViewById(R.id.ez_schedule_details_resource);
        txt_desription = (TextView) findViewById(R.id.ez_schedule_details_description);
        txt_siteName = (TextView) findViewById(R.id.ez_schedule_details_sitename);
        txt_type = (TextView) findViewById(R.id.ez_schedule_details_type);
        txt_availability = (TextView) findViewById(R.id.ez_schedule_details_availability);
        txt_status = (TextView) findViewById(R.id.ez_schedule_details_status);
        txt_status_desription = (TextView) findViewById(R.id.ez_schedule_details_status_description);
        txt_book_up_to = (TextView) findViewById(R.id.ez_schedule_details_book_up_to);
        txt_cancel_up_to = (TextView) findViewById(R.id.ez_schedule_details_cancel_up_to);
        btn_book = findViewById(R.id.ez_schedule_details_btn_book);
        btn_cancel = findViewById(R.id.ez_schedule_details_btn_cancel);

        btn_share = findViewById(R.id.ez_schedule_details_btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // fill needs si, clubid, scopeIds and every view reference assigned above.
        fill();
        // The share dialog needs the SDK set up, as the other details screens do.
        FacebookSdk.sdkInitialize(getApplicationContext());
    }


private void share() {
    // Shows a list dialog without a title offering three choices. The click listener maps the list
    // position to an action, so the order of the buttons array must match the switch cases.
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // must be called before setContentView
    dialog.setContentView(R.layout.dialog_list);
    // Full screen width, with a height that fits the rows.
    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    ListView lv = (ListView) dialog.findViewById(android.R.id.list);
    String[] buttons = {
            getString(R.string.EZ_SHARE_SHEET_BTN_ADDTOCAL),
            getString(R.string.EZ_SHARE_SHEET_BTN_FACEBOOK),
            getString(R.string.EZ_SHARE_SHEET_BTN_CANCEL)};
    ArrayAdapter<String> la = new ArrayAdapter<String>(this, R.layout.dialog_list_item, buttons);
    lv.setAdapter(la);

    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dialog is closed before any action runs, including the Cancel row at position 2,
            // which does nothing else.
            dialog.dismiss();
            switch (position) {
                case 0:
                    addToCal();
                    break;
                case 1:
                    postStatusUpdate();
                    break;
                case 2:
                    break;
                default:
                    break;
            }
        }
    });

    dialog.show();
}


    /**
     * On API 14 and later this uses the insert-event Intent from addToCal14; older systems get an
     * edit Intent with the legacy extra names. Both pass the title, the description, the site name
     * as location, and the start and end in milliseconds.
     */
    private void addToCal() {
        Log.d(TAG, "Add to calender");

        Intent intent;
        if (Build.VERSION.SDK_INT >= 14) {
            intent = addToCal14();
        } else {
            intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("title", si.title);
            intent.putExtra("description", si.description);
            intent.putExtra("eventLocation", si.siteName);
            intent.putExtra("beginTime", si.startTimeUTC * 1000);
            intent.putExtra("endTime", si.endTimeUTC * 1000);
        }

        // If no installed app handles the Intent, an info dialog says no calendar is available
        // instead of letting the exception escape.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            YesCancelDialog.showInfo(this, "", getString(R.string.EZ_SHARE_ERROR_NO_CALENDAR));
        }
    }

    /**
     * Replaces each #NAME# placeholder in a share template with the matching session value, then
     * turns &nbsp, tabs and line breaks into spaces and double quotes into single quotes. For
     * example, with title Yoga and 12 slots available, "Join #TITLE#, #SLOTSAVAILABLE# left"
     * becomes "Join Yoga, 12 left". Times and days come from the shared formatters, so they use
     * the site zone set by fill.
     */
    private String fillTemplate(String t) {
        // Each first argument is a regular expression and each second is a replacement string; the
        // item's text values are quoted so '$' and '\' in them are inserted literally. Placeholders
        // are filled before the whitespace cleanup, so line breaks inside the inserted values are
        // flattened too. "\r\n" is handled before "\n" and "\r" so a Windows line break becomes
        // one space rather than two.
        t = t.replaceAll("#TITLE#", Matcher.quoteReplacement(si.title)).
                replaceAll("#RESOURCENAME#", Matcher.quoteReplacement(si.resourceName)).
                replaceAll("#SITENAME#", Matcher.quoteReplacement(si.siteName)).
                replaceAll("#TYPE#", Matcher.quoteReplacement(si.type)).
                replaceAll("#SLOTSTOTAL#", "" + si.slotsTotal).
                replaceAll("#SLOTSAVAILABLE#", ""+si.slotsAvailable).
                replaceAll("#STARTTIME#", timeFormatter.format(new Date(si.startTimeUTC*1000))).
                replaceAll("#STARTDAY#", dateFormatter.format(new Date(si.startTimeUTC*1000))).
                replaceAll("#STARTWEEKDAY#", weekdayFormatter.format(new Date(si.startTimeUTC*1000))).
                replaceAll("#ENDTIME#", timeFormatter.format(new Date(si.endTimeUTC * 1000))).
                replaceAll("#ENDDAY#", dateFormatter.format(new Date(si.endTimeUTC*1000))).
                replaceAll("#ENDWEEKDAY#", weekdayFormatter.format(new Date(si.endTimeUTC*1000))).
                replaceAll("#BOOKABLEUPTOTIME#", timeFormatter.format(new Date(si.bookableUpTo*1000))).
                replaceAll("#BOOKABLEUPTODAY#", dateFormatter.format(new Date(si.bookableUpTo*1000))).
                replaceAll("#BOOKABLEUPTOWEEKDAY#", weekdayFormatter.format(new Date(si.bookableUpTo*1000))).
                replaceAll("#CANCELLABLEUPTOTIME#", timeFormatter.format(new Date(si.cancellableUpTo*1000))).
                replaceAll("#CANCELLABLEUPTODAY#", dateFormatter.format(new Date(si.cancellableUpTo*1000))).
                replaceAll("#CANCELLABLEUPTOWEEKDAY#", weekdayFormatter.format(new Date(si.cancellableUpTo*1000))).
                replaceAll("&nbsp", " ").
                replaceAll("\r\n", " ").
                replaceAll("\n", " ").
                replaceAll("\t", " ").
                replaceAll("\r", " ").
                replaceAll("\"", "'").
                replaceAll("\\\"", "\"");
        return t;
    }

    /**
     * Uses CalendarContract constants that exist from API 14, which is why addToCal calls this
     * only after its SDK check; the event is marked busy.
     */
    @TargetApi(14)
    private Intent addToCal14() {
        Intent intent = new Intent(Intent.ACTION_INSERT).
                setData(Events.CONTENT_URI).
                putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, si.startTimeUTC * 1000).
                putExtra(CalendarContract.EXTRA_EVENT_END_TIME, si.endTimeUTC * 1000).
                putExtra(Events.TITLE, si.title).
                putExtra(Events.DESCRIPTION, si.description).
                putExtra(Events.EVENT_LOCATION, si.siteName).
                putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
        return intent;
    }



    /**
     * Sends the cancel request for this session and booking in IOProgressTask.run. On success,
     * post logs a success event and shows a dialog whose button reloads the session; error
     * translates server error codes into messages.
     */
    private void cancelBooking() {
        final EZClient ezclient = App.instance().getEZClient(clubid, scopeIds);
        new IOProgressTask(this) {
            @Override
            protected void run() throws IOException {
                ezclient.cancelBookingPkg(si.sessionId, si.myBookingId);
            }

            @Override
            protected void post() {
                // The session and booking ids are logged as strings by concatenating them with "".
                EZLogger.logEZEvent(EZLogger.EZEventType.EZ_CANCEL_SUCCESS, clubid, module.getId(), scopeIds, null,
                        si.sessionId + "", si.myBookingId + "", null, null);
                YesCancelDialog.show(context, getString(R.string.EZ_CANCEL_MSGTITLE_SUCCESS),
                        getString(R.string.EZ_CANCEL_MSG_SUCCESS), new Runnable() {
                            public void run() {
                                refresh();
                            }
                        }, false);
            }

            @Override
            protected void error(IOException err) {
                // Only EZServerException carries an errorCode; any other IOException goes to the
                // task's default handling in super.error.
                if (err instanceof EZServerException) {
                    EZServerException ezerr = (EZServerException) err;
                    int msg_title;
                    int msg;
                    switch (ezerr.errorCode) {
                        // After the dialog, an invalid login opens the login screen under
                        // REQUEST_LOGIN. A successful login only refreshes this screen through
                        // onActivityResult and does not resend the cancel, so the user must tap
                        // cancel again. The return skips the logging below.
                        case INVALID_LOGIN:
                            YesCancelDialog.show(context, getString(R.string.EZ_LIST_MSGTITLE_INVALID_LOGIN),
                                    getString(R.string.EZ_LIST_MSG_INVALID_LOGIN), new Runnable() {
                                        public void run() {
                                            EZActivityLogin.call(EZActivityScheduleDetails.this, clubid, scopeIds, si.siteId, REQUEST_LOGIN);
                                        }
                                    }, false);
                            return;
                        case SESSION_ID_MISSING:
                            msg_title = R.string.EZ_CANCEL_MSGTITLE_SESSION_ID_MISSING;
                            msg = R.string.EZ_CANCEL_MSG_SESSION_ID_MISSING;
                            break;
                        case SESSION_ID_INVALID_FORMAT:
                            msg_title = R.string.EZ_CANCEL_MSGTITLE_SESSION_ID_INVALID_FORMAT;
                            msg = R.string.EZ_CANCEL_MSG_SESSION_ID_INVALID_FORMAT;
                            break;
                        case BOOKING_ID_INVALID_FORMAT:
                            msg_title = R.string.EZ_CANCEL_MSGTITLE_BOOKING_ID_INVALID_FORMAT;
                            msg = R.string.EZ_CANCEL_MSG_BOOKING_ID_INVALID_FORMAT;
                            break;
                        case INVALID_BOOKING_ID:
                            msg_title = R.string.EZ_CANCEL_MSGTITLE_INVALID_BOOKING_ID;
                            msg = R.string.EZ_CANCEL_MSG_INVALID_BOOKING_ID;
                            break;
                        case INVALID_REQUEST:
                            msg_title = R.string.EZ_CANCEL_MSGTITLE_INVALID_REQUEST;
                            msg = R.string.EZ_CANCEL_MSG_INVALID_REQUEST;
                            break;
                        case INVALID_SESSION:
                            msg_title = R.string.EZ_CANCEL_MSGTITLE_INVALID_SESSION;
                            msg = R.string.EZ_CANCEL_MSG_INVALID_SESSION;
                            break;
                        case BOOKING_ID_MISSING:
                            msg_title = R.string.EZ_CANCEL_MSGTITLE_BOOKING_ID_MISSING;
                            msg = R.string.EZ_CANCEL_MSG_BOOKING_ID_MISSING;
                            break;
                        // All other error codes get the generic message
                        default:
                            msg_title = R.string.EZ_CANCEL_MSGTITLE_UNKNOWN_ERROR;
                            msg = R.string.EZ_CANCEL_MSG_UNKNOWN_ERROR;
                            break;
                    }
                    // Each branch that gets here has assigned both resource ids. The error is
                    // logged with the error code's name and then shown, and closing the message
                    // reloads the session.
                    if (msg_title > 0) {
                        EZLogger.logEZEvent(EZLogger.EZEventType.EZ_CANCEL_ERROR, clubid, module.id, scopeIds,
                                null, si.sessionId + "", si.myBookingId + "", null, ezerr.errorCode.name());
                        YesCancelDialog.show(context, getString(msg_title), getString(msg),
                                new Runnable() {
                                    public void run() {
                                        refresh();
                                    }
                                }, false);
                    }
                } else {
                    super.error(err);
                }
            }
        }.execute();
    }

    /**
     * Does nothing unless the module has a Facebook template with content. Otherwise it fills the
     * template in as the Open Graph description and opens the share dialog with an action whose
     * preview is the session object.
     */
    public void postStatusUpdate() {
        if (module.facebookTemplate != null && module.facebookTemplate.content != null) {
            // Create template object
            String template = module.facebookTemplate.content;
            String description = fillTemplate(template);
            // Generate object
            String ogType = App.instance().getResources().getString(R.string.facebook_namespace) +
                    ":" + App.instance().getResources().getString(R.string.facebook_object_name);

            // Create an action
            String actionType = App.instance().getResources().getString(R.string.facebook_namespace) +
                    ":" + App.instance().getResources().getString(R.string.facebook_action_name);
            String objectName = App.instance().getResources().getString(R.string.facebook_namespace) +
                    ":" + App.instance().getResources().getString(R.string.facebook_object_name);
            ShareOpenGraphObject.Builder builder = new ShareOpenGraphObject.Builder()
                    .putString("og:type", ogType).putString("og:title", si.title)
                    .putString("og:description", description);
            // The image is attached only when the URL is non-null and longer than ten characters;
            // shorter values are left out.
            if (si.imageURL != null && si.imageURL.length() > 10) {
                builder.putString("og:image", si.imageURL);
            }
            ShareOpenGraphObject object = builder.build();
            ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                    .setActionType(actionType)
                    .putObject(objectName, object)
                    .build();
            // The preview property names the same key used in putObject, which tells the dialog
            // which object to preview.
            ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                    .setPreviewPropertyName(objectName)
                    .setAction(action)
                    .build();

            // This relies on FacebookSdk.sdkInitialize having already run in onCreate.
            ShareDialog.show(this, content);
        }
    }
}
