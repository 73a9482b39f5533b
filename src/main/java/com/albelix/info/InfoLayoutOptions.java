/*
 * Lists four layouts for info articles, each pairing a numeric id, a name equal to its constant's
 * name, and an icon drawable.
 */
package com.albelix.info;

import com.albelix.tckempen.R;

public enum InfoLayoutOptions {


    LIST_VIEW(0, "LIST_VIEW", R.drawable.ic_action_layout_list),
    GRID_VIEW(1, "GRID_VIEW", R.drawable.ic_action_layout_grid),
    CARD_VIEW(2, "CARD_VIEW", R.drawable.ic_action_layout_card),
    CARD_VIEW_OVERLAY(3, "CARD_VIEW_OVERLAY", R.drawable.ic_action_layout_card_overlay);


    int id;
    String name;
    int icon;

    /**
     * The fields are package-private with no accessors, so only code in this package can read
     * them.
     */
    InfoLayoutOptions (int id, String name , int icon){

        this.id = id;
        this.name = name;
        this.icon = icon;

    }



}
