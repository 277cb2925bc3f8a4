package velnetra.com.velnetra.SSYH;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import velnetra.com.velnetra.Bean.SSYHBean;
import velnetra.com.velnetra.R;

/**
 * 我的预约订单列表。点击一行打开 SSYH_GD，订单作为 "bean" 传入
 */
public class SSYHAdepter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private Activity mContext;
    private List<SSYHBean> list;

    public SSYHAdepter(Activity context, List<SSYHBean> data) {
        this.mContext = context;
        list = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // 服务器返回空时 Gson 给出 null
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_ssyh, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_fwdx_name);//服务对象姓名
            viewHolder.tv_tell = (TextView) convertView.findViewById(R.id.tv_fwdx_phone);//服务对象电话
            viewHolder.tv_dz = (TextView) convertView.findViewById(R.id.tv_fwdx_address);//服务对象地址
            viewHolder.tv_fwdx_sex = (TextView) convertView.findViewById(R.id.tv_fwdx_sex);//服务对象性别
            viewHolder.tv_lx = (TextView) convertView.findViewById(R.id.tv_lx);//服务类型
            viewHolder.tv_js = (TextView) convertView.findViewById(R.id.tv_js);//服务描述
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SSYHBean ssyhBean = list.get(position);
        viewHolder.tv_name.setText(ssyhBean.getLrxxname());
        viewHolder.tv_tell.setText(ssyhBean.getPhone());
        viewHolder.tv_dz.setText(ssyhBean.getAddress());
        viewHolder.tv_fwdx_sex.setText(ssyhBean.getSex());
        viewHolder.tv_lx.setText(ssyhBean.getService_kind());
        viewHolder.tv_js.setText(ssyhBean.getService_desc());

        //进入工单服务页面
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SSYH_GD.class);
                intent.putExtra("bean", ssyhBean);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name, tv_tell, tv_dz, tv_fwdx_sex, tv_lx, tv_js;
    }
}
