package com.albelix.home;

import com.albelix.module.Module;
import com.albelix.myfitapplib.model.Tile;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A home screen tile: the Tile read from the home response, with its labels as HomeTileLabel and
 * the tile id the router logs as source id.
 */
public class HomeTile extends Tile {

    private int id;
    private HomeTileLabel labelTop;
    private HomeTileLabel labelBottom;

    public HomeTile(JSONObject jsonObject) throws IOException, JSONException {
        super(jsonObject);
        id = jsonObject.optInt("id");
        labelTop = new HomeTileLabel(jsonObject.getJSONObject("lblTop"));
        labelBottom = new HomeTileLabel(jsonObject.getJSONObject("lblBottom"));
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return w;
    }

    public int getHeight() {
        return h;
    }

    public int getBorder() {
        return border;
    }

    public float getBgColorAlpha() {
        return bgColorA;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public Module getLinkedModule() {
        return linkedModule;
    }

    public HomeTileLabel getLabelTop() {
        return labelTop;
    }

    public HomeTileLabel getLabelBottom() {
        return labelBottom;
    }
}
