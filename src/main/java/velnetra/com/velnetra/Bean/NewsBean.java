package velnetra.com.velnetra.Bean;

/**
 * 资讯：标题、内容、发布时间（来自 getNewsInfo 的 TITLE、CONTENT、PUBTIME）
 */
public class NewsBean {

    private String title;
    private String body;
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
