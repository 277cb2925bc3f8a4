// Stand-in for the Baidu location SDK's BDLocation: one fix (or failure) as LocationClient delivers it.
// The coordinates are the platform's as given (no datum conversion); the coordinate type is the one asked for;
// the address fields stay null (Baidu's servers fill them in the real SDK).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType = TypeCriteriaException;
    double latitude, longitude;
    float radius;
    String coorType;
    String addrStr, country, province, city, district, street, locationDescribe;

    public int getLocType() { return locType; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public float getRadius() { return radius; }

    public String getCoorType() { return coorType; }

    public String getAddrStr() { return addrStr; }

    public String getCountry() { return country; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public String getStreet() { return street; }

    public String getLocationDescribe() { return locationDescribe; }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS定位成功";
            case TypeNetWorkLocation:
                return "网络定位成功";
            case TypeServerError:
                return "定位失败，请检查是否授予定位权限";
            default:
                return "无法获取有效定位依据，请检查定位服务是否开启";
        }
    }
}
