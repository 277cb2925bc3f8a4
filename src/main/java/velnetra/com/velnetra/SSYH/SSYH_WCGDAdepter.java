/*
 * Read-only list adapter for completed orders. It uses the same view recycling as the grab list
 * and adds the order's evaluation text. It has no buttons or listeners, so rows only display the
 * fields of each SSYHBean from the list given to the constructor.
 */
package velnetra.com.velnetra.SSYH;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import velnetra.com.velnetra.Bean.SSYHBean;
import velnetra.com.velnetra.R;

public class SSYH_WCGDAdepter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private Activity mContext;
    /**
     * Kept by reference, so the adapter shows whatever the caller's list holds when the ListView
     * next asks for rows.
     */
    private List<SSYHBean> list;

    public SSYH_WCGDAdepter(Activity context, List<SSYHBean> data) {
        this.mContext = context;
        list = data;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position only.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view is inflated only when none is offered for reuse. Its ViewHolder is stored in the
        // tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_sjyh_wcgd, null);
            viewHolder.root = (LinearLayout) convertView.findViewById(R.id.root);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_fwdx_name);//服务对象姓名
            viewHolder.tv_tell = (TextView) convertView.findViewById(R.id.tv_fwdx_phone);//服务对象电话
            viewHolder.tv_dz = (TextView) convertView.findViewById(R.id.tv_fwdx_address);//服务对象地址
            viewHolder.tv_fwdx_sex = (TextView) convertView.findViewById(R.id.tv_fwdx_sex);//服务对象性别
            viewHolder.tv_lx = (TextView) convertView.findViewById(R.id.tv_lx);//服务类型
            viewHolder.tv_js = (TextView) convertView.findViewById(R.id.tv_js);//服务描述
            viewHolder.tv_pj = (TextView) convertView.findViewById(R.id.tv_pj);//评价

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SSYHBean ssyhBean = list.get(position);
        viewHolder.tv_name.setText(ssyhBean.getLrxxname());
        viewHolder.tv_tell.setText(ssyhBean.getPhone());
        viewHolder.tv_dz.setText(ssyhBean.getAddress());
        // Shows the sex value exactly as stored, with no 男/女 mapping.
        viewHolder.tv_fwdx_sex.setText(ssyhBean.getSex());
        viewHolder.tv_lx.setText(ssyhBean.getService_kind());
        viewHolder.tv_js.setText(ssyhBean.getService_desc());
        // The evaluation text is the only field this list has that the grab list does not.
        viewHolder.tv_pj.setText(ssyhBean.getFwjlAssess());

        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name, tv_tell, tv_dz, tv_fwdx_sex, tv_lx, tv_js, tv_pj;
        public LinearLayout root;
    }
}
