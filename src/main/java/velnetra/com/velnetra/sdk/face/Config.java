package velnetra.com.velnetra.sdk.face;

/**
 * 人脸库配置
 */
public class Config {
    //人脸库分组
    public static String groupID = "velnetra";
    //人脸识别服务地址
    public static String faceHost = "http://face.example";
}
