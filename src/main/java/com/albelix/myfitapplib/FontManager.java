package com.albelix.myfitapplib;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts by name from assets/fonts/<name>.ttf and keeps each one once loaded. A name
 * without a font file gives the default typeface.
 */
public class FontManager {
    private static final String TAG = FontManager.class.getName();

    private final AssetManager assets;
    private final Map<String, Typeface> fonts = new HashMap<>();

    public FontManager(Context context) {
        assets = context.getAssets();
    }

    public synchronized Typeface getFont(String name) {
        if (name == null || name.length() == 0) {
            return Typeface.DEFAULT;
        }
        Typeface font = fonts.get(name);
        if (font == null) {
            try {
                font = Typeface.createFromAsset(assets, "fonts/" + name + ".ttf");
            } catch (RuntimeException e) {
                Log.w(TAG, "No font " + name);
                font = Typeface.DEFAULT;
            }
            fonts.put(name, font);
        }
        return font;
    }
}
