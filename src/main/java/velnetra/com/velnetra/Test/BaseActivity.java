package velnetra.com.velnetra.Test;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

/**
 * 测试页面的基类：设置布局、绑定控件，然后依次调用 initView 和 initData
 */
public abstract class BaseActivity extends FragmentActivity {
    protected FragmentActivity mySelf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mySelf = this;
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();
}
