// Stand-in for Google Play services' MapView: a plain view with no map tiles. It draws the markers at their
// places around the camera (Web Mercator), takes camera moves, and turns taps into marker and map clicks.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
    private static final int TILE = 256;

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(229, 227, 223));
    }

    /**
     * Lifecycle calls do nothing here, since the view keeps no map state to create, pause or save.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The map is posted to the main thread at once, with no map data to load first.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double scale() {
        return TILE * Math.pow(2, map.zoom) * getResources().getDisplayMetrics().density;
    }

    float screenX(LatLng point) {
        return (float) (getWidth() / 2.0 + (worldX(point.longitude) - worldX(map.target.longitude)) * scale());
    }

    float screenY(LatLng point) {
        return (float) (getHeight() / 2.0 + (worldY(point.latitude) - worldY(map.target.latitude)) * scale());
    }

    private LatLng fromScreen(float x, float y) {
        double wx = worldX(map.target.longitude) + (x - getWidth() / 2.0) / scale();
        double wy = worldY(map.target.latitude) + (y - getHeight() / 2.0) / scale();
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(latitude, wx * 360 - 180);
    }

    /** The largest zoom that shows the bounds inside the view less the padding. */
    float zoomToFit(LatLngBounds bounds, int padding) {
        double width = Math.max(1, getWidth() - 2 * padding);
        double height = Math.max(1, getHeight() - 2 * padding);
        double spanX = Math.max(1e-9, worldX(bounds.northeast.longitude) - worldX(bounds.southwest.longitude));
        double spanY = Math.max(1e-9, worldY(bounds.southwest.latitude) - worldY(bounds.northeast.latitude));
        double density = getResources().getDisplayMetrics().density;
        double zoom = Math.min(Math.log(width / (spanX * TILE * density)), Math.log(height / (spanY * TILE * density))) / Math.log(2);
        return (float) Math.max(2, Math.min(21, zoom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers) {
            float x = screenX(marker.getPosition());
            float y = screenY(marker.getPosition());
            Drawable icon = marker.getIcon() == null ? null : ContextCompat.getDrawable(getContext(), marker.getIcon().getResourceId());
            if (icon != null && icon.getIntrinsicWidth() > 0) {
                int w = icon.getIntrinsicWidth();
                int h = icon.getIntrinsicHeight();
                icon.setBounds((int) x - w / 2, (int) y - h, (int) x + w / 2, (int) y);
                icon.draw(canvas);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, radius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No drag or pinch is handled, so the map cannot be panned or zoomed by touch, and any up
        // event counts as a tap, even after a drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float reach = 24 * getResources().getDisplayMetrics().density;
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            float dx = screenX(marker.getPosition()) - event.getX();
            float dy = screenY(marker.getPosition()) - event.getY();
            if (dx * dx + dy * dy <= reach * reach) {
                // The default only centres on the marker; Play services also opens its info
                // window.
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    map.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return true;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
        }
        return true;
    }
}
