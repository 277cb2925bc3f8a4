// Stand-in for the Baidu map SDK's MyLocationData: the position shown by the map's location layer.
package com.baidu.mapapi.map;

public class MyLocationData {
    public final double latitude;
    public final double longitude;
    public final float accuracy;

    MyLocationData(double latitude, double longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    /**
     * Has no direction, speed or satellitesNum setters, unlike the Baidu SDK's builder.
     */
    public static class Builder {
        private double latitude, longitude;
        private float accuracy;

        public Builder accuracy(float a) {
            accuracy = a;
            return this;
        }

        public Builder latitude(double lat) {
            latitude = lat;
            return this;
        }

        public Builder longitude(double lng) {
            longitude = lng;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(latitude, longitude, accuracy);
        }
    }
}
