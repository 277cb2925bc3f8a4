/*
 * Binds the list of open orders, one row per SSYHBean with its own grab button. Tapping the button
 * opens a confirm dialog. Confirming calls grabOrder on a new thread with the worker and user name
 * from Session and the row's order number. A numeric reply above zero counts as success: it shows
 * a toast and calls refresh on the host activity. A reply of zero or less, or any exception, shows
 * a failure toast. Every path closes the dialog only after the reply arrives. The host passed as
 * context must be an SJYH_QD, because success casts to it.
 */
package velnetra.com.velnetra.SSYH;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import java.util.List;

import velnetra.com.velnetra.Bean.SSYHBean;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.WS.MyWsManager_ssyh;

public class SSYH_QDAdepter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private Activity mContext;
    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current
     * list.
     */
    private List<SSYHBean> list;

    public SSYH_QDAdepter(Activity context, List<SSYHBean> data) {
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
        // The id is just the row position, not anything taken from the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a new view is inflated only when there is none to reuse, and its
        // ViewHolder travels in the view's tag so lookups happen once per view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the row's root layout parameters from XML are not
            // applied against the ListView.
            convertView = mInflater.inflate(R.layout.item_sjyh_qd, null);
            viewHolder.root = (LinearLayout) convertView.findViewById(R.id.root);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//服务对象姓名
            viewHolder.tv_tell = (TextView) convertView.findViewById(R.id.tv_phone);//服务对象电话
            viewHolder.tv_dz = (TextView) convertView.findViewById(R.id.tv_address);//服务对象地址
            viewHolder.tv_fwdx_sex = (TextView) convertView.findViewById(R.id.tv_sex);//服务对象性别
            viewHolder.tv_lx = (TextView) convertView.findViewById(R.id.tv_lx);//服务类型
            viewHolder.tv_js = (TextView) convertView.findViewById(R.id.tv_js);//服务描述
            viewHolder.btn_qd = (Button) convertView.findViewById(R.id.btn_qd);//抢单按钮

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final because the click listeners and the worker thread below capture it.
        final SSYHBean ssyhBean = list.get(position);
        viewHolder.tv_name.setText(ssyhBean.getLrxxname());
        viewHolder.tv_tell.setText(ssyhBean.getPhone());
        viewHolder.tv_dz.setText(ssyhBean.getAddress());
        // Shows the raw sex code, not the 男/女 mapping used on the order detail screen.
        viewHolder.tv_fwdx_sex.setText(ssyhBean.getSex());
        viewHolder.tv_lx.setText(ssyhBean.getService_kind());
        viewHolder.tv_js.setText(ssyhBean.getService_desc());

        // The listener is replaced on every bind, so a recycled row always grabs the order it
        // currently shows.
        viewHolder.btn_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(mContext);
                rxDialogSureCancel.setContent("确认接单？");
                //为确定按钮添加点击事件
                rxDialogSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The grab request blocks, so it runs off the UI thread. The dialog stays
                        // open until the reply comes back.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    final String res = MyWsManager_ssyh.getInstance().grabOrder(Session.getFwry(), Session.getUserInfoBean().getUser_name(), ssyhBean.getOddNo());
                                    // A non-numeric reply throws here and lands in the catch below.
                                    final boolean ok = Integer.parseInt(res) > 0;
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (ok) {
                                                ToastTools.showToast("抢单成功！");
                                                ((SJYH_QD) mContext).refresh();
                                            } else {
                                                ToastTools.showToast("抢单失败！");
                                            }
                                            rxDialogSureCancel.cancel();

                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastTools.showToast("抢单失败！");
                                            rxDialogSureCancel.cancel();
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                });
                rxDialogSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rxDialogSureCancel.cancel();
                    }
                });
                rxDialogSureCancel.show();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name, tv_tell, tv_dz, tv_fwdx_sex, tv_lx, tv_js;
        public Button btn_qd;
        public LinearLayout root;
    }
}
