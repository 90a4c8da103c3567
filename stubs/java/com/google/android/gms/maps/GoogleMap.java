// Stand-in for Google Maps SDK's GoogleMap: keeps the markers, polylines, tile overlays, camera position,
// style, padding, UI settings and listeners the app sets, and tells its contents as lines of text (which
// its SupportMapFragment's view draws). A camera move reports onCameraMove and then onCameraIdle on the
// main looper.
package com.google.android.gms.maps;

import android.os.Handler;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.maps.android.heatmaps.WeightedLatLng;
import com.google.maps.android.projection.SphericalMercatorProjection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class GoogleMap {

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final Handler handler;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private MapStyleOptions mapStyle;
    private int[] padding = new int[4];
    private boolean myLocationEnabled;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap(Handler handler) {
        this.handler = handler;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options, tileOverlays);
        tileOverlays.add(overlay);
        return overlay;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = positionFor(update);
        handler.post(() -> {
            if (onCameraMoveListener != null) {
                onCameraMoveListener.onCameraMove();
            }
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once, just as moveCamera does, while the Maps SDK animates it over
        // time.
        moveCamera(update);
    }

    private CameraPosition positionFor(CameraUpdate update) {
        if (update.bounds == null) {
            return new CameraPosition(update.target, update.zoom);
        }
        // zoom at which the bounds fill the view: the world is 256 * 2^zoom pixels wide
        LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
        double lngSpan = ne.longitude - sw.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double latSpan = mercatorY(ne.latitude) - mercatorY(sw.latitude);
        double zoomX = log2((update.width - 2.0 * update.padding) * 360 / (256 * lngSpan));
        double zoomY = log2((update.height - 2.0 * update.padding) * 2 * Math.PI / (256 * latSpan));
        double zoom = Math.min(zoomX, zoomY);
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Double.isNaN(zoom) ? MAX_ZOOM : zoom));
        return new CameraPosition(update.bounds.getCenter(), (float) zoom);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        // This always reports success, while the SDK returns false when the style cannot be
        // parsed.
        return true;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only the flag is kept here, while the SDK throws a SecurityException when location
        // permission has not been granted.
        myLocationEnabled = enabled;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding = new int[] {left, top, right, bottom};
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    /**
     * Left, top, right, bottom.
     */
    public int[] getPadding() {
        return padding.clone();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * What the map shows, one line each: the camera, each marker (title, position), each line (its points)
     * and each tile overlay (a heat map's points).
     */
    public List<String> contents() {
        List<String> lines = new ArrayList<>();
        lines.add("camera " + at(cameraPosition.target) + String.format(Locale.US, " zoom %.1f", cameraPosition.zoom));
        for (Marker m : markers) {
            lines.add("marker " + (m.getTitle() == null ? "" : "\"" + m.getTitle() + "\" ") + at(m.getPosition()));
        }
        for (Polyline p : polylines) {
            StringBuilder b = new StringBuilder("line");
            for (LatLng point : p.getPoints()) {
                b.append(' ').append(at(point));
            }
            lines.add(b.toString());
        }
        for (TileOverlay o : tileOverlays) {
            lines.add("overlay " + o.getTileProvider().getClass().getSimpleName() + heatPoints(o.getTileProvider()));
        }
        return lines;
    }

    private static String at(LatLng p) {
        return String.format(Locale.US, "%.5f,%.5f", p.latitude, p.longitude);
    }

    /** The points of android-maps-utils' HeatmapTileProvider, which keeps them only privately (mData). */
    private static String heatPoints(TileProvider provider) {
        StringBuilder b = new StringBuilder();
        try {
            Field data = provider.getClass().getDeclaredField("mData");
            data.setAccessible(true);
            for (Object o : (Collection<?>) data.get(provider)) {
                b.append(' ').append(at(new SphericalMercatorProjection(1).toLatLng(((WeightedLatLng) o).getPoint())));
            }
        } catch (ReflectiveOperationException e) {
            // not a heat map
        }
        return b.toString();
    }
}
