/*
 * Describes one tile's type, visibility, position, size, colours, border, labels and image URL,
 * loaded either from JSON or from an Android Parcel. readIO converts colour strings through
 * JSONTools and builds the two Labels, and an optional linked module, from nested objects.
 * writeToParcel and readFromParcel must keep the same field order and encodings: booleans as one
 * byte each and labels as parcelables.
 */
package com.albelix.myfitapplib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"SimplifiableIfStatement", "ConstantConditions"})
public class Tile implements JSONReadable, Parcelable{

    public int type;
    public boolean visible;
    public boolean selectable;
    public int x;
    public int y;
    public int w;
    public int h;
    public int bgColor;
    public float bgColorA;
    public int border;
    public int borderColor;
    public int cornerRadius;
    public com.albelix.module.Module linkedModule;
    public Label lblTop;
    public Label lblBottom;
    public String imgURL;

    // Every key read by readIO except linkedModule must be present, or org.json throws
    // JSONException and the tile is not built.
    public Tile(JSONObject jsonObject) throws IOException, JSONException {
        readIO(jsonObject);
    }

    @Override
    final public void readIO(JSONObject jsonObject) throws IOException, JSONException {
        type = jsonObject.getInt("type");
        visible = jsonObject.getBoolean("visible");
        selectable = jsonObject.getBoolean("selectable");
        x = jsonObject.getInt("x");
        y = jsonObject.getInt("y");
        w = jsonObject.getInt("w");
        h = jsonObject.getInt("h");
        // Colours arrive as strings and are stored as packed ints through JSONTools.convertColor;
        // the same applies to borderColor.
        bgColor = JSONTools.convertColor(jsonObject.getString("bgColor"));
        // Alpha is kept separately from bgColor, narrowed from the JSON double to a float.
        bgColorA = (float) jsonObject.getDouble("bgColorA");
        border = jsonObject.getInt("border");
        borderColor = JSONTools.convertColor(jsonObject.getString("borderColor"));
        cornerRadius = jsonObject.getInt("cornerRadius");
        // isNull is true both for a JSON null and for a missing key, so either leaves linkedModule
        // null instead of throwing.
        if (jsonObject.isNull("linkedModule"))
            linkedModule = null;
        else
            linkedModule = com.albelix.module.Module.getModule(jsonObject.getJSONObject("linkedModule"));
        lblTop = new Label(jsonObject.getJSONObject("lblTop"));
        lblBottom = new Label(jsonObject.getJSONObject("lblBottom"));
        // The JSON key is spelled "imgUrl" although the field is imgURL; renaming either breaks
        // the match.
        imgURL = jsonObject.getString("imgUrl");
    }

    public Tile(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<Tile> CREATOR = new Creator<Tile>() {
        @Override
        public Tile createFromParcel(Parcel in) {
            return new Tile(in);
        }

        @Override
        public Tile[] newArray(int size) {
            return new Tile[size];
        }
    };

    final public void readFromParcel(Parcel in) {
        type = in.readInt();
        // Any non-zero byte reads as true; writeToParcel writes 1 or 0.
        visible = in.readByte() > 0;
        selectable = in.readByte() > 0;
        x = in.readInt();
        y = in.readInt();
        w = in.readInt();
        h = in.readInt();
        bgColor = in.readInt();
        bgColorA = in.readFloat();
        border = in.readInt();
        borderColor = in.readInt();
        cornerRadius = in.readInt();
        // Labels are written with writeParcelable, which prefixes the class name
        lblTop = in.readParcelable(Label.class.getClassLoader());
        lblBottom = in.readParcelable(Label.class.getClassLoader());
        // The image URL is the last value, matching the final write in writeToParcel.
        imgURL = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each write here pairs one-to-one with a read in readFromParcel; inserting or reordering
        // a field on one side only shifts every later value.
        out.writeInt(type);
        out.writeByte((byte)(visible ? 1 : 0));
        out.writeByte((byte)(selectable ? 1 : 0));
        out.writeInt(x);
        out.writeInt(y);
        out.writeInt(w);
        out.writeInt(h);
        out.writeInt(bgColor);
        out.writeFloat(bgColorA);
        out.writeInt(border);
        out.writeInt(borderColor);
        out.writeInt(cornerRadius);
        // Flags of 0 are passed to each Label; readParcelable on the other side resolves the class
        // name with Label's class loader.
        out.writeParcelable(lblTop, 0);
        out.writeParcelable(lblBottom, 0);
        out.writeString(imgURL);
    }
}
