/*
 * Builds a list of service records and shows them in a ListView through QDFWAdapter. The activity
 * and the adapter share one listQDFW instance, so adding records and then calling
 * notifyDataSetChanged is what refreshes the screen. onCreate calls initView before getqdfw
 * because getqdfw needs the adapter and the ListView to exist already.
 */
package velnetra.com.velnetra.Activity.QDFW;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import velnetra.com.velnetra.Bean.QDFWBean;
import velnetra.com.velnetra.R;

public class QDFW extends Activity {
    private QDFW mySelf;
    private ListView lv_qdfw;
    private Button return_btn;
    private QDFWAdapter adapter;
    private SweetAlertDialog dialog;
    private List<QDFWBean> listQDFW = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qdfw);
        mySelf = QDFW.this;
        initView();
        getqdfw();
    }

    /**
     * Clearing first means that calling this again replaces the two hard-coded records rather than
     * adding two more rows. The adapter is set again and notified after the records are added.
     */
    private void getqdfw() {
        listQDFW.clear();
        QDFWBean qdfwBean = new QDFWBean();
        qdfwBean.setxm("张三");
        qdfwBean.setxb("男");
        qdfwBean.setdz("示例区示例路1号101");
        qdfwBean.setJg("100");
        qdfwBean.setfl("助洁");
        qdfwBean.setJtnr("打扫卫生");
        qdfwBean.setsmsj("2018-9-16 12:00:00");
        qdfwBean.setFdsj("2018-9-14 14:35:20");
        qdfwBean.setWcds("2");
        qdfwBean.setQxds("0");
        qdfwBean.setGzsc("2");
        qdfwBean.setLxfs("18888888888");
        QDFWBean qdfwBean1 = new QDFWBean();
        qdfwBean1.setxm("张三");
        qdfwBean1.setxb("男");
        qdfwBean1.setdz("示例区示例街2幢3单元101");
        qdfwBean1.setJg("100");
        qdfwBean1.setfl("助浴");
        qdfwBean1.setJtnr("助浴");
        qdfwBean1.setsmsj("2018-9-18 16:30:00");
        qdfwBean1.setFdsj("2018-9-14 14:35:20");
        qdfwBean1.setWcds("3");
        qdfwBean1.setQxds("1");
        qdfwBean1.setGzsc("1");
        qdfwBean1.setLxfs("13000000000");
        listQDFW.add(qdfwBean);
        listQDFW.add(qdfwBean1);
        lv_qdfw.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter wraps listQDFW while that list is still empty; it shows rows only after getqdfw
     * fills the same list.
     */
    private void initView() {
        adapter = new QDFWAdapter(QDFW.this, listQDFW);
        return_btn = (Button) findViewById(R.id.return_btn);
        lv_qdfw = (ListView) findViewById(R.id.lv_qdfw);
        lv_qdfw.setAdapter(adapter);
    }
}
