/*
 * Holds a face registration response as its raw JSON string, set and read through one field.
 */
package velnetra.com.velnetra.sdk.face.model;

/**
 * 人脸注册结果，保存服务返回的原始 JSON
 */
public class RegResult {
    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }
}
