package velnetra.com.velnetra.sdk.face.bean;

/**
 * 人脸注册返回：{"error_code":0,"error_msg":"SUCCESS",...,"result":{"face_token":".."}}
 */
public class RegResponseBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String face_token;

        public String getFace_token() {
            return face_token;
        }
    }
}
