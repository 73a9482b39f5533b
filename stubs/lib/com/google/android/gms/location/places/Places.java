// Stand-in for Google Play services' Places: place search handed on to android.location.Geocoder.
// A place id is the place's "latitude,longitude", so a lookup by id needs no second search.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class Places {
    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private static final Status ERROR = new Status(13, "ERROR");

    public static class GeoDataApi {

        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
                final GoogleApiClient client, final String query, final LatLngBounds bounds, final AutocompleteFilter filter) {
            return new PendingResult<>(new Callable<AutocompletePredictionBuffer>() {
                @Override
                public AutocompletePredictionBuffer call() throws Exception {
                    Geocoder geocoder = new Geocoder(client.getContext(), Locale.getDefault());
                    List<Address> addresses = bounds == null
                            ? geocoder.getFromLocationName(query, 5)
                            : geocoder.getFromLocationName(query, 5, bounds.southwest.latitude, bounds.southwest.longitude,
                            bounds.northeast.latitude, bounds.northeast.longitude);
                    List<AutocompletePrediction> predictions = new ArrayList<>();
                    int type = filter != null ? filter.getTypeFilter() : 0;
                    for (Address address : addresses) {
                        if (address.hasLatitude() && address.hasLongitude()) {
                            predictions.add(new AutocompletePrediction(address.getLatitude() + "," + address.getLongitude(),
                                    describe(address), type));
                        }
                    }
                    return new AutocompletePredictionBuffer(Status.SUCCESS, predictions);
                }
            }, new Callable<AutocompletePredictionBuffer>() {
                @Override
                public AutocompletePredictionBuffer call() {
                    return new AutocompletePredictionBuffer(ERROR, Collections.<AutocompletePrediction>emptyList());
                }
            });
        }

        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
            return new PendingResult<>(new Callable<PlaceBuffer>() {
                @Override
                public PlaceBuffer call() {
                    List<Place> places = new ArrayList<>();
                    for (String id : placeIds) {
                        String[] parts = id.split(",");
                        LatLng latLng = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                        places.add(new Place(id, id, latLng));
                    }
                    return new PlaceBuffer(Status.SUCCESS, places);
                }
            }, new Callable<PlaceBuffer>() {
                @Override
                public PlaceBuffer call() {
                    return new PlaceBuffer(ERROR, Collections.<Place>emptyList());
                }
            });
        }

        private static String describe(Address address) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(address.getAddressLine(i));
            }
            if (text.length() == 0 && address.getLocality() != null) {
                text.append(address.getLocality());
            }
            return text.toString();
        }
    }
}
