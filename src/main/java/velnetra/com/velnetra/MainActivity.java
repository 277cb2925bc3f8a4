/*
 * Hosts three tab fragments in R.id.id_content beneath a bottom bar of three containers, icons and
 * labels. Each click first resets every icon and label to the normal look. setSelect then hides
 * any fragment already created, adds the chosen one on first use or shows it later, and highlights
 * its tab, all in one transaction. Fragments are kept once created, so switching tabs keeps their
 * state instead of rebuilding them.
 */
package velnetra.com.velnetra;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mTabService, mTabNews, mTabPersonal;
    private ImageButton mImgService, mImgNews, mImgPersonal;
    private TextView mTvService, mTvNews, mTvPersonal;


    /**
     * Each stays null until its tab is first selected; non-null means it has already been added to
     * the container.
     */
    private Fragment tab01, tab02, tab03;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Comes after requestWindowFeature, because a window feature cannot be requested once
        // content is set.
        setContentView(R.layout.activity_main);
        initView();
        initEvents();
        // Opens the service tab at start.
        setSelect(0);

    }

    private void initEvents() {
        mTabService.setOnClickListener(this);
        mTabNews.setOnClickListener(this);
        mTabPersonal.setOnClickListener(this);
        mImgService.setOnClickListener(this);
        mImgNews.setOnClickListener(this);
        mImgPersonal.setOnClickListener(this);
        mTvService.setOnClickListener(this);
        mTvNews.setOnClickListener(this);
        mTvPersonal.setOnClickListener(this);
    }

    private void initView() {
        // 底层导航控件
        mTabService = (LinearLayout) findViewById(R.id.ll_bottom_service);
        mTabNews = (LinearLayout) findViewById(R.id.ll_bottom_news);
        mTabPersonal = (LinearLayout) findViewById(R.id.ll_bottom_personal);
        // 图片控件
        mImgService = (ImageButton) findViewById(R.id.ib_service);
        mImgNews = (ImageButton) findViewById(R.id.ib_news);
        mImgPersonal = (ImageButton) findViewById(R.id.ib_personal);
        // 控件标题
        mTvService = (TextView) findViewById(R.id.tv_service);
        mTvNews = (TextView) findViewById(R.id.tv_news);
        mTvPersonal = (TextView) findViewById(R.id.tv_personal);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Resetting before the switch leaves only the chosen tab highlighted; an unmatched id
        // still resets all three, leaving none highlighted.
        resetImg();
        switch (v.getId()) {
            // A tab's container, icon and label all map to the same index, so tapping any part of
            // it selects that tab.
            case R.id.tv_news:
            case R.id.ib_news:
            case R.id.ll_bottom_news:
                // 信息界面
                setSelect(1);
                break;
            case R.id.tv_personal:
            case R.id.ib_personal:
            case R.id.ll_bottom_personal:
                // 个人界面
                setSelect(2);
                break;
            case R.id.tv_service:
            case R.id.ib_service:
            case R.id.ll_bottom_service:
                // 服务界面
                setSelect(0);
                break;
        }
    }

    /**
     * 设置选中的tab
     *
     * @param index tab序号
     */
    private void setSelect(int index) {
        // Example: from tab 0, tapping news hides tab01 and, with tab02 still null, creates and
        // adds it. Returning to tab 0 later hides both and shows tab01 again.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);
        // An index outside 0–2 only hides every fragment and highlights nothing.
        switch (index) {
            case 0:
                if (tab01 == null) {
                    tab01 = new FragService();
                    transaction.add(R.id.id_content, tab01);
                } else {
                    transaction.show(tab01);
                }
                mImgService.setImageResource(R.drawable.icon_news_index_selected);
                mTvService.setTextColor(Color.parseColor("#00ae66"));
                break;
            case 1:
                if (tab02 == null) {
                    tab02 = new FragNews();
                    transaction.add(R.id.id_content, tab02);
                } else {
                    transaction.show(tab02);
                }
                mImgNews.setImageResource(R.drawable.icon_info_index_selected);
                mTvNews.setTextColor(Color.parseColor("#00ae66"));
                break;
            case 2:
                if (tab03 == null) {
                    tab03 = new FragPersonal();
                    transaction.add(R.id.id_content, tab03);
                } else {
                    transaction.show(tab03);
                }
                mImgPersonal.setImageResource(R.drawable.icon_product_index_selected);
                mTvPersonal.setTextColor(Color.parseColor("#00ae66"));
                break;
        }
        // commit schedules the transaction, so the hide and show take effect on a later pass of
        // the main thread, not immediately.
        transaction.commit();
    }

    /**
     * This hides every created fragment, including the one about to be shown; the later show in
     * the same transaction reverses that for the chosen one.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (tab01 != null) {
            transaction.hide(tab01);
        }
        if (tab02 != null) {
            transaction.hide(tab02);
        }
        if (tab03 != null) {
            transaction.hide(tab03);
        }
    }

    // 重置底部图片样式
    private void resetImg() {
        // These normal drawables pair with the selected ones set in setSelect, so a change to one
        // set needs the matching change in the other.
        mImgService.setImageResource(R.drawable.icon_news_index_normal);
        mImgNews.setImageResource(R.drawable.icon_info_index_normal);
        mImgPersonal.setImageResource(R.drawable.icon_product_index_normal);
        // 字体颜色
        mTvService.setTextColor(Color.parseColor("#555555"));
        mTvNews.setTextColor(Color.parseColor("#555555"));
        mTvPersonal.setTextColor(Color.parseColor("#555555"));
    }


}
