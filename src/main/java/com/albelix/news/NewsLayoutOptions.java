/*
 * Lists the news list layouts. Each has an id used as the adapter's view type, equal to its
 * ordinal 0 to 3, a name and an icon drawable.
 */
package com.albelix.news;

import com.albelix.tckempen.R;

public enum NewsLayoutOptions {

    LIST_VIEW(0,"LIST_VIEW", R.drawable.ic_action_layout_list),
    GRID_VIEW(1,"GRID_VIEW", R.drawable.ic_action_layout_grid),
    CARD_VIEW(2,"CARD_VIEW", R.drawable.ic_action_layout_card),
    CARD_VIEW_OVERLAY(3,"CARD_VIEW_OVERLAY", R.drawable.ic_action_layout_card_overlay);


    int id;
    String name;
    int icon;

    NewsLayoutOptions(int id, String name, int icon){
        this.id =id;
        this.name =name;
        this.icon =icon;

    }
}
