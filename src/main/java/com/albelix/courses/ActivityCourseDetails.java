/*
 * Shows one course's schedule details, with optional guest and member email invites, a Facebook
 * share action and an add-to-calendar action. call packs the course through Parceler, plus a
 * ShareFriends object, as intent extras; onCreate unpacks them, fills the layout and hides rows
 * whose data is missing. The email buttons and share() all go through one ListenerOnShareCourse
 * built in onCreate. onPrepareOptionsMenu also reads shareFriends, so both extras must be present.
 * setReminder turns the course's weekday and times into a weekly calendar insert intent.
 */
package com.albelix.courses;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.albelix.config.Config;
import com.albelix.facebook.FacebookBase;
import com.albelix.myfitapplib.ListenerOnShareCourse;
import com.albelix.myfitapplib.model.JSONTools;
import com.albelix.myfitapplib.model.ShareFriends;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.LogManager;
import com.albelix.utils.MFRequestQueue;
import com.albelix.utils.MFStyle;
import com.albelix.utils.ServerLogRequest;
import com.albelix.views.MFNetworkImageView;

import java.util.Calendar;

import org.parceler.Parcels;

/**
 * Course Details Activity.
 */
public class ActivityCourseDetails extends FacebookBase {

    private static final String TAG = ActivityCourseDetails.class.getName();

    private CourseItem courseItem;
    private ShareFriends  shareFriends;
    /**
     * Created in onCreate; share() and the email invite buttons both use it.
     */
    ListenerOnShareCourse listener;
    public static void call(Activity context, CourseItem courseItem,ShareFriends share) {
        Intent intent = new Intent(context, ActivityCourseDetails.class);

        // Wrapped with Parceler under PARCEL_KEY so that onCreate can unwrap it with the same key.
        intent.putExtra(CourseItem.PARCEL_KEY, Parcels.wrap(CourseItem.class, courseItem));
        intent.putExtra("share", share);
        context.startActivity(intent);
    }

    private boolean stringIsSetAndNotEmpty(String string) {
        if (string != null && string.length() > 0) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.courseItem = (CourseItem) Parcels.unwrap(getIntent().getParcelableExtra(CourseItem.PARCEL_KEY));

        this.shareFriends = getIntent().getParcelableExtra("share");
        // finish() does not stop onCreate, so the else branch keeps view setup from running
        // without a course.
        if(this.courseItem == null) {
            finish();
        }
        else {
            setContentView(R.layout.activity_course_details);
            updateActionBar();
            ActionBarUtils.setActionBar(this,true);

            getActiveActionBar().setTitle("");

            TextView titleView = (TextView) findViewById(R.id.title_view);

            //set the course name
            titleView.setText(this.courseItem.getName());

            //set the featured image
            if(this.courseItem.getIconUrl() != null) {
                // The image view gets a URL only when one is set; CourseItem leaves iconUrl null
                // unless the feed gave a value longer than six characters.
                MFNetworkImageView featuredImage = (MFNetworkImageView) findViewById(R.id.featured_image);
                featuredImage.setImageUrl(this.courseItem.getIconUrl(), MFRequestQueue.getImageLoader());
                featuredImage.setVisibility(View.VISIBLE);
            }

            //set the when txt
            TextView when =(TextView) findViewById(R.id.when);
            // Joins the weekday text from JSONTools.getWeekDay with the raw start and end strings,
            // e.g. "<weekday> 09:30 - 10:45".
            when.setText(JSONTools.getWeekDay(this.courseItem.dowInt) +" "+ this.courseItem.startTime + " - " + this.courseItem.endTime);

            //set the where
            if(this.courseItem.location != null) {
                TextView where =(TextView) findViewById(R.id.where);
                where.setText(this.courseItem.location);
            }
            else {
                ViewGroup view = (ViewGroup) findViewById(R.id.where_wrapper) ;
                view.setVisibility(View.GONE);
            }

            //set the categories
            if(this.courseItem.categories != null) {
                TextView categories =(TextView) findViewById(R.id.categories);
                categories.setText(this.courseItem.categories);
            }
            else {
                ViewGroup view =(ViewGroup) findViewById(R.id.categories_wrapper);
                view.setVisibility(View.GONE);
            }

            //set the trainer
            if(this.courseItem.trainer != null) {
                TextView trainer =(TextView) findViewById(R.id.trainer);
                trainer.setText(this.courseItem.trainer);
            }
            else {
                ViewGroup view = (ViewGroup) findViewById(R.id.trainer_wrapper);
                view.setVisibility(View.GONE);
            }

            TextView descriptionView = (TextView) findViewById(R.id.description);
            descriptionView.setText(this.courseItem.desc);

            ImageView emailIconView = (ImageView) findViewById(R.id.email_icon);

            // The icon background must be a GradientDrawable shape, or this cast throws; its fill
            // is tinted with the accent color.
            GradientDrawable bgShape = (GradientDrawable)emailIconView.getBackground();
            bgShape.setColor(MFStyle.getInstance().getAccentColor());


            ImageView emailInviteIconView = (ImageView) findViewById(R.id.email_icon_invite);

            GradientDrawable bgShape1 = (GradientDrawable)emailInviteIconView.getBackground();
            bgShape1.setColor(MFStyle.getInstance().getAccentColor());
            //handle share
            listener=new ListenerOnShareCourse(this,shareFriends,courseItem);

            LinearLayout btn_guest_email=(LinearLayout) findViewById(R.id.invite_a_gust_wrapper);
            TextView email_gust=(TextView) findViewById(R.id.email_gust);

           // Each invite row is shown only when ShareFriends supplies its button text, and its
           // clicks then go to the shared listener.
           if(shareFriends.guestEmailButton!=null){
                email_gust.setText(shareFriends.guestEmailButton);
               btn_guest_email.setOnClickListener(listener);

            }
            else {
                email_gust.setVisibility(View.GONE);
                btn_guest_email.setVisibility(View.GONE);
            }

            LinearLayout btn_member_email=(LinearLayout) findViewById(R.id.invite_a_friend_wrapper);
            TextView email_invite=(TextView) findViewById(R.id.email_invite);
            if(shareFriends.memberEmailButton!=null){
                email_invite.setText(shareFriends.memberEmailButton);
                btn_member_email.setOnClickListener(listener);

            }
            else {
                email_invite.setVisibility(View.GONE);
                btn_member_email.setVisibility(View.GONE);
            }
            // Runs after the views are set up and before any share from the menu can reach the
            // Facebook SDK.
            FacebookSdk.sdkInitialize(getApplicationContext());

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.course_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // facebook share optional feature
        if(shareFriends.facebookButton==null ){
           // Without facebookButton text the share item is hidden, so share() cannot be reached
           // from the menu.
           MenuItem facebookShare = menu.findItem(R.id.share_button);
            facebookShare.setVisible(false);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two items handled here; any other item goes to the superclass.
        boolean handled = true;
        int id = item.getItemId();

        if(id == R.id.share_button) {
            share();
        }
        else if(id == R.id.add_to_calender) {
            setReminder(this.courseItem);
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void share() {
        listener.startFacebook(shareFriends.facebookTemplate);
        // Logs a SHARE event with the active club id, the course id and the SCHEDULE label after
        // starting the Facebook flow.
        LogManager.logEvent(ServerLogRequest.EventType.SHARE, getModule(),
                Config.getActiveClub().getId(),
                EventSourceType.NATURAL,
                "",String.valueOf(courseItem.getId()),"SCHEDULE");
    }

    /**
     * Opens a calendar insert screen for the next occurrence of the course on its weekday,
     * repeating weekly.
     */
    public void setReminder(CourseItem courseItem) {
        Calendar beginTime =Calendar.getInstance();

        // dowInt + 1 lines up with Calendar.DAY_OF_WEEK, where Sunday is 1, so dowInt 0 means
        // Sunday. Example: a course with dowInt 1 (Monday), viewed on a Wednesday (4), gives 2 - 4
        // = -2.
        int differents = (courseItem.dowInt + 1 ) - beginTime.get(Calendar.DAY_OF_WEEK);

        // A negative gap wraps to the next week: -2 + 7 = 5 days ahead. A gap of 0 keeps today,
        // even if the start time has already passed.
        if(differents < 0) {
            differents+=7;
        }

        int minutes= courseItem.getStartMinutes();
        // Start minutes come from the HH:MM string; e.g. 570 gives hour 9, minute 30. Seconds and
        // milliseconds stay as they are now.
        beginTime.set(Calendar.HOUR_OF_DAY,minutes / 60);
        beginTime.set(Calendar.MINUTE, minutes % 60);

        // Calendar is lenient by default, so a day past the end of the month rolls into the next
        // month.
        beginTime.set(Calendar.DAY_OF_MONTH, beginTime.get(Calendar.DAY_OF_MONTH) + differents);

        Calendar endTime = Calendar.getInstance();
        int minutesEnd = courseItem.getEndMinutes();
        endTime.set(Calendar.HOUR_OF_DAY,minutesEnd / 60);
        endTime.set(Calendar.MINUTE, minutesEnd % 60);

        endTime.set(Calendar.DAY_OF_MONTH, endTime.get(Calendar.DAY_OF_MONTH) + differents);


        // RRULE repeats the event weekly for ten occurrences. The location may be null when the
        // feed gave none.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, courseItem.getName())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, courseItem.location)
                .putExtra(CalendarContract.Events.RRULE, "FREQ=WEEKLY;COUNT=10;");

        if(courseItem.shortDesc != null) {
            intent.putExtra(CalendarContract.Events.DESCRIPTION, courseItem.shortDesc);
        }

        startActivity(intent);
    }


}
