/*
 * Backs a list of service-record rows, one per Fwmx_fwdx_Bean, and picks one of two layouts inside
 * a single item view for each row. getView inflates item_activity_fwmx once per recycled view and
 * caches its child views in a ViewHolder stored as the view's tag. Each call then fills whichever
 * group the bean's getFwtype selects. The adapter reads the caller's list directly, so the caller
 * must keep it non-null and in step with any notify calls.
 */
package velnetra.com.velnetra.Activity.FWMX.FwmxAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import velnetra.com.velnetra.Bean.Fwmx_fwdx_Bean;
import velnetra.com.velnetra.R;

public class FwmxAdapter extends BaseAdapter {


    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;
    /**
     * Same list instance the caller passed in; getCount, getItem and getView all index into it.
     */
    private List<Fwmx_fwdx_Bean> list;
    private Context mContext;

    public FwmxAdapter(Context mcontext, List<Fwmx_fwdx_Bean> mlist) {
        mInflater = null;
        mContext = mcontext;
        list = mlist;
        this.mInflater = LayoutInflater.from(mcontext);
    }

    @Override
    public int getCount() {
        return list.size();

    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids follow the list order and shift when items are inserted
        // or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated and its
        // lookups are cached once; recycled rows reuse the holder from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_activity_fwmx, null);
            holder.ll_jsfw = (LinearLayout) view.findViewById(R.id.ll_jsfw);
            holder.ll_jcfw = (LinearLayout) view.findViewById(R.id.ll_jcfw);

            holder.tv_lrxm = (TextView) view.findViewById(R.id.tv_fwmx_lrxm);
            holder.tv_fwdz = (TextView) view.findViewById(R.id.tv_fwmx_fwdz);
            holder.tv_kssj = (TextView) view.findViewById(R.id.tv_fwmx_kssj);
            holder.tv_jssj = (TextView) view.findViewById(R.id.tv_fwmx_jssj);
            holder.tv_fwsc = (TextView) view.findViewById(R.id.tv_fwmx_fwsc);
            holder.tv_fwnr = (TextView) view.findViewById(R.id.tv_fwmx_fwnr);

            holder.tv_lrxm_jc = (TextView) view.findViewById(R.id.tv_fwmx_lrxm_jc);
            holder.tv_fwdz_jc = (TextView) view.findViewById(R.id.tv_fwmx_fwdz_jc);
            holder.tv_kssj_jc = (TextView) view.findViewById(R.id.tv_fwmx_kssj_jc);
            holder.tv_fwnr_jc = (TextView) view.findViewById(R.id.tv_fwmx_fwnr_jc);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //设置各属性
        final Fwmx_fwdx_Bean fwmx_bean = list.get(i);
        // Only the exact string "0" selects the ll_jsfw group; every other value falls to ll_jcfw.
        // Both branches set both visibilities because a recycled row may last have shown the other
        // group.
        if (fwmx_bean.getFwtype().equals("0")) {
            holder.ll_jsfw.setVisibility(View.VISIBLE);
            holder.ll_jcfw.setVisibility(View.GONE);
            holder.tv_lrxm.setText(fwmx_bean.getLrxm());
            holder.tv_fwdz.setText(fwmx_bean.getFwdz());
            holder.tv_kssj.setText(fwmx_bean.getKssj());
            holder.tv_jssj.setText(fwmx_bean.getJssj());
            // The stored value gets the minutes unit appended, so 30 displays as "30分钟".
            holder.tv_fwsc.setText(fwmx_bean.getFwsc() + "分钟");
            holder.tv_fwnr.setText(fwmx_bean.getFwnr());
        } else {
            // The ll_jcfw group has no end-time or duration fields, so only four values are
            // written here; the hidden group keeps whatever text it last held.
            holder.ll_jsfw.setVisibility(View.GONE);
            holder.ll_jcfw.setVisibility(View.VISIBLE);

            holder.tv_lrxm_jc.setText(fwmx_bean.getLrxm());
            holder.tv_fwdz_jc.setText(fwmx_bean.getFwdz());
            holder.tv_kssj_jc.setText(fwmx_bean.getKssj());
            holder.tv_fwnr_jc.setText(fwmx_bean.getFwnr());
        }

        return view;
    }


    /**
     * Caches findViewById results per row so recycled rows skip the lookups; the _jc fields belong
     * to the ll_jcfw group.
     */
    static class ViewHolder {
        public LinearLayout ll_jsfw;
        public LinearLayout ll_jcfw;

        public TextView tv_lrxm;
        public TextView tv_fwdz;
        public TextView tv_kssj;
        public TextView tv_jssj;
        public TextView tv_fwsc;
        public TextView tv_fwnr;

        public TextView tv_lrxm_jc;
        public TextView tv_fwdz_jc;
        public TextView tv_kssj_jc;
        public TextView tv_fwnr_jc;
    }
}
