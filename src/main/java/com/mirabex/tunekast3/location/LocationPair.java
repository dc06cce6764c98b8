package com.mirabex.tunekast3.location;

/** A latitude/longitude pair as the strings put into request URLs. */
public class LocationPair {
    private final String lat;
    private final String lon;

    public LocationPair(String lat, String lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
