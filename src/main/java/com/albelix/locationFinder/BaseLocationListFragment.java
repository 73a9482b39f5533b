/*
 * Base fragment that finds a reference point and loads nearby locations from the server for it.
 * The point comes either from the fused location provider, once permission is granted and the
 * location client connects, or from a place the user picks in the autocomplete search, resolved
 * through a separate auto-managed Places client. loadFromServer sends the point and stores the
 * returned list. Each step records a LocationProgress value and calls the empty
 * notifyDataSetChanged or updateView hooks, which an override uses to redraw from
 * getLocationProgress, getLocations and getResponseError. The host activity must be a TabActivity,
 * which supplies the distance index, the permission callback and distance change events.
 */
package com.albelix.locationFinder;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.albelix.gsActivity.extend.BaseFragment;
import com.albelix.locationFinder.extend.ArrayAdapterSearchView;
import com.albelix.locationFinder.extend.PlaceAutocompleteAdapter;
import com.albelix.rpc.MFResponseError;
import com.albelix.rpc.MFRpcRequest;
import com.albelix.tckempen.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BaseLocationListFragment extends BaseFragment implements Observer, TabActivity.DistanceFilerChangeListener,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, LocationListener {

    protected ArrayAdapterSearchView search;

    protected Location selectedLocation;
    /**
     * Last server error from loadFromServer, exposed through getResponseError.
     */
    MFResponseError error = null;
    /**
     * Null until the first load starts. loadFromServer replaces it with an empty list before
     * sending, and onLocationChanged reads a non-null list as a load already under way.
     */
    ArrayList<Location> locationList = null;
    ArrayList<Location> filteredLocations = null;
    /**
     * Index into the distance_values resource array, kept in step with TabActivity's own index.
     */
    protected int lastSelectedDistanceIndex = 1;
    /**
     * Sentinel for nearestDistance. The same number is sent as the fixed radius parameter in
     * loadFromServer.
     */
    public static final double DEFAULT_NEAREST_DISTANCE = 50000;


    /**
     * Bounds passed to the autocomplete adapter's constructor.
     */
    private static final LatLngBounds BOUNDS_GREATER_SYDNEY = new LatLngBounds(
            new LatLng(-34.041458, 150.790100), new LatLng(-33.682247, 151.383362));
    private PlaceAutocompleteAdapter mAdapter;

    /**
     * Fused location client. It stays null until permission is granted, which is why onStart
     * checks it and the teardown calls are wrapped in try.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Update settings built together with mGoogleApiClient in buildGoogleApiClient.
     */
    protected LocationRequest mLocationRequest;
    protected LinearLayout progressView;

    /**
     * Request code passed to requestPermissions; the result is delivered to the host activity, not
     * to this fragment.
     */
    public static final int PERMISSION_LOCATION_REQUEST_CODE = 1524;

    /**
     * Progress state read through getLocationProgress. It starts at DID_LOAD_ACTIVITY and is
     * changed by the permission, connection, location and server callbacks below.
     */
    public enum LocationProgress {
        LOCATION_PERMISSION_DENIED,
        DID_LOAD_ACTIVITY, DID_START_FETCHING_LOCATION,
        DID_COMPLETE_FETCHING_LOCATION_WITH_ERROR,
        DID_FETCH_CURRENT_LOCATION, DID_SENT_LOCATION_REQUEST,
        DID_FAILED_FETCHING_CLUBS, DID_FETCHED_CLUBS, DID_UPDATE_CLUBS,
        NO_LOCATION_IN_SELECTED_RANGE
    }


    /**
     * Makes the enable-location dialog appear at most once per fragment instance; later failures
     * just notify.
     */
    private boolean didShowDireEnableLocationDialogFragment = false;
    protected boolean didChangeDistance = false;
    /**
     * Point used for the server query: either the device location or the place picked in the
     * search. userCurrentLocation holds only the device location and backs the my_location search
     * entry.
     */
    protected android.location.Location lastKnowingLocation = null;
    protected android.location.Location userCurrentLocation = null;
    /**
     * Reset to the default after each successful load. distanceDidChange compares a new distance
     * against it only when it holds some other value.
     */
    protected double nearestDistance = DEFAULT_NEAREST_DISTANCE;

    private LocationProgress locationProgress = LocationProgress.DID_LOAD_ACTIVITY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TabActivity) getActivity()).addDistanceFilerChangeListener(this);
        // Without both permissions the client is not built here, so onStart cannot connect it.
        if (!checkPermission(getActivity())) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION_REQUEST_CODE);
            locationProgress = LocationProgress.LOCATION_PERMISSION_DENIED;
            TabActivity activity = (TabActivity) getActivity();
            // The activity calls this after the permission prompt. The client is built and
            // connected here because onStart has already run with a null client and would not
            // connect it until the next start.
            activity.locationPermissionChangeListener = new TabActivity.LocationPermissionChangeListener() {
                @Override
                public void didChangePermission() {
                    if (checkPermission(getActivity())) {
                        buildGoogleApiClient();
                        mGoogleApiClient.connect();
                    } else {
                        locationProgress = LocationProgress.LOCATION_PERMISSION_DENIED;
                        notifyDataSetChanged();
                    }
                }
            };
        } else {
            // Built only; the connection starts in onStart.
            buildGoogleApiClient();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        search = (ArrayAdapterSearchView) view.findViewById(R.id.searchView);
        search.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
        // Handles a tap on a suggestion. The entry whose placeId equals the my_location string
        // stands for the device position, and any other id is resolved through the Places client.
        search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                PlaceAutocompleteAdapter.PlaceAutocomplete item = mAdapter.getItem(position);
                final String  placeId = String.valueOf(item.placeId);
                search.setQueryText((String) item.description);
                search.clearFocus();
                if (placeId.equals(getResources().getString(R.string.my_location))) {
                    // No device fix yet: show the fetch error with an empty list instead of
                    // sending a query.
                    if (userCurrentLocation == null) {
                        locationProgress = LocationProgress.DID_COMPLETE_FETCHING_LOCATION_WITH_ERROR;
                        locationList = new ArrayList<>();
                        filteredLocations = null;
                        notifyDataSetChanged();
                    } else {
                        lastKnowingLocation = userCurrentLocation;
                        loadFromServer(true);
                    }
                } else {
                    // Asynchronous lookup. mUpdatePlaceDetailsCallback sets the point and loads
                    // once the place details arrive.
                    PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(getmGoogleApiClientLocation(), placeId);
                    placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
                }

            }
        });

        // Created after the click listener is set; the listener reads mAdapter only when a
        // suggestion is tapped.
        mAdapter = new PlaceAutocompleteAdapter(getActivity(), R.layout.autocomplete_list_item,
                getmGoogleApiClientLocation(), BOUNDS_GREATER_SYDNEY, null);
        search.setAdapter(mAdapter);
        progressView = (LinearLayout)view.findViewById(R.id.progress_view);
        search.clearFocus();
    }

    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(@NonNull PlaceBuffer places) {
            // On failure the buffer is released and the previous point is kept, so nothing is
            // reloaded.
            if (!places.getStatus().isSuccess()) {
                Log.e("PlaceAutocompleteAdapter", "Place query did not complete. Error: " + places.getStatus().toString());
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            Place place = places.get(0);

            // Takes the first place in the buffer and copies its coordinates into a new Location
            // used as the query point.
            lastKnowingLocation = new android.location.Location("seatch");
            lastKnowingLocation.setLatitude(place.getLatLng().latitude);
            lastKnowingLocation.setLongitude(place.getLatLng().longitude);

            Log.i("PlaceAutocompleteAdapter", "Place details received: " + place.getLatLng());

            // Released only after the coordinates have been copied out of it.
            places.release();
            loadFromServer(true);
        }
    };

    public static boolean checkPermission(final Context context) {
        // True only when both fine and coarse location are granted, unlike onConnected, which goes
        // ahead with either one.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On becoming visible, takes the activity's distance index and redraws only if it changed
        // while hidden. When the fragment is not attached, getActivity() is null, and the
        // resulting NullPointerException is caught so nothing happens.
        if (isVisibleToUser) {
            try {
                if (lastSelectedDistanceIndex != ((TabActivity) getActivity()).lastSelectedDistanceIndex) {
                    lastSelectedDistanceIndex = ((TabActivity) getActivity()).lastSelectedDistanceIndex;
                    updateView();
                }
            } catch (NullPointerException npe) {
            }
        }
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    protected void didReceivedSuccessResponse() {

    }

    protected void didReceivedErrorResponse(MFResponseError error) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.location_list, menu);
        Drawable drawable = menu.findItem(com.albelix.tckempen.R.id.menu_witch).getIcon();
        // Wrapped before tinting so DrawableCompat can apply the white tint on older API levels
        // too.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.white));
        menu.findItem(com.albelix.tckempen.R.id.menu_witch).setIcon(drawable);


    }

    @Override
    public void distanceDidChange(int distanceIndex) {
        // Stored even when nothing is loaded, so later refreshes use the chosen index.
        lastSelectedDistanceIndex = distanceIndex;
        if (locationList == null || locationList.size() == 0) {
            return;
        }
        // Example: if nearestDistance were 8000 and the chosen value 5000, the empty-range state
        // is shown. While nearestDistance holds the default 50000, the comparison is skipped and
        // updateView always runs.
        int[] distanceValues = getResources().getIntArray(R.array.distance_values);
        int distance = distanceValues[distanceIndex];
        didChangeDistance = true;
        if (nearestDistance != DEFAULT_NEAREST_DISTANCE && distance < nearestDistance) {
            locationProgress = LocationProgress.NO_LOCATION_IN_SELECTED_RANGE;
            notifyDataSetChanged();
        } else {
            updateView();
        }


    }

    /**
     * Empty here; called on distance changes and when the fragment becomes visible, so an override
     * can refilter and redraw.
     */
    protected void updateView() {
    }

    protected ArrayList<Location> getLocations() {
        return locationList;
    }

    protected TabActivity getTabActivity() {
        return (TabActivity) getActivity();
    }

    public void loadFromServer(boolean animated) {
        // Without a query point nothing is sent and the progress view is left unchanged.
        if (lastKnowingLocation == null) {
            return;
        }
        progressView.setVisibility(View.VISIBLE);

        final com.albelix.locationFinder.requests.LocationRequest
                request = new com.albelix.locationFinder.requests.LocationRequest(new MFRpcRequest.Listener(){
            @Override
            public void onSuccessResponse(MFRpcRequest request, Object result) {
                // The result is cast to ArrayList, so any other result type throws
                // ClassCastException here.
                locationList = (ArrayList<Location>) result;
                locationProgress = LocationProgress.DID_FETCHED_CLUBS;
                nearestDistance = DEFAULT_NEAREST_DISTANCE;
                notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(MFRpcRequest request, MFResponseError error) {
                BaseLocationListFragment.this.error = error;
                locationProgress = LocationProgress.DID_FAILED_FETCHING_CLUBS;
                notifyDataSetChanged();
            }
        });
        // Cleared before sending, so views show an empty list while loading. onLocationChanged
        // then sees a non-null list and does not start another load.
        locationList = new ArrayList<Location>();
        filteredLocations = null;
        Log.d("TabActivity", "LocationRequest");
        // The radius is always 50000 whatever distance is selected; filtering by the chosen
        // distance is left to updateView.
        request.addParam("radius", "50000");
        request.addParam("latitude", lastKnowingLocation.getLatitude());
        request.addParam("longitude", lastKnowingLocation.getLongitude());
        request.addParam("moduleId", getModule().getId());
        request.fire();
    }

    protected synchronized void buildGoogleApiClient() {
        // Builds the client only; connecting is done in onStart or in the permission callback.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mLocationRequest = new LocationRequest();
        // Both values are milliseconds: updates roughly every 250 seconds, never faster than every
        // 200 seconds.
        mLocationRequest.setInterval(250000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(200000);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Either permission is enough here.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // getLastLocation can return null. Both fields are set from it so the search's
            // my_location entry works once a fix exists.
            lastKnowingLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            userCurrentLocation = lastKnowingLocation;
            // If the client has disconnected by now, the progress state is left unchanged.
            if (!mGoogleApiClient.isConnected()) {
                return;
            }
            locationProgress = LocationProgress.DID_START_FETCHING_LOCATION;
            LocationAvailability locationAvailability = LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient);
            // When location is available, updates are requested. The first fix reaches
            // onLocationChanged, which loads the list if no load has started yet.
            if (locationAvailability.isLocationAvailable()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } else {
                // Location is reported unavailable: fall back to any cached fix and load with it
                // at once.
                lastKnowingLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                userCurrentLocation = lastKnowingLocation;
                if (lastKnowingLocation != null) {
                    search.setQueryText(getResources().getString(R.string.my_location));
                    locationDidReceived();
                } else if (locationList == null || locationList.size() <= 0) {
                    locationProgress = LocationProgress.DID_COMPLETE_FETCHING_LOCATION_WITH_ERROR;
                    if (!didShowDireEnableLocationDialogFragment) {
                        didShowDireEnableLocationDialogFragment = true;
                        enableLocationServiceAlert();
                    } else {
                        notifyDataSetChanged();
                    }
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                }

            }
        }
    }

    /**
     * Hook run whenever a new device fix should refresh the list; by default it loads at once.
     */
    protected void locationDidReceived() {
        loadFromServer(true);
    }

    public void setLocations(ArrayList<Location> list) {
        // Replaces the list without a server call and marks the state as updated.
        this.locationList = list;
        locationProgress = LocationProgress.DID_UPDATE_CLUBS;
        this.notifyDataSetChanged();
    }


    @Override
    public void onConnectionSuspended(int i) {
        // Only the state is recorded here and in onConnectionFailed; no redraw is triggered.
        locationProgress = LocationProgress.DID_COMPLETE_FETCHING_LOCATION_WITH_ERROR;

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        locationProgress = LocationProgress.DID_COMPLETE_FETCHING_LOCATION_WITH_ERROR;
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        // Only the first fix, or a fix arriving before any load has started, triggers a load. Once
        // loadFromServer has set a non-null list, later updates are ignored.
        if (lastKnowingLocation == null || getLocations() == null) {
            lastKnowingLocation = location;
            userCurrentLocation = lastKnowingLocation;
            search.setQueryText(getResources().getString(R.string.my_location));
            locationDidReceived();
        }
    }

    /**
     * Empty here; called after each progress change so an override can redraw.
     */
    protected void notifyDataSetChanged() {
    }

    private void enableLocationServiceAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.please_enable_your_location_service));
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // OK opens the system location settings. If the fragment is stopped meanwhile,
                // onStart reconnects on return and onConnected runs again.
                Intent viewIntent =
                        new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivity(viewIntent);
            }
        });
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel only redraws with the error state already set.
                notifyDataSetChanged();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    public LocationProgress getLocationProgress() {
        return locationProgress;
    }

    public MFResponseError getResponseError() {
        return error;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Connects only when the client exists, i.e. once permission was granted at creation or
        // through the activity callback.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops updates and disconnects. The try absorbs the exceptions thrown when the client is
        // null or not connected. The same steps repeat in onDetach, onDestroy and onLowMemory.
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // After this disconnect the client reconnects only at the next onStart.
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        } catch (Exception e) {

        }
    }

    /**
     * Separate client for the Places API, used by the search lookup and the autocomplete adapter.
     */
    protected GoogleApiClient mGoogleApiClientLocation;


    public GoogleApiClient getmGoogleApiClientLocation() {
        // Built on first call. enableAutoManage ties its connection to the activity's lifecycle,
        // and the id 10 must not be used by another auto-managed client in the same activity.
        if (mGoogleApiClientLocation == null) {
            int GOOGLE_API_CLIENT_ID = 10;
            mGoogleApiClientLocation = new GoogleApiClient.Builder(getActivity())
                    .enableAutoManage(getActivity(), GOOGLE_API_CLIENT_ID, this)
                    .addApi(Places.GEO_DATA_API)
                    .build();
        }
        return mGoogleApiClientLocation;
    }

}
