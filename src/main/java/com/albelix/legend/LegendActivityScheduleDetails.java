/*
 * Shows one LegendScheduleItem passed in the launching intent and offers a share sheet. onCreate
 * unwraps the item, fills the detail views through setText, which hides empty fields, and wires
 * the share button to share. share opens a three-row list dialog whose first two rows lead to
 * addToCal, which hands a calendar insert intent to another app, and postStatusUpdate, which fills
 * the module's Facebook template through fillTemplate and opens the Facebook share dialog. The
 * item field is set once in onCreate and read by each of these later steps.
 */
package com.albelix.legend;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.tckempen.R;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.MFRequestQueue;
import com.albelix.views.MFNetworkImageView;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;

import de.fenvemex.android.utils.YesCancelDialog;

import java.util.regex.Matcher;

import org.parceler.Parcels;

/**
 * Details of one Legend session from the list. The feed offers no booking, so the screen shows the
 * session and a share sheet: add to the calendar or post it to Facebook with the module's template.
 */
public class LegendActivityScheduleDetails extends BaseActivity {

    private LegendScheduleItem item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_schedule_details_activity);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle(getModule().getName());

        // The launching intent must carry the wrapped item under LegendScheduleItem.PARCEL_KEY.
        item = Parcels.unwrap(getIntent().getParcelableExtra(LegendScheduleItem.PARCEL_KEY));

        MFNetworkImageView image = (MFNetworkImageView) findViewById(R.id.schedule_details_image);
        // The image view is only made visible here, and only when the item has an image URL.
        if (item.getImageURL() != null) {
            image.setImageUrl(item.getImageURL(), MFRequestQueue.getImageLoader());
            image.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.schedule_details_title)).setText(item.getTitle());
        setText(R.id.schedule_details_time, item.getDay() + ", " + item.getDateAndTimeToDisplay());
        setText(R.id.schedule_details_duration, item.getDurationToDisplay());
        setText(R.id.schedule_details_site, item.getSite().getName());
        setText(R.id.schedule_details_resource, item.getResourceName());
        setText(R.id.schedule_details_availability, item.getAvailabilityInfo());
        setText(R.id.schedule_details_price, item.getPriceToDisplay());
        setText(R.id.schedule_details_status, item.getBookingStatusDisplayShortName());
        setText(R.id.schedule_details_status_description, item.getStatusDesc());
        setText(R.id.schedule_details_description, item.getDescription());
        View shareButton = findViewById(R.id.schedule_details_btn_share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // The SDK is set up before the share button can be tapped, since share is only reached
        // from that click.
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    private void setText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        // A null or empty text hides the row, so fields the feed leaves out take no space.
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void share() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        // Stretches the dialog window to the screen width and sizes its height to the list.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView lv = (ListView) dialog.findViewById(android.R.id.list);
        // positions: 0 calendar, 1 Facebook, 2 cancel
        String[] buttons = {getString(R.string.GS_SHARE_SHEET_BTN_ADDTOCAL), getString(R.string.GS_SHARE_SHEET_BTN_FACEBOOK),
                getString(R.string.GS_SHARE_SHEET_BTN_CANCEL)};
        lv.setAdapter(new ArrayAdapter<String>(this, R.layout.dialog_list_item, buttons));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before either action runs; position 2, cancel, does nothing
                // else.
                dialog.dismiss();
                if (position == 0) {
                    addToCal();
                } else if (position == 1) {
                    postStatusUpdate();
                }
            }
        });
        dialog.show();
    }

    /**
     * Slot times of this feed are epoch milliseconds.
     */
    private void addToCal() {
        // A missing end time falls back to the start, giving an event of zero length.
        Long end = item.getSlot().getEndTime();
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, item.getSlot().getStartTime().longValue())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end != null ? end : item.getSlot().getStartTime())
                .putExtra(CalendarContract.Events.TITLE, item.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, item.getDescription())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, item.getSite().getName())
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            YesCancelDialog.showInfo(this, "", getString(R.string.GS_SHARE_ERROR_NO_CALENDAR));
        }
    }

    /**
     * Nothing is shared when the module has no template.
     */
    private void postStatusUpdate() {
        if (getModule().facebookTemplate == null || getModule().facebookTemplate.content == null) {
            return;
        }
        String description = fillTemplate(getModule().facebookTemplate.content);
        // Object type and action type are both built as namespace:name from string resources. The
        // object is attached to the action under the object type's name, and that same name is set
        // as the preview property so the dialog previews this object.
        String objectName = getString(R.string.facebook_namespace) + ":" + getString(R.string.facebook_object_name);
        String actionType = getString(R.string.facebook_namespace) + ":" + getString(R.string.facebook_action_name);

        ShareOpenGraphObject.Builder builder = new ShareOpenGraphObject.Builder()
                .putString("og:type", objectName)
                .putString("og:title", item.getTitle())
                .putString("og:description", description);
        // Absent or shorter URLs leave og:image out, so the post goes without an image.
        if (item.getImageURL() != null && item.getImageURL().length() > 10) {
            builder.putString("og:image", item.getImageURL());
        }
        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType(actionType)
                .putObject(objectName, builder.build())
                .build();
        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName(objectName)
                .setAction(action)
                .build();
        // The dialog is shown by the Facebook SDK, which relies on the sdkInitialize call made in
        // onCreate.
        ShareDialog.show(this, content);
    }

    private String fillTemplate(String t) {
        // Each placeholder is matched as a regular expression; '#' has no special meaning there,
        // so the tags match literally.
        return t.replaceAll("#TITLE#", quote(item.getTitle()))
                .replaceAll("#SITENAME#", quote(item.getSite().getName()))
                .replaceAll("#STARTDAY#", quote(item.getDay()))
                .replaceAll("#STARTTIME#", quote(item.getDateAndTimeToDisplay()))
                .replaceAll("#SLOTSAVAILABLE#", String.valueOf(item.slotsAvailable));
    }

    /**
     * replaceAll reads '$' and '\' in the replacement as group references and escapes, so values
     * are escaped first; a title like 'Yoga $5' would otherwise ask for group 5 and throw. Null
     * becomes an empty string.
     */
    private static String quote(String s) {
        return s == null ? "" : Matcher.quoteReplacement(s);
    }
}
