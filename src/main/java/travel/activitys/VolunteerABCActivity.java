/*
 * Shows volunteer questions as an expandable list. Group titles come from the news endpoint with a
 * fixed id. Each answer body is fetched from the news details endpoint whenever its group is
 * expanded. Groups must load before any expansion, because the expand listener reads groupList by
 * position. Every detail response replaces the single childList and pushes it into the adapter
 * with setData, and expanding one group collapses all the others.
 */
package travel.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import travel.adapter.ABCAdapter;
import travel.bean.AbcBean1;
import travel.bean.AbcQuestion;
import travel.laitang.com.travel.R;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.NetHost;

public class VolunteerABCActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Question titles and ids in group order, indexed by group position in the expand listener.
     */
    private List<AbcQuestion> groupList;
    /**
     * Children of the currently expanded group only; null until the first detail request finishes,
     * then replaced by a fresh list holding at most one AbcBean1.
     */
    private List<AbcBean1> childList;
    private ExpandableListView mListView;

    /**
     * Created once groups load and null before that, which is why the detail callbacks check it.
     */
    private ABCAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_abc);
        initView();
    }
    private void getNetState(){
        boolean isNet = IntentUtils.isNetworkAvailable(this);
        if (isNet){
            initGroupData();
        }else{
            NetDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Groups are refetched on every resume, which recreates the adapter.
        getNetState();
    }

    private void initView() {
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("志愿者ABC");
        mListView = (ExpandableListView) findViewById(R.id.abc_expandable_listview);
        // Removes the default expand arrow.
        mListView.setGroupIndicator(null);

        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The detail request is asynchronous; until its callback replaces childList, the
                // group shows whatever childList the adapter already holds.
                initChildData(groupList.get(groupPosition).getInfo_id());

                // Collapses every other group, so the single childList is only ever shown under
                // one group.
                int count = mListView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {
                        mListView.collapseGroup(i);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }

    /*
     * 组的
     */
    private void initGroupData() {
        buildProgressDialog();
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        builder
                .url(NetHost.getNews())
                .addParams("id","20511")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        Toast.makeText(VolunteerABCActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            int c = obj.getInt("c");
                            if (c==0){
                                JSONArray d = obj.optJSONArray("d");
                                // An empty array leaves groupList and the adapter exactly as they
                                // were.
                                if (d.length()>0){
                                    groupList = new ArrayList<>();
                                    for (int i=0;i<d.length();i++){
                                        AbcQuestion bean = new AbcQuestion();
                                        JSONObject question = d.getJSONObject(i);
                                        String info_title = question.getString("info_title");
                                        bean.setInfo_title(info_title);
                                        String info_id = question.getString("info_id");
                                        bean.setInfo_id(info_id);
                                        groupList.add(bean);
                                    }
                                    // childList may still be null here; the first expansion
                                    // supplies it through setData.
                                    adapter = new ABCAdapter(VolunteerABCActivity.this, groupList, childList);
                                    mListView.setAdapter(adapter);
                                }
                            }else{
                                ErrorCodeUtils.getErrorCode(c,VolunteerABCActivity.this);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
    /*
     * 子的
     */
    private void initChildData(String id){
        buildProgressDialog();
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        builder
                .url(NetHost.getNewsDetails())
                .addParams("id",id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        Toast.makeText(VolunteerABCActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                        // On failure the children are cleared, so the expanded group does not keep
                        // showing the previous question's body.
                        childList = new ArrayList<>();
                        if (adapter!=null){
                            adapter.setData(childList);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        try {
                            childList = new ArrayList<>();
                            JSONObject obj = new JSONObject(response);
                            // "d" is read as a string and parsed again as an object, so a missing
                            // or malformed value ends in the catch without updating the adapter.
                            JSONObject d = new JSONObject(obj.getString("d"));
                            // An empty object leaves childList empty, so the expanded group shows
                            // no body.
                            if (d.length()>0){
                                AbcBean1 bean =new AbcBean1();
                                String body = d.getString("body");
                                bean.setBody(body);
                                childList.add(bean);
                            }
                            if (adapter!=null){
                                adapter.setData(childList);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
