/*
 * Shows a list of news items in a fragment. The view is inflated and its ListView found first.
 * Once the activity exists, a background thread fetches the news through MyWsManager, turns each
 * NewsBean into a map, and hands the maps to a SimpleAdapter on the UI thread.
 */
package velnetra.com.velnetra;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import velnetra.com.velnetra.Bean.NewsBean;
import velnetra.com.velnetra.WS.MyWsManager;

public class FragNews extends Fragment{
    View root;
    ListView lv_news;

    List<NewsBean> listNews = new ArrayList<>();
    List listAdapter = new ArrayList();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.frag_news,container,false);
        initView();
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so lv_news is already set when the worker thread reaches the
        // adapter step.
        getNews();
    }

    private void getNews(){
        new Thread(){
            @Override
            public void run() {
                try {
                    listNews = new MyWsManager().getNewsInfoWS();
                    listAdapter = new ArrayList(); //视图重建时重新取, 不接在上次的后面
                    for(NewsBean newsBean : listNews){
                        // The keys title, body and time must match the from array below, which
                        // pairs them in order with the three item TextViews.
                        Map map = new HashMap();
                        map.put("title",newsBean.getTitle());
                        map.put("body",newsBean.getBody());
                        map.put("time",newsBean.getTime());
                        listAdapter.add(map);
                    }
                    // Views may only be changed on the UI thread, so the adapter is set there,
                    // after the loop has filled listAdapter.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lv_news.setAdapter(new SimpleAdapter(lv_news.getContext(), listAdapter, R.layout.activity_news_item,
                                    new String[]{"title", "body", "time"}, new int[]{R.id.tv_news_item_title, R.id.tv_news_item_body, R.id.tv_news_item_time}));
                        }
                    });
                }catch (Exception e){
                    // Any failure in the fetch or the mapping is only printed, so the list stays
                    // without an adapter.
                    e.printStackTrace();
                }
            }
        }.start();


    }
    private void initView(){
        lv_news = root.findViewById(R.id.lv_news);

    }
}
