/*
 * Adapter for the pass list that MyTicketsListActivity builds. getItemViewType sorts each
 * CheckInPass row into one of four kinds: the history header, a pass still valid after now, any
 * other pass with a validity or entry code, or a pass with neither, which becomes a button.
 * onCreateViewHolder inflates one layout per kind, and onBindViewHolder recomputes the kind to
 * choose the holder's bindRow. The button row forwards taps to the LoadMoreClickListener. The
 * member passed to setData fills the personal fields on active-pass cards.
 */
package com.albelix.checkin;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.albelix.module.Module;
import com.albelix.news.News;
import com.albelix.news.NewsDetailActivity;
import com.albelix.news.NewsListViewActivity;
import com.albelix.tckempen.R;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.Parcels;

public class PassesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds the list given to the constructor or setData by reference, not a copy, so remove also
     * changes the caller's list.
     */
    private ArrayList<CheckInPass> rows = new ArrayList<>();
    public int type = 0;
    /**
     * Receives taps on the button row; the activity registers itself here.
     */
    private LoadMoreClickListener onLoadMoreClickListener;

    /**
     * May be null, and then active-pass cards hide the member name, birth date and id.
     */
    private InterFitUser interFitUser;

    /**
     * checkInId that marks the header row between still-valid passes and history. The activity
     * inserts a row built from this value, and any row whose check-in id equals it is drawn as the
     * header.
     */
    public static final int CHECK_IN_HISTORY_SECTION_ID = -5865225;

    public PassesListAdapter(Context context, ArrayList<CheckInPass> rows) {
        this.context = context;
        this.rows = rows;
    }

    /**
     * Returns null instead of throwing when position is out of range or rows is null.
     */
    public CheckInPass getItem(int position) {
        CheckInPass item = null;
        try {
            item = rows.get(position);
        } catch (Exception ex) {
            //handle no data
        }
        return item;
    }



    /**
     * Swaps the list by reference and redraws every row, with no item-level notifications.
     */
    public void setData(ArrayList<CheckInPass> data,InterFitUser interFitUser) {
        rows = data;
        this.interFitUser = interFitUser;
        notifyDataSetChanged();

    }

    /**
     * Ids are positions, so they shift whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 4 is the header sentinel. Type 0 is a validity strictly after now, type 1 is any other
     * pass with a validity or entry code, and type 2 has neither. For example, tomorrow's pass
     * gives 0, yesterday's gives 1, and a blank pass gives 2.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 1; // old pass
        CheckInPass pass = getItem(position);
        if (pass.getCheckInId() == CHECK_IN_HISTORY_SECTION_ID) {
            type = 4;
        }
        else
        if ((pass.getValidity() != null) || (pass.getEntryPassCode()!=null)) {
            // Date.compareTo returns exactly 1 only for a later date, so a pass ending exactly
            // now, or one with a code but no validity, stays type 1.
            if (pass.getValidity() != null && pass.getValidity().compareTo(new Date()) == 1) {
                type = 0; // new pass
            }
        }
        else {
            type = 2;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any type other than 0, 1 or 2 inflates the section header, which covers type 4.
        if (viewType == 0) { ///new pass
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.check_in_active_pass_cell, parent, false);
            viewHolder = new PassesListAdapter.ViewHolderNew(view);

        }
        else
        if (viewType == 2) { ///button
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.material_flat_button, parent, false);
            viewHolder = new PassesListAdapter.ViewHolderButton(view);
        }
        else
        if (viewType == 1) { ///old pass
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.check_in_old_pass, parent, false);
            viewHolder = new PassesListAdapter.ViewHolderOld(view);
        }
        else { ///section title
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.check_in_old_pass_section, parent, false);
            viewHolder = new PassesListAdapter.SectionHolderButton(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 4 matches no branch, because the header holder has nothing to bind.
        int viewType = getItemViewType(position);
        CheckInPass row = getItem(position);
        if (viewType == 0) {
            PassesListAdapter.ViewHolderNew newHolder = (PassesListAdapter.ViewHolderNew) holder;
            newHolder.bindRow(row);
        }
        else
        if (viewType == 2) {
            PassesListAdapter.ViewHolderButton newHolder = (PassesListAdapter.ViewHolderButton) holder;
            newHolder.bindRow(row);
        }
        else if (viewType == 1){
            PassesListAdapter.ViewHolderOld newHolder = (PassesListAdapter.ViewHolderOld) holder;
            newHolder.bindRow(row);
        }

    }


    /**
     * Removes the entry from the shared list and animates only that row; the activity's rows list
     * loses the entry too when it is the same list.
     */
    public void remove(int position) {
        rows.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public int getItemCount() {
        // Returns 0 when rows is null.
        int c = 0;
        try {
            c = rows.size();
        }
        catch (NullPointerException e) {
            // no data
        }
        return c;
    }


    //View Holders
    class ViewHolderNew extends RecyclerView.ViewHolder implements View.OnClickListener{
        private CheckInPass row;
        TextView publishDateView;
        TextView passView;

        ViewGroup fromTimeView;
        ViewGroup toTimeView;
        ViewGroup partnerView;
        ViewGroup memberView;
        ViewGroup birthDayView;
        ViewGroup memberIdView;

        ViewHolderNew(View view) {
            super(view);

            passView = (TextView) view.findViewById(R.id.pass_number);
            fromTimeView = (ViewGroup) view.findViewById(R.id.from_time);
            toTimeView = (ViewGroup) view.findViewById(R.id.to_time);
            partnerView = (ViewGroup) view.findViewById(R.id.partner);
            memberView = (ViewGroup) view.findViewById(R.id.member_name);
            birthDayView = (ViewGroup) view.findViewById(R.id.birth_day);
            memberIdView = (ViewGroup) view.findViewById(R.id.member_id);
        }

        /**
         * Fills an active-pass card. The issue-time and validity groups are hidden when their date
         * is missing. The partner group always reads the pass location, which showLocalPass sets
         * for a locally shown pass. Member groups appear only when the adapter has a member.
         */
        public void bindRow(CheckInPass row) {
            this.row = row;
            passView.setText(row.getEntryPassCode());

            if (row.getTimeIssued() != null) {
                fromTimeView.setVisibility(View.VISIBLE);
                updateView(row.getIssuedDateToDisplay(), row.getIssuedTimeToDisplay(), fromTimeView);
            }
            else {
                fromTimeView.setVisibility(View.GONE);
            }

            if (row.getValidity() != null) {
                toTimeView.setVisibility(View.VISIBLE);
                updateView(row.getValidUntilDateToDisplay(), row.getIssuedValidUntilTimeToDisplay(), toTimeView);
            }
            else {
                toTimeView.setVisibility(View.GONE);
            }

            updateView(partnerView.getContext().getString(R.string.INTERFIT_PARTNER), row.getLocation().getFullAddressForRecentCheckInCode(), partnerView);

            if (interFitUser != null) {
                memberView.setVisibility(View.VISIBLE);
                birthDayView.setVisibility(View.VISIBLE);
                memberIdView.setVisibility(View.VISIBLE);
                updateView(partnerView.getContext().getString(R.string.MEMBER), interFitUser.getFullName(), memberView);
                updateView(partnerView.getContext().getString(R.string.DATE_OF_BIRTH), interFitUser.getBirthDayToDisplay(), birthDayView);
                updateView(partnerView.getContext().getString(R.string.MEMBER_ID), Integer.toString(interFitUser.getMemberId()), memberIdView);
            }
            else {
                memberView.setVisibility(View.GONE);
                birthDayView.setVisibility(View.GONE);
                memberIdView.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), NewsDetailActivity.class);
            intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(Module.class,((NewsListViewActivity) context).getModule()));
            intent.putExtra("News_PARCEL_KEY", Parcels.wrap(News.class,row));
            v.getContext().startActivity(intent);
        }

        /**
         * Each detail group must contain a label_view and a title_view. The label is upper-cased
         * using the default locale.
         */
        public void updateView(String label,String title,ViewGroup viewGroup) {
            TextView labelView = (TextView) viewGroup.findViewById(R.id.label_view);
            TextView valueView = (TextView) viewGroup.findViewById(R.id.title_view);
            labelView.setText(label.toUpperCase());
            valueView.setText(title);
        }

    }

    /**
     * Row for a pass with neither validity nor entry code. It listens to its own button and passes
     * the tap to the adapter's listener, ignoring it when none is set.
     */
    class ViewHolderButton extends RecyclerView.ViewHolder implements View.OnClickListener{
        Button buttonView;
        ViewHolderButton(View view) {
            super(view);
            buttonView = (Button) view.findViewById(R.id.material_button);
            buttonView.setOnClickListener(this);
        }

        /**
         * The row's content is ignored; the label is always the previous-passes text.
         */
        public void bindRow(CheckInPass row) {
            buttonView.setText(R.string.previous_passes);
        }

        @Override
        public void onClick(View v) {
            if (onLoadMoreClickListener !=null) {
                onLoadMoreClickListener.onClick(v);
            }
        }
    }

    /**
     * Past-pass row showing issue date and time, location name and address, and the entry code;
     * the location must be non-null for bindRow.
     */
    class ViewHolderOld extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView dayView;
        TextView timeView;
        TextView titleView;
        TextView locationView;
        TextView passView;

        ViewHolderOld(View view) {
            super(view);

            dayView = (TextView) view.findViewById(R.id.day_view);
            timeView = (TextView) view.findViewById(R.id.time_view);
            titleView = (TextView) view.findViewById(R.id.title_view);
            locationView = (TextView) view.findViewById(R.id.location_view);
            passView = (TextView) view.findViewById(R.id.pass_view);

        }

        public void bindRow(CheckInPass row) {
            dayView.setText(row.getIssuedDateShortToDisplay());
            timeView.setText(row.getIssuedTimeToDisplay());
            titleView.setText(row.getLocation().getName());
            locationView.setText(row.getLocation().getFullAddressForCheckInCode());
            passView.setText(row.getEntryPassCode());
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Holder for the history header. Its inflated layout is used as is, and onBindViewHolder never
     * calls its bindRow.
     */
    class SectionHolderButton extends RecyclerView.ViewHolder {

        SectionHolderButton(View view) {
            super(view);
        }

        public void bindRow(CheckInPass row) {

        }

    }


    public LoadMoreClickListener getOnLoadMoreClickListener() {
        return onLoadMoreClickListener;
    }

    public void setOnLoadMoreClickListener(LoadMoreClickListener onLoadMoreClickListener) {
        this.onLoadMoreClickListener = onLoadMoreClickListener;
    }

    /**
     * Implemented by MyTicketsListActivity, whose onClick shows the progress wheel and re-runs its
     * request dispatcher.
     */
    public interface LoadMoreClickListener {
        void onClick(View view);
    }



}
