/*
 * Holds the home-screen settings for a club: id, name, background color, image reference and
 * loaded Bitmap, image mode, visible content height, GSConfig and tiles. The @Parcel BEAN mode has
 * ModelHomeScreen$$Parcelable carry it through a Parcel using the getter and setter pairs. Each
 * property that should be parceled therefore needs both a getter and a setter; tiles has neither
 * and stays out.
 */
package com.albelix.myfitapplib.model;

import android.graphics.Bitmap;

import com.albelix.myfitapplib.model.gs.GSConfig;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class ModelHomeScreen implements JSONReadable
{
    public static final String PARCEL_KEY = "ModelHomeScreen_PARCEL_KEY";
    public int clubId;
    public String clubName;
    public int clubBgColor;
    public String clubBgImage;
    /**
     * The decoded image, carried through the Parcel as a Parcelable Bitmap by writeParcelable and
     * readParcelable.
     */
    public Bitmap clubBgImageImg;
    public String clubBgImageMode;
    public int visibleContentHeight;
    public GSConfig gsConfig;

    public Tile[] tiles;

    /**
     * ModelHomeScreen$$Parcelable.read needs this no-arg constructor to create the instance before
     * calling the setters.
     */
    public ModelHomeScreen(){}

    public ModelHomeScreen(JSONObject in) throws IOException, JSONException {
        readIO(in);
    }

    @Override
    public final void readIO(JSONObject in) throws IOException, JSONException {
    }

    public int getClubId() {
        return clubId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public int getClubBgColor() {
        return clubBgColor;
    }

    public void setClubBgColor(int clubBgColor) {
        this.clubBgColor = clubBgColor;
    }

    public String getClubBgImage() {
        return clubBgImage;
    }

    public void setClubBgImage(String clubBgImage) {
        this.clubBgImage = clubBgImage;
    }

    public Bitmap getClubBgImageImg() {
        return clubBgImageImg;
    }

    public void setClubBgImageImg(Bitmap clubBgImageImg) {
        this.clubBgImageImg = clubBgImageImg;
    }

    public String getClubBgImageMode() {
        return clubBgImageMode;
    }

    public void setClubBgImageMode(String clubBgImageMode) {
        this.clubBgImageMode = clubBgImageMode;
    }

    public int getVisibleContentHeight() {
        return visibleContentHeight;
    }

    public void setVisibleContentHeight(int visibleContentHeight) {
        this.visibleContentHeight = visibleContentHeight;
    }

    public GSConfig getGsConfig() {
        return gsConfig;
    }

    public void setGsConfig(GSConfig gsConfig) {
        this.gsConfig = gsConfig;
    }
}
