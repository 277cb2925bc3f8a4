/*
 * Shows the elder's ID number from the "person_id" extra next to a QR code built from it, and
 * opens ElderServiceReq for whichever service tile the user taps. onCreate reads the screen width
 * and the extra before the first Create2QR call, because the code's size and content depend on
 * both. Each refresh yields new content, since a timestamp and a random integer are appended.
 */
package velnetra.com.velnetra;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.WriterException;

import java.util.Random;

import velnetra.com.velnetra.Activity.ElderServiceReq;
import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Tools.DateTools;
import velnetra.com.velnetra.Tools.IntentTools;
import velnetra.com.velnetra.zxing.zxingtools.BitmapUtil;

/**
 * 老人二维码显示
 *
 */
public class ElderQrCode extends BaseActivity {
    private TextView tv_personId;
    private ImageView iv_qrCode;
    private String personId;
    /**
     * Full screen width in pixels, used as the QR bitmap size.
     */
    private int mScreenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elder_qr);
        // Binding wires the tiles handled by onViewClicked, while the other views are looked up by
        // hand in initView.
        ButterKnife.bind(this);
        initView();
        //初始化展示信息
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        getExtra();
        Create2QR();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        tv_personId = (TextView) findViewById(R.id.tv_personId);
        iv_qrCode = (ImageView) findViewById(R.id.iv_qrCode);
        findViewById(R.id.refreshQr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Create2QR();
            }
        });
    }

    /**
     * 取出身份证号并显示
     */
    private void getExtra() {
        // A missing extra leaves personId null, which then appears as the text "null" both on
        // screen and in the QR content.
        personId = getIntent().getStringExtra("person_id");
        tv_personId.setText("\t当前老人身份证号为：\n\t" + personId);
    }

    public void Create2QR() {
        try {
            // 身份证号拼接时间和随机数
            String qrContent = personId + "_" + DateTools.getYMDHMS_noFormat() + "&" + new Random().nextInt();
            Bitmap qrBitmap = BitmapUtil.createQRCode(qrContent, mScreenWidth);
            Log.i("com.SHZHYL", "生成的二维码-->" + qrContent);
            // A null bitmap, or a WriterException below, leaves the previous image in place.
            if (qrBitmap != null) {
                iv_qrCode.setImageBitmap(qrBitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tile passes its display label as the "fwnr" string extra rather than a numeric code,
     * and the "other" tile passes an empty string.
     */
    @OnClick({R.id.rl_qita, R.id.rl_zhuyu, R.id.rl_zhucan, R.id.rl_smks, R.id.rl_jdwx, R.id.rl_daiban, R.id.rl_flzx, R.id.rl_xlzx, R.id.rl_baojie})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.rl_baojie://保洁
                bundle.putString("fwnr", "保洁");
                IntentTools.gotoNext(mySelf, ElderServiceReq.class, bundle);
                break;
            case R.id.rl_xlzx://心理咨询
                bundle.putString("fwnr", "心理咨询");
                IntentTools.gotoNext(mySelf, ElderServiceReq.class, bundle);
                break;
            case R.id.rl_flzx://法律咨询
                bundle.putString("fwnr", "法律咨询");
                IntentTools.gotoNext(mySelf, ElderServiceReq.class, bundle);
                break;
            case R.id.rl_daiban://代办
                bundle.putString("fwnr", "代办");
                IntentTools.gotoNext(mySelf, ElderServiceReq.class, bundle);
                break;
            case R.id.rl_jdwx://家电维修
                bundle.putString("fwnr", "家电维修");
                IntentTools.gotoNext(mySelf, ElderServiceReq.class, bundle);
                break;
            case R.id.rl_smks://上门开锁
                bundle.putString("fwnr", "上门开锁");
                IntentTools.gotoNext(mySelf, ElderServiceReq.class, bundle);
                break;
            case R.id.rl_zhucan://助餐
                bundle.putString("fwnr", "助餐");
                IntentTools.gotoNext(mySelf, ElderServiceReq.class, bundle);
                break;
            case R.id.rl_zhuyu://助浴
                bundle.putString("fwnr", "助浴");
                IntentTools.gotoNext(mySelf, ElderServiceReq.class, bundle);
                break;
            case R.id.rl_qita://其他
                bundle.putString("fwnr", "");
                IntentTools.gotoNext(mySelf, ElderServiceReq.class, bundle);
                break;
            default:
                break;
        }
    }
}
