package velnetra.com.velnetra.SSYH;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import velnetra.com.velnetra.Bean.SSYHBean;

/**
 * 我的预约订单列表。行与完成工单相同，点击一行打开 SSYH_GD，订单作为 "bean" 传入
 */
public class SSYHAdepter extends SSYH_WCGDAdepter {

    public SSYHAdepter(Activity context, List<SSYHBean> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        //进入工单服务页面
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SSYH_GD.class);
                intent.putExtra("bean", (SSYHBean) getItem(position));
                v.getContext().startActivity(intent);
            }
        });
        return view;
    }
}
