/*
 * Runs the face-recognition flows of FragService with native graphics, so a drawn bitmap can serve
 * as the camera frame. face() draws the same picture on every call, so a frame registered once is
 * recognised on later scans. scanFace() opens the FaceDetectActivity that FragService started and
 * feeds it that frame. The timed test goes from an unknown face, to registration in Face_Rjzl, to
 * recognition and start. The innovation test registers through registerFace() and passes a camera
 * permission request first. Both end by checking the stored record with lastRecord().
 */
package velnetra.com.velnetra;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import velnetra.com.velnetra.Bean.FaceInfoBean;
import velnetra.com.velnetra.Utils.dataUtils.SimpleEntryUtils;
import velnetra.com.velnetra.WS.MyWsManager;
import velnetra.com.velnetra.sdk.face.Config;
import velnetra.com.velnetra.sdk.face.FaceDetectActivity;
import velnetra.com.velnetra.sdk.face.bean.RegResponseBean;
import velnetra.com.velnetra.sdk.face.model.RegResult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 居家养老服务页 (刷脸): 计时服务刷脸开始, 未注册的脸去注册, 创新服务。 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragServiceFaceTest extends HomeTest {

    /** 一张"脸": 画出来的图, 同一张图认得出自己 */
    private static Bitmap face() {
        // The drawing is fixed, so every call gives identical pixels; matching a later scan to the
        // registered face depends on this.
        Bitmap b = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(230, 190, 160));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.DKGRAY);
        c.drawCircle(80, 120, 22, p);
        c.drawCircle(160, 120, 22, p);
        p.setColor(Color.RED);
        c.drawRect(85, 230, 155, 250, p);
        return b;
    }

    /** 人脸识别页: 相机拍到 picture */
    private void scanFace(Bitmap picture) {
        Intent i = started(FaceDetectActivity.class);
        assertNotNull("没有打开人脸识别", i);
        camera(Robolectric.buildActivity(FaceDetectActivity.class, i).setup().get(), picture);
    }

    // 没注册的脸提示去注册 → 注册页 Face_Rjzl 注册 → 再刷脸认出王秀英, 开始计时服务
    @Test
    public void timedServiceStartsByFace() throws Exception {
        FragService f = startMain();
        click(f, R.id.ll_start);
        choose(R.id.ll_rlsb);
        scanFace(face());
        waitFor(() -> alertTitle().equals("注册人脸"));
        // The first registration prompt is dismissed with cancel. This shows that declining leaves
        // the page usable, and that a second scan of the unknown face asks again.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        idle(1);
        click(f, R.id.ll_start);
        choose(R.id.ll_rlsb);
        scanFace(face());
        waitFor(() -> alertTitle().equals("注册人脸"));
        confirmAlert();
        Intent reg = started(Face_Rjzl.class);
        assertNotNull(reg);

        Face_Rjzl r = Robolectric.buildActivity(Face_Rjzl.class, reg).setup().get();
        type(r, R.id.usercode_et, ELDER);
        type(r, R.id.username_et, "王秀英");
        r.findViewById(R.id.detect_btn).performClick();
        // Face_Rjzl launches detection for a result. The detect activity is built from that
        // intent, and its result code is passed back with receiveResult because the two activities
        // are built separately.
        Intent detect = shadowOf(r).getNextStartedActivityForResult().intent;
        Activity d = Robolectric.buildActivity(FaceDetectActivity.class, detect).setup().get();
        camera(d, face());
        shadowOf(r).receiveResult(detect, shadowOf(d).getResultCode(), null);
        final TextView submit = r.findViewById(R.id.submit_btn);
        assertEquals("开始注册", submit.getText().toString());
        submit.performClick();
        // Idling inside the condition advances the clock on every poll; without it the delayed
        // registration step would never run and the wait would time out.
        waitFor(() -> {
            idle(1);    // 查重后隔 1 秒才注册
            return submit.getText().toString().equals("注册成功");
        });
        r.finish();

        click(f, R.id.ll_start);
        choose(R.id.ll_rlsb);
        scanFace(face());
        Dialog_Service s = dialogService();
        assertEquals("老人姓名：王秀英", text(s, R.id.tv_name));
        s.findViewById(R.id.btnstart).performClick();
        returned(s);
        // The face path stores recog=1, where the QR flows in FragServiceTest store recog=2. A
        // timed start has status 1 and an empty fwnr.
        assertEquals("type=0 status=1 fwnr= gdzt=0 recog=1", lastRecord());
        assertEquals("结束服务", label(f));
    }

    // 创新服务直接刷脸 (新装第一次用, 先授权), 填写服务内容后记一条完成的创新服务
    @Test
    public void innovationService() throws Exception {
        registerFace(face());
        // Denying the camera makes the rl_cxfw click request it. The grant and
        // onRequestPermissionsResult are then replayed by hand, and new int[n] is all zeros, which
        // is PERMISSION_GRANTED.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        FragService f = startMain();
        click(f, R.id.rl_cxfw);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        idle(0);
        scanFace(face());
        Dialog_Service s = dialogService();
        assertEquals("老人姓名：王秀英", text(s, R.id.tv_name));
        s.findViewById(R.id.btnstart).performClick();
        returned(s);
        Dialog_input in = opened(Dialog_input.class);
        type(in, R.id.et_cxfw, "陪老人下棋");
        in.findViewById(R.id.btn_start).performClick();
        returned(in);
        // Dialog_input ends with result 2 after a successful upload, against 0 when the server
        // replies with an error in dialogSelectErrors.
        assertEquals(2, shadowOf(in).getResultCode());
        assertEquals("type=4 status=2 fwnr=陪老人下棋 gdzt=0 recog=1", lastRecord());
    }

    /** 像 Face_Rjzl 那样注册: 人脸库 + insertFace */
    private void registerFace(Bitmap picture) throws Exception {
        RegResult r = regFace(picture, ELDER, "王秀英");
        FaceInfoBean b = new FaceInfoBean();
        // The face_token comes from the face library's JSON reply. user_id is the encrypted
        // identity code, and user_info joins the name and the code with '_'.
        b.setFace_token(new Gson().fromJson(r.getJsonRes(), RegResponseBean.class).getResult().getFace_token());
        b.setGroup_id(Config.groupID);
        b.setType("2");
        b.setUser_id(SimpleEntryUtils.encryptPersonCode(ELDER));
        b.setUsercode(ELDER);
        b.setUsername("王秀英");
        b.setUser_info("王秀英_" + ELDER);
        MyWsManager.getInstance().insertFace(b);
    }
}
