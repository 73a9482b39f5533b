/*
 * Lets the user pick one of their booking packages and book a schedule item's session with it, for
 * the club and scope passed in the intent. onCreate reads the extras and starts loadItems; if the
 * EZ client has no login, EZActivityLogin opens first and onActivityResult either reloads or
 * closes. fillView turns the loaded packages into rows, a tap on a row moves the selection marker,
 * and the book button sends the selected package to book. Server errors from both the load and the
 * booking go through handleError, which picks a dialog for the error code and sets the result for
 * the caller.
 */
package com.albelix.myfitapplib.ez;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.BaseActionBarActivity;
import com.albelix.myfitapplib.R;
import com.albelix.myfitapplib.model.ez.EZBookPkg;
import com.albelix.myfitapplib.model.ez.EZScheduleItem;
import com.albelix.myfitapplib.network.ez.EZClient;
import com.albelix.myfitapplib.network.ez.EZLogger;
import com.albelix.myfitapplib.network.ez.EZServerException;

import de.fenvemex.android.utils.IOProgressTask;
import de.fenvemex.android.utils.YesCancelDialog;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

public class EZActivityBook extends BaseActionBarActivity {

    /**
     * Starts the screen for a result under request_code. The schedule item must be present,
     * because onCreate reads its time zone straight away and later uses its session and site ids.
     */
    public static void call(Activity context, EZScheduleItem si, int clubid, long moduleid, String scopeIds, int request_code) {
        Intent intent = new Intent(context, EZActivityBook.class);
        intent.putExtra("scheduleItem", si);
        intent.putExtra("scopeIds", scopeIds);
        intent.putExtra("clubid", clubid);
        intent.putExtra("moduleid", moduleid);
        context.startActivityForResult(intent, request_code);
    }

    private final static String TAG = EZActivityBook.class.getName();
    /**
     * Request code for launching EZActivityLogin. onActivityResult reacts only to this code.
     */
    private final static int REQUEST_INVALID_LOGIN = 10;

    /**
     * Package the book button will use. fillView resets it to the first loaded package, and a tap
     * on a row replaces it.
     */
    private EZBookPkg selectedPkg = null;
    private EZScheduleItem si;
    private String scopeIds;
    private int clubid;
    private int moduleid;
    private View content;
    private android.widget.LinearLayout pkg_container;
    /**
     * Selection marker view of each row, in list order. Each marker is tagged with its package so
     * checkPkgListItem can compare ids.
     */
    private View pkg_list[];
    private android.widget.Button btn_book;
    /**
     * Date-only formatter. onCreate sets it to the site's fixed offset, so purchase and validity
     * days fall on the site's calendar rather than the device's.
     */
    private java.text.DateFormat tf = DateFormat.getDateInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ez_activity_booking);
        this.updateActionBar();
        this.getActiveActionBar().setTitle(getString(R.string.EZ_BOOKING_OPTIONS_VIEW_TITLE));

        si = getIntent().getParcelableExtra("scheduleItem");
        scopeIds = getIntent().getStringExtra("scopeIds");
        // Missing extras fall back to -1. The long moduleid is cast to int, which keeps only its
        // low 32 bits for values outside the int range.
        clubid = getIntent().getIntExtra("clubid", -1);
        moduleid = (int) getIntent().getLongExtra("moduleid", -1);

        // siteTimeZone is an offset in minutes
        SimpleTimeZone tz = new SimpleTimeZone(0, "GMT");
        // Minutes become milliseconds: a siteTimeZone of 120 gives 120 * 1000 * 60 = 7,200,000 ms,
        // two hours ahead of GMT, with no daylight saving rules.
        tz.setRawOffset(si.siteTimeZone * 1000 * 60);
        tf.setTimeZone(tz);

        content = findViewById(R.id.ez_book_content);
        // Stays hidden until fillView has rows to show, so nothing appears while loading or after
        // a failed load.
        content.setVisibility(View.INVISIBLE);
        pkg_container = (android.widget.LinearLayout) findViewById(R.id.ez_book_pkg_list);
        btn_book = (android.widget.Button)findViewById(R.id.ez_book_btn_book);
        btn_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Reads selectedPkg at click time, so it books whichever row is marked at that
               // moment.
               book(selectedPkg);
            }
        });

        loadItems();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the login screen matter here. A cancelled login closes this screen as
        // cancelled too, and a successful one retries loadItems with the newly stored credentials.
        if (requestCode == REQUEST_INVALID_LOGIN && resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (requestCode == REQUEST_INVALID_LOGIN && resultCode == RESULT_OK) {
            loadItems();
        }
    }

    /**
     * Books session si.sessionId with package p through the EZ client for this club and scope,
     * inside an IOProgressTask. p must not be null, because its id is read both in run and in the
     * log calls.
     */
    private void book(EZBookPkg p) {
        final EZClient ezclient = App.instance().getEZClient(clubid, scopeIds);
        new IOProgressTask(this) {
            @Override
            protected void run() throws IOException {
                ezclient.bookBookingPkg(si.sessionId, p.id);
            }

            @Override
            protected void post() {
                // Logs the success with the package and session ids as strings. The dialog's
                // action then returns RESULT_OK, so the caller knows the booking went through.
                EZLogger.logEZEvent(EZLogger.EZEventType.EZ_BOOK_SUCCESS, clubid, moduleid, scopeIds, "" + p.id, "" + si.sessionId, null, null, null);
                YesCancelDialog.show(context, getString(R.string.EZ_BOOKING_MSGTITLE_SUCESS), getString(R.string.EZ_BOOKING_MSG_SUCESS), new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                }, false);
            }

            @Override
            protected void error(IOException err) {
                // Server errors go to handleError together with the package, which makes it log
                // EZ_BOOK_ERROR. Any other IOException keeps IOProgressTask's own handling.
                if (err instanceof EZServerException) {
                    handleError((EZServerException)err, p);
                } else {
                    super.error(err);
                }
            }

            @Override
            protected void postError(IOException err) {
                // RESULT_FIRST_USER tells the caller that the screen ended on an error, not on a
                // booking or a cancel.
                setResult(RESULT_FIRST_USER);
                finish();
            }

            @Override
            protected void cancel() {
                // Closes the screen without setting a result, so the caller receives
                // RESULT_CANCELED.
                finish();
            }

        }.execute();

    }

    /**
     * Rebuilds the package rows from scratch, so a second call after a reload leaves no stale
     * rows. The first package becomes the default selection; an empty list would leave it null,
     * but loadItems never passes one.
     */
    private void fillView(List<EZBookPkg> list) {
        pkg_container.removeAllViews();
        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedPkg = null;
        if (list.size() > 0) {
            selectedPkg = list.get(0);
        }
        pkg_list = new View[list.size()];
        int i = 0;
        for (EZBookPkg p : list) {
            View v = vi.inflate(R.layout.ez_booking_pkg_item, pkg_container, false);
            // Both the row and its marker carry the package: the row's tag serves the click
            // listener, and the marker's tag serves checkPkgListItem.
            v.setTag(p);
            android.widget.TextView name = (android.widget.TextView)v.findViewById(R.id.ez_booking_pkg_name);
            android.widget.TextView purchased = (android.widget.TextView)v.findViewById(R.id.ez_booking_pkg_purchased);
            android.widget.TextView valid_from = (android.widget.TextView)v.findViewById(R.id.ez_booking_pkg_valid_from);
            android.widget.TextView valid_until = (android.widget.TextView)v.findViewById(R.id.ez_booking_pkg_valid_until);
            android.widget.TextView has_balance = (android.widget.TextView)v.findViewById(R.id.ez_booking_pkg_hasbalance);
            View selected = v.findViewById(R.id.ez_booking_pkg_selected);
            selected.setTag(p);

            pkg_list[i++] = selected;

            // Shows the remaining sessions after the name; for example, a package "Yoga" with 5
            // sessions left reads "Yoga (5)".
            name.setText(p.name + " (" + p.remainingSessions + ")");
            String tmp = getString(R.string.EZ_BOOKING_OPT_LABEL_PURCHASED);
            // Dates arrive as epoch seconds. The 1000L makes the multiplication run in long, so
            // 1,700,000,000 becomes 1,700,000,000,000 ms without int overflow.
            purchased.setText(tmp + ": " + tf.format(new Date(p.createDateUTC * 1000L)));
            // A start or end date of zero or less means no date is set, so the line is removed
            // with GONE instead of showing the epoch.
            if (p.startDateUTC>0) {
                tmp = getString(R.string.EZ_BOOKING_OPT_LABEL_VALID_FROM);
                valid_from.setText(tmp + ": " + tf.format(new Date(p.startDateUTC * 1000L)));
                valid_from.setVisibility(View.VISIBLE);
            } else {
                valid_from.setVisibility(View.GONE);
            }
            if (p.endDateUTC>0) {
                tmp = getString(R.string.EZ_BOOKING_OPT_LABEL_VALID_UNTIL);
                valid_until.setText(tmp + ": " + tf.format(new Date(p.endDateUTC * 1000L)));
                valid_until.setVisibility(View.VISIBLE);
            } else {
                valid_until.setVisibility(View.GONE);
            }
            if (p.hasBalance) {
                has_balance.setText(getString(R.string.EZ_BOOKING_OPT_LABEL_HASBALANCE));
                has_balance.setVisibility(View.VISIBLE);
            } else {
                has_balance.setVisibility(View.GONE);
            }

            pkg_container.addView(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EZBookPkg p = (EZBookPkg)view.getTag();
                    selectedPkg = p;
                    checkPkgListItem(selectedPkg);
                }
            });
        }
        content.setVisibility(View.VISIBLE);
        checkPkgListItem(selectedPkg);
    }

    /**
     * Shows the marker only on the row whose package id equals selectedPkg's. INVISIBLE keeps each
     * row's layout space. With no selection, every marker is hidden.
     */
    private void checkPkgListItem(EZBookPkg selected) {
        for (int i=0; i<pkg_list.length; i++) {
            View v = pkg_list[i];
            EZBookPkg p = (EZBookPkg)v.getTag();
            if (selectedPkg != null && p.id == selectedPkg.id) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fetches the packages for si.sessionId, or first sends the user to log in when the client has
     * no login. The login path ends in onActivityResult, which calls this method again on success.
     * si.siteId is passed as the login screen's sessionId.
     */
    private void loadItems() {
        final EZClient ezclient = App.instance().getEZClient(clubid, scopeIds);
        if (!ezclient.isLoggedIn()) {
            EZActivityLogin.call(this, clubid, scopeIds, si.siteId, REQUEST_INVALID_LOGIN);
        } else {
            new IOProgressTask(this, true, getString(R.string.EZ_BOOK_MSG_PROGRESS)) {
                List<EZBookPkg> list;
                @Override
                protected void run() throws IOException {
                    list = ezclient.getBookingPkgs(si.sessionId);
                    // An empty result is turned into a server error with code string NO_PACKAGES,
                    // so it reaches handleError's dialog and fillView never receives an empty
                    // list.
                    if (list.size() < 1) {
                        throw new EZServerException("NO_PACKAGES", "No packages found!");
                    }
                }

                @Override
                protected void post() {
                    Log.d(TAG, "Get booking packages success:" + list.size());
                    fillView(list);
                }

                @Override
                protected void error(IOException err) {
                    if (err instanceof EZServerException) {
                        // No package exists yet while loading, so handleError logs nothing for
                        // these errors.
                        handleError((EZServerException)err, null);
                    } else {
                        super.error(err);
                    }
                }

                @Override
                protected void postError(IOException err) {
                    setResult(RESULT_FIRST_USER);
                    finish();
                }

                @Override
                protected void cancel() {
                    finish();
                }


            }.execute();
        }
    }

    /**
     * Shows a dialog for a server error code. Every code except INVALID_LOGIN ends in a dialog
     * whose action returns RESULT_FIRST_USER and closes the screen, and codes not listed get the
     * unknown-error texts. p is the package of a failed booking, or null for a failed load.
     */
    private void handleError(EZServerException err, EZBookPkg p) {
        int msg_title;
        int msg;
        switch (err.errorCode) {
            // A rejected login sends the user back to the login screen instead of closing this
            // one. The return skips the closing dialog, and onActivityResult decides what happens
            // next.
            case INVALID_LOGIN:
                YesCancelDialog.show(this, getString(R.string.EZ_LIST_MSGTITLE_INVALID_LOGIN), getString(R.string.EZ_LIST_MSG_INVALID_LOGIN), new Runnable() {
                    @Override
                    public void run() {
                        EZActivityLogin.call(EZActivityBook.this, clubid, scopeIds, si.siteId, REQUEST_INVALID_LOGIN);
                    }
                }, false);
                return;
            case NO_PACKAGES:
                msg_title = R.string.EZ_BOOK_MSGTITLE_NOPACKAGES;
                msg = R.string.EZ_BOOK_MSG_NOPACKAGES;
                break;
            case INVALID_SESSION:
                msg_title = R.string.EZ_BOOK_MSGTITLE_INVALID_SESSION;
                msg = R.string.EZ_BOOK_MSG_INVALID_SESSION;
                break;
            case PACKAGE_EMPTY:
                msg_title = R.string.EZ_BOOK_MSGTITLE_PACKAGE_EMPTY;
                msg = R.string.EZ_BOOK_MSG_PACKAGE_EMPTY;
                break;
            case INVALID_PACKAGE:
                msg_title = R.string.EZ_BOOK_MSGTITLE_INVALID_PACKAGE;
                msg = R.string.EZ_BOOK_MSG_INVALID_PACKAGE;
                break;
            case INVALID_REQUEST:
                msg_title = R.string.EZ_BOOK_MSGTITLE_INVALID_REQUEST;
                msg = R.string.EZ_BOOK_MSG_INVALID_REQUEST;
                break;
            case OUTSTANDING_PACKAGE_BALANCE:
                msg_title = R.string.EZ_BOOK_MSGTITLE_OUTSTANDING_PACKAGE_BALANCE;
                msg = R.string.EZ_BOOK_MSG_OUTSTANDING_PACKAGE_BALANCE;
                break;
            case SESSION_NOT_BOOKABLE:
                msg_title = R.string.EZ_BOOK_MSGTITLE_SESSION_NOT_BOOKABLE;
                msg = R.string.EZ_BOOK_MSG_SESSION_NOT_BOOKABLE;
                break;
            case PACKAGE_ID_INVALID_FORMAT:
                msg_title = R.string.EZ_BOOK_MSGTITLE_PACKAGE_ID_INVALID_FORMAT;
                msg = R.string.EZ_BOOK_MSG_PACKAGE_ID_INVALID_FORMAT;
                break;
            default:
                msg_title = R.string.EZ_BOOK_MSGTITLE_UNKNOWN_ERROR;
                msg = R.string.EZ_BOOK_MSG_UNKNOWN_ERROR;
                break;
        }
        if (msg_title>0) {
            // Only a failed booking has a package, so only those errors are logged, using the enum
            // name of the error code.
            if (p!=null)
                EZLogger.logEZEvent(EZLogger.EZEventType.EZ_BOOK_ERROR, clubid, moduleid, scopeIds, "" + p.id, "" + si.sessionId, null, null, err.errorCode.name());
            YesCancelDialog.show(this, getString(msg_title), getString(msg), new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_FIRST_USER);
                    finish();
                }
            }, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, and the call still falls through to the superclass handler
        // below.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
