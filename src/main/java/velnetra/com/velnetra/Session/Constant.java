/*
 * Shared integer codes for service kinds, login modes, activity request codes and capture results,
 * plus on-device paths for a downloaded APK and its folder.
 */
package velnetra.com.velnetra.Session;

public class Constant {

    /**
     * Not final, so it holds the current choice; the default 2 equals SERVICE_SAOMA, while
     * LOGIN_TYPE starts at 0, which matches none of its codes.
     */
    public static int SERVICE_TYPE=2;//显示服务
    public static final int SERVICE_FACE=1;
    public static final int SERVICE_SAOMA=2;

    public static int LOGIN_TYPE=0;
    public static final int LOGIN_TYPE_SM=2001;//扫码
    public static final int LOGIN_TYPE_CX=2002;//喘息服务
    public static final int LOGIN_TYPE_RJ=2003;//日间照料登陆
    public static final int LOGIN_TYPE_SSYH=2004;//时间银行登陆

    public static final int REQUESTCODE_FWLX_JS=1002;//计时服务的录入项目
    public static final int REQUESTCODE_FWLX_JC=1003;//计次服务的录入项目

    public static String Path_Apk="/mnt/sdcard/velnetra.com.velnetra/download/NJZHYL.apk";
    public static String Path_Apk_Dir="/mnt/sdcard/velnetra.com.velnetra/download";

    public static final int Capture_OK=1000;
    public static final int Capture_Failed=1001;

}
