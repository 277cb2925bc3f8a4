package velnetra.com.velnetra.Bean;

/**
 * 服务人员信息，Gson 按 getUserInfo 返回 JSON 的键名填充
 */
public class UserInfoBean {

    private String user_account;
    private String user_name;
    private String org_name;
    private String star_level;

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getStar_level() {
        return star_level;
    }

    public void setStar_level(String star_level) {
        this.star_level = star_level;
    }
}
