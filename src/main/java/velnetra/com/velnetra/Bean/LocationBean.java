package velnetra.com.velnetra.Bean;

/**
 * 定位结果：经度、纬度和地址，与 Tem.log/Tem.lat/Tem.address 对应
 */
public class LocationBean {
    private double log;
    private double lat;
    private String address;

    public double getLog() {
        return log;
    }

    public void setLog(double log) {
        this.log = log;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
