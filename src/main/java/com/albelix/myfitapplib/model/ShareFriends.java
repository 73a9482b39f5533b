/*
 * Holds the button labels, subjects and message templates for sharing by Facebook, guest e-mail
 * and member e-mail. readIO reads them from flat JSON keys, and the Parcel pair moves all eight
 * strings in one fixed order. CourseList embeds an instance and reads it directly from its own
 * JSON object and its own Parcel stream.
 */
package com.albelix.myfitapplib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFriends implements JSONReadable, Parcelable
{
    public String facebookButton;
    public String facebookTemplate;
    public String guestEmailButton;
    public String guestEmailSubject;
    public String guestEmailTemplate;
    public String memberEmailButton;
    public String memberEmailSubject;
    public String memberEmailTemplate;

    public ShareFriends()
    {
        // EMPTY
    }

    public ShareFriends(JSONObject in) throws IOException, JSONException
    {
        readIO(in);
    }

    public ShareFriends(Parcel in)
    {
        readFromParcel(in);
    }

    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException
    {
        facebookButton=in.getString("facebookButton");
        // A JSON null arrives from getString as the text "null". For the three button fields that
        // text becomes a real null so callers can test the button for null, while the subjects and
        // templates keep "null" as text.
        if (facebookButton.equals("null"))
            facebookButton=null;
        facebookTemplate=in.getString("facebookTemplate");
        guestEmailButton=in.getString("guestEmailButton");
        if (guestEmailButton.equals("null"))
            guestEmailButton=null;
        guestEmailSubject=in.getString("guestEmailSubject");
        guestEmailTemplate=in.getString("guestEmailTemplate");
        memberEmailButton=in.getString("memberEmailButton");
        if (memberEmailButton.equals("null"))
            memberEmailButton=null;
        memberEmailSubject=in.getString("memberEmailSubject");
        memberEmailTemplate=in.getString("memberEmailTemplate");
    }

    public final void readFromParcel(Parcel in)
    {
        // Reads in the same order writeToParcel writes. CourseList.readFromParcel reaches this at
        // the tail of its own stream, so any change here shifts that layout too.
        facebookButton = in.readString();
        facebookTemplate = in.readString();
        guestEmailButton=in.readString();
        guestEmailSubject=in.readString();
        guestEmailTemplate=in.readString();
        memberEmailButton=in.readString();
        memberEmailSubject=in.readString();
        memberEmailTemplate=in.readString();
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags)
    {
        // writeString accepts null, so button fields set to null in readIO come back as null after
        // the round trip.
        out.writeString(facebookButton);
        out.writeString(facebookTemplate);
        out.writeString(guestEmailButton);
        out.writeString(guestEmailSubject);
        out.writeString(guestEmailTemplate);
        out.writeString(memberEmailButton);
        out.writeString(memberEmailSubject);
        out.writeString(memberEmailTemplate);
    }

    public static final Parcelable.Creator<ShareFriends> CREATOR = new Parcelable.Creator<ShareFriends>()
    {
        public ShareFriends createFromParcel(Parcel in)
        {
            return new ShareFriends(in);
        }

        public ShareFriends[] newArray(int size)
        {
            return new ShareFriends[size];
        }
    };
}
