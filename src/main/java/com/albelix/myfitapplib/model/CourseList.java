/*
 * Holds a module name, its courses and the sharing texts, built from JSON by readIO or restored
 * from a Parcel. readIO hands course parsing to JSONTools.getList and reads the ShareFriends
 * strings from the same top-level object. In a Parcel, the course list travels wrapped by
 * Parceler's Parcels.wrap and is unwrapped on read. ShareFriends writes and reads its own strings
 * right after it.
 */
package com.albelix.myfitapplib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.courses.CourseItem;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class CourseList implements JSONReadable, Parcelable
{
    public static final String jclass="com.myklub.corelibs.json.dto.CourseJSONDTO";
    public String moduleName;
    public ArrayList<CourseItem> courseItems;
    public ShareFriends shareFriends;

    public CourseList()
    {
        // The empty constructor fills every field, so writeToParcel on a fresh instance has a
        // ShareFriends to write.
        moduleName="";
        courseItems=new ArrayList<CourseItem>();
        shareFriends=new ShareFriends();
    }

    public CourseList(JSONObject in) throws
            IOException, JSONException
    {
        readIO(in);
    }

    public CourseList(Parcel in)
    {
        readFromParcel(in);
    }

    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException
    {
        moduleName=in.getString("moduleName");
        // getList creates each CourseItem with its no-arg constructor and then calls readIO on it.
        courseItems=JSONTools.getList(CourseItem.class, in.getJSONArray("courseItemJSONDTOList"));
        // ShareFriends reads its keys from the same object as moduleName, not from a nested
        // object.
        shareFriends=new ShareFriends(in);
    }

    /**
     * Must read in writeToParcel's order: moduleName, the courses, then the eight ShareFriends
     * strings.
     */
    public final void readFromParcel(Parcel in)
    {
        moduleName = in.readString();
        // This class's class loader is used to find the Parceler wrapper before it is unwrapped
        // back into the list.
        courseItems = Parcels.unwrap(in.readParcelable(CourseList.class.getClassLoader()));
        shareFriends=new ShareFriends(in);
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(moduleName);
        out.writeParcelable(Parcels.wrap(courseItems), flags);
        // ShareFriends is written last with flags 0, so readFromParcel must also read it last.
        shareFriends.writeToParcel(out,0);
    }

    public static final Parcelable.Creator<CourseList> CREATOR = new Parcelable.Creator<CourseList>()
    {
        public CourseList createFromParcel(Parcel in)
        {
            return new CourseList(in);
        }

        public CourseList[] newArray(int size)
        {
            return new CourseList[size];
        }
    };

}
