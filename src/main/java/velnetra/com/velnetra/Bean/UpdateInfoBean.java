package velnetra.com.velnetra.Bean;

/**
 * 版本信息，Gson 按更新接口 JSON 的键名填充
 */
public class UpdateInfoBean {

    private String versionId;
    private String versionName;
    private String url;
    private String needForce;

    public String getVersionId() {
        return versionId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNeedForce() {
        return needForce;
    }
}
