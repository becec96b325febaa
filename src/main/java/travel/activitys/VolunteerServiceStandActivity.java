/*
 * Lists volunteer service stations from a paged web query, filtered by search text and four
 * drop-down filters (location, member count, service category, organisation type). Provinces,
 * their areas and organisation types are read from a local SQLite code table at creation and
 * turned into filter menus. Each filter choice or search resets the page to 1 and calls initData,
 * whose response goes to a Handler that replaces or appends rows. The shared fields page and
 * isFlag decide whether a response replaces or appends, and whether a failed request rolls back
 * the page number.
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

import travel.adapter.VolunteerServiceAdapter;
import travel.address.CityData;
import travel.bean.VolunteerServiceBean;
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
 * 志愿者服务站
 */
public class VolunteerServiceStandActivity extends BaseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Its header row is counted in click positions, so row indexes are offset by one against
     * mList.
     */
    private PullToRefreshListView mListView;
    private EditText mEdittext;
    private LinearLayout linearLayout;
    //    服务站列表
    private List<VolunteerServiceBean.DBean.ListBean> mList;
    /**
     * Rebuilt over mList and set on the list view again after every page that brings rows.
     */
    private VolunteerServiceAdapter mAdapter;

    private GeocodeSearch geocoderSearch;

    private String cityName = null;
    /**
     * Set only by refreshScreen and compared there with each Item's grade; null means no grade
     * filter.
     */
    private String gradId = null;
    /**
     * 0 leaves items in filter order, 1 sorts them ascending by number, and any other value sorts
     * them descending.
     */
    private int sort = 0;
    private ExpandMenuView expandTabView;
    /**
     * Every Item parsed from the city JSON; refreshScreen filters this full list into items each
     * time.
     */
    private List<Item> allItems;
    /**
     * Rows behind the local BaseAdapter; refreshScreen clears and refills it, so it never holds
     * anything that is not also in allItems.
     */
    private List<Item> items;
    /**
     * The filter views in tab order; an index here is the tab index passed to the menu's setTitle,
     * found again by getPositon.
     */
    private ArrayList<View> mViewArray;

    private ArrayList<String> superItemDatas;
    /**
     * children.get(i) holds the area names of the province at superItemDatas index i, so both
     * lists must be built in the same loop.
     */
    private SparseArray<List<String>> children;
    private BaseAdapter adapter;
    private List<Grad> grads;
    /**
     * True after a pull-up: the handler then appends to mList and onError takes back the page
     * increment; false makes the next result replace mList.
     */
    private boolean isFlag = false;
    /**
     * Name sent with pull refreshes when the search box check fails, and with geocode reloads.
     */
    private String EdittextName = "";
    /**
     * Read from shared preferences in initView and overwritten by a geocode result; initData does
     * not send them.
     */
    private String lat, lng;
    /**
     * Next page number sent as p; reset to 1 by resume, pull-down, search and every filter, raised
     * by pull-up.
     */
    private int page = 1;
    //    省市
    private LinkedHashMap<String, String> CityMap;
    //    地区map
    private LinkedHashMap<String, String> AreaMap;
    //    服务人数
    private String people_number = "";
    //    组织Map
    private LinkedHashMap<String, String> GroupTypeMap;
    //    组织标题
    private String group_txt;
    //    服务类别
    private String Category = "";
    //    省市KEY值
    private String CityKey;
    //    AREA地区名
    private String AreaVaule;
    //    地区Key值
    private String AreaKey;
    //    市名
    private String CityValue;
    //    组织类型Key值
    private String GroupTypeKey = "";
    //    省市集合
    private LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>> map;
    //    地区名集合
    private List<String> AreaList = null;
    //    组织类型名集合
    private ArrayList<String> sortItems;
    /**
     * Holds the last province entry visited by data(); only that loop writes it.
     */
    private Map.Entry entry;

    /**
     * The order matters: CityLocation and GroupType fill map and sortItems, init creates items,
     * adapter and expandTabView, and only then can data() build the filter menus from them.
     * initView must run before initRefresh and initListener, which use mListView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_service_stand);
        CityLocation();
        GroupType();
        init();
        data();
        initView();
        initRefresh(EdittextName);
        initListener();
    }

    //    从数据库读取省市和地区名
    private void CityLocation() {
        // map is created before the try block, so even when opening or reading fails it is an
        // empty map and data() can still iterate it.
        SQLiteInputStream dbHelper = new SQLiteInputStream(this);
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(SQLiteInputStream.DB_PATH + "/" + "Data.db", null);
        Cursor cursor = null;
        map = new LinkedHashMap<LinkedHashMap<String, String>, LinkedHashMap<String, String>>();
        try {
            if (IsNull.getUnNullBody(database)) {
                // Rows with parent_code_id 1 form the outer list; each one's code_id then serves
                // as the parent_code_id for its own child rows.
                cursor = database.rawQuery("select * from sys_code where parent_code_id = 1", null);
                while (cursor.moveToNext()) {
                    // A new one-entry map per province is used as a key of map, so each key holds
                    // exactly one code-to-name pair.
                    CityMap = new LinkedHashMap<String, String>();
                    String code_id = cursor.getString(cursor.getColumnIndex("code_id"));
                    String province = cursor.getString(cursor.getColumnIndex("txt"));
                    CityMap.put(code_id, province);
                    Cursor cursor_city = database.rawQuery("select * from sys_code where parent_code_id=" + code_id, null);
                    AreaMap = new LinkedHashMap<String, String>();
                    while (cursor_city.moveToNext()) {
                        String city = cursor_city.getString(cursor_city.getColumnIndex("txt"));
                        String value = cursor_city.getString(cursor_city.getColumnIndex("code_id"));
                        AreaMap.put(value, city);
                        // The put runs once per child row with the same key and value, so a
                        // province with no child rows is never put into map.
                        map.put(CityMap, AreaMap);
                    }
                }
            } else {
                LogUtil.LogE("xxx", "db 对象为空 ");
            }
        } catch (Exception e) {
            LogUtil.LogE("xxx", "" + e.getMessage());
        } finally {
            if (IsNull.getUnNullBody(cursor)) {
                cursor.close();
            }
        }
    }

    //    type组织类型
    private void GroupType() {
        // sortItems keeps names in cursor order so menu positions line up with it, while
        // GroupTypeMap maps code_id to name for the reverse lookup.
        sortItems = new ArrayList<>();
        SQLiteInputStream dbHelper = new SQLiteInputStream(this);
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(SQLiteInputStream.DB_PATH + "/" + "Data.db", null);
        if (IsNull.getUnNullBody(database)) {
            Cursor cursor = database.rawQuery("select * from sys_code where parent_code_id=4869", null);
            GroupTypeMap = new LinkedHashMap<String, String>();
            while (cursor.moveToNext()) {
                group_txt = cursor.getString(cursor.getColumnIndex("txt"));
                String group_code_id = cursor.getString(cursor.getColumnIndex("code_id"));
                sortItems.add(group_txt);
                // Two codes with the same name stay separate here but show twice in sortItems.
                GroupTypeMap.put(group_code_id, group_txt);
            }
            LogUtil.LogE("@@团体类型：", GroupTypeMap.toString());
        }
    }


    //    获取网络的状态
    private void getNetState() {
        // Offline, the dialog is shown and no request is sent, so the list keeps whatever it
        // already holds.
        boolean isNet = IntentUtils.isNetworkAvailable(this);
        if (isNet) {
            initData(mEdittext.getText().toString().trim(), page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
        } else {
            NetDialog(this);
        }
    }

    //    页面可见时按网络状态加载数据
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return to this screen. It loads the first page again
        // in place of the rows, with the search text and every filter as they stand.
        page = 1;
        isFlag = false;
        getNetState();

    }

    //    初始化监听事件
    private void initListener() {
        // Item clicks open the detail screen for the station id of the tapped row.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VolunteerServiceStandActivity.this, VolunteerGroupDetailsActivity.class);
                // position 1 is the first data row, hence the -1 into mList: a tap at position 3
                // opens mList.get(2).
                intent.putExtra("id", mList.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }
    //    初始化下拉刷新和上拉加载

    private void initRefresh(final String uname) {
        // The listener captures uname, so a search or filter calls this again to rebind it with
        // the new name.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Both branches reset to page 1 and clear isFlag; they differ only in which name
                // is sent.
                if (IsNull.getUnNullBody(mEdittext.getText().toString())) {
                    //下拉刷新
                    page = 1;
                    isFlag = false;
                    initData(uname, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                } else {
                    page = 1;
                    isFlag = false;
                    initData(EdittextName, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);

                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE); //设置上次更新时间
                mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间：" + simpleDateFormat.format(new Date(System.currentTimeMillis())));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (IsNull.getUnNullBody(mEdittext.getText().toString())) {
                    // Raising page before the call means a pull-up from page 2 asks for page 3;
                    // onError brings it back to 2 if that fails.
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


    private void initView() {
        ((TextView) findViewById(R.id.tv_head_title)).setText("志愿者服务站");
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        img_back.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.recycler_view_volunteer_service_stand);
        mListView.setPullToRefreshOverScrollEnabled(false);
        mEdittext = (EditText) findViewById(R.id.service_edittext);
        mSearch = (ImageView) findViewById(R.id.service_sousuo);
        mSearch.setOnClickListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.empty_view);
        // Both default to an empty string when no value is stored.
        lat = (String) SPUtils.get(VolunteerServiceStandActivity.this, "Lat", "");
        lng = (String) SPUtils.get(VolunteerServiceStandActivity.this, "Lng", "");

    }


    //    获取接口数据
    private void initData(final String name, int page, String members, String category, final String area, String area2, String type) {
        // The dialog is closed in onError and onResponse alike, so every request that is sent
        // hides it again.
        buildProgressDialog();
        //        “全部”表示不按类别筛选
        if (category.equals("全部")) {
            category = "";
        }
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        // The page parameter shadows the field; area carries CityKey and area2 carries AreaKey, so
        // location filtering uses the codes chosen in the city menu.
        builder.url(NetHost.getVoluteerService())
                .addParams("name", name)
                .addParams("p", "" + page)
                .addParams("members", members)
                .addParams("org_type", type)
                .addParams("area", area)
                .addParams("area2", area2)
                .addParams("tag", category)
                .addParams("station", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        mListView.onRefreshComplete();
                        // A failed pull-up steps back, so the next one asks for the same page.
                        if (isFlag) {
                            VolunteerServiceStandActivity.this.page--;
                        }
                        Toast.makeText(VolunteerServiceStandActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The pull ends on every answer, whatever its c or body.
                        cancelProgressDialog();
                        mListView.onRefreshComplete();
                        try {
                            // c is read from the raw JSON first, so a nonzero code goes to
                            // ErrorCodeUtils without parsing the full bean; a body that is not
                            // JSON is only printed.
                            JSONObject object = new JSONObject(response);
                            int c = object.getInt("c");
                            if (c == 0) {
                                // Only a parsed bean with c equal to 0 reaches the handler, as
                                // message 0.
                                VolunteerServiceBean mBean = JsonData.JsonService(response);
                                if (IsNull.getUnNullBody(mBean)) {
                                    if (mBean.getC() == 0) {
                                        handler.obtainMessage(0, mBean).sendToTarget();
                                    }
                                }
                            } else {
                                ErrorCodeUtils.getErrorCode(c, VolunteerServiceStandActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs the list update on the thread the handler was created on, which is the thread that
     * creates the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
//                    服务站
                case 0:
                    VolunteerServiceBean mBean = (VolunteerServiceBean) msg.obj;
                    // The rows of one page; an empty page leaves mList as it was.
                    List<VolunteerServiceBean.DBean.ListBean> list = mBean.getD().getList();
                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0 && list.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.GONE);
                            // Set by the last pull: up means append (or starts the list when none
                            // is held yet), down, search or a filter means replace.
                            if (isFlag && mList != null) {
                                mList.addAll(list);
                            } else {
                                if (mList == null) {
                                    mList = new ArrayList<>();
                                } else {
                                    mList.clear();
                                }
                                mList.addAll(list);
                            }
                            mAdapter = new VolunteerServiceAdapter(VolunteerServiceStandActivity.this, mList);
                            mListView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            // Scrolls to the first new row: after appending 10 rows to 10, it
                            // selects 20 - 10 = 10; after a replace it selects 0.
                            mListView.getRefreshableView().setSelection(mList.size() - list.size());
                        } else {
                            // The empty view is shown only when mList fails the IsNull check;
                            // otherwise earlier rows stay visible.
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
    private ImageView mSearch;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_sousuo:
                // The clear shows a blank list at once while the new first page loads.
                if (mList != null) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                page = 1;
                String mName = mEdittext.getText().toString();
                initData(mName, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                // Rebinding makes later pulls repeat this search text.
                initRefresh(mName);
                break;
            case R.id.frag_title_head_back_img:
                finish();
                break;
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
    }

    /**
     * Takes the first geocode address, stores its coordinates as strings, then reloads the current
     * page with the other search values unchanged.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {
        if (result != null && result.getGeocodeAddressList() != null
                && result.getGeocodeAddressList().size() > 0) {


            // The size check above guarantees index 0 exists.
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
     * Builds the four filter views and hands them to the tab menu. Each selection listener stores
     * its own filter value, empties the shown list, resets page to 1, requests with the trimmed
     * box text and rebinds the pull listener.
     */
    private void data() {
        String JSONData = CityData.getCityDataJSON();
        allItems = new ArrayList<Item>();
        // Parses the city JSON into Item objects; items starts as a full copy of allItems.
        allItems.addAll(com.alibaba.fastjson.JSONObject.parseArray(JSONData, Item.class));
        items.addAll(allItems);
        adapter.notifyDataSetChanged();

        superItemDatas = new ArrayList<String>();
        children = new SparseArray<List<String>>();
        // Each province key holds one entry, so the inner loop runs once per province and n stays
        // equal to its index in superItemDatas; a province with areas A and B gives
        // superItemDatas[n] = its name and children[n] = [A, B].
        Iterator<Map.Entry<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> iter = map.entrySet().iterator();
        int n = 0;
        while (iter.hasNext()) {
            entry = iter.next();
            LinkedHashMap<String, String> Map_key = (LinkedHashMap<String, String>) entry.getKey();
            Iterator<Map.Entry<String, String>> Map_key_iterator = Map_key.entrySet().iterator();
            LinkedHashMap<String, String> Map_Vaule = (LinkedHashMap<String, String>) entry.getValue();
            Iterator<Map.Entry<String, String>> Map_Vaule_iterator = Map_Vaule.entrySet().iterator();
            //      地区名的集合
            AreaList = new ArrayList<String>();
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
        // The two final 0 arguments are passed to the view as initial positions.
        final DoubleListFilterView cityFilterView = new DoubleListFilterView(this, "城市筛选",
                superItemDatas, children, 0, 0);


        cityFilterView.setOnSelectListener(new DoubleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int superPosition, int position) {
                // Walks map again to turn the chosen display names back into codes: the province
                // name at superPosition gives CityKey, and the area name at position under it
                // gives AreaKey.
                refreshScreen(cityFilterView, showText, superPosition, position);
                Iterator<Map.Entry<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry Entry = (Map.Entry) iter.next();
                    LinkedHashMap<String, String> Map_key = (LinkedHashMap<String, String>) Entry.getKey();
                    Iterator<Map.Entry<String, String>> Map_key_iterator = Map_key.entrySet().iterator();
                    LinkedHashMap<String, String> Map_Vaule = (LinkedHashMap<String, String>) Entry.getValue();
                    Iterator<Map.Entry<String, String>> Map_Vaule_iterator = Map_Vaule.entrySet().iterator();
                    while (Map_key_iterator.hasNext()) {
                        Map.Entry<String, String> CNext = Map_key_iterator.next();
                        // Matching is by name, so if two provinces share a name the later one in
                        // map wins.
                        if (CNext.getValue().equals(superItemDatas.get(superPosition))) {
                            CityValue = CNext.getValue();
                            CityKey = CNext.getKey();
                        }
                        while (Map_Vaule_iterator.hasNext()) {
                            Map.Entry<String, String> AreaNext = Map_Vaule_iterator.next();
                            // Areas are matched by display name among the chosen province's
                            // children only, since several provinces have an area of the same name.
                            if (CNext.getValue().equals(superItemDatas.get(superPosition)) && AreaNext.getValue().equals(children.get(superPosition).get(position))) {
                                AreaKey = AreaNext.getKey();
                                AreaVaule = AreaNext.getValue();
                            }
                        }
                    }
                }
                // mList can be null when nothing has loaded yet; only then is the clear skipped.
                if (mList != null) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                page = 1;
                String name = mEdittext.getText().toString().trim();
                // Both branches send the trimmed box text; they differ only in which name later
                // pulls will send.
                if (IsNull.getUnNullBody(name)) {
                    initData(name, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                    initRefresh(name);
                } else {
                    initData(name, page, people_number, Category, CityKey, AreaKey, GroupTypeKey);
                    initRefresh(EdittextName);
                }
            }
        });

        // add GradFilterView
        grads = new ArrayList<Grad>();
        // The first entry, 全部, is sent as Category like any other and cleared to an empty tag in
        // initData.
        grads.addAll(com.alibaba.fastjson.JSONObject.parseArray(getGradTermJSON(), Grad.class));
        final List<String> gradItems = new ArrayList<String>();
        for (int i = 0; i < grads.size(); i++) {
            gradItems.add(grads.get(i).getGradName());
        }
        final SingleListFilterView gradFilterView = new SingleListFilterView(this, gradItems, "等级筛选");
        gradFilterView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position) {
                refreshScreen(gradFilterView, showText, -1, position);
                // Category keeps the display name itself, not a code, and is sent as tag.
                Category = gradItems.get(position);
                LogUtil.LogE("@@@@@团体类别：", Category);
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

        // add SortFilterView
        final SingleListFilterView sortFilterView = new SingleListFilterView(this, sortItems, "排序筛选");
        sortFilterView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position) {
                refreshScreen(sortFilterView, showText, -1, position);

                // Turns the chosen display name back into its code; with no break, a later code
                // with the same name overrides an earlier one.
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

        //        人数筛选
        final List<String> GroupsortItems = new ArrayList<>();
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
                // The menu position itself is sent as members: choosing 101-200, at position 3,
                // sends "3", and 全部 sends "0".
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

        // init mViewArray
        mViewArray = new ArrayList<View>();
        // Added in tab order; refreshScreen and getPositon rely on these indexes.
        mViewArray.add(cityFilterView);
        mViewArray.add(GroupFilterView);
        mViewArray.add(gradFilterView);
        mViewArray.add(sortFilterView);

        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("所在地");
        mTextArray.add("团体人数");
        mTextArray.add("服务类别");
        mTextArray.add("团体类型");
        // Labels pair with the views by index, so the two lists must stay in the same order.
        expandTabView.setValue(mTextArray, mViewArray);
        expandTabView.setOnButtonClickListener(new ExpandMenuView.OnButtonClickListener() {
            @Override
            public void onClick(int selectPosition, boolean isChecked) {
            }
        });
    }

    /**
     * expandTabView and the local items adapter must exist before data() builds the menus and
     * notifies the adapter.
     */
    private void init() {
        expandTabView = (ExpandMenuView) findViewById(R.id.expandTabView);
        ListView view1 = (ListView) findViewById(R.id.listView);
        items = new ArrayList<Item>();

        // Every call builds a new TextView without reusing convertView; the row height of 50 is in
        // pixels while the text size is in dip.
        adapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Item item = items.get(position);
                // An item named N with number 5 and grade 2 in province P and city C reads "N   $
                // 5  2级      P-C".
                String content = item.getName() + "   $ " + item.getNumber() + "  " + item.getGrade() + "级      " + item.getProv()
                        + "-" + item.getCityName();

                TextView tv = new TextView(VolunteerServiceStandActivity.this);
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tv.setTextColor(getResources().getColor(R.color.them_brown));
                tv.setText(content);
                return tv;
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
     * Closes the open menu, shows the chosen text on its tab, then rebuilds items from allItems
     * with the location and grade filters and the current sort.
     */
    private void refreshScreen(View tView, String showText, int superPosition, int pos) {
        expandTabView.closeView();
        int position = getPositon(tView);
        // A view not in mViewArray gives -1, so no tab title changes and neither switch case runs.
        if (position >= 0) {
            expandTabView.setTitle(showText, position);
        }

        // items is refilled in allItems order on every call, so earlier filtering is not carried
        // over.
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

        // An item is kept when it passes both checks; a null cityName or gradId lets every item
        // pass that check.
        for (int i = 0; i < allItems.size(); i++) {
            boolean isCity = false, isGrad = false;

            Item item = allItems.get(i);
            if (cityName != null) {
                String prov = item.getProv();
                String cName = item.getCityName();
                if (cityName.equals(prov) || cityName.equals(cName)) {
                    isCity = true;
                }

                // With 其他 selected, items whose province is not one of the menu's province names
                // also match.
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

        // Builds a parallel array of item numbers as sort keys: numbers 30, 10, 20 with sort 1
        // come out 10, 20, 30.
        if (sort != 0) {
            long[] condition = new long[items.size()];
            for (int i = 0; i < items.size(); i++) {
                int number = items.get(i).getNumber();
                condition[i] = number;
            }

            SortAlgorithm.selectSort(items, condition, sort == 1 ? "asc" : "desc");
        }

        adapter.notifyDataSetChanged(); //通知更新
    }

    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            // Compares by reference, so only the exact view instances stored in mViewArray match.
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Grad list for the category menu as a JSON array; its order sets the menu positions, with 全部
     * first.
     */
    private String getGradTermJSON() {
        return "[{\"id\":\"E\",\"gradName\":\"全部\"},"
                + "{\"id\":\"A\",\"gradName\":\"文明旅游引导\"},"
                + "{\"id\":\"B\",\"gradName\":\"景区游览讲解\"},"
                + "{\"id\":\"C\",\"gradName\":\"旅游服务质量监督\"},"
                + "{\"id\":\"D\",\"gradName\":\"旅游咨询服务\"},"
                + "{\"id\":\"D\",\"gradName\":\"旅游应急救援服务\"},"
                + "{\"id\":\"D\",\"gradName\":\"其他\"}]";
    }
}
