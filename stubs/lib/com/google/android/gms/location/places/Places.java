// Stand-in for Google Play services' Places: place search handed on to android.location.Geocoder.
// A place id is the place's "latitude,longitude", so a lookup by id needs no second search.
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

public class Places {
    public static final Api GEO_DATA_API = new Api();
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private static final Status ERROR = new Status(13, "ERROR");

    public static class GeoDataApi {
        private Geocoder geocoder;

        /** The device's geocoder that place searches go to: one for the app, as Play services keeps one connection. */
        public synchronized Geocoder geocoder(Context context) {
            if (geocoder == null) {
                geocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
            }
            return geocoder;
        }

        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
                final GoogleApiClient client, final String query, final LatLngBounds bounds, final AutocompleteFilter filter) {
            return new PendingResult<>(new Callable<AutocompletePredictionBuffer>() {
                @Override
                public AutocompletePredictionBuffer call() throws Exception {
                    // Goes to the device's Geocoder rather than Google's place service, so results
                    // depend on what that geocoder knows.
                    List<Address> addresses = find(geocoder(client.getContext()), query);
                    List<AutocompletePrediction> predictions = new ArrayList<>();
                    // The filter only labels each prediction with its type; results are not
                    // narrowed to that type as Play services would.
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
                        // An id that is not "latitude,longitude" makes parsing throw, so the whole
                        // lookup ends with the error status and no places.
                        LatLng latLng = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                        places.add(new Place(latLng));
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

        /**
         * Places' bounds only bias a search (places outside them are still found), so the Geocoder is asked
         * without them. From Android 13 on the Geocoder answers through a listener.
         */
        private static List<Address> find(Geocoder geocoder, String query) throws Exception {
            if (Build.VERSION.SDK_INT < 33) {
                return geocoder.getFromLocationName(query, 5);
            }
            final CompletableFuture<List<Address>> answer = new CompletableFuture<>();
            geocoder.getFromLocationName(query, 5, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer.complete(addresses);
                }

                @Override
                public void onError(String message) {
                    answer.completeExceptionally(new IOException(message));
                }
            });
            return answer.get();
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
