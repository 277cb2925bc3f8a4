/*
 * Holds the server base address and builds the update-info request URL from it.
 */
package velnetra.com.velnetra.Tools.okhttp3;

public class UrlUtils {

    public static String BASE_URL = "http://203.0.113.10:8088/MyQHService/";       //设置服务器IP，和端口

    public static final String GET_UPDATE_INFO = "getUpdateInfo";


    /**
     * Appends the endpoint and a fixed query to BASE_URL, giving BASE_URL followed by
     * "getUpdateInfo?appId=2", and logs the result.
     */
    public static String getUpdateInfoUrl() {
        String url = BASE_URL + GET_UPDATE_INFO + "?appId=2";
        System.out.println("访问URL-->" + url);
        return url;
    }

}
