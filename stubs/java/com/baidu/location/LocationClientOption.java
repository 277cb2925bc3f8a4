// Stand-in for the Baidu location SDK's LocationClientOption: holds the options; LocationClient reads
// the mode, the GPS switch, the scan span and the coordinate type.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean openGps;
    /**
     * needAddress, locationNotify, simulateGps and the cache switches are never read in this stub.
     * The SDK uses them to fill in addresses and to accept or drop simulated GPS results.
     */
    boolean needAddress;
    boolean needDescribe;
    boolean locationNotify;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException;
    int wifiCacheTimeOut;
    boolean simulateGps;
    boolean cacheDisabled;

    public void setLocationMode(LocationMode m) { mode = m; }

    public void setCoorType(String t) { coorType = t; }

    // 0 (或小于1000) 只定位一次
    public void setScanSpan(int ms) { scanSpan = ms; }

    public void setOpenGps(boolean b) { openGps = b; }

    public void setLocationNotify(boolean b) { locationNotify = b; }

    public void setIgnoreKillProcess(boolean b) { ignoreKillProcess = b; }

    public void SetIgnoreCacheException(boolean b) { ignoreCacheException = b; }

    public void setWifiCacheTimeOut(int ms) { wifiCacheTimeOut = ms; }

    public void setEnableSimulateGps(boolean b) { simulateGps = b; }

    public void setIsNeedAddress(boolean b) { needAddress = b; }

    public void setIsNeedLocationDescribe(boolean b) { needDescribe = b; }

    public void disableCache(boolean b) { cacheDisabled = b; }
}
