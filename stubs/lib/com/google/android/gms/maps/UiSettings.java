// Stand-in for Google Play services' Maps: the map's controls (the stand-in MapView draws none).
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
