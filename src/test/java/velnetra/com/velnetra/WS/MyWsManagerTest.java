package velnetra.com.velnetra.WS;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import velnetra.com.velnetra.Bean.EndServiceBean;
import velnetra.com.velnetra.Bean.FwlrxxAllInfoBean;
import velnetra.com.velnetra.Bean.Fwmx_fwdx_Bean;
import velnetra.com.velnetra.Bean.LrxxBean;
import velnetra.com.velnetra.Bean.NewsBean;
import velnetra.com.velnetra.Bean.StartServiceBean;
import velnetra.com.velnetra.Bean.UserInfoBean;
import velnetra.com.velnetra.JobTest;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Tools.DateTools;

import static org.junit.Assert.*;

/** 三个 WS 客户端类对替身回答的解析: 各作业所依的规则。 */
public class MyWsManagerTest extends JobTest {
    private static final String WANG = "320106194503120021";   // 王秀英
    private static final String LIU = "32010419420723002X";    // 刘桂兰, 无电话无地址
    private static final String ZHAO = "320105195001010035";   // 赵德明, 无住址坐标
    private final MyWsManager my = new MyWsManager();

    @Before
    public void reset() {
        Tem.fwbh = null;
    }

    private static String time(long msAgo) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - msAgo));
    }

    /** 如 Dialog_Service / Dialog_select 所发: 状态 "1" 开计时服务, "2" 记一次即完成 */
    private String start(String elder, String type, String status, String kssj) throws Exception {
        StartServiceBean b = serviceBean(type, status, elder);
        b.setFWJLKSSJ(kssj);
        b.setFWJLKSDZ("南京市鼓楼区中山北路101号");
        b.setFWJLKSZB("118.77221,32.07133");
        b.setFWJLGDZT("0");
        b.setFWJLFWNR(status.equals("2") ? "3" : "");
        b.setSERVICE_TYPE("2");
        return my.startServiceWS(b);
    }

    private String end(String fwbh, String jssj) throws Exception {
        return my.endServiceWS(new EndServiceBean(fwbh, jssj, "南京市鼓楼区中山北路101号", "118.77221,32.07133", "5", "0", "w001"));
    }

    @Test
    public void loginsAnswerErrorOrTheAccount() throws Exception {
        assertEquals("error", my.login_server("w001", "000000"));
        assertEquals("error", my.login_server("nobody", "123456"));
        assertEquals("w001", my.login_server("w001", "123456"));
        assertEquals("error", my.login_elder(WANG, "999999"));
        assertEquals(WANG, my.login_elder(WANG, "123456"));
    }

    @Test
    public void userIsworkGivesElapsedSecondsAndSetsFwbh() throws Exception {
        assertEquals(0, my.userIswork("w001"));
        assertNull(Tem.fwbh);

        // 1 小时 2 分 5 秒前开始的计时服务
        String fwbh = start(WANG, "0", "1", time(3725_000));
        int secs = my.userIswork("w001");
        assertTrue("elapsed " + secs, secs >= 3725 && secs < 3735);
        assertEquals(fwbh, Tem.fwbh);

        // 结束答 "sucess" (Dialog_select 只认这个), 之后不再在服务中
        assertEquals("sucess", end(fwbh, time(0)));
        assertEquals(0, my.userIswork("w001"));
    }

    @Test
    public void countsAndServiceTimeInMinutes() throws Exception {
        String day = DateTools.getYMD_format();
        end(start(WANG, "0", "1", day + " 00:00:10"), day + " 00:01:40");   // 90 秒
        assertEquals("1.5", my.getServiceTime("w001"));
        end(start(LIU, "0", "1", day + " 00:02:00"), day + " 00:02:30");    // 再 30 秒
        assertEquals("2", my.getServiceTime("w001"));
        start(WANG, "1", "2", time(0));                                     // 计次服务

        assertEquals("3", my.getServiceCountWS("w001"));
        assertEquals(3, my.getMonthServiceCount("w001"));
        assertEquals(1, my.getMonthServiceTypeCount("w001"));
        assertEquals("2", my.getFwlrxxCountbyUserIDWS("w001"));
        assertEquals("0", my.getServiceTime("w002"));
    }

    @Test
    public void elderLookups() throws Exception {
        LrxxBean bean = my.getLrxxByPwd(WANG);
        assertEquals(WANG, bean.getLrxxcode());
        assertEquals("王秀英", bean.getLrxxname());

        // 老人端二维码 "<身份证号>_<yyyyMMddHHmmss>&<随机数>" (ElderQrCode)
        bean = my.getLrxxByPwd(WANG + "_" + DateTools.getYMDHMS_noFormat() + "&-1234567");
        assertEquals(WANG, bean.getLrxxcode());
        assertEquals("王秀英", bean.getLrxxname());
        bean = MyWsManager_Rjzl.getInstance().getLrxxByPwd(LIU + "_20240101120000&7");
        assertEquals("刘桂兰", bean.getLrxxname());

        // 查无此人: FragService/CXFW/RJZL 判作 "识别信息不存在" 的那种 bean
        bean = my.getLrxxByPwd("110101190001010000");
        assertNotNull(bean);
        assertTrue(bean.getLrxxcode(), bean.getLrxxcode().equals("") || bean.getLrxxcode().equals("anyType{}"));

        // 住址坐标 "lng,lat" 拆成 log/lat; 没有坐标时为 null (Dialog_Service 的 GDZT 留 "0")
        Map<?, ?> point = my.getLrxxjtzzBdWS(WANG);
        assertEquals(118.77221, Double.parseDouble(point.get("log").toString()), 1e-6);
        assertEquals(32.07133, Double.parseDouble(point.get("lat").toString()), 1e-6);
        assertNull(my.getLrxxjtzzBdWS(ZHAO));
    }

    @Test
    public void listsParseRowsAndPlaceholders() throws Exception {
        String day = DateTools.getYMD_format();
        String fwbh = start(LIU, "0", "1", day + " 00:01:00");    // 开着的计时服务
        start(WANG, "1", "2", time(0));

        List<FwlrxxAllInfoBean> fwdx = my.getFwlrxxAllbyUserID("w001", DateTools.getYM_filter());
        assertEquals(2, fwdx.size());
        FwlrxxAllInfoBean liu = fwdx.get(0);
        assertEquals("刘桂兰", liu.getName());
        assertEquals("女", liu.getSex());
        assertEquals("暂未填写", liu.getPhone());
        assertEquals(LIU, liu.getLrId());
        assertEquals("1", liu.getFwCount());
        assertEquals("13851000001", fwdx.get(1).getPhone());

        List<Fwmx_fwdx_Bean> fwmx = my.getServiceMonthList("w001", "9", DateTools.getYMD_filter());
        assertEquals(2, fwmx.size());
        assertEquals("0", fwmx.get(0).getFwtype());
        assertEquals("", fwmx.get(0).getJssj());             // 未结束
        assertEquals("3", fwmx.get(1).getFwnr());
        assertEquals(1, my.getServiceMonthList("w001", "1", DateTools.getYMD_filter()).size());

        end(fwbh, day + " 00:11:00");
        List<Fwmx_fwdx_Bean> one = my.getLrServiceMonthList("w001", "9", DateTools.getYM_filter(), LIU);
        assertEquals(1, one.size());
        assertEquals("10", one.get(0).getFwsc());             // 分钟
        assertEquals("5", one.get(0).getFwnr());

        List<NewsBean> news = my.getNewsInfoWS();
        assertEquals(3, news.size());
        assertEquals("高温天气服务安排", news.get(0).getTitle());
        assertEquals("2024-05-20 08:00:00", news.get(0).getTime());
    }

    @Test
    public void respiteUserInfoAndCounts() throws Exception {
        // CXFW/RJZL 用 Gson 把 getUserInfo 读成 UserInfoBean
        UserInfoBean u = new Gson().fromJson(my.getUserInfo("w001"), UserInfoBean.class);
        assertEquals("张三", u.getUser_name());
        assertEquals("鼓楼区居家养老服务中心", u.getOrg_name());
        assertEquals("李四", new Gson().fromJson(MyWsManager_Rjzl.getInstance().getUserInfo("w002"), UserInfoBean.class).getUser_name());

        // JCFW 的喘息服务记录: 两次同一位老人; CXFW 把 "次数,人数" 拆开
        for (int n = 0; n < 2; n++) {
            StartServiceBean b = serviceBean("4", "2", WANG);
            b.setFWJLGDZT("0");
            b.setFWJLFWNR("1,2");
            b.setFWJLUNIT("0");
            assertNotEquals("error", my.startCxServiceWS(b));
        }
        assertArrayEquals(new String[]{"2", "1"}, my.getCxDayInfo("w001").split(","));
        assertArrayEquals(new String[]{"2", "1"}, my.getCxMonthInfo("w001").split(","));
    }

    @Test
    public void dayCareSignInAndOut() throws Exception {
        MyWsManager_Rjzl rj = new MyWsManager_Rjzl();
        StartServiceBean b = serviceBean("10", "1", WANG);
        b.setSERVICE_TYPE("2");
        String fwbh = rj.Rjzl_startService(b);
        // RJZL 签退: 先按老人编号查服务编号, 再结束
        assertEquals(fwbh, rj.Rjzl_getFwjlfwbhByLrxxcode(WANG));
        String day = DateTools.getYMD_format();
        assertEquals("1", rj.Rjzl_GetFwrsCount("w001", day, day, null));
        assertEquals("0", rj.Rjzl_GetFwrsCount("w001", day, day, "2"));
        assertEquals("sucess", rj.endServiceWS(new EndServiceBean(fwbh, DateTools.getYMDHMS_format(), "", "", null, "0", "w001")));
        assertEquals("1", rj.Rjzl_GetFwrsCount("w001", day, day, "2"));
        assertEquals("1", rj.Rjzl_GetFwrsCount("w001", null, null, null));
    }

    @Test
    public void transportFailureThrowsWhereCallersCatchIt() throws Exception {
        ws.stop();   // 替身停了: 连不上
        try {
            my.login_server("w001", "123456");     // Login: "登录超时"
            fail();
        } catch (Exception expected) {
        }
        try {
            my.userIswork("w001");                 // FragService: "重新连接"
            fail();
        } catch (Exception expected) {
        }
        // 其余的把失败读作 "error" / null
        assertEquals("error", my.getServiceTime("w001"));
        assertNull(my.getLrxxByPwd(WANG));
    }
}
