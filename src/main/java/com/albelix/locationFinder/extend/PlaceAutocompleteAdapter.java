package com.albelix.locationFinder.extend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.albelix.tckempen.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Position 0 is always the "my location" row; Places predictions follow from position 1.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<PlaceAutocompleteAdapter.PlaceAutocomplete> implements Filterable {
    private static final String TAG = "PlaceAutocompleteAdapter";

    private ArrayList<PlaceAutocomplete> mResultList = new ArrayList<>();
    private Context context;
    private GoogleApiClient mGoogleApiClient;
    private LatLngBounds mBounds;
    private AutocompleteFilter mPlaceFilter;
    private boolean connectionStatus = true;

    /**
     * Constructor
     *
     * @param context         Context
     * @param resource        Layout resource
     * @param googleApiClient Client used for the autocomplete queries
     * @param bounds          Stored search bounds
     * @param filter          Ignored; a fixed type filter is used
     */
    public PlaceAutocompleteAdapter(Context context, int resource, GoogleApiClient googleApiClient,
                                    LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, resource);
        this.context = context;
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        // Seeded so the "my location" row is there before any query runs.
        mResultList.add(currentLocationRow());

        // Checked once here; after that, only filtering updates this flag.
        if (!isNetworkConnected())
            connectionStatus = false;

        List<Integer> placeTypes = new ArrayList<>();
        placeTypes.add(1007);
        // A fixed type filter is always used in place of the filter argument.
        mPlaceFilter = new AutocompleteFilter.Builder().setTypeFilter(5).build();
    }

    public void setBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    /**
     * Offline, reports one row so that only the no-network cell at position 0 is shown.
     */
    @Override
    public int getCount() {

        if (!connectionStatus)
            return 1;
        else
            return mResultList.size();
    }

    /**
     * Out-of-range positions give an empty placeholder instead of throwing.
     */
    @Override
    public PlaceAutocomplete getItem(int position) {


        PlaceAutocomplete item = null;


        try {
            item = mResultList.get(position);
        } catch (IndexOutOfBoundsException exception) {
            item = new PlaceAutocomplete("", "");
        }

        return item;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // When offline, position 0 shows the no-network message in place of the "my location" row.
        if (position == 0 && !connectionStatus) {
            PlaceAutocomplete item = getItem(position);
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_network_connection_header_cell, null);
            TextView title_text = (TextView) convertView.findViewById(R.id.title);
            title_text.setText(parent.getResources().getString(R.string.no_network_connection));


        } else {
            PlaceAutocomplete item = getItem(position);

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.autocomplete_list_item, null);
            TextView title_text = (TextView) convertView.findViewById(R.id.title_text);
            title_text.setText(item.description);
        }

        return convertView;

    }

    /**
     * Returns the filter for the current set of autocomplete results.
     */
    @Override
    public Filter getFilter() {
        // performFiltering runs on the filter's worker thread, so the blocking query is allowed
        // there.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = null;
                Log.d("constraint", constraint.toString());
                // Offline, this returns null results; publishResults then refreshes so that
                // getCount switches to the single no-network row.
                if (!isNetworkConnected()) {
                    connectionStatus = false;

                } else {
                    results = new FilterResults();

                    // Skip the autocomplete query if no constraints are given.
                    if (constraint != null) {
                        // Query the autocomplete API for the (constraint) search string.
                        ArrayList<PlaceAutocomplete> temp = getAutocomplete(constraint);
                        // A new list is built with "my location" re-added first, so it stays at
                        // index 0. A failed or empty query leaves only that row, so count is at
                        // least 1.
                        ArrayList<PlaceAutocomplete> list = new ArrayList<>();
                        list.add(currentLocationRow());

                        if (temp != null)
                            list.addAll(temp);

                        if (list != null) {
                            results.values = list;
                            results.count = list.size();
                        }
                    }

                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An offline state forces a refresh even though there are no results.
                if (!connectionStatus) {
                    notifyDataSetChanged();
                } else if (results != null && results.count > 0) {
                    // The API returned at least one result, update the data.
                    @SuppressWarnings("unchecked")
                    ArrayList<PlaceAutocomplete> list = (ArrayList<PlaceAutocomplete>) results.values;
                    mResultList = list;
                    notifyDataSetChanged();
                } else {
                    // The API did not return any results, invalidate the data set.
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return ni.isConnected();
    }

    /**
     * Submits an autocomplete query to the Places Geo Data Autocomplete API.
     * Results are returned as PlaceAutocomplete objects holding the Place ID and description
     * that the API returns.
     * Returns an empty list if no results were found.
     * Returns null if the API client is not available or the query did not complete
     * successfully.
     * This method MUST be called off the main UI thread, as it will block until data is returned
     * from the API, which may include a network request.
     *
     * @param constraint Autocomplete query string
     * @return Results from the autocomplete API or null if the query was not successful.
     */
    private ArrayList<PlaceAutocomplete> getAutocomplete(CharSequence constraint) {
        // Set back to true because the network was found connected just before this call.
        connectionStatus = true;
        // An empty constraint or a disconnected client returns null, which leaves only the "my
        // location" row.
        if (mGoogleApiClient.isConnected() && constraint != null && constraint.length() > 0) {

            // The query bounds are built from these two fixed points on every call and do not come
            // from setBounds.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(51.1719674, 10.4541194));
            builder.include(new LatLng(51.5286416, -0.1015987));

            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(mGoogleApiClient, constraint.toString(),
                                    builder.build(), mPlaceFilter);

            // Blocks this thread for up to 60 seconds.
            AutocompletePredictionBuffer autocompletePredictions = results.await(60, TimeUnit.SECONDS);

            final Status status = autocompletePredictions.getStatus();
            if (!status.isSuccess()) {
                Log.d(TAG, "Error getting autocomplete prediction API call: " + status.toString());
                // The buffer is released on both the error path and the success path once the rows
                // are copied out.
                autocompletePredictions.release();
                return null;
            }

            Log.d(TAG, "Query completed. Received " + autocompletePredictions.getCount()
                    + " predictions.");


            Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
            ArrayList<PlaceAutocomplete> resultList = new ArrayList<>(autocompletePredictions.getCount());
            while (iterator.hasNext()) {
                AutocompletePrediction prediction = iterator.next();
                Log.d("AutocompletePrediction", prediction.getPlaceTypes().toString() + " --- " + prediction.getFullText(null));


                // getFullText(null) gives the description without highlight styling.
                resultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null)));
            }

            autocompletePredictions.release();

            return resultList;
        }

        Log.e(TAG, "Google API client is not connected for autocomplete query.");
        return null;
    }

    /**
     * toString returns the description, which ArrayAdapter and its filter use as the row's text.
     */
    public class PlaceAutocomplete {
        public CharSequence placeId;
        public CharSequence description;

        PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            return description.toString();
        }
    }

    /**
     * Uses the localized "my location" string as both placeId and description, so callers can pick
     * out this row by placeId.
     */
    private PlaceAutocomplete currentLocationRow() {


        PlaceAutocomplete obj = new PlaceAutocomplete(this.context.getResources().getString(R.string.my_location), this.context.getResources().getString(R.string.my_location));
        return obj;
    }
}
