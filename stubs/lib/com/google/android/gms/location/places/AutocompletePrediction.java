// Stand-in for Google Play services' Places: one place that matches a search text.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import java.util.Collections;
import java.util.List;

public class AutocompletePrediction {
    private final String placeId;
    private final String fullText;
    private final List<Integer> placeTypes;

    public AutocompletePrediction(String placeId, String fullText, int placeType) {
        this.placeId = placeId;
        this.fullText = fullText;
        this.placeTypes = Collections.singletonList(placeType);
    }

    public String getPlaceId() {
        return placeId;
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        // The style is ignored; Play services marks the matched parts with it.
        return fullText;
    }

    public List<Integer> getPlaceTypes() {
        return placeTypes;
    }
}
