// Stand-in for the Baidu search SDK's PoiInfo: a place near a reverse-geocoded point.
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
    public String address;
}
