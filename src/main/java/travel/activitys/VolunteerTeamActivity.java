/*
 * Shows a paged list of volunteer groups fetched over HTTP, with search, pull-to-refresh and four
 * drop-down filters. onCreate reads provinces, their areas and group types from the local sys_code
 * table, builds the filter panels and wires the list, and onResume then loads page 1. Every load
 * goes through initData, whose callback passes a parsed bean to the handler, which replaces or
 * appends rows in mList depending on isFlag. The search button, the filters and the pulls all
 * share page, isFlag and the filter fields CityKey, AreaKey, Category, people_number and
 * GroupTypeKey, which initData sends as query parameters. A second, local list (items and adapter)
 * is filtered and sorted from bundled city JSON by refreshScreen.
 */
package travel.activitys;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import travel.adapter.VolunteerGroupAdapter;
import travel.address.CityData;
import travel.bean.VolunteerGroupBean;
import travel.filter.Grad;
import travel.filter.Item;
import travel.filter.SortAlgorithm;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;
import travel.utils.SPUtils;
import travel.utils.SQLiteInputStream;
import travel.view.filter.DoubleListFilterView;
import travel.view.filter.ExpandMenuView;
import travel.view.filter.SingleListFilterView;

/**
 * Implements OnGeocodeSearchListener so that a GeocodeSearch started in initLocation reports back
 * to onGeocodeSearched on this activity.
 */
public class VolunteerTeamActivity extends BaseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
    private PullToRefreshListView mListView;
    private EditText mEdittext;
    private ImageView mSearch;
    /**
     * Rows currently shown. The handler creates this list on the first non-empty page and then
     * clears and refills the same object. Item clicks index into it, so it must stay in step with
     * the adapter set on mListView.
     */
    private List<VolunteerGroupBean.DBean.ListBean> mList;
    private VolunteerGroupAdapter mAdapter;
    private LinearLayout linearLayout;
    //筛选
    private String cityName = null;
    /**
     * Local filter state for refreshScreen. gradId null means no grade filter. sort 0 means
     * unsorted, 1 means ascending and any other value means descending by item number.
     */
    private String gradId = null;
    private int sort = 0;
    //筛选城市
    private List<Item> allItems;
    private List<Grad> grads;
    private ExpandMenuView expandTabView;
    private List<Item> items;
    private BaseAdapter adapter;
    /**
     * Province-to-area table read in CityLocation. Each key is a one-entry map of a province
     * code_id to its name, and each value maps area code_id to area name in query order. Keys
     * compare by content, so the repeated put for each area row replaces the entry instead of
     * adding a new one.
     */
    private LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>> map;
    private LinkedHashMap<String, String> CityMap;
    private LinkedHashMap<String, String> AreaMap;
    private ArrayList<String> superItemDatas;
    private ArrayList<View> mViewArray;
    /**
     * children.get(n) is the list of area names for superItemDatas.get(n). data() fills both
     * together, and the city filter reads them by the same index.
     */
    private SparseArray<List<String>> children;
    /**
     * Province and area code_ids chosen in the city filter, sent as area and area2. Both are null
     * until a city is chosen.
     */
    private String CityKey, AreaKey;
    private Map.Entry entry;
    private String EdittextName = "";
    /**
     * Page requested last. Every fresh load resets it to 1, a pull-up raises it, and a failed
     * pull-up steps it back.
     */
    private int page = 1;
    private boolean isFlag = false;
    private List<String> AreaList = null;

    //团体类别
    private LinkedHashMap<String, String> GroupTypeMap;
    /**
     * Group type names in sys_code order, shown by the type filter. GroupTypeMap holds the same
     * rows keyed by code_id and turns a chosen name back into its code.
     */
    private ArrayList<String> sortItems;
    private String group_txt;
    /**
     * Index of the chosen member-count choice, stored as text and sent as members. Empty until a
     * choice is made.
     */
    private String people_number = "";
    /**
     * GroupTypeKey goes out as org_type and Category as tag. Both start empty, so no value is sent
     * for them until a filter is chosen.
     */
    private String GroupTypeKey = "", AreaVaule, CityValue, Category = "";
    private String lat, lng;
    private GeocodeSearch geocoderSearch;

    /**
     * Message 0 carries a VolunteerGroupBean that initData's onResponse posts after it has checked
     * that the code c is 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    VolunteerGroupBean mBean = (VolunteerGroupBean) msg.obj;
                    List<VolunteerGroupBean.DBean.ListBean> list = mBean.getD().getList();
                    if (IsNull.getUnNullBody(mBean)) {
                        // The code is checked again here, and only a non-empty page changes the
                        // rows.
                        if (mBean.getC() == 0 && list.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.GONE);
                            // isFlag is true only after a pull-up. In that case the new page is
                            // appended to the list held. Otherwise, or when no list is held yet,
                            // the list is replaced, and the existing list object is reused if
                            // there is one.
                            if (isFlag && mList != null) {
                                mList.addAll(list);
                            } else {
                                if (mList == null) {
                                    mList = new ArrayList<VolunteerGroupBean.DBean.ListBean>();
                                } else {
                                    mList.clear();
                                }
                                mList.addAll(list);
                            }
                            // A new adapter is built over the same mList for every page, so the
                            // view shows the whole of mList after each load.
                            mAdapter = new VolunteerGroupAdapter(VolunteerTeamActivity.this, mList);
                            mListView.setAdapter(mAdapter);
                            // Puts the first newly loaded row at the top. Appending 10 rows to 20
                            // held rows gives 30 - 10 = 20; after a replace the result is 0.
                            mListView.getRefreshableView().setSelection(mList.size() - list.size());

                        } else {
                            // An empty page keeps the rows already held. The empty view replaces
                            // the list only when IsNull.getUnNullBody rejects mList, as it does
                            // before any page has arrived.
                            if (!IsNull.getUnNullBody(mList)) {
                                mListView.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        mListView.onRefreshComplete();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_team);
        // The order matters. CityLocation and GroupType fill map and sortItems, and init creates
        // items, adapter and expandTabView; data() needs all of these. initView finds mListView
        // and mEdittext, which initRefresh and initListener then use.
        CityLocation();
        GroupType();
        init();
        data();
        initView();
        //设置获取数据方式
        initRefresh(EdittextName);
        //点击事件
        initListener();
    }

    /**
     * 分成2个map存取省份和地市
     */
    private void CityLocation() {
        SQLiteInputStream dbHelper = new SQLiteInputStream(this);
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(SQLiteInputStream.DB_PATH
                + "/Data.db", null);
        Cursor cursor = null;
        map = new LinkedHashMap<>();
        try {
            if (IsNull.getUnNullBody(database)) {
                // Rows with parent_code_id 1 form the first level. Each row's code_id then serves
                // as the parent in a second query that reads its children as areas.
                cursor = database.rawQuery("select * from sys_code where parent_code_id = 1", null);
                while (cursor.moveToNext()) {
                    CityMap = new LinkedHashMap<>();
                    String code_id = cursor.getString(cursor.getColumnIndex("code_id"));
                    String province = cursor.getString(cursor.getColumnIndex("txt"));
                    CityMap.put(code_id, province);
                    Cursor cursor_city = database.rawQuery("select * from sys_code where parent_code_id=" + code_id, null);
                    AreaMap = new LinkedHashMap<>();
                    while (cursor_city.moveToNext()) {
                        String city = cursor_city.getString(cursor_city.getColumnIndex("txt"));
                        String value = cursor_city.getString(cursor_city.getColumnIndex("code_id"));
                        AreaMap.put(value, city);
                        // The put sits inside the area loop, so a first-level row with no children
                        // never enters map and never appears in the city filter.
                        map.put(CityMap, AreaMap);
                    }
                }
            } else {
                LogUtil.LogE("xxx", "db 对象为空 ");
            }

        } catch (Exception e) {
            // A failure part way through leaves map holding the provinces read before it.
            LogUtil.LogE("xxx", e.getMessage() + "");
        } finally {
            if (IsNull.getUnNullBody(cursor)) {
                cursor.close();
            }
        }
    }

    /**
     * 获取团体类别数据
     */
    private void GroupType() {
        // Fills sortItems and GroupTypeMap from the children of code 4869. If the database object
        // is rejected, sortItems stays empty and GroupTypeMap stays null.
        sortItems = new ArrayList<>();
        SQLiteInputStream dbHelper = new SQLiteInputStream(this);
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(SQLiteInputStream.DB_PATH
                + "/Data.db", null);
        if (IsNull.getUnNullBody(database)) {
            Cursor cursor = database.rawQuery("select * from sys_code where parent_code_id=4869", null);
            GroupTypeMap = new LinkedHashMap<>();
            while (cursor.moveToNext()) {
                group_txt = cursor.getString(cursor.getColumnIndex("txt"));
                String group_code_id = cursor.getString(cursor.getColumnIndex("code_id"));
                sortItems.add(group_txt);
                GroupTypeMap.put(group_code_id, group_txt);
            }
            LogUtil.LogE("@@团体类型：", GroupTypeMap.toString());
        }

    }

    /**
     * 判断网络状态
     */
    private void getNetState() {
        // When IntentUtils reports a network, loads the current page with the trimmed search text
        // and the current filters. Otherwise it shows NetDialog and loads nothing.
        boolean isNet = IntentUtils.isNetworkAvailable(VolunteerTeamActivity.this);
        if (isNet) {
            initData(mEdittext.getText().toString().trim(), page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
        } else {
            NetDialog(VolunteerTeamActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first start. The first load therefore happens
        // here: the first page again in place of the rows, with the search text and filters as
        // they stand.
        page = 1;
        isFlag = false;
        getNetState();

    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //item跳转到详情界面
                Intent intent = new Intent(VolunteerTeamActivity.this, VolunteerGroupDetailsActivity.class);
                // position runs one ahead of mList, so the first data row, position 1, opens
                // mList.get(0). Its id is passed to the details screen as the extra "id".
                intent.putExtra("id", mList.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Each call replaces the list's refresh listener, and uname is fixed at that call. The search
     * button and the filters call this again, so later pulls reuse the name from that search. A
     * pull uses uname when IsNull.getUnNullBody accepts the box's current text and EdittextName
     * otherwise.
     */
    private void initRefresh(final String uname) {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (IsNull.getUnNullBody(mEdittext.getText().toString())) {
                    page = 1;
                    isFlag = false;
                    initData(uname, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                } else {
                    page = 1;
                    isFlag = false;
                    initData(EdittextName, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                }
                // Only the pull-down header label gets the time of this refresh, because
                // getLoadingLayoutProxy(true, false) selects the start layout only.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间：" + simpleDateFormat.format(new Date(System.currentTimeMillis())));

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (IsNull.getUnNullBody(mEdittext.getText().toString())) {
                    // page is raised before the request is sent. onError steps it back if the load
                    // fails.
                    page++;
                    isFlag = true;
                    initData(uname, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                } else {
                    page++;
                    isFlag = true;
                    initData(EdittextName, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                }
            }
        });
    }

    /**
     * 获取志愿团体数据
     */

    private void initData(String name, int page, String members, String category, String area, String area2, String type) {
        // Opens the progress dialog, which both callbacks close. The local category parameter
        // shadows the Category field, so the change below affects only this request.
        buildProgressDialog();
        // 全部 is the no-filter choice of the category filter and is sent as an empty tag. Any other
        // Category is sent as its display name, not as its id.
        if (category.equals("全部")) {
            category = "";
        }
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        // Query parameters: area and area2 carry the province and area code_ids, org_type carries
        // the group type code_id, members carries the index of the member-count choice, and p
        // carries the page number as text.
        builder.url(NetHost.getVolunteerGroup())
                .addParams("name", name)
                .addParams("p", "" + page)
                .addParams("members", members)
                .addParams("org_type", type)
                .addParams("area", area)
                .addParams("area2", area2)
                .addParams("tag", category)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        mListView.onRefreshComplete();
                        // A failed pull-up steps back, so the next one asks for the same page.
                        if (isFlag) {
                            VolunteerTeamActivity.this.page--;
                        }
                        Toast.makeText(VolunteerTeamActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.LogE("@@@", response);
                        // 解析数据
                        cancelProgressDialog();
                        mListView.onRefreshComplete();
                        try {
                            // Only responses with c == 0 are parsed into a bean. Any other code
                            // goes to ErrorCodeUtils. Malformed JSON is only logged, and the
                            // progress dialog and the pull are already closed by then.
                            int c = new JSONObject(response).getInt("c");
                            if (c == 0) {
                                // JsonData.JsonGroup parses the whole body, and the bean's own
                                // code is checked again before it is posted to the handler as
                                // message 0.
                                VolunteerGroupBean mBean = JsonData.JsonGroup(response);
                                if (IsNull.getUnNullBody(mBean)) {
                                    if (mBean.getC() == 0) {
                                        handler.obtainMessage(0, mBean).sendToTarget();
                                    }
                                }
                            } else {
                                ErrorCodeUtils.getErrorCode(c, VolunteerTeamActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * Finds the views that the later steps use and reads the stored Lat and Lng, which default to
     * empty strings.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_head_title)).setText("志愿团体");
        RelativeLayout mBack = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        mBack.setOnClickListener(this);
        //数据展示
        mListView = (PullToRefreshListView) findViewById(R.id.recycler_view_volunteer_service_stand);
        mListView.setPullToRefreshOverScrollEnabled(false);
        mEdittext = (EditText) findViewById(R.id.group_edittext);
        mSearch = (ImageView) findViewById(R.id.group_search);
        mSearch.setOnClickListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.empty_view);
        lat = (String) SPUtils.get(this, "Lat", "");
        lng = (String) SPUtils.get(this, "Lng", "");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.frag_title_head_back_img:
                finish();
                break;
            case R.id.group_search:
                // Clears the rows at once. mAdapter exists whenever mList does, because the
                // handler creates both on the first non-empty page.
                if (mList != null) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                page = 1;
                String mName = mEdittext.getText().toString();
                // The untrimmed text is sent here, while the filter listeners trim it. The same
                // text is then fixed into the refresh listener for later pulls.
                initData(mName, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                initRefresh(mName);
                break;
        }
    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {
        // Only the first match is used; with no result nothing changes and no load is made. The
        // match's coordinates replace lat and lng as text, and the current page is then requested
        // again with EdittextName and the current filters.
        if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
            GeocodeAddress address = result.getGeocodeAddressList().get(0);
            LatLonPoint latLonPoint = address.getLatLonPoint();

            lat = String.valueOf(latLonPoint.getLatitude());
            lng = String.valueOf(latLonPoint.getLongitude());

            String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                    + address.getFormatAddress();
            LogUtil.LogD("志愿项目获得的地理编码：", addressName);
            initData(EdittextName, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
        }
    }

    /**
     * 正向地理编码，由城市名和地名获取经纬度
     *
     * @param name
     * @param cityName
     */
    private void initLocation(String name, String cityName) {
        // The query text is cityName followed by name, with an empty city argument. The search
        // runs asynchronously, and its result arrives in onGeocodeSearched because this activity
        // is registered as the listener.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        LogUtil.LogD("筛选当前城市", name + cityName);
        GeocodeQuery query = new GeocodeQuery(cityName + name, "");
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    //城市等级排序显示
    private void data() {
        // Builds the four filter panels, and needs map, sortItems, items, adapter and
        // expandTabView to be set already. It first loads the bundled city JSON into allItems
        // through fastjson and shows all of it in items.
        String JSONData = CityData.getCityDataJSON();
        allItems = new ArrayList<>();
        allItems.addAll(com.alibaba.fastjson.JSONObject.parseArray(JSONData, Item.class));

        items.addAll(allItems);
        adapter.notifyDataSetChanged();
        //城市数据
        superItemDatas = new ArrayList<>();
        children = new SparseArray<>();
        // Flattens map into two parallel structures indexed by n. Each key holds one province, so
        // the key loop runs once per entry, and the area loop drains all of that province's areas
        // into a fresh AreaList. For example, a first entry with three areas gives
        // superItemDatas[0] = its name and children[0] = those three names.
        Iterator<Map.Entry<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> iter = map.entrySet().iterator();

        int n = 0;
        while (iter.hasNext()) {
            entry = iter.next();
            LinkedHashMap<String, String> Map_key = (LinkedHashMap<String, String>) entry.getKey();
            Iterator<Map.Entry<String, String>> Map_key_iterator = Map_key.entrySet().iterator();
            LinkedHashMap<String, String> Map_Vaule = (LinkedHashMap<String, String>) entry.getValue();
            Iterator<Map.Entry<String, String>> Map_Vaule_iterator = Map_Vaule.entrySet().iterator();
            AreaList = new ArrayList<>();

            while (Map_key_iterator.hasNext()) {
                Map.Entry<String, String> cityNext = Map_key_iterator.next();
                String city_vaule = cityNext.getValue();
                while (Map_Vaule_iterator.hasNext()) {
                    Map.Entry<String, String> AreaNext = Map_Vaule_iterator.next();
                    String area_vaule = AreaNext.getValue();
                    AreaList.add(area_vaule);
                }
                superItemDatas.add(city_vaule);
                children.append(n++, AreaList);
            }
        }
        //城市数据
        final DoubleListFilterView cityFilterView = new DoubleListFilterView(this, "城市筛选", superItemDatas, children, 0, 0);
        cityFilterView.setOnSelectListener(new DoubleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int superPosition, int position) {
                // refreshScreen runs first on the local list. Then map is scanned again to turn
                // the chosen names back into codes: superPosition picks the province and position
                // picks its area.
                refreshScreen(cityFilterView, showText, superPosition, position);
                Iterator iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry cityEntry = (Map.Entry) iter.next();
                    LinkedHashMap<String, String> Map_key = (LinkedHashMap<String, String>) cityEntry.getKey();
                    Iterator<Map.Entry<String, String>> Map_key_iterator = Map_key.entrySet().iterator();
                    LinkedHashMap<String, String> Map_Vaule = (LinkedHashMap<String, String>) cityEntry.getValue();
                    Iterator<Map.Entry<String, String>> Map_Vaule_iterator = Map_Vaule.entrySet().iterator();
                    while (Map_key_iterator.hasNext()) {
                        Map.Entry<String, String> CNext = Map_key_iterator.next();
                        if (CNext.getValue().equals(superItemDatas.get(superPosition))) {
                            CityValue = CNext.getValue();
                            // Matching is by name, so if two provinces had equal names, the last
                            // one scanned would set CityKey.
                            CityKey = CNext.getKey();
                        }
                        // This inner scan covers every province's areas; only those of the chosen
                        // province can match, since several provinces have an area of the same name.
                        while (Map_Vaule_iterator.hasNext()) {
                            Map.Entry<String, String> AreaNext = Map_Vaule_iterator.next();
                            if (CNext.getValue().equals(superItemDatas.get(superPosition)) && AreaNext.getValue().equals(children.get(superPosition).get(position))) {
                                AreaKey = AreaNext.getKey();
                                AreaVaule = AreaNext.getValue();

                            }
                        }
                    }
                }

                // Each filter choice starts over from page 1 with the rows cleared. The two
                // branches send the same request and differ only in the name fixed into the
                // refresh listener.
                if (mList != null) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                page = 1;
                String name = mEdittext.getText().toString().trim();

                if (IsNull.getUnNullBody(name)) {
                    initData(name, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                    initRefresh(name);
                } else {
                    initData(name, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                    initRefresh(EdittextName);
                }
            }
        });


        // The category list comes from getGradTermJSON, so gradItems[i] and grads[i] describe the
        // same choice.
        grads = new ArrayList<>();
        grads.addAll(com.alibaba.fastjson.JSONObject.parseArray(getGradTermJSON(), Grad.class));
        final List<String> gradItems = new ArrayList<>();
        for (int i = 0; i < grads.size(); i++) {
            gradItems.add(grads.get(i).getGradName());
        }


        final SingleListFilterView gradFilterView = new SingleListFilterView(this, gradItems, "等级筛选");
        gradFilterView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position) {
                refreshScreen(gradFilterView, showText, -1, position);
                // Category holds the chosen display name. initData turns 全部 into an empty tag.
                Category = gradItems.get(position);

                if (mList != null) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                page = 1;
                String name = mEdittext.getText().toString().trim();

                if (IsNull.getUnNullBody(name)) {
                    initData(name, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                    initRefresh(name);
                } else {
                    initData(name, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                    initRefresh(EdittextName);
                }

            }
        });

        //团体类别数据
        final SingleListFilterView sortFilterView = new SingleListFilterView(this, sortItems, "排序筛选");
        sortFilterView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position) {
                refreshScreen(sortFilterView, showText, -1, position);
                // Finds the code_id of the chosen type name. If two rows share a name, the later
                // one in GroupTypeMap wins.
                Iterator<Map.Entry<String, String>> GroupTypeIterator = GroupTypeMap.entrySet().iterator();
                while (GroupTypeIterator.hasNext()) {
                    Map.Entry<String, String> GroupNext = GroupTypeIterator.next();
                    if (GroupNext.getValue().equals(sortItems.get(position))) {
                        GroupTypeKey = GroupNext.getKey();
                    }
                }

                if (mList != null) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                page = 1;
                String name = mEdittext.getText().toString().trim();

                if (IsNull.getUnNullBody(name)) {
                    initData(name, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                    initRefresh(name);
                } else {
                    initData(name, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                    initRefresh(EdittextName);
                }
            }
        });

        //团体人数数据
        List<String> GroupsortItems = new ArrayList<>();
        // The member-count choices. The request carries the index of the choice, not its text.
        GroupsortItems.add("全部");
        GroupsortItems.add("0");
        GroupsortItems.add("1-100");
        GroupsortItems.add("101-200");
        GroupsortItems.add("201-500");
        GroupsortItems.add("501-1000");
        GroupsortItems.add("1000以上");
        final SingleListFilterView GroupFilterView = new SingleListFilterView(this, GroupsortItems, "人数筛选");
        GroupFilterView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position) {
                refreshScreen(GroupFilterView, showText, -1, position);
                // For example, choosing 101-200, at index 3, sends members=3, and choosing 全部
                // sends 0.
                people_number = position + "";
                LogUtil.LogE("@@服务人数的下标：", people_number);
                if (mList != null) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                page = 1;
                String name = mEdittext.getText().toString().trim();

                if (IsNull.getUnNullBody(name)) {
                    initData(name, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                    initRefresh(name);
                } else {
                    initData(name, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                    initRefresh(EdittextName);
                }
            }
        });


        // This order fixes the indexes that getPositon returns and that refreshScreen switches on.
        // mTextArray below lists the tab titles in the same order.
        mViewArray = new ArrayList<>();
        mViewArray.add(cityFilterView);
        mViewArray.add(GroupFilterView);
        mViewArray.add(gradFilterView);
        mViewArray.add(sortFilterView);


        ArrayList<String> mTextArray = new ArrayList<>();
        mTextArray.add("所在地");

        mTextArray.add("团体人数");
        mTextArray.add("服务类别");
        mTextArray.add("团体类型");
        expandTabView.setValue(mTextArray, mViewArray);
        expandTabView.setOnButtonClickListener(new ExpandMenuView.OnButtonClickListener() {
            @Override
            public void onClick(int selectPosition, boolean isChecked) {

            }
        });
    }

    private void init() {
        expandTabView = (ExpandMenuView) findViewById(R.id.expandTabView);
        final ListView view1 = (ListView) findViewById(R.id.listView);
        items = new ArrayList<>();

        adapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Item item = items.get(position);
                String content = item.getName() + "   $ " + item.getNumber() + "  " + item.getGrade() + "级      "
                        + item.getProv() + "-" + item.getCityName();
                TextView textView = new TextView(VolunteerTeamActivity.this);
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                textView.setTextColor(getResources().getColor(R.color.them_brown));
                textView.setText(content);
                return textView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public int getCount() {
                return items.size();
            }
        };

    }

    /**
     * Closes the open panel, puts showText on the tab of the panel that fired, and rebuilds items
     * from allItems. The view at index 1 of mViewArray sets gradId from grads[pos], and pos 0
     * clears it. The view at index 2 sets sort to pos. Other panels change neither value.
     */
    private void refreshScreen(View view, String showText, int superPosition, int pos) {
        expandTabView.closeView();
        int position = getPositon(view);
        if (position >= 0) {
            expandTabView.setTitle(showText, position);
        }
        items.clear();
        switch (position) {
            case 1:
                if (pos == 0) {
                    gradId = null;
                } else {
                    Grad grad = grads.get(pos);
                    gradId = grad.getId();
                }
                break;
            case 2:
                sort = pos;
                break;
        }

        for (int i = 0; i < allItems.size(); i++) {
            boolean isCity = false;
            boolean isGrad = false;
            Item item = allItems.get(i);
            // With cityName null, every item passes the place test.
            if (cityName != null) {
                String prov = item.getProv();
                String cName = item.getCityName();
                if (cityName.equals(prov) || cityName.equals(cName)) {
                    isCity = true;
                }

                // The choice 其他 also accepts items whose province is missing from the city
                // filter's list.
                if ("其他".equals(cityName) && !superItemDatas.contains(prov)) {
                    isCity = true;
                }

            } else {
                isCity = true;
            }
            if (gradId != null) {

                String grade = item.getGrade();
                if (gradId.equals(grade)) {
                    isGrad = true;
                }
            } else {
                isGrad = true;
            }
            if (isCity && isGrad) {
                items.add(item);
            }
        }
        // sort 1 sorts ascending by number and any other nonzero value sorts descending. The
        // numbers are copied into a long array for SortAlgorithm.selectSort.
        if (sort != 0) {
            long[] condition = new long[items.size()];
            for (int i = 0; i < items.size(); i++) {
                int number = items.get(i).getNumber();
                condition[i] = number;
            }
            SortAlgorithm.selectSort(items, condition, sort == 1 ? "asc" : "desc");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares by reference, so only the panel objects held in mViewArray match. A result of -1
     * means the view is not listed, and refreshScreen then leaves the tab titles alone.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView)
                return i;
        }
        return -1;
    }

    /**
     * Index 0, "全部", is the no-filter choice: initData sends it as an empty tag.
     * The last three entries all share id D.
     */
    private String getGradTermJSON() {
        // data() parses this with fastjson into Grad objects. gradName is the text shown in the
        // panel, and id is the value refreshScreen stores in gradId.
        return "[{\"id\":\"E\",\"gradName\":\"全部\"},{\"id\":\"A\",\"gradName\":\"文明旅游引导\"},{\"id\":\"B\",\"gradName\":\"景区游览讲解\"},{\"id\":\"C\",\"gradName\":\"旅游服务质量监督\"},{\"id\":\"D\",\"gradName\":\"旅游咨询服务\"},{\"id\":\"D\",\"gradName\":\"旅游应急救援服务\"},{\"id\":\"D\",\"gradName\":\"其他\"}]";
    }
}
