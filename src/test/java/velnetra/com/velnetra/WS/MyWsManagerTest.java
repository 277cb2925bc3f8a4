/*
 * Both tests share one MyWsManager and the two elder IDs below. Each test starts a service for an
 * elder through the manager, then reads back through the same manager what the service layer gives
 * for the fields that elder lacks.
 */
package velnetra.com.velnetra.WS;

import org.junit.Test;

import java.util.List;

import velnetra.com.velnetra.Bean.FwlrxxAllInfoBean;
import velnetra.com.velnetra.JobTest;
import velnetra.com.velnetra.Tools.DateTools;

import static org.junit.Assert.*;

/** WS 客户端对老人资料缺项的读法 (作业测试的老人资料都是全的)。 */
public class MyWsManagerTest extends JobTest {
    private static final String LIU = "32010419420723002X";    // 刘桂兰, 无电话无地址
    private static final String ZHAO = "320105195001010035";   // 赵德明, 无住址坐标
    private final MyWsManager my = new MyWsManager();

    @Test
    public void missingElderDataReadsAsPlaceholderOrNull() throws Exception {
        // 服务对象列表里没有电话的老人显示 "暂未填写"
        my.startServiceWS(serviceBean("1", "2", LIU));
        List<FwlrxxAllInfoBean> fwdx = my.getFwlrxxAllbyUserID("w001", DateTools.getYM_filter());
        // get(0) relies on the elder just started being the first entry in the list.
        assertEquals("刘桂兰", fwdx.get(0).getName());
        assertEquals("暂未填写", fwdx.get(0).getPhone());

        // 没有住址坐标时为 null (Dialog_Service 的 GDZT 留 "0")
        assertNull(my.getLrxxjtzzBdWS(ZHAO));
    }

    @Test
    public void addFwnrGoesToTheOpenDayCareService() throws Exception {
        // 软件指令接口: 日间照料签到后添加的服务内容记在这条服务上
        my.Rjzl_startService(serviceBean("10", "2", ZHAO));
        assertEquals("1", my.Rjzl_AddFwnr(ZHAO, "助餐"));
        // Column 0 of the first fwnr row must hold the service content just added.
        assertEquals("助餐", records("fwnr").get(0)[0]);
    }
}
