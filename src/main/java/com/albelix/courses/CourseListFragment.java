/*
 * Shows one day's courses in a list, built from the arguments that newInstance packs and that
 * onViewCreated reads back. An empty list adds a "no course found" flash message. Tapping a row
 * opens that course's details along with the shared-friends data. Scrolling tells the hosting
 * CoursesListActivity whether its pull-to-refresh may be enabled.
 */
package com.albelix.courses;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albelix.myfitapplib.model.ShareFriends;
import com.albelix.tckempen.R;
import com.albelix.utils.FlashMessage;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * Use the {@link CourseListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CourseListFragment extends Fragment {
    private ListView listView;
    private AdapterCourseList adapter;
    private ArrayList<CourseItem> courseList;
    private ShareFriends shareFriends;

    /**
     * The list goes through Parceler because an ArrayList of CourseItem can't go into a Bundle
     * directly. A null list or share leaves its key out, so the fragment later reads null for it.
     */
    public static CourseListFragment newInstance(ArrayList<CourseItem> courseList, ShareFriends share) {
        CourseListFragment f = new CourseListFragment();
        Bundle b = new Bundle();
        if(courseList!=null) {
            Parcelable listParcelable = Parcels.wrap(courseList);
            b.putParcelable("courseList",listParcelable);
        }
        if(share != null){
            b.putParcelable("share",share);
        }
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_course_list, container, false);
        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This relies on the arguments having been set by newInstance. With no stored list,
        // courseList ends up null and the whole setup below is skipped, leaving the layout without
        // an adapter.
        courseList = (ArrayList<CourseItem>) Parcels.unwrap(getArguments().getParcelable("courseList"));
        shareFriends = getArguments().getParcelable("share");

        if (courseList != null) {
            if (courseList == null || courseList.size() == 0) {
                // An empty day still gets an empty adapter below; only the message is added on
                // top.
                FlashMessage flashMessage = (FlashMessage)view.findViewById(R.id.flash_message);
                flashMessage.setSubTitleText(getString(R.string.No_Course_found));
                flashMessage.present();
            }
            listView = (ListView)view.findViewById(R.id.list_view);
            adapter = new AdapterCourseList(getActivity(), 0, courseList);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                public void onItemClick(android.widget.AdapterView<?> parent,
                                        final View view,
                                        int position,
                                        final long id) {
                    CourseItem item = adapter.getItem(position);
                    ActivityCourseDetails.call(getActivity(), item, shareFriends);
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view,
                                     int firstVisibleItem,
                                     int visibleItemCount,
                                     int totalItemCount){
                    // This is the top offset of the first visible row, or 0 when nothing is laid
                    // out. Swipe-to-refresh is enabled only when row 0 is first and not scrolled
                    // up. For example, firstVisibleItem 0 with top -12 gives false, so a downward
                    // drag scrolls the list instead of starting a refresh.
                    int topRowVerticalPosition =
                            (listView == null || listView.getChildCount() == 0) ?
                                    0 : listView.getChildAt(0).getTop();
                    Log.d("setOnScrollListener","setOnScrollListener");
                    // The cast requires the host activity to be a CoursesListActivity; any other
                    // host throws ClassCastException here on each scroll event.
                    CoursesListActivity activity = (CoursesListActivity) getActivity();
                    activity.updateScrollingMode(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
                }
            });
        }
    }
}
