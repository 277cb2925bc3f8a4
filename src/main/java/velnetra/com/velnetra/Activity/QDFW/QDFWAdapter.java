/*
 * Binds a list of QDFWBean records to rows of item_activity_qdfw, one row for each element. The
 * adapter reads the caller's list directly on every call, so the caller changes that list and then
 * calls notifyDataSetChanged. getView uses the ViewHolder pattern: it looks up the twelve
 * TextViews once for each inflated row, stores them in the row's tag, and reuses them when the
 * ListView recycles the view.
 */
package velnetra.com.velnetra.Activity.QDFW;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import velnetra.com.velnetra.Bean.QDFWBean;
import velnetra.com.velnetra.R;

public class QDFWAdapter extends BaseAdapter {

    private Context mContext;
    private List<QDFWBean> list;
    private LayoutInflater mInflater = null;

    public QDFWAdapter(Context mContext, List<QDFWBean> list) {
        super();
        this.mContext = mContext;
        // The list is kept by reference, not copied, so getCount and getView always see the
        // caller's current contents. An empty list gives zero rows.
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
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
        // The id is just the row index, so ids stay unique within one data set but move when
        // elements are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row to reuse, so a new row is inflated and
        // its views are looked up once. Otherwise the holder stored in the tag is reused, which
        // avoids calling findViewById again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_activity_qdfw, null);
            viewHolder.tv_xm = convertView.findViewById(R.id.tv_xm);
            viewHolder.tv_xb = convertView.findViewById(R.id.tv_xb);
            viewHolder.tv_dz = convertView.findViewById(R.id.tv_dz);
            viewHolder.tv_wcds = convertView.findViewById(R.id.tv_wcds);
            viewHolder.tv_qxds = convertView.findViewById(R.id.tv_qxds);
            viewHolder.tv_smsj = convertView.findViewById(R.id.tv_smsj);
            viewHolder.tv_gzsc = convertView.findViewById(R.id.tv_gzsc);
            viewHolder.tv_fdsj = convertView.findViewById(R.id.tv_fdsj);
            viewHolder.tv_jg = convertView.findViewById(R.id.tv_jg);
            viewHolder.tv_fl = convertView.findViewById(R.id.tv_fl);
            viewHolder.tv_jtnr = convertView.findViewById(R.id.tv_jtnr);
            viewHolder.tv_lxfs = convertView.findViewById(R.id.tv_lxfs);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All twelve fields are written every time, because a recycled row still holds the text of
        // whatever record it showed before.
        QDFWBean qdfw = list.get(position);
        viewHolder.tv_xm.setText(qdfw.getxm());
        viewHolder.tv_xb.setText(qdfw.getxb());
        viewHolder.tv_dz.setText(qdfw.getdz());
        viewHolder.tv_wcds.setText(qdfw.getWcds());
        viewHolder.tv_qxds.setText(qdfw.getQxds());
        viewHolder.tv_smsj.setText(qdfw.getsmsj());
        viewHolder.tv_gzsc.setText(qdfw.getGzsc());
        viewHolder.tv_fdsj.setText(qdfw.getFdsj());
        viewHolder.tv_jg.setText(qdfw.getJg());
        viewHolder.tv_fl.setText(qdfw.getfl());
        viewHolder.tv_jtnr.setText(qdfw.getJtnr());
        viewHolder.tv_lxfs.setText(qdfw.getLxfs());
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; it only caches the row's TextViews between
     * binds.
     */
    static class ViewHolder {
        private TextView tv_xm;
        private TextView tv_xb;
        private TextView tv_dz;
        private TextView tv_wcds;
        private TextView tv_qxds;
        private TextView tv_smsj;
        private TextView tv_gzsc;
        private TextView tv_fdsj;
        private TextView tv_jg;
        private TextView tv_fl;
        private TextView tv_jtnr;
        private TextView tv_lxfs;
    }
}
