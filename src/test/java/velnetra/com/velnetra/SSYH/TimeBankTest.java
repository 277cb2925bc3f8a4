/*
 * Shared base for the time bank tests. Before each test it logs in as w001 through the time bank
 * login type and clears leftover session user info and any open alert dialog. The static helpers
 * reach the service directly or read list adapters. balance() briefly switches the session account
 * and always restores w001, so later calls act as the logged-in worker again.
 */
package velnetra.com.velnetra.SSYH;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Before;

import java.util.Map;

import velnetra.com.velnetra.JobTest;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.WS.MyWsManager_ssyh;

import static org.junit.Assert.assertEquals;

/** 时间银行测试的底子: w001 经"时间银行"登录后留下的状态, 和几个取值的小工具。 */
public abstract class TimeBankTest extends JobTest {

    @Before
    public void login() {
        loginAs("w001", "123456", Constant.LOGIN_TYPE_SSYH);
        // Clearing the cached user info makes each screen fetch worker data itself instead of
        // reusing the previous test's.
        Session.setUserInfoBean(null);
        // A dialog left open by an earlier test could otherwise be read as the latest dialog.
        SweetAlertDialogUtils.dismissDialog();
    }

    /** 另一个入口(别的手机)经应用的客户端抢单 */
    static void grab(String account, String oddNo) throws Exception {
        assertEquals("1", MyWsManager_ssyh.getInstance().grabOrder(account, null, oddNo));
    }

    /** 服务端记的某人储存时数 */
    static String balance(String account) throws Exception {
        // The service reports data for the session account, so it is switched to the requested one
        // for this single call.
        Session.setFwry(account);
        try {
            Map<?, ?> m = new Gson().fromJson(MyWsManager_ssyh.getInstance().getUserServiceData(), Map.class);
            return m.get("storagetime").toString();
        } finally {
            // The finally block restores w001 even if the request throws, so later steps are not
            // run as the wrong account.
            Session.setFwry("w001");
        }
    }

    /** 列表第 i 行 (适配器造的行) */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    static int count(ListView lv) {
        // -1 tells an unset adapter apart from an empty list, so waits can tell "not loaded" from
        // "loaded, no rows".
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }
}
