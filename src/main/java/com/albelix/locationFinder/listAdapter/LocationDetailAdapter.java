/*
 * Shows one location's details as a list whose first item is a header of call, website and save
 * buttons, followed by one tappable row each for address, phone, website and email. The
 * constructor builds the row list once from the given location, keeping only fields that pass a
 * null or length check. The adapter's position 0 maps to the header and every later position maps
 * to rows[position - 1]. Both the rows and the header buttons share openDial and openBrowser,
 * which launch system intents from the adapter's location. The save button stores or removes the
 * location as a favourite through LocationsDataSource.
 */
package com.albelix.locationFinder.listAdapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelix.locationFinder.Location;
import com.albelix.locationFinder.requests.LocationsDataSource;
import com.albelix.utils.MFStyle;

import java.util.ArrayList;
import java.util.Locale;

public class LocationDetailAdapter extends RecyclerView.Adapter<LocationDetailAdapter.ViewHolder> {

    /**
     * Scratch holder for the theme lookup in the constructor; only its resourceId is read
     * afterwards.
     */
    private final TypedValue mTypedValue = new TypedValue();
    private Location location = null;
    private ArrayList<RowInfo> rows = new ArrayList<RowInfo>();
    /**
     * Resource id of the theme's selectableItemBackground, set as the touch feedback background on
     * both the detail rows and the header buttons.
     */
    private int mBackground;
    private Context context;

    public LocationDetailAdapter(Context context, Location location) {
        this.context = context;
        // The final true resolves references, so resourceId holds a drawable id rather than an
        // attribute reference.
        context.getTheme().resolveAttribute(android.support.design.R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        this.location = location;

        //set data
        if(location.getFullAddressWithPostCode() != null) {
            // Rows are added in a fixed order, so with an address and a phone but no website or
            // email the list is [NAVIGATION, CALL] and the adapter shows three items.
            rows.add(new RowInfo(CellTypes.CELL_NAVIGATION, com.albelix.tckempen.R.drawable.ic_directions_car_white_36dp, location.getFullAddressWithPostCode()));
        }

        // Phone, website and email need more than two characters, so a two-character value gets no
        // row; the address only needs to be non-null.
        if(location.getPhone() != null && location.getPhone().length()>2) {
            rows.add(new RowInfo(CellTypes.CELL_CALL, com.albelix.tckempen.R.drawable.ic_phone_white_36dp, location.getPhone()));
        }

        if(location.getWebsiteUrl() != null && location.getWebsiteUrl().length()>2) {
            rows.add(new RowInfo(CellTypes.CELL_WEBSITE, com.albelix.tckempen.R.drawable.ic_globe, location.getWebsiteUrl()));
        }

        if(location.getEmail() != null && location.getEmail().length() > 2) {
            rows.add(new RowInfo(CellTypes.CELL_EMAIL, com.albelix.tckempen.R.drawable.ic_email_white_36dp, location.getEmail()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header and 1 is a detail row; onCreateViewHolder inflates a different
        // layout for each.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        int itemCount=0;
        try {
            // One extra item for the header, so a location with no detail rows still shows the
            // buttons (count 1).
            itemCount = rows.size() + 1;
        } catch (NullPointerException e) {
        }
        return itemCount;
    }

    @Override
    public LocationDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder;
        // The default branch covers any other type the same way as type 1.
        switch (viewType) {
            case 0:
                holder = new ViewHolderButtons(LayoutInflater.from(parent.getContext()).inflate(com.albelix.tckempen.R.layout.location_finder_detail_view_buttons_cell, parent, false));
                break;
            case 1:
                holder = new ViewHolderCells(LayoutInflater.from(parent.getContext()).inflate(com.albelix.tckempen.R.layout.location_finder_detail_view_cell, parent, false));
                break;

            default:
                holder = new ViewHolderCells(LayoutInflater.from(parent.getContext()).inflate(com.albelix.tckempen.R.layout.location_finder_detail_view_cell, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (position == 0) { //header item
            // The base ViewHolder has no-op bindView overloads for both argument types, so only
            // ViewHolderButtons reacts to this call and only ViewHolderCells reacts to the RowInfo
            // one.
            holder.bindView(location);
        } else {
            // Shifts by one past the header: position 2 reads rows[1], which is CALL in the
            // example above.
            holder.bindView(rows.get(position - 1));

            holder.mView.setBackgroundResource(mBackground);
            // A new listener replaces the old one on every bind; it reads holder.row when tapped,
            // so it acts on whatever row the holder was last bound to.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    if (holder.row.type == CellTypes.CELL_NAVIGATION) {

                        try {
                            // The navigation intent uses getAddress, not the full address with
                            // post code that the row displays.
                            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + location.getAddress());
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            // Restricting the intent to the Maps package makes startActivity throw
                            // ActivityNotFoundException when that app is missing, which sends
                            // control to the web fallback.
                            mapIntent.setPackage("com.google.android.apps.maps");
                            context.startActivity(mapIntent);
                        } catch (ActivityNotFoundException exception) {
                            // Locale.ENGLISH keeps the format independent of the device locale,
                            // and Uri.encode escapes spaces and commas in the address for the
                            // query string.
                            String fallbackUrl = String.format(Locale.ENGLISH, "http://maps.google.com/maps?&daddr=%s",
                                    Uri.encode(location.getAddress()));
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
                        }
                    } else if (holder.row.type == CellTypes.CELL_CALL) {
                        openDial(v.getContext());

                    } else if (holder.row.type == CellTypes.CELL_EMAIL) {
                        // EXTRA_EMAIL takes an array of recipients; the chooser with a null title
                        // lets the user pick the mail app.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("vnd.android.cursor.item/email");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{location.getEmail()});
                        Intent mailer = Intent.createChooser(intent, null);
                        context.startActivity(mailer);
                    } else if (holder.row.type == CellTypes.CELL_WEBSITE) {
                        openBrowser(v.getContext());

                    }

                }
            });
        }
    }

    public RowInfo getItem(int position) {
        // Position 0 is the header, which has no RowInfo, so it returns null.
        return position == 0 ? null : rows.get(position - 1);
    }

    /**
     * Base holder that lets onBindViewHolder call bindView with either a Location or a RowInfo
     * without casting; row stays null until a subclass stores it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public RowInfo row;

        ViewHolder(View view) {
            super(view);

            mView = view;
        }

        public void bindView(RowInfo row) {

        }

        public void bindView(Location row) {
        }

    }

    /**
     * Static holder for a detail row; it only shows the icon and text, while the click handling is
     * set from onBindViewHolder.
     */
    public static class ViewHolderCells extends ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView image;

        ViewHolderCells(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.title);
            image = (ImageView) view.findViewById(R.id.image);
            // Tints the icon with the shared accent colour once per holder, so recycled holders
            // keep the tint.
            image.setColorFilter(MFStyle.getInstance().getAccentColor());

        }

        @Override
        public void bindView(RowInfo row) {
            this.row = row;
            try {
                // The catch leaves the views unchanged when a null RowInfo is bound.
                image.setImageResource(row.image);
                title.setText(row.title);
            } catch (NullPointerException e) {
            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Non-static so it can read the adapter's mBackground and call openDial and openBrowser; each
     * of the three buttons sends its clicks to this holder's onClick.
     */
    class ViewHolderButtons extends ViewHolder implements View.OnClickListener {

        LinearLayout call;
        LinearLayout website;
        LinearLayout save;
        TextView saveTextView;

        /**
         * Separate from the adapter's location; set in bindView and used only by the save button.
         */
        private Location location;

        ViewHolderButtons(View view) {
            super(view);

            call = (LinearLayout) view.findViewById(com.albelix.tckempen.R.id.call);
            call.setBackgroundResource(mBackground);
            ImageView imageView = (ImageView) view.findViewById(com.albelix.tckempen.R.id.ic_call);
            imageView.setColorFilter(MFStyle.getInstance().getAccentColor());
            TextView titleView = (TextView) view.findViewById(com.albelix.tckempen.R.id.title_call);
            titleView.setTextColor(MFStyle.getInstance().getAccentColor());
            call.setOnClickListener(this);

            website = (LinearLayout) view.findViewById(com.albelix.tckempen.R.id.website);
            website.setBackgroundResource(mBackground);
            website.setOnClickListener(this);
            ImageView imageView1 = (ImageView) view.findViewById(com.albelix.tckempen.R.id.ic_website);
            imageView1.setColorFilter(MFStyle.getInstance().getAccentColor());
            TextView titleView1 = (TextView) view.findViewById(com.albelix.tckempen.R.id.title_website);
            titleView1.setTextColor(MFStyle.getInstance().getAccentColor());

            save = (LinearLayout) view.findViewById(com.albelix.tckempen.R.id.save);
            save.setBackgroundResource(mBackground);
            save.setOnClickListener(this);
            ImageView imageView2 = (ImageView) view.findViewById(com.albelix.tckempen.R.id.ic_save);
            imageView2.setColorFilter(MFStyle.getInstance().getAccentColor());
            saveTextView = (TextView) view.findViewById(com.albelix.tckempen.R.id.title_save);
            saveTextView.setTextColor(MFStyle.getInstance().getAccentColor());

        }

        @Override
        public void bindView(Location location) {

            // A null location makes the first getPhone call throw, the catch swallows it, and the
            // buttons stay as inflated.
            this.location = location;
            try {
                // Call is hidden for a null phone and, further down, for one shorter than two
                // characters. Website is hidden only for null or empty, so the header button can
                // show a URL that the rows skipped.
                if (location.getPhone() == null) {
                    call.setVisibility(View.GONE);
                }

                if (location.getWebsiteUrl() == null || location.getWebsiteUrl().isEmpty()) {
                    website.setVisibility(View.GONE);
                }

                // The save button's selected state and label are read from the favourites store on
                // each bind, so they match what was saved earlier.
                LocationsDataSource modal = new LocationsDataSource(save.getContext());
                if (modal.isFavourite(location)) {
                    save.setSelected(true);
                    saveTextView.setText(com.albelix.tckempen.R.string.saved);

                } else {
                    saveTextView.setText(com.albelix.tckempen.R.string.save);
                    save.setSelected(false);
                }

                String number = location.getPhone();
                if (number == null || number.length() < 2) {
                    call.setVisibility(View.GONE);
                }

            } catch (NullPointerException e) {

            }
        }

        @Override
        public void onClick(View v) {
            // The button is told apart by the clicked view's id, since all three share this
            // listener.
            if (v.getId() == com.albelix.tckempen.R.id.call) {
                openDial(v.getContext());

            } else if (v.getId() == com.albelix.tckempen.R.id.website) {
                openBrowser(v.getContext());

            } else if (v.getId() == com.albelix.tckempen.R.id.save) {
                LocationsDataSource modal = new LocationsDataSource(v.getContext());
                TextView saveTextView = (TextView) v.findViewById(com.albelix.tckempen.R.id.title_save);

                // Toggles: a favourite is deleted and the button shows the save label, anything
                // else is added and shows the saved label.
                if (modal.isFavourite(location)) {
                    //already in db
                    modal.delete(location);
                    v.setSelected(false);
                    saveTextView.setText(com.albelix.tckempen.R.string.save);
                } else {
                    //new item
                    modal.addToFavourites(location);
                    v.setSelected(true);
                    saveTextView.setText(com.albelix.tckempen.R.string.saved);

                }
            }
        }
    }

    private void openBrowser(Context context) {

        Intent i = new Intent(Intent.ACTION_VIEW);
        // The stored URL is parsed as it is, with no scheme added.
        i.setData(Uri.parse(this.location.getWebsiteUrl()));
        context.startActivity(i);
    }

    private void openDial(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        intent.setData(Uri.parse("tel:" + location.getPhone()));
        context.startActivity(intent);
    }

    /**
     * One detail row: a drawable id for the icon, the text to show and the type that picks the
     * click action.
     */
    class RowInfo {
        int image;
        String title;
        public CellTypes type;

        public RowInfo(CellTypes type, int imageRsource, String title) {
            this.image = imageRsource;
            this.title = title;
            this.type = type;

        }
    }

    /**
     * Row kinds; the click listener in onBindViewHolder handles NAVIGATION, CALL, EMAIL and
     * WEBSITE.
     */
    public enum CellTypes {CELL_BUTTONS, CELL_NAVIGATION, CELL_CALL, CELL_WEBSITE, CELL_EMAIL}
}
