/*
 * Shows locations as map markers or as a list, filtered by a selectable distance, with a panel
 * that slides up for the tapped marker. Locations are read through getLocations(), and
 * notifyDataSetChanged dispatches on the current progress state to error messages or to
 * updateView. updateView draws nothing until onMapReady has stored the map and set mapDidLoad.
 * Selection lives in prevSelectedMarker and selectedLocation, and is matched to locations through
 * marker titles that hold the location id. A menu item switches between map and list, and the
 * fragment forwards its lifecycle calls to the MapView.
 */
package com.albelix.locationFinder;

import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.albelix.locationFinder.listAdapter.LocationListAdapter;
import com.albelix.module.Module;
import com.albelix.myfitapplib.App;
import com.albelix.rpc.MFResponseError;
import com.albelix.tckempen.R;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.MFStyle;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * Listens for marker and map taps on the map it receives through onMapReady.
 */
public class LocationListMapView extends BaseLocationListFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {
    RecyclerView listView;
    LocationListAdapter listAdapter;
    MapView mapView;
    private GoogleMap mMap;
    /**
     * The marker drawn with the selected pin. Its title is compared with location ids so the
     * selection survives updateView clearing and redrawing every marker.
     */
    private Marker prevSelectedMarker = null;
    private LinearLayout infoWindow;
    /**
     * Tracks whether the panel is slid in, so taps on the map only hide it when it is shown and a
     * marker tap only animates it in once.
     */
    private boolean infoWindowIsVisible = false;
    /**
     * Reused as the output buffer when resolving the theme attribute for the panel background.
     */
    private final TypedValue mTypedValue = new TypedValue();
    /**
     * Stays false until onMapReady, so updateView is a no-op while mMap may still be null.
     */
    private boolean mapDidLoad = false;
    /**
     * Built lazily by getNormalMarker. hideInfoWindow only restores the pin once this exists.
     */
    private BitmapDescriptor normalPin = null;
    private FlashMessage flashMessage;
    /**
     * Holds VIEW_MAP or VIEW_LIST. The menu toggle sets it, and updateView reads it to choose
     * which view to make visible and whether to refresh the list adapter.
     */
    private int currentSelectedView = VIEW_MAP;
    private static final int VIEW_MAP = 0;
    private static final int VIEW_LIST = 1;

    static LocationListMapView newInstance(Module model) {
        LocationListMapView myFragment = new LocationListMapView();
        Bundle args = new Bundle();
        // The module is wrapped with Parceler so a non-Parcelable model can travel in the fragment
        // arguments.
        args.putParcelable("Module_PARCEL_KEY", Parcels.wrap(model.getClass(), model));
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this the fragment is never asked to prepare or handle the map/list toggle item.
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(
                R.layout.location_finder_map_view, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup mapContainer = (ViewGroup) view.findViewById(R.id.map_container);
        mapContainer.setBackgroundColor(MFStyle.getInstance().getThemeColor());

        mapView = (MapView) view.findViewById(R.id.mapview);

        listView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // The adapter starts with the full location list. Later the toggle and updateView replace
        // its data with filteredLocations.
        listAdapter = new LocationListAdapter(getActivity(), getLocations());
        listView.setAdapter(listAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(llm);

        // MapView needs onCreate forwarded before it can deliver a map. A BadParcelableException
        // from restored state is swallowed, so the map then starts without its saved state.
        try {
            mapView.onCreate(savedInstanceState);

        } catch (BadParcelableException e) {
        }
        setUpMapIfNeeded(view);

        mapView.getMapAsync(this);
        infoWindow = (LinearLayout) view.findViewById(R.id.info_window);
        // Resolves the theme's selectable background so the panel shows touch feedback.
        getActivity().getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        infoWindow.findViewById(R.id.info_window_wrapper).setBackgroundResource(mTypedValue.resourceId);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // selectedLocation is cleared by hideInfoWindow, so a tap on the hidden panel does
                // nothing.
                if (selectedLocation != null) {
                    LocationDetailView.call(getActivity(), selectedLocation);
                }
            }
        });

        float infoWindowHeight = App.instance().getResources().getDimension(R.dimen.location_finder_info_window_height);


        // Pushes the panel down by its own height in 10 ms so it starts off-screen. showInfoWindow
        // later slides it back to a translation of 0.
        ObjectAnimator mover = ObjectAnimator.ofFloat(infoWindow, "translationY", 0, infoWindowHeight);
        mover.setDuration(10);
        mover.start();
        flashMessage = (FlashMessage) view.findViewById(R.id.flash_message);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);

    }

    @Override
    protected void didReceivedErrorResponse(MFResponseError error) {
        // Hides the spinner and shows the server error with a retry button. The button hides the
        // message before reloading.
        progressView.setVisibility(View.GONE);
        flashMessage.setTitleText(error.getTitle());
        flashMessage.setSubTitleText(error.getDescription());
        flashMessage.setReTryButtonText(getResources().getString(R.string.re_try));
        flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
            @Override
            public void onClicked(FlashMessage v) {
                v.hide(true);
                loadDataFromServer();

            }
        });
        flashMessage.present();
    }

    public void locationDidUpdated(android.location.Location location) {

        try {
            // Centres the map on the new position at zoom 12. If the map has not arrived yet, mMap
            // is null and the NullPointerException is caught, so the update is simply dropped.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), 12.0f));


        } catch (NullPointerException ex) {

        }
    }

    /**
     * Progress states that only mark a step in fetching log and return. Failure states hide the
     * info panel, map and list and show a flash message. A NullPointerException anywhere, for
     * example before the views exist, is swallowed.
     */
    @Override
    protected void notifyDataSetChanged() {

        Log.d("onRequestPermissionsResult", "notifyDataSetChanged");
        try {
            switch (getLocationProgress()) {
                case DID_START_FETCHING_LOCATION:
                    Log.d("TabActivity", "DID_START_FETCHING_LOCATION");
                    return;
                case DID_FAILED_FETCHING_CLUBS:
                    hideInfoWindow();
                    progressView.setVisibility(View.INVISIBLE);

                    // Without a response error nothing is presented here, although the panel is
                    // still hidden.
                    if (getResponseError() != null) {
                        flashMessage.setTitleText(getResponseError().getTitle());
                        flashMessage.setSubTitleText(getResponseError().getDescription());

                        // A "no data found" error is shown without attaching a retry action, since
                        // reloading would not change it.
                        if (getResponseError().getCode() != MFResponseError.MF_RESPONSE_NO_DATA_FOUND) {
                            flashMessage.setReTryButtonText(getResources().getString(R.string.re_try));
                            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                                @Override
                                public void onClicked(FlashMessage v) {
                                    loadDataFromServer();

                                }
                            });
                        }
                        flashMessage.present();
                        mapView.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    }
                    return;
                case DID_COMPLETE_FETCHING_LOCATION_WITH_ERROR:
                    hideInfoWindow();
                    progressView.setVisibility(View.INVISIBLE);
                    flashMessage.setTitleText(getResources().getString(R.string.unable_to_fetch_location_title));
                    flashMessage.setSubTitleText(getResources().getString(R.string.unable_to_fetch_location_message));
                    flashMessage.present();
                    mapView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    return;
                case LOCATION_PERMISSION_DENIED:
                    Log.d("onRequestPermissionsResult", "LOCATION_PERMISSION_DENIED");
                    progressView.setVisibility(View.INVISIBLE);
                    flashMessage.setTitleText(getResources().getString(R.string.location_permission_denied_title));
                    flashMessage.setSubTitleText(getResources().getString(R.string.location_permission_denied_message));
                    flashMessage.present();
                    mapView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    return;
                case DID_FETCH_CURRENT_LOCATION:
                    Log.d("TabActivity", "DID_FETCH_CURRENT_LOCATION");
                    return;
                case DID_SENT_LOCATION_REQUEST:
                    Log.d("TabActivity", "DID_SENT_LOCATION_REQUEST");
                    return;
                case DID_UPDATE_CLUBS:
                    updateView();
                    return;
                case NO_LOCATION_IN_SELECTED_RANGE:
                    hideInfoWindow(false);
                    mapView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    flashMessage.setTitleText(getResources().getString(R.string.no_locations_in_selected_range_error_title));
                    flashMessage.setSubTitleText(getResources().getString(R.string.no_locations_in_selected_range_error_message));
                    flashMessage.hideButton();
                    flashMessage.present();
                    // An empty filtered list also disables the map/list toggle, which requires at
                    // least one filtered location.
                    filteredLocations = new ArrayList<>();
                    if (listView.getVisibility() == View.VISIBLE) {
                        listAdapter.setData(filteredLocations);
                    } else {
                        mMap.clear();
                    }
                    // This is the only case that breaks instead of returning, so it alone reaches
                    // the log call after the switch.
                    break;
                case DID_FETCHED_CLUBS:

                    Log.d("TabActivity", "DID_FETCH_CLUBS");
                    // The map is revealed only when there is at least one location. updateView
                    // then decides what actually passes the distance filter.
                    if (getLocations().size() > 0) {
                        mapView.setVisibility(View.VISIBLE);
                    }
                    progressView.setVisibility(View.INVISIBLE);
                    flashMessage.hide(true);
                    updateView();
                    return;
            }

            Log.d("TabActivity", "dataSetDidChanged");

        } catch (NullPointerException ex) {

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case (R.id.menu_witch):
                // The toggle is ignored while nothing passes the filter, but the item still counts
                // as handled.
                if (filteredLocations != null && filteredLocations.size() != 0) {
                    if (currentSelectedView == VIEW_LIST) {
                        Log.d("filteredLocations", "filteredLocations 1");
                        mapView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        currentSelectedView = VIEW_MAP;
                    } else {
                        Log.d("filteredLocations", "filteredLocations 2");
                        // The list is refreshed each time it is shown, because updateView only
                        // feeds the adapter while the list view is current.
                        listAdapter.setData(filteredLocations);
                        listView.setVisibility(View.VISIBLE);
                        mapView.setVisibility(View.GONE);
                        currentSelectedView = VIEW_LIST;
                    }
                    search.clearFocus();
                    // Triggers onPrepareOptionsMenu so the toggle icon matches the new view.
                    getActivity().invalidateOptionsMenu();
                    search.clearFocus();
                }
                break;
            default:

                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        ((BaseActivity) getActivity()).setActionBarSpinnerVisibility(View.VISIBLE);
        Drawable newIcon = null;
        // The icon shows the view the user would switch to: a map icon while the list is showing,
        // and a list icon otherwise.
        if (listView.getVisibility() == View.VISIBLE) {
            newIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_map_white_24dp);
        } else {
            newIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_list_white_24dp);
        }
        newIcon = DrawableCompat.wrap(newIcon);
        menu.findItem(R.id.menu_witch).setIcon(newIcon);
        updateMenuColor(menu);

    }

    private void loadDataFromServer() {
        // Reloading needs a known position. Otherwise the call does nothing and the flash message
        // stays visible.
        if (lastKnowingLocation != null) {
            mapView.setVisibility(View.INVISIBLE);
            loadFromServer(true);
            hideInfoWindow();
            flashMessage.hide(false);
            progressView.setVisibility(View.VISIBLE);
            // The old locations are cleared while the new request runs, and the map is hidden
            // behind the progress indicator.
            setLocations(new ArrayList<Location>());
        }
    }


    @Override
    protected void didReceivedSuccessResponse() {
        updateView();

    }

    @Override
    protected void updateView() {
        // Both conditions are needed because the data and the map arrive independently. Whichever
        // comes last (didReceivedSuccessResponse or onMapReady) does the drawing.
        if (getLocations() != null && mapDidLoad == true) {
            progressView.setVisibility(View.GONE);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int values[] = getResources().getIntArray(R.array.distance_values);
            // The spinner index picks the radius from the distance_values resource, and locations
            // whose distance is at or below it are kept.
            int selectedDistance = values[lastSelectedDistanceIndex];

            if (selectedLocation != null && selectedLocation.getDistance() > selectedDistance) {
                hideInfoWindow(false);
            }

            // All markers are removed and rebuilt on every call, so prevSelectedMarker is rebound
            // to the new marker whose title matches.
            mMap.clear();

            boolean needSetBounds = false;
            boolean selectedMarkerStillInMap = false;
            filteredLocations = new ArrayList<>();
            for (Location location : getLocations()) {

                if (selectedDistance >= location.getDistance()) {

                    LatLng locationLatLng = new LatLng(location.getLat(), location.getLng());

                    // The title carries the location id in decimal, and onMarkerClick uses it to
                    // find the location again.
                    Marker marker = mMap.addMarker(new MarkerOptions()
                            .title(Long.toString(location.getLocationId()))
                            .flat(true)
                            .position(locationLatLng));

                    if (prevSelectedMarker != null && prevSelectedMarker.getTitle().equals(Long.toString(location.getLocationId()))) {
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_selected));
                        prevSelectedMarker = marker;
                        selectedMarkerStillInMap = true;
                    } else {
                        marker.setIcon(getNormalMarker());
                    }
                    filteredLocations.add(location);
                    builder.include(locationLatLng);
                    needSetBounds = true;
                }
                // nearestDistance is tracked over all locations, including those outside the
                // radius, so an empty result can suggest a radius that reaches the closest one.
                if (nearestDistance > location.getDistance()) {
                    nearestDistance = location.getDistance();
                }
            }
            if (filteredLocations.size() == 0) {
                // Picks the first radius larger than the nearest distance. For example, with
                // values 5, 10, 25 and 50 and a nearest distance of 18, the loop passes indices 0
                // and 1 and stops at index 2 (25). If no value exceeds it, the index is left
                // unchanged.
                for (int i = 0; i < values.length; i++) {
                    if (values[i] > nearestDistance) {
                        lastSelectedDistanceIndex = i;
                        break;
                    }
                }

                ((TabActivity) getActivity()).getActionBarSpinner().setSelection(lastSelectedDistanceIndex, false);

            } else {

                // The previous selection fell outside the new radius, so its panel is closed
                // without animation.
                if (!selectedMarkerStillInMap) {
                    hideInfoWindow(false);
                }
                flashMessage.hide(false);
                if (currentSelectedView == VIEW_LIST) {
                    listView.setVisibility(View.VISIBLE);
                } else {
                    mapView.setVisibility(View.VISIBLE);
                }
                if (needSetBounds) {
                    // Fits the camera to all kept markers with 50 pixels of padding.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
                    // The camera animates only right after the user changed the distance. Other
                    // redraws jump, and the flag is reset so the next redraw jumps again.
                    if (didChangeDistance) {
                        mMap.animateCamera(cu);
                    } else {
                        mMap.moveCamera(cu);
                    }
                    didChangeDistance = false;
                }
                if (currentSelectedView == VIEW_LIST) {
                    listAdapter.setData(filteredLocations);
                }
            }
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Setting the selected pin first matters. When the tapped marker is the one already
        // selected, the next setIcon turns it back to the normal pin before the panel is hidden.
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_selected));
        if (prevSelectedMarker != null) {
            prevSelectedMarker.setIcon(getNormalMarker());
            if (prevSelectedMarker.getTitle().equals(marker.getTitle())) {
                hideInfoWindow();
                return true;
            }
        }
        prevSelectedMarker = marker;

        // Finds the location whose id matches the marker title, fills the panel with its name and
        // address, stores it as selectedLocation and centres the camera on it.
        for (Location location : getLocations()) {
            String searchKey = Integer.toString(location.getLocationId());
            String markerTag = marker.getTitle();
            if (searchKey.equals(markerTag)) {
                TextView title = (TextView) infoWindow.findViewById(R.id.title);
                title.setText(location.getName());

                TextView address = (TextView) infoWindow.findViewById(R.id.address);
                address.setText(location.getFullAddressWithDistance());

                selectedLocation = location;
                LatLng locationLatLng = new LatLng(location.getLat(), location.getLng());

                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(locationLatLng);
                mMap.animateCamera(cameraUpdate);
            }
        }
        if (!infoWindowIsVisible) {
            showInfoWindow(true);
        }

        // Returning true consumes the tap, so the map's own marker behaviour does not run.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map space clears the current selection.
        if (infoWindowIsVisible) {
            hideInfoWindow();
        }
    }

    private void showInfoWindow(boolean animation) {
        Log.d("showInfoWindow", "showInfoWindow");
        infoWindow.setVisibility(View.VISIBLE);
        float infoWindowHeight = App.instance().getResources().getDimension(R.dimen.location_finder_info_window_height);
        // Slides the panel from its hidden offset back to 0 using the animator's default duration.
        ObjectAnimator mover = ObjectAnimator.ofFloat(infoWindow, "translationY", infoWindowHeight, 0);
        mover.start();
        infoWindowIsVisible = true;
    }

    private void hideInfoWindow(boolean animation) {

        // Returning early when nothing is selected keeps repeated calls from re-running the hide
        // animation.
        if (prevSelectedMarker == null && selectedLocation == null) {
            return;
        }

        // The normal pin is only restored once it has been created, and an
        // IllegalArgumentException from setIcon is ignored so the selection state below is still
        // cleared.
        if (prevSelectedMarker != null && normalPin != null) {
            try {
                prevSelectedMarker.setIcon(normalPin);
            } catch (IllegalArgumentException ex) {

            }
        }
        prevSelectedMarker = null;
        selectedLocation = null;
        infoWindowIsVisible = false;
        float infoWindowHeight = App.instance().getResources().getDimension(R.dimen.location_finder_info_window_height);
        ObjectAnimator mover = ObjectAnimator.ofFloat(infoWindow, "translationY", 0, infoWindowHeight);
        // Without animation the duration is 0 and the panel jumps straight to its hidden offset.
        if (!animation) {
            mover.setDuration(0);
        }
        mover.start();
    }

    private void hideInfoWindow() {
        hideInfoWindow(true);
    }


    public void setUpMapIfNeeded(View view) {
        // The map is requested only while none has been received, and any exception from the
        // request is printed.
        if (mMap == null) {
            try {
                mapView.getMapAsync(this);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;

        // The my-location layer is turned on only when fine or coarse location permission is
        // granted, because Google Maps throws a SecurityException otherwise.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(false);
        } else {
            mMap.setMyLocationEnabled(true);
        }
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMapClickListener(this);

        updateMap();
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            @Override
            public View getInfoContents(Marker arg0) {
                return null;
            }


        });
        // mapDidLoad is set before calling updateView, so locations that arrived before the map
        // are drawn now.
        mapDidLoad = true;
        updateView();
    }

    private BitmapDescriptor getNormalMarker() {
        if (normalPin == null) {
            normalPin = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);
        }
        return normalPin;
    }

    private void updateMap() {
    }

    @Override
    public void onResume() {
        // MapView needs each lifecycle call forwarded from the fragment to keep its map rendering
        // and its resources in step.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }


}
