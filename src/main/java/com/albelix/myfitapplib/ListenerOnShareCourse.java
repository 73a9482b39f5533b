/*
 * Click handler that shares a course by email or by a Facebook Open Graph post. onClick uses the
 * clicked view id to pick the guest or member subject and template from ShareFriends. Both paths
 * go through fillTemplate, which finds the course's next date from its weekday and start minute
 * and fills the placeholders.
 */
package com.albelix.myfitapplib;

import android.util.Log;
import android.view.View;

import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;
import com.albelix.courses.CourseItem;
import com.albelix.facebook.FacebookBase;
import com.albelix.myfitapplib.model.JSONTools;
import com.albelix.myfitapplib.model.ShareFriends;
import com.albelix.myfitapplib.network.IntentSendEmail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ListenerOnShareCourse implements View.OnClickListener {
    private FacebookBase context;
    private ShareFriends share;
    private CourseItem course;
    /**
     * Both formats use the default locale and time zone. sd only feeds the debug log, and
     * date_only fills #CLASSDATE#.
     */
    private SimpleDateFormat sd = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z");
    private SimpleDateFormat date_only = new SimpleDateFormat("dd.MM.yy");
    private static final String TAG = ListenerOnShareCourse.class.getName();

    public ListenerOnShareCourse(FacebookBase context_, ShareFriends share_, CourseItem course_) {
        this.context = context_;
        this.share = share_;
        this.course = course_;

    }

    @Override
    public void onClick(View view) {
        // Clicks on other view ids do nothing.
        if (view.getId() == R.id.invite_a_gust_wrapper) {
            startEmail( share.guestEmailSubject, share.guestEmailTemplate );
        }
        else
        if (view.getId() == R.id.invite_a_friend_wrapper) {
            startEmail( share.memberEmailSubject, share.memberEmailTemplate);
        }
    }

    private String fillTemplate(String t) {
        Calendar now = new GregorianCalendar();
        Calendar cal = new GregorianCalendar();
        int dow = cal.get(Calendar.DAY_OF_WEEK);
        // dowInt + 1 is compared with Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
        int cdow = course.dowInt + 1;
        Log.d(TAG, "DOW today:" + dow);
        Log.d(TAG, "DOW course:" + cdow);
        // Days until the course's weekday comes round again
        int days = cdow - dow;
        // Example: today is Friday (6) and the course is on Tuesday (3), so days = -3, which
        // becomes 4. On the same weekday days stays 0, and the start-time check below decides.
        if ((cdow != dow) && (days < 1)) {
            days = 7 + (days);
        }
        Log.d(TAG, "Days to next course:" + days);
        cal.add(Calendar.DAY_OF_YEAR, days);
        // startTs is taken as minutes after midnight: 1110 gives 18:30.
        cal.set(Calendar.HOUR_OF_DAY, course.startTs / 60);
        cal.set(Calendar.MINUTE, course.startTs % 60);
        cal.set(Calendar.SECOND,0);
        // A course on today's weekday whose start time has passed moves to next week.
        if(cal.before(now)) {
            cal.add(Calendar.DAY_OF_YEAR,7);
        }
        Log.d(TAG, "Next course date:" + sd.format(cal.getTime()));

        // Each placeholder is replaced literally, so '$' and '\' in course values are kept as
        // they are, and a missing course value leaves its placeholder empty. "\r\n" is replaced
        // before "\n" and "\r", so a CRLF becomes one space. Double quotes become single quotes.
        return  t.replace("#CLASSDATE#", date_only.format(cal.getTime()))
                 .replace("#CLASSTIME#", orEmpty(course.startTime))
                 .replace("#CLASSNAME#", course.getName().trim())
                 .replace("#DESCRIPTION#", orEmpty(course.desc))
                 .replace("#TRAINER#", orEmpty(course.trainer))
                 .replace("#ROOM#", orEmpty(course.location))
                 .replace("#WEEKDAY#", JSONTools.getWeekDay(course.dowInt) )
                 .replace("#IMGURL#", orEmpty(course.getIconUrl()) )
                 .replaceAll("&nbsp"," ")
                 .replaceAll("\r\n"," ")
                 .replaceAll("\n", " ")
                 .replaceAll("\t", " ")
                 .replaceAll("\r", " ")
                 .replaceAll("\"", "'")
                 .replaceAll("\\\"", "\"");

    }

    // String.replace refuses a null replacement even where the placeholder is absent.
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private void startEmail(String subject,String bodyTemplate) {
        // The subject is sent as is; only the body template is filled.
        IntentSendEmail.startEmail(context,subject,fillTemplate(bodyTemplate));

    }

    /**
     * Same as postStatusUpdate.
     */
    public void startFacebook(String template) {
       postStatusUpdate(template);
    }

    /**
     * The parameter is the template to fill. The filled text becomes the Open Graph object's
     * description, and the course name becomes its title.
     */
    public void postStatusUpdate(String space) {


        String filledTemplate = fillTemplate(space);
        // Type, action and property names are "namespace:name" strings built from resources.
        // og_type and propertyName come out identical because both use facebook_object_name.
        String og_type = App.instance().getResources().getString(R.string.facebook_namespace) +
                ":" + App.instance().getResources().getString(R.string.facebook_object_name);
        String action_type = App.instance().getResources().getString(R.string.facebook_namespace) +
                ":" + App.instance().getResources().getString(R.string.facebook_action_name);
        String propertyName = App.instance().getResources().getString(R.string.facebook_namespace) +
                ":" + App.instance().getResources().getString(R.string.facebook_object_name);


        ShareOpenGraphObject.Builder builder = new ShareOpenGraphObject.Builder()
                .putString("og:type", og_type)
                .putString("og:title", course.getName())
                .putString("og:description", filledTemplate);
        ShareOpenGraphObject object = builder.build();



        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType(action_type)
                .putObject(propertyName, object)
                .build();

        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName(propertyName)
                .setAction(action)
                .build();


        // Opens the share dialog on the FacebookBase context given to the constructor, with the
        // object previewed under propertyName.
        ShareDialog.show(context,content);


    }

}
