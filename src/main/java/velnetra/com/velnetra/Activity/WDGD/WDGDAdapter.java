package velnetra.com.velnetra.Activity.WDGD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import velnetra.com.velnetra.Bean.WorkSheetBean;
import velnetra.com.velnetra.R;

/**
 * 我的工单列表，每行一个 WorkSheetBean。保留调用者的 list，调用者改动 list 后重新 setAdapter 即可
 */
public class WDGDAdapter extends BaseAdapter {

    private List<WorkSheetBean> list;
    private LayoutInflater mInflater;

    public WDGDAdapter(Context mContext, List<WorkSheetBean> list) {
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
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
            convertView = mInflater.inflate(R.layout.item_wdgd, null);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);//姓名
            viewHolder.tv_id = convertView.findViewById(R.id.tv_id);//编号
            viewHolder.tv_phone = convertView.findViewById(R.id.tv_phone);//电话
            viewHolder.tv_state = convertView.findViewById(R.id.tv_state);//状态
            viewHolder.tv_addr = convertView.findViewById(R.id.tv_addr);//地址
            viewHolder.tv_assignment_time = convertView.findViewById(R.id.tv_assignment_time);//派单时间
            viewHolder.tv_fact_time = convertView.findViewById(R.id.tv_fact_time);//完成时间
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WorkSheetBean bean = list.get(position);
        viewHolder.tv_name.setText(bean.getName());
        viewHolder.tv_id.setText(bean.getId());
        viewHolder.tv_phone.setText(bean.getPhone());
        viewHolder.tv_state.setText(bean.getState());
        viewHolder.tv_addr.setText(bean.getAddr());
        viewHolder.tv_assignment_time.setText(bean.getAssignment_time());
        viewHolder.tv_fact_time.setText(bean.getFact_time());
        return convertView;
    }

    static class ViewHolder {
        private TextView tv_name, tv_id, tv_phone, tv_state, tv_addr, tv_assignment_time, tv_fact_time;
    }
}
