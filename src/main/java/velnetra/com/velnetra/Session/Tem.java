/*
 * Static holders for the current service context: scanned code, service type, elder's code and
 * name, location, update flags, and a refresh deadline in epoch milliseconds.
 */
package velnetra.com.velnetra.Session;

public class Tem {
    public static String QRString;

    //当前服务类型，计时服务、计次服务、日间照料等
    public static int FWLX;

    //当前老人的码
    public static String lrxxcode;

    //当前老人的名字
    public static String QRLrxxname;
    public static String JJR;
    public static String fwbh;

    public static String address = null;

    public static double lat;
    public static double log;

    public static boolean isDownload=false;

    public static boolean hasNewVersion=false;
    private static long nextRefreshTime = 0;

    public static long getNextRefreshTime() {
        return nextRefreshTime;
    }

    public static void setNextRefreshTime(long nextRefreshTime) {
        Tem.nextRefreshTime = nextRefreshTime;
    }
    public static void delayRefreshTime() {
        // Pushes the deadline 10 seconds ahead: with the clock at 1,700,000 ms it stores
        // 1,710,000, which callers compare against the clock via getNextRefreshTime.
        setNextRefreshTime(System.currentTimeMillis() + 10000);
    }
    public static void main(String[] args) {
        System.out.println("当前时间戳：" + System.currentTimeMillis());
        System.out.println("目标时间戳：" + (System.currentTimeMillis() + 10000));
    }
}
