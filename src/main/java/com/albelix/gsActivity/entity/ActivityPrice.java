package com.albelix.gsActivity.entity;

import org.json.JSONObject;

/**
 * The price reply (GET_PRICE_OK) for a chosen slot.
 */
public class ActivityPrice {

    private String priceDescription;

    public ActivityPrice(JSONObject json) {
        priceDescription = json.optString("priceDescription", null);
    }

    public String getPriceDescription() {
        return priceDescription;
    }
}
