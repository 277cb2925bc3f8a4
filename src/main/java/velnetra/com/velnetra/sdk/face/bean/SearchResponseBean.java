package velnetra.com.velnetra.sdk.face.bean;

import java.util.List;

/**
 * 人脸搜索返回：result.user_list 为匹配到的用户，user_info 为 "姓名_身份证号"
 */
public class SearchResponseBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<User_list> user_list;

        public List<User_list> getUser_list() {
            return user_list;
        }

        public static class User_list {
            private String user_info;
            private double score;

            public String getUser_info() {
                return user_info;
            }

            public double getScore() {
                return score;
            }
        }
    }
}
