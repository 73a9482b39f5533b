/*
 * Builds the rows of an activity detail list from ActivityDetailCell entries. Each entry carries
 * an integer type from CellTypes plus either a model object in cell or text in string. getView
 * branches on that type to inflate one of several layouts and fill it from a GSActivity, a GSSlot
 * or the row's text. Button rows all share buttonClickListener and carry a string tag (login,
 * book, cancel, pay or share) that the listener can read to tell the actions apart.
 * getItemViewType, getViewTypeCount and isEnabled all read the same type values, so every type
 * value must stay below the view type count.
 */
package com.albelix.gsActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelix.gsActivity.ActivityDetailsActivity.ActivityDetailCell;
import com.albelix.gsActivity.entity.GSActivity;
import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;
import com.albelix.utils.MFRequestQueue;
import com.albelix.views.MFNetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityDetailListAdapter
 * Add diffference thype cell for activity detail page
 */

public class ActivityDetailListAdapter extends BaseAdapter {

    /**
     * Shared by every button row. It must be assigned before getView builds those rows, because
     * setOnClickListener receives whatever this field holds at that moment.
     */
    public View.OnClickListener buttonClickListener;
    /**
     * The adapter keeps the caller's list reference and reads it directly. Later changes the
     * caller makes to that same list show up after notifyDataSetChanged is called.
     */
    public List<ActivityDetailCell> rows = new ArrayList<ActivityDetailCell>();
    private Context context;

    /**
     * Stores the given list as is. The context is used only to obtain the layout inflater in
     * getView.
     */
    public ActivityDetailListAdapter(Context context, List<ActivityDetailCell> rows) {
        this.rows = rows;
        this.context = context;
    }

    /**
     * SetData to update the activity info
     * @param rows
     */
    public void setData(List<ActivityDetailCell> rows) {
        // Swaps in the new list reference and notifies the list view so every row is rebuilt.
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so a row's id changes when rows are inserted or removed before
        // it.
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // getItem returns null for a position outside rows.
        ActivityDetailCell rowInfo = (ActivityDetailCell) getItem(i);

        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The recycled view passed in is discarded, so every call inflates a fresh layout. Since
        // cell types use different layouts, a view built for one type is never refilled as
        // another.
        view = null;


        // Each branch handles one CellTypes value. ACTIVITY_BOOKABLE_ITEM has no branch of its own
        // and falls to the final else.
        if(rowInfo.type == CellTypes.ACTIVITY_SPACER) {
            view = infalInflater.inflate(R.layout.gs_activity_details_spacer, null);

        } else if(CellTypes.ACTIVITY_TITLE == rowInfo.type) {
            // Title rows carry their GSActivity in cell, and the cast fails if a row of this type
            // holds anything else.
            GSActivity activity = (GSActivity) rowInfo.cell;

            view = infalInflater.inflate(R.layout.gs_activity_detail_title_cell, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(activity.getName());

            MFNetworkImageView image = (MFNetworkImageView) view.findViewById(R.id.spotlight_image);

            // The image is shown only for a non-null URL longer than two characters. For example,
            // a URL of length 2 is hidden with GONE, so the view takes no space. When shown, the
            // image is loaded through MFRequestQueue's shared image loader.
            if(activity.getImgUrl() != null && activity.getImgUrl().length() > 2) {
                image.setVisibility(View.VISIBLE);
                image.setImageUrl(activity.getImgUrl(), MFRequestQueue.getImageLoader());
            } else {
                image.setVisibility(View.GONE);
            }

            TextView description = (TextView) view.findViewById(R.id.description);

            // Null and empty descriptions both collapse the text view.
            if(activity.getDescription() == null || activity.getDescription().length() == 0){
                description.setVisibility(View.GONE);
            }else{
                description.setVisibility(View.VISIBLE);
                description.setText(activity.getDescription());
            }

        } else if(CellTypes.ACTIVITY_LOCATION == rowInfo.type) {

            // Location and duration rows reuse the price info layout and differ only in their
            // icon. Their text comes from the row's string rather than from a model object.
            view = infalInflater.inflate(R.layout.gs_activity_detail_price_info_cell, null);

            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(rowInfo.string);

            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.location);


        } else if(CellTypes.ACTIVITY_DURATION == rowInfo.type) {

            view = infalInflater.inflate(R.layout.gs_activity_detail_price_info_cell, null);


            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(rowInfo.string);

            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.timer);


        } else if(CellTypes.ACTIVITY_PRICE_RANGE == rowInfo.type) {
            GSActivity activity = (GSActivity) rowInfo.cell;

            view = infalInflater.inflate(R.layout.gs_activity_detail_price_info_cell, null);
            TextView textView = (TextView) view.findViewById(R.id.text);

            // The price text comes from the GSActivity in cell, not from the row's string.
            textView.setText(activity.getPrice());

            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.money);

            // The sub text is set and made visible only when a price description exists. Otherwise
            // it keeps whatever the layout defines.
            if(activity.getPriceDesc() != null) {
                TextView description = (TextView) view.findViewById(R.id.sub_text);
                description.setText(activity.getPriceDesc());
                description.setVisibility(View.VISIBLE);
            }


        } else if(CellTypes.ACTIVITY_BOOKABLE_ITEM_HEADER == rowInfo.type) {


            view = infalInflater.inflate(R.layout.gs_activity_details_bookableitems_section, null);

            TextView title = (TextView) view.findViewById(R.id.title);

        } else  if(CellTypes.ACTIVITY_LOGIN_BUTTON == rowInfo.type) {

            // The login row keeps the button's text and background from the layout; only the tag
            // and the shared listener are set.
            view = infalInflater.inflate(R.layout.gs_activity_detail_login_button, null);

            Button button = (Button) view.findViewById(R.id.cell_button);
            // The tag is all the shared listener has to tell which action was pressed.
            button.setTag("login");
            button.setOnClickListener(buttonClickListener);


        } else  if(CellTypes.ACTIVITY_BOOK_BUTTON == rowInfo.type) {

            // Book, cancel, pay and share rows reuse the login button layout and replace the text,
            // the tag and, for some of them, the background.
            view = infalInflater.inflate(R.layout.gs_activity_detail_login_button, null);

            Button button = (Button) view.findViewById(R.id.cell_button);
            button.setTag("book");
            button.setOnClickListener(buttonClickListener);
            button.setText(R.string.activity_booking_book_button);
        } else  if(CellTypes.ACTIVITY_CANCEL_BUTTON == rowInfo.type) {

            view = infalInflater.inflate(R.layout.gs_activity_detail_login_button, null);

            Button button = (Button) view.findViewById(R.id.cell_button);
            button.setBackgroundResource(R.drawable.gs_activity_detail_read_button);
            button.setText(R.string.activity_booking_cancel_button);

            button.setOnClickListener(buttonClickListener);
            button.setTag("cancel");
        } else  if(CellTypes.ACTIVITY_PAY_BUTTON == rowInfo.type) {

            view = infalInflater.inflate(R.layout.gs_activity_detail_login_button, null);

            Button button = (Button) view.findViewById(R.id.cell_button);
            button.setBackgroundResource(R.drawable.gs_activity_detail_green_button);
            button.setOnClickListener(buttonClickListener);
            button.setText(R.string.activity_booking_pay_button);
            button.setTag("pay");
        } else  if(CellTypes.ACTIVITY_FB_SHARE_BUTTON == rowInfo.type) {

            view = infalInflater.inflate(R.layout.gs_activity_detail_login_button, null);

            Button button = (Button) view.findViewById(R.id.cell_button);
            button.setBackgroundResource(R.drawable.gs_activity_detail_fb_share_button);
            button.setOnClickListener(buttonClickListener);
            button.setText(R.string.activity_booking_share_button);
            button.setTag("share");
        } else if(CellTypes.ACTIVITY_SLOT_INFO == rowInfo.type) {

            // Slot rows hold a GSSlot in cell, and getBookableItem must return an item for the
            // name line below.
            GSSlot gsSlot = (GSSlot) rowInfo.cell;

            view = infalInflater.inflate(R.layout.gs_activity_detail_slot_info, null);

            TextView time = (TextView) view.findViewById(R.id.time);
            time.setText(gsSlot.getDateAndTimeToDisplay());

            TextView week_day = (TextView) view.findViewById(R.id.week_day);
            week_day.setText(gsSlot.getDayOfTheWeek());

            TextView item_name = (TextView) view.findViewById(R.id.item_name);
            item_name.setText(gsSlot.getBookableItem().getName());

            TextView price = (TextView) view.findViewById(R.id.price);
            if(gsSlot.getPrice() == null) {
                price.setVisibility(View.GONE);
            } else {
                price.setVisibility(View.VISIBLE);
            }

            TextView description = (TextView) view.findViewById(R.id.price_desc);

            if(gsSlot.getPriceDesc() == null) {
                description.setVisibility(View.GONE);
            } else {
                description.setVisibility(View.VISIBLE);
                description.setText(gsSlot.getPriceDesc());
            }

        } else if(CellTypes.ACTIVITY_SLOT_STATUS == rowInfo.type) {
            GSSlot gsSlot = (GSSlot) rowInfo.cell;


            view = infalInflater.inflate(R.layout.gs_activity_detail_slot_status_info, null);

            TextView status = (TextView) view.findViewById(R.id.status);
            // The label comes from the application's resources through App.instance() rather than
            // from the adapter's context. The background colour and the two texts come from the
            // slot's booking status.
            status.setText(App.instance().getResources().getString(R.string.status));
            status.setBackgroundColor(gsSlot.getBookingStatusBg());

            TextView status_title = (TextView) view.findViewById(R.id.status_title);
            status_title.setText(gsSlot.getBookingStatusDisplayName());

            TextView status_desc = (TextView) view.findViewById(R.id.status_desc);
            status_desc.setText(gsSlot.getStatusDesc());

        } else if(CellTypes.ACTIVITY_PICKER_ANOTHER_SLOT == rowInfo.type) {

            view = infalInflater.inflate(R.layout.gs_activity_detail_pick_another_slot, null);

        } else {
            // Fallback for ACTIVITY_BOOKABLE_ITEM and any unknown type: a bookable item row that
            // shows the row's string.
            view = infalInflater.inflate(R.layout.gs_activity_details_bookableitem, null);

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);
            title.setText(rowInfo.string);
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest CellTypes value. The constants run from 0 to 14, so 15 covers
        // them all.
        return 15;
    }

    @Override
    public boolean isEnabled(int position) {

        // Only bookable item rows and the pick another slot row respond to list taps. Button rows
        // are disabled as list items, while their buttons still take clicks through
        // buttonClickListener.
        ActivityDetailCell rowInfo = (ActivityDetailCell)getItem(position);

        if(CellTypes.ACTIVITY_BOOKABLE_ITEM == rowInfo.type || CellTypes.ACTIVITY_PICKER_ANOTHER_SLOT == rowInfo.type) {
            return true;
        }
        else
            return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the raw type value, which the list view uses to choose a recycling bucket, so it
        // must be in 0 to getViewTypeCount() minus one. Unlike getItem, this reads rows directly,
        // so a bad position throws.
        ActivityDetailCell rowInfo = rows.get(position);
        return rowInfo.type;
    }

    public boolean areAllItemsEnabled() {
        // Reports that some rows are disabled, so the list consults isEnabled for each row.
        return false;
    }

    public Object getItem(int position) {

        // A failed lookup, such as an out-of-range position, is swallowed and yields null instead
        // of an exception.
        ActivityDetailCell item = null;

        try {
            item = rows.get(position);
        } catch (Exception e) {
        }

        return item;
    }

    /**
     * These are plain mutable ints rather than constants, so they cannot serve as switch case
     * labels; getView compares them with ==. The values double as the view type indices.
     */
    public static class CellTypes {

        public static int ACTIVITY_TITLE = 0;
        public static int ACTIVITY_SPACER = 1;
        public static int ACTIVITY_LOCATION = 2;
        public static int ACTIVITY_DURATION = 3;
        public static int ACTIVITY_PRICE_RANGE = 4;
        public static int ACTIVITY_BOOKABLE_ITEM_HEADER = 5;
        public static int ACTIVITY_BOOKABLE_ITEM = 6;
        public static int ACTIVITY_LOGIN_BUTTON = 7;
        public static int ACTIVITY_CANCEL_BUTTON = 8;
        public static int ACTIVITY_FB_SHARE_BUTTON = 9;

        public static int ACTIVITY_SLOT_INFO = 10;
        public static int ACTIVITY_PICKER_ANOTHER_SLOT = 11;
        public static int ACTIVITY_BOOK_BUTTON = 12;
        public static int ACTIVITY_SLOT_STATUS = 13;
        public static int ACTIVITY_PAY_BUTTON = 14;
    }
}
