/*
 * A mutable lat/lng pair that UtilTool.addFences builds from each "lng,lat" fence item and passes
 * to MapHelper for the polygon and distance checks.
 */
package com.example.map;

/**
 * One map point in degrees (Baidu BD09, like the fence points), as MapHelper measures it.
 */
public class Point {
    private double lat;
    private double lng;

    public Point() {
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
