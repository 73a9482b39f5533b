/*
 * Fills course list rows from CourseItem entries and reuses row views through a tag holder. Each
 * row shows the name, short description, start time, computed duration, and a line that joins
 * location and categories.
 */
package com.albelix.courses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albelix.tckempen.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterCourseList extends ArrayAdapter<CourseItem> {

    private final Activity context;


    public AdapterCourseList(Activity context, int textViewResourceId, List<CourseItem>
            objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    /**
     * Holds the row's TextViews so that recycled rows skip findViewById; it is stored as the row's
     * tag.
     */
    class ViewHandle {
        public TextView txt_title;
        public TextView txt_desc;
        public TextView txt_loc,startTime,duration;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View rowView = v;
        final CourseItem o = getItem(position);


        // A fresh row is inflated only when the list offers none to recycle. The black text colors
        // are set once here and carry over when the row is reused.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.course_list_item, null);

            // configure view holder
            ViewHandle vh = new ViewHandle();
            vh.txt_title = (TextView)
                    rowView.findViewById(R.id.course_list_item_title);
            vh.txt_desc = (TextView)
                    rowView.findViewById(R.id.course_list_item_desc);
            vh.startTime= (TextView)
                    rowView.findViewById(R.id.start_time);
            vh.startTime.setTextColor(Color.BLACK);
            vh.duration= (TextView)
                    rowView.findViewById(R.id.duration);
            vh.duration.setTextColor(Color.BLACK);
            vh.txt_loc=(TextView)
                    rowView.findViewById(R.id.course_list_item_loc);

            rowView.setTag(vh);
        }

        // fill data
        ViewHandle vh = (ViewHandle) rowView.getTag();
        vh.txt_title.setText(o.getName());
        vh.txt_desc.setText(o.shortDesc);
        vh.startTime.setText(o.startTime);
        // getDuration reads start and end as HH:MM by fixed character positions, so both strings
        // must be in that form.
        vh.duration.setText(o.getDuration());
        String location=o.location;

        ArrayList<String> builder=new ArrayList<>();
        // Blank values and the literal text "null" are skipped. For example, location "Hall 2"
        // with no categories shows just "Hall 2", and with both missing the line is empty.
        if(o.location != null && !"null".equals(o.location)  && o.location.length() > 0){

            builder.add(o.location);
        }
        if( o.categories != null && o.categories.length() > 0 && !"null".equals(o.categories) ) {

            builder.add(o.categories);
        }

        String joinedString= TextUtils.join(", ", builder);

        vh.txt_loc.setText(joinedString);

        return rowView;
    }


}
