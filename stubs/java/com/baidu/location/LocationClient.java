/*
 * Stand-in for the Baidu location SDK, which no registry serves. This device has no Baidu
 * positioning service, so the fix is read from a Java system property:
 *
 *   helper96156.location = "<latitude>,<longitude>[,<address>]"   e.g. "39.915,116.404,北京市东城区"
 *
 * The property is read again for every fix, so it may change while the client runs. When it is
 * unset or its numbers do not parse, the fix carries Baidu's failure value 4.9E-324
 * (Double.MIN_VALUE) for both latitude and longitude and no address.
 *
 * After start() the first fix is posted to the registered listeners on the main thread, then one
 * more every scanSpan ms when the option sets a scan span above 0. stop() ends the repeats.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** Name of the system property that holds the fix. */
    public static final String LOCATION_PROPERTY = "helper96156.location";

    /** Baidu's value for a coordinate it could not determine. */
    static final double FAILED_COORDINATE = 4.9E-324;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliverFix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readFix(option);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            // Any span above 0 repeats here, while Baidu's client needs a span of at least 1000 ms
            // to repeat and makes a single fix below that.
            if (started && option.scanSpan > 0) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /** The context is not needed: the fix comes from a system property. */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(deliverFix);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(deliverFix);
    }

    static BDLocation readFix(LocationClientOption option) {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value != null) {
            String[] parts = value.split(",", 3);
            if (parts.length >= 2) {
                try {
                    double latitude = Double.parseDouble(parts[0].trim());
                    double longitude = Double.parseDouble(parts[1].trim());
                    String address = parts.length == 3 && option.isNeedAddress ? parts[2].trim() : null;
                    return new BDLocation(latitude, longitude, 0f, option.coorType, address);
                } catch (NumberFormatException ignored) {
                    // falls through to the failed fix
                }
            }
        }
        return new BDLocation(FAILED_COORDINATE, FAILED_COORDINATE, 0f, option.coorType, null);
    }
}
