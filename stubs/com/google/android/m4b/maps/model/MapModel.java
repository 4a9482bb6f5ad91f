// Stand-in for the m4b maps SDK (not served by any registry): the in-process map (the listeners.f
// delegate). It holds all state of one map (markers, polylines, ground overlays, camera, map type,
// my-location flag, listeners, info window adapter); GoogleMap is a thin facade over it. Its View
// (Surface) paints a flat colour per map type, the ground overlays' images, the visible polylines
// and each marker's icon (a dot without one), and turns touch events into info windows, info window
// clicks, map clicks and marker drags through a Web-Mercator projection of the camera (256dp tiles;
// bearing and tilt are ignored).
package com.google.android.m4b.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.listeners.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MapModel extends f.a {

    public static final float MIN_ZOOM = 2f;
    public static final float MAX_ZOOM = 21f;
    private static final double TILE_SIZE_DP = 256;
    private static final float TAP_RADIUS_DP = 24f;
    private static final double MAX_LATITUDE = 85.05112878;

    /** Context for BitmapDescriptorFactory.fromResource; set by the latest map created. */
    static Context appContext;

    private final Context context;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean mapToolbarEnabled = true;
    private GoogleMap.OnMapLoadedCallback mapLoadedCallback;
    private GoogleMap.OnMapClickListener mapClickListener;
    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener;
    private GoogleMap.OnMarkerDragListener markerDragListener;
    private GoogleMap.OnCameraChangeListener cameraChangeListener;
    private GoogleMap.InfoWindowAdapter infoWindowAdapter;
    /** The marker whose info window is shown, or null. */
    Marker infoWindowMarker;
    private Surface surface;

    public MapModel(Context context) {
        this.context = context;
        Context application = context.getApplicationContext();
        appContext = (application != null) ? application : context;
    }

    // ----- View -----

    /** Creates the map's View; a non-interactive one (lite MapView) ignores touches. */
    public Surface createView(Context viewContext, boolean interactive) {
        surface = new Surface(viewContext, this, interactive);
        return surface;
    }

    public void detachView() {
        surface = null;
    }

    void changed() {
        if (surface != null) {
            surface.postInvalidate();
        }
    }

    private int width() {
        return surface == null ? 0 : surface.getWidth();
    }

    private int height() {
        return surface == null ? 0 : surface.getHeight();
    }

    private float density() {
        return context.getResources().getDisplayMetrics().density;
    }

    // ----- Shapes -----

    public Marker addMarker(MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        Marker marker = new Marker(this, options);
        markers.add(marker);
        changed();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        changed();
        return polyline;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(this, options);
        groundOverlays.add(overlay);
        changed();
        return overlay;
    }

    void remove(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
        }
        changed();
    }

    void remove(Polyline polyline) {
        polylines.remove(polyline);
        changed();
    }

    void remove(GroundOverlay overlay) {
        groundOverlays.remove(overlay);
        changed();
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        groundOverlays.clear();
        infoWindowMarker = null;
        changed();
    }

    /** The markers on the map, oldest first (for tests). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The polylines on the map, oldest first (for tests). */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /** The ground overlays on the map, oldest first (for tests). */
    public List<GroundOverlay> getGroundOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(groundOverlays));
    }

    // ----- Settings -----

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        changed();
    }

    /**
     * Only gates getMyLocation below. No location dot or button is drawn, unlike the Maps SDK,
     * which shows both when this layer is on.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The flag is stored but never read, so no toolbar appears after a marker tap as it does in
     * the Maps SDK.
     */
    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    /** The last known GPS (else network) location while my-location is enabled, else null. */
    public Location getMyLocation() {
        // With my-location off this returns null, where the Maps SDK throws IllegalStateException.
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        try {
            // Reads the system's cached fixes rather than a location layer, so the result can be
            // stale, or null while my-location is on. A missing location permission also gives
            // null.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }

    // ----- Listeners -----

    /**
     * The callback fires once, posted to the main looper once the View has its size (only the
     * latest one set fires).
     */
    public void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (width() > 0 && height() > 0) {
            postMapLoaded();
        }
    }

    private void postMapLoaded() {
        if (mapLoadedCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    GoogleMap.OnMapLoadedCallback pending = mapLoadedCallback;
                    mapLoadedCallback = null;
                    if (pending != null) {
                        pending.onMapLoaded();
                    }
                }
            });
        }
    }

    public void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerDragListener(GoogleMap.OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // ----- Camera and projection -----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves the camera at once (zoom clamped to MIN_ZOOM..MAX_ZOOM) and fires onCameraChange. */
    public void moveCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        camera = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        changed();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    /**
     * The camera that shows the bounds centred, with the padding (px) on each side. Before the View
     * has a size, the screen size stands in for it.
     */
    public CameraPosition cameraForBounds(LatLngBounds bounds, int padding) {
        double west = bounds.southwest.longitude;
        double spanX = bounds.northeast.longitude - west;
        if (spanX < 0) {
            spanX += 360;
        }
        double top = mercatorY(bounds.northeast.latitude);
        double bottom = mercatorY(bounds.southwest.latitude);
        LatLng centre = new LatLng(latitudeOf((top + bottom) / 2), wrapLongitude(west + spanX / 2));

        double w = width();
        double h = height();
        // The Maps SDK's newLatLngBounds with padding throws before the map has been laid out.
        // This falls back instead, so a camera built this early may not fit the final View.
        if (w <= 0 || h <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            w = metrics.widthPixels;
            h = metrics.heightPixels;
        }
        w = Math.max(1, w - 2 * padding);
        h = Math.max(1, h - 2 * padding);
        double tile = TILE_SIZE_DP * density();
        double zoom = MAX_ZOOM;
        if (spanX > 0) {
            zoom = Math.min(zoom, log2(w / (spanX / 360 * tile)));
        }
        if (bottom - top > 0) {
            zoom = Math.min(zoom, log2(h / ((bottom - top) * tile)));
        }
        return new CameraPosition(centre, (float) zoom, 0, 0);
    }

    public Point toScreenLocation(LatLng point) {
        double[] xy = project(point);
        return new Point((int) Math.round(xy[0]), (int) Math.round(xy[1]));
    }

    public LatLng fromScreenLocation(Point point) {
        return unproject(point.x, point.y);
    }

    private double worldSize() {
        return TILE_SIZE_DP * density() * Math.pow(2, camera.zoom);
    }

    private double[] project(LatLng point) {
        double world = worldSize();
        double dx = wrapLongitude(point.longitude - camera.target.longitude);
        double x = dx / 360 * world + width() / 2.0;
        double y = (mercatorY(point.latitude) - mercatorY(camera.target.latitude)) * world + height() / 2.0;
        return new double[] {x, y};
    }

    private LatLng unproject(double x, double y) {
        double world = worldSize();
        double longitude = wrapLongitude(camera.target.longitude + (x - width() / 2.0) / world * 360);
        double mercator = mercatorY(camera.target.latitude) + (y - height() / 2.0) / world;
        return new LatLng(latitudeOf(mercator), longitude);
    }

    /** Latitude to a world fraction, 0 at the north edge and 1 at the south edge. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    private static double wrapLongitude(double longitude) {
        return ((longitude + 180) % 360 + 360) % 360 - 180;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    // ----- User input -----

    /** The marker nearest to the point within the tap radius (the newest one on a tie), or null. */
    private Marker markerAt(float x, float y) {
        double best = TAP_RADIUS_DP * density();
        Marker found = null;
        for (int i = markers.size() - 1; i >= 0; i--) {
            double[] xy = project(markers.get(i).getPosition());
            double distance = Math.hypot(xy[0] - x, xy[1] - y);
            if (distance < best || (found == null && distance == best)) {
                best = distance;
                found = markers.get(i);
            }
        }
        return found;
    }

    private void onMarkerTapped(Marker marker) {
        // Tapping the marker whose info window is shown counts as an info window click here. In
        // the Maps SDK that needs a tap on the window itself.
        if (marker == infoWindowMarker) {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
            return;
        }
        // Show the info window: the adapter builds its view (which is not displayed).
        infoWindowMarker = marker;
        // A first tap only marks the info window. No marker click listener runs, and the camera
        // does not move to the marker as it does by default in the Maps SDK.
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
            infoWindowAdapter.getInfoContents(marker);
        }
    }

    private void onMapTapped(float x, float y) {
        infoWindowMarker = null;
        if (mapClickListener != null) {
            mapClickListener.onMapClick(unproject(x, y));
        }
    }

    private static int colorOf(int mapType) {
        switch (mapType) {
            case GoogleMap.MAP_TYPE_NONE:
                return 0xffeeeeee;
            case GoogleMap.MAP_TYPE_SATELLITE:
            case GoogleMap.MAP_TYPE_HYBRID:
                return 0xff2f4f2f;
            default:
                return 0xfff2efe9;
        }
    }

    /**
     * The map's View. Touches (interactive maps only), judged by event times: DOWN+UP within the
     * touch slop and before the long-press timeout is a tap (on the nearest marker within 24dp, else
     * on the map); DOWN held for the long-press timeout on a draggable marker starts a drag at the
     * next MOVE or UP (the marker follows the finger; UP ends the drag).
     */
    public static final class Surface extends View {

        private final MapModel map;
        private final boolean interactive;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downX;
        private float downY;
        private long downTime;
        private Marker downMarker;
        private double[] downMarkerXY;
        private boolean moved;
        private boolean dragging;

        Surface(Context context, MapModel map, boolean interactive) {
            super(context);
            this.map = map;
            this.interactive = interactive;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        public MapModel getModel() {
            return map;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w > 0 && h > 0) {
                map.postMapLoaded();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(colorOf(map.mapType));
            paint.setStyle(Paint.Style.FILL);
            for (GroundOverlay overlay : map.groundOverlays) {
                double[] sw = map.project(overlay.bounds.southwest);
                double[] ne = map.project(overlay.bounds.northeast);
                paint.setAlpha((int) (255 * (1 - overlay.transparency)));
                canvas.drawBitmap(overlay.image.bitmap, null,
                        new RectF((float) sw[0], (float) ne[1], (float) ne[0], (float) sw[1]), paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            for (Polyline polyline : map.polylines) {
                if (!polyline.isVisible() || polyline.points.isEmpty()) {
                    continue;
                }
                Path path = new Path();
                for (int i = 0; i < polyline.points.size(); i++) {
                    double[] xy = map.project(polyline.points.get(i));
                    if (i == 0) {
                        path.moveTo((float) xy[0], (float) xy[1]);
                    } else {
                        path.lineTo((float) xy[0], (float) xy[1]);
                    }
                }
                paint.setColor(polyline.color);
                paint.setStrokeWidth(polyline.width);
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            float radius = 5 * map.density();
            for (Marker marker : map.markers) {
                double[] xy = map.project(marker.getPosition());
                paint.setColor(Color.RED);
                paint.setAlpha((int) (255 * marker.alpha));
                // A marker with no icon is drawn as a plain dot, not as the Maps SDK's default
                // pin.
                if (marker.icon == null) {
                    canvas.drawCircle((float) xy[0], (float) xy[1], radius, paint);
                    continue;
                }
                Bitmap icon = marker.icon.bitmap;
                canvas.save();
                canvas.rotate(marker.rotation, (float) xy[0], (float) xy[1]);
                // The icon is centred on the position, whereas the Maps SDK's default anchor puts
                // the bottom centre of the icon there.
                canvas.drawBitmap(icon, (float) xy[0] - icon.getWidth() / 2f, (float) xy[1] - icon.getHeight() / 2f, paint);
                canvas.restore();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!interactive) {
                return super.onTouchEvent(event);
            }
            float x = event.getX();
            float y = event.getY();
            boolean longPress = event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
            boolean withinSlop = Math.hypot(x - downX, y - downY) <= touchSlop;
            // No pan, fling or pinch gesture moves the camera, unlike the Maps SDK. Only taps and
            // marker drags are handled.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    downTime = event.getEventTime();
                    // A touch outside the View would not be dispatched to it: no tap and no drag.
                    moved = x < 0 || y < 0 || x > getWidth() || y > getHeight();
                    downMarker = moved ? null : map.markerAt(x, y);
                    downMarkerXY = (downMarker == null) ? null : map.project(downMarker.getPosition());
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    startDragIfLongPress(longPress);
                    if (dragging) {
                        downMarker.setPosition(dragPosition(x, y));
                        if (map.markerDragListener != null) {
                            map.markerDragListener.onMarkerDrag(downMarker);
                        }
                    } else if (!withinSlop) {
                        moved = true;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    startDragIfLongPress(longPress);
                    if (dragging) {
                        downMarker.setPosition(dragPosition(x, y));
                        if (map.markerDragListener != null) {
                            map.markerDragListener.onMarkerDragEnd(downMarker);
                        }
                    } else if (!moved && !longPress && withinSlop) {
                        if (downMarker != null) {
                            map.onMarkerTapped(downMarker);
                        } else {
                            map.onMapTapped(x, y);
                        }
                    }
                    reset();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    reset();
                    return true;
                default:
                    return true;
            }
        }

        private void startDragIfLongPress(boolean longPress) {
            if (!dragging && !moved && longPress && downMarker != null && downMarker.draggable) {
                dragging = true;
                if (map.markerDragListener != null) {
                    map.markerDragListener.onMarkerDragStart(downMarker);
                }
            }
        }

        /** The marker keeps its offset from the finger. */
        private LatLng dragPosition(float x, float y) {
            return map.unproject(downMarkerXY[0] + (x - downX), downMarkerXY[1] + (y - downY));
        }

        private void reset() {
            downMarker = null;
            downMarkerXY = null;
            dragging = false;
            moved = false;
        }
    }
}
