/*
 * Backs a swipeable RecyclerView list of saved clubs. Each row shows the club name, a "city,
 * street" line, and a tick when the club's id matches the configured default. Tapping a row makes
 * that club the default and sends the host MainActivity home. Tapping the trash button deletes the
 * club from storage and from the list, and opens club search once the list is empty.
 */
package com.albelix.clubs;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelix.clubsearch.ClubSearchActivity;
import com.albelix.config.Club;
import com.albelix.config.Config;
import com.albelix.home.MainActivity;
import com.albelix.swipe.SwipeLayout;
import com.albelix.swipe.adapters.RecyclerSwipeAdapter;
import com.albelix.tckempen.R;

import java.util.ArrayList;

public class ClubListAdapter extends RecyclerSwipeAdapter<ClubListAdapter.ViewHolder> {
    private Context context;
    /**
     * The constructor replaces this list, possibly with null; getItemCount guards against that.
     */
    private ArrayList<Club> clubs = new ArrayList<Club>();

    public ClubListAdapter(Context context, ArrayList<Club> clubs) {
        this.context = context;
        this.clubs = clubs;
    }

    /**
     * Returns null instead of throwing for an out-of-range position or a null list.
     */
    public Club getItem(int position) {
        Club club = null;
        try {
            club = clubs.get(position);
        } catch (Exception e) {
        }
        return club;
    }

    /**
     * Keeps the given list reference and redraws every row.
     */
    public void setData(ArrayList<Club> clubs) {
        this.clubs = clubs;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a row is removed.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.club_list_item, parent, false);
        return new ViewHolder(v1);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Club club = this.getItem(position);
        // A null club from getItem would throw here, since this check is outside the try below.
        if (club.getId() == Config.getInstance().getDefaultClubId()) {
            holder.tickView.setVisibility(View.VISIBLE);
        } else {
            holder.tickView.setVisibility(View.GONE);
        }

        try {
            holder.title.setText(club.getName());
            // Only non-null parts are joined. For example, city "Leiden" with street null gives
            // "Leiden", and both null give an empty subtitle.
            ArrayList<String> builder = new ArrayList<>();
            if (club.getCity() != null) {
                builder.add(club.getCity());
            }

            if (club.getStreet() != null) {
                builder.add(club.getStreet());
            }
            String joinedString = TextUtils.join(", ", builder);
            holder.subtitle.setText(joinedString);
        } catch (NullPointerException e) {
        }

        holder.trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time; notifyItemRangeChanged in remove rebinds
                // the later rows so their captured positions move down.
                remove(position);
                Log.d("setOnClickListener", "setOnClickListener");
            }
        });

        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
                Club.setAsDefaultClub(club);
                // The adapter context must be a MainActivity, or this cast throws.
                MainActivity activity = (MainActivity) context;
                activity.goBackToHome();
            }
        });
        // Registers the row with the swipe item manager, which tracks open and closed state by
        // position.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        // Zero when the list is null.
        int i = 0;
        try {
            i = clubs.size();
        } catch (NullPointerException np) {

        }
        return i;

    }

    /**
     * Closes the swipe first, then deletes the stored club through Clubs.remove (which may reset
     * the default club and style), then updates the in-memory list and the view. For an
     * out-of-range position getItem gives null, Clubs.remove skips it, and the list removal's
     * exception is caught.
     */
    public void remove(int position) {
        try {
            closeItem(position);
            Club club = this.getItem(position);
            Clubs.remove(club);
            clubs.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, clubs.size());
            mItemManger.closeAllItems();

            // Removing the last club opens club search from the adapter's context.
            if (clubs.size() == 0) {
                Intent intent = new Intent(context, ClubSearchActivity.class);
                context.startActivity(intent);
            }


        } catch (IndexOutOfBoundsException ibe) {
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id.
        return R.id.swipe;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subtitle;
        LinearLayout parentView;
        ImageButton trash;
        SwipeLayout swipeLayout;
        ImageView tickView;

        ViewHolder(View v) {
            super(v);
            this.swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            this.title = (TextView) v.findViewById(R.id.club_list_item_title);
            this.subtitle = (TextView) v.findViewById(R.id.club_list_item_desc);
            this.parentView = (LinearLayout) v.findViewById(R.id.item_container);
            this.trash = (ImageButton) v.findViewById(R.id.trash);
            this.tickView = (ImageView) v.findViewById(R.id.tick_icon);

        }
    }
}
