/*
 * Converts GCJ-02 coordinates to WGS-84 by subtracting an empirical offset, and to BD-09 by a
 * small polar rotation plus a fixed shift. Both conversions return the input unchanged for points
 * outside a rough bounding box.
 */
package com.dorvaza.helper96156business.jsxtools.location;

import android.content.Context;

/**
 * 高德（GCJ-02）坐标换算为GPS（WGS-84）与百度（BD-09）坐标；国外的坐标没有偏移，原样返回。
 * 结果为{纬度, 经度}
 */
public class GaoDeLatLng {
    /**
     * Ellipsoid semi-major axis in metres and eccentricity squared; offset uses them to turn metre
     * shifts into degrees.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    /**
     * The angle factor of the small BD-09 perturbation terms.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public double[] GDToGPS(Context context, double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        // GPS加偏得到高德坐标，用偏移量反推
        double[] offset = offset(lat, lon);
        // The offset is taken at the given GCJ-02 point, not at the unknown WGS-84 point, so a
        // single subtraction gives an approximate inverse.
        return new double[]{lat - offset[0], lon - offset[1]};
    }

    public double[] GDToBaiDu(Context context, double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        // Treats (lon, lat) as a point in the plane: z is its distance from the origin and theta
        // its angle. Each is nudged by a small sine or cosine term, then the point is rebuilt and
        // shifted by 0.006 in latitude and 0.0065 in longitude.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static boolean outOfChina(double lat, double lon) {
        // This is a rectangle in degrees, not a border. For example, (39.9, 116.4) is inside,
        // while (51.5, -0.1) fails lon < 72.004 and is returned as it is.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double[] offset(double lat, double lon) {
        // Polynomial and sine terms in x and y, measured from 35N 105E, give shifts in metres.
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Metres become degrees: latitude is divided by the meridian radius A(1-EE)/(1-EE
        // sin²φ)^1.5, longitude by the parallel radius A cos φ / sqrt(1-EE sin²φ), and both are
        // scaled by 180/π.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }
}
