/*
 * Tests the elder side of login. Logging in with an identity code opens ElderQrCode, whose QR
 * image is decoded back with zxing, refreshed, and resolved through MyWsManager.getLrxxByPwd to
 * the same elder. @Before clears the worker held in Session and the last toast, so each test
 * starts from a blank state. A wrong password must leave the login screen without starting any
 * activity.
 */
package velnetra.com.velnetra;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import velnetra.com.velnetra.Bean.LrxxBean;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.WS.MyWsManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 老人登录: 进入自己的二维码页, 码为 "<身份证号>_<时间>&<随机数>", 可刷新; 服务人员扫到的码能查到该老人。 */
public class ElderLoginTest extends JobTest {

    @Before
    public void reset() {
        Session.setFwry("");
        ShadowToast.reset();
    }

    /** 用 zxing 把界面上的二维码读回文字 */
    static String decode(ImageView iv) throws Exception {
        // The pixels are copied row by row, with stride equal to the width, into the int array
        // RGBLuminanceSource expects. The PURE_BARCODE hint tells the reader the image holds only
        // an unrotated code, which matches a generated bitmap. decode throws if no code is found.
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource src = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void elderLoginShowsQrThatResolvesToElder() throws Exception {
        String id = "320106194503120021";
        Login login = LoginTest.login(id, "123456", false);
        Intent next = nextStarted(shadowOf(login));
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(ElderQrCode.class.getName(), next.getComponent().getClassName());
        assertEquals("1", login.getSharedPreferences("session", 0).getString("state", ""));
        assertTrue(login.isFinishing());

        ElderQrCode qr = Robolectric.buildActivity(ElderQrCode.class, next).setup().get();
        assertEquals("\t当前老人身份证号为：\n\t" + id, text(qr, R.id.tv_personId));
        ImageView iv = qr.findViewById(R.id.iv_qrCode);
        String code = decode(iv);
        // The pattern requires exactly 14 digits after the underscore and a possibly negative
        // integer after '&'. The code is passed as the failure message, so a mismatch shows what
        // was decoded.
        assertTrue(code, code.matches(id + "_\\d{14}&-?\\d+"));
        qr.findViewById(R.id.refreshQr).performClick();
        String code2 = decode(iv);
        assertTrue(code2.startsWith(id + "_"));
        // A refresh must yield a different code while keeping the identity-code prefix.
        assertNotEquals(code, code2);

        // 服务人员扫到这个码: 按码查老人
        LrxxBean elder = new MyWsManager().getLrxxByPwd(code2);
        assertEquals(id, elder.getLrxxcode());
        assertEquals("王秀英", elder.getLrxxname());
    }

    @Test
    public void elderWrongPassword() {
        Login login = LoginTest.login("320106194503120021", "000000", false);
        waitFor(() -> "登录失败，请检查用户名和密码是否正确".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
