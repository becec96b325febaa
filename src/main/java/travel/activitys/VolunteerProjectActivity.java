/*
 * Shows a paged list of volunteer projects fetched from a server, with a search box and four
 * filter tabs (place, project status, service category, people served). Each change of search text
 * or filter, each pull gesture and each resume runs initData with the current page, state, people,
 * category and the two place codes Ckey and AKey. The response goes through handler, which
 * replaces or appends rows in mNewList. Place choices come from a local SQLite table read in
 * getCitySqLite and turned into two-level lists in data(). The call order in onCreate matters: map
 * must exist before data(), init() must create items, adapter and expandTabView before data(), and
 * initView must find mListView before initRefresh.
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

import travel.adapter.VolunteerProjectAdapter;
import travel.address.CityData;
import travel.bean.VolunteerListBean;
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
 * Acts as click listener for the back and search views, and receives the GeocodeSearch callbacks
 * started by initLocation.
 */
public class VolunteerProjectActivity extends BaseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {//志愿者项目

    private PullToRefreshListView mListView;
    private EditText mEdittext;
    private ImageView mSearch;
    private String lat;
    private String lng;
    private VolunteerProjectAdapter mAdapter;
    /**
     * Rows of the latest response only; handler copies them into mNewList, which backs the shown
     * list and is indexed by item clicks.
     */
    private List<VolunteerListBean.DBean.ListBean> list;
    private List<VolunteerListBean.DBean.ListBean> mNewList;
    private LinearLayout linearLayout = null;
    /**
     * Status id picked on tab 1, as used by refreshScreen; null means no status condition on
     * items.
     */
    private String gradId = null;
    /**
     * Set from the category tab position in refreshScreen: 0 leaves items unsorted, 1 asks for
     * ascending order by number, any other value descending.
     */
    private int sort = 0;

    private BaseAdapter adapter;
    private ExpandMenuView expandTabView;
    /**
     * allItems holds every Item parsed from CityData; items is the filtered, possibly sorted
     * subset shown by adapter and refilled by refreshScreen.
     */
    private List<Item> items, allItems;
    private List<Grad> grads;
    private ArrayList<View> mViewArray;
    /**
     * Sent as p; reset to 1 by every new query, raised by pull-up and lowered again when a pull-up
     * request fails.
     */
    private int page = 1;
    /**
     * Never reassigned, so the branches that pass it send an empty name.
     */
    private String EdittextName = "";
    private boolean isFlag = false;//上拉加载更多的标志为false
    private String state = "";//项目状态  参数默认都为空
    private String people = "";//服务人群
    //城市筛选
    private GeocodeSearch geocoderSearch;
    /**
     * Each key is a one-entry map from a top-level sys_code code_id to its txt; its value maps
     * that row's child code_ids to their txt, in query order.
     */
    private LinkedHashMap<LinkedHashMap<String, String>,
            LinkedHashMap<String, String>> map;//城市信息
    private LinkedHashMap<String, String> cityList;
    private LinkedHashMap<String, String> childList;   //市  区地址
    private ArrayList<String> superItemDatas;  //市
    private SparseArray<List<String>> children; //区地址
    private Map.Entry entry;
    /**
     * Left on the last top-level entry walked in data(); refreshScreen matches items against its
     * value.
     */
    private Map.Entry<String, String> cityNext;
    private List<String> mList = null;
    private String City_key;
    private String Area_vaule;
    private String AREA;//所选择的区
    private String City_vaule;
    private String CITY;//城市
    private String CVaule;
    /**
     * Ckey and AKey are the codes sent as area and area2; both stay unset until a place is picked
     * on the first tab.
     */
    private String Ckey;
    private String Area_key = null;
    private String AKey;
    private String AVaule;
    private String category = ""; //总分类


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_project);
        // Starts an async geocode at once; City_vaule and Area_vaule are not yet assigned here,
        // since data() sets them later.
        initLocation(City_vaule, Area_vaule);//刚进入界面的默认定位

        // Must run before data(), which walks map to build the place tab.
        getCitySqLite();  //城市地址初始化
        init();
        data();
        initView();
        initListen();
        initRefresh(EdittextName);
    }

    /**
     * Fills map from sys_code: rows with parent_code_id 1 form the upper level, and for each one a
     * second query fetches the rows whose parent_code_id is its code_id.
     */
    private void getCitySqLite() {
        SQLiteInputStream dbHelper = new SQLiteInputStream(this);
        // The helper is opened and closed first, then the Data.db file under DB_PATH is opened
        // directly.
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(SQLiteInputStream.DB_PATH + "/" + "Data.db", null);
        Cursor cursor = null;
        map = new LinkedHashMap<>(); //城市 子城市
        try {

            if (IsNull.getUnNullBody(db)) {
                cursor = db.rawQuery("select * from sys_code where parent_code_id = 1", null);  //所有省
                while (cursor.moveToNext()) {
                    cityList = new LinkedHashMap<>();
                    String code_id = cursor.getString(cursor.getColumnIndex("code_id"));  //省

                    String province = cursor.getString(cursor.getColumnIndex("txt")); //省

                    // cityList holds just this one entry, so each map key stands for a single
                    // top-level row.
                    cityList.put(code_id, province);  //省

                    //由省找市
                    Cursor cursor_city = db.rawQuery("select * from sys_code where parent_code_id=" + code_id, null);

                    // The child query is built by joining in the code_id just read from the same
                    // table.
                    childList = new LinkedHashMap<>();
                    while (cursor_city.moveToNext()) {
                        String city = cursor_city.getString(cursor_city.getColumnIndex("txt"));//市
                        String value = cursor_city.getString(cursor_city.getColumnIndex("code_id"));//市
                        childList.put(value, city);  //市
                        // The pair is put from inside the child loop, so an upper row with no
                        // children never enters map; repeated puts of the same key only set the
                        // same value again.
                        map.put(cityList, childList); //省-市
                    }
                }
            } else {
                LogUtil.LogE("xxx", "db 对象为空 ");
            }
        } catch (Exception e) {
            // Any failure is logged, and map keeps whatever entries were added before it.
            LogUtil.LogE("xxx", "" + e.getMessage());
        } finally {
            if (IsNull.getUnNullBody(cursor)) {
                cursor.close();
            }
        }
    }


    /**
     * Runs initData with the trimmed box text, or shows the network dialog when IntentUtils
     * reports no connection; page is left unchanged either way.
     */
    private void getNetState() {
        boolean isNet = IntentUtils.isNetworkAvailable(this);
        if (isNet) {
            initData(mEdittext.getText().toString().trim(), page, state, people, Ckey, AKey, category);   //城市id  地区id
        } else {
            NetDialog(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, the first show included, loads the first page again in place of the rows,
        // with the search text and filters as they stand.
        page = 1;
        isFlag = false;
        getNetState();
    }


    /**
     * Sends area followed by city as the address, with an empty city argument; the result arrives
     * in onGeocodeSearched. A new GeocodeSearch is made on every call.
     */
    private void initLocation(String city, String area) {
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        LogUtil.LogD("筛选当前城市", city + area);
        GeocodeQuery query = new GeocodeQuery(area + city, "");//可根据自己需求，设置第一个参数（也就是地址），第二个参数为城市名称
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    //刷新

    private void initRefresh(final String edittextName) {
        // Replaces the pull listener on every call; edittextName is captured at that moment, so
        // later pulls send the name from the last registration, not the box text as it is now.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When IsNull accepts the box text the captured name goes out; otherwise
                // EdittextName, which is always empty.
                if (IsNull.getUnNullBody(mEdittext.getText().toString())) {
                    page = 1;
                    isFlag = false;
                    initData(edittextName, page, state, people, Ckey, AKey, category);

                } else {
                    page = 1;
                    isFlag = false;
                    initData(EdittextName, page, state, people, Ckey, AKey, category);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                // The time label is set on the pull-down header only (first flag true, second
                // false).
                mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间：" + sdf.format(new Date(System.currentTimeMillis())));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (IsNull.getUnNullBody(mEdittext.getText().toString())) {

                    // Moves to the next page and sets isFlag so handler appends; after pages 1 and
                    // 2 are loaded this asks for p=3.
                    page++;
                    isFlag = true;
                    initData(edittextName, page, state, people, Ckey, AKey, category);

                } else {
                    page++;
                    isFlag = true;
                    initData(EdittextName, page, state, people, Ckey, AKey, category);

                }
            }
        });
    }

    private void initListen() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Intent intent = new Intent(VolunteerProjectActivity.this, VolunteerProjectDetailsActivity.class);
                // position counts one row ahead of the data rows in the pull list, so position 1
                // maps to mNewList index 0.
                intent.putExtra("id", mNewList.get(position - 1).getId());//项目的id
                LogUtil.LogD("传过去的id:", mNewList.get(position - 1).getId());
                startActivity(intent);
            }
        });

    }

    /**
     * 网络请求接口
     */
    private void initData(String name, int curPage, String state, String obj, String area, String area2, String tag) {
        // Only the category label 全部 becomes an empty tag; state and obj go out as they are given.
        if (tag.equals("全部")) {
            tag = "";//总分类
        }
        // The dialog shown here is closed in both callbacks.
        buildProgressDialog();
        NetHost.getHs();
        // Ckey and AKey fill area and area2, and tag carries the category label text itself.
        OkHttpUtils.get()
                .url(NetHost.getVolunteer())
                .addParams("name", name)
                .addParams("p", curPage + "")
                .addParams("state", state + "")
                .addParams("area", area)  //市
                .addParams("area2", area2)  //区
                .addParams("obj", obj) //人群
                .addParams("tag", tag) //总分类
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelProgressDialog();
                mListView.onRefreshComplete();
                // A failed pull-up steps back, so the next one asks for the same page.
                if (isFlag) {
                    page--;
                }
                Toast.makeText(VolunteerProjectActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.LogE("@@@", response);
                // Dismissed and the pull ended before parsing, so both close even when the body is
                // not valid JSON or c is not 0.
                cancelProgressDialog();
                mListView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(response);
                    int c = object.getInt("c");
                    // c equal to 0 is success: the body is parsed again into VolunteerListBean and
                    // handed to handler as message 0; any other code goes to ErrorCodeUtils.
                    if (c == 0) {
                        VolunteerListBean mBean = JsonData.JsonZY(response);
                        if (IsNull.getUnNullBody(mBean)) {
                            if (mBean.getC() == 0) {
                                handler.obtainMessage(0, mBean).sendToTarget();
                            }
                        }
                    } else {
                        ErrorCodeUtils.getErrorCode(c, VolunteerProjectActivity.this);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks c is only printed; rows stay as they were,
                    // and page is not stepped back even after a pull-up.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built with the looper of the thread that creates the activity, the main thread, so message 0
     * updates the views there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    VolunteerListBean mBean = (VolunteerListBean) msg.obj;
                    list = mBean.getD().getList();
                    if (IsNull.getUnNullBody(mBean)) {
                        if (mBean.getC() == 0 && list.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.GONE);
                            // Pull-up sets isFlag, so the page is appended to the rows held. Every
                            // other load, and a pull-up before any rows are held, replaces the
                            // rows, and the adapter is rebuilt over mNewList either way.
                            if (isFlag && mNewList != null) {
                                mNewList.addAll(list);
                            } else {
                                if (mNewList == null) {
                                    mNewList = new ArrayList<>();
                                } else {
                                    mNewList.clear();
                                }
                                mNewList.addAll(list);
                            }
                            mAdapter = new VolunteerProjectAdapter(VolunteerProjectActivity.this, mNewList);
                            mListView.setAdapter(mAdapter);
                            // Scrolls to the first new row: with 10 rows held and 10 appended, 20
                            // - 10 = 10; after a replace it is 0, the top.
                            mListView.getRefreshableView().setSelection(mNewList.size() - list.size());
                        } else if (!IsNull.getUnNullBody(mNewList)) {
                            mListView.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                        mListView.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    /**
     * Must run before initRefresh and before any load, since it sets mListView, mEdittext and
     * linearLayout used there. lat and lng start from the values stored under Lat and Lng, empty
     * when none are stored.
     */
    private void initView() {
        TextView mTitle = (TextView) findViewById(R.id.tv_head_title);
        mTitle.setText("志愿项目");
        RelativeLayout mBack = (RelativeLayout) findViewById(R.id.frag_title_head_back_img);
        mBack.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.recycler_view_volunteer_project);
        mListView.setPullToRefreshOverScrollEnabled(false);
        mEdittext = (EditText) findViewById(R.id.volunteer_edittext);

        mSearch = (ImageView) findViewById(R.id.volunteer_search);
        mSearch.setOnClickListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.empty_view);

        lat = ((String) SPUtils.get(this, "Lat", ""));
        lng = ((String) SPUtils.get(this, "Lng", ""));
    }


    @Override
    public void onClick(View view) {
        // Back closes the screen; search restarts the query from page 1 with the trimmed box text.
        switch (view.getId()) {
            case R.id.frag_title_head_back_img:
                finish();
                break;
            case R.id.volunteer_search:
                // Empties the shown rows at once so old results do not stay while the new query
                // runs; mAdapter exists whenever mNewList does, since handler creates both.
                if (mNewList != null) {
                    mNewList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                page = 1;
                String mName = mEdittext.getText().toString().trim();
                initData(mName, page, state, people, Ckey, AKey, category);
                // Registers the pull handlers again with this name so later pulls keep searching
                // it.
                initRefresh(mName);
                break;
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Takes only the first match and stores its latitude and longitude as strings in lat and
        // lng, replacing the values from SPUtils; with no match they stay as they were.
        if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                geocodeResult.getGeocodeAddressList().size() > 0) {
            GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
            LatLonPoint latLonPoint = address.getLatLonPoint();//地址
            this.lat = String.valueOf(latLonPoint.getLatitude());//纬度
            this.lng = String.valueOf(latLonPoint.getLongitude());//经度

            String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                    + address.getFormatAddress();
            LogUtil.LogD("志愿项目获得的地理编码：", addressName);
        }
    }

    //筛选

    private void data() {
        // Builds the four filter tabs and hands them to expandTabView; it needs items, adapter and
        // expandTabView from init() and map from getCitySqLite().
        String JSONData = CityData.getCityDataJSON();
        allItems = new ArrayList<Item>();
        // allItems comes from the fixed JSON in CityData, and items starts as a full copy of it.
        allItems.addAll(com.alibaba.fastjson.JSONObject.parseArray(JSONData, Item.class));
        items.addAll(allItems);
        adapter.notifyDataSetChanged();

        superItemDatas = new ArrayList<>();
        children = new SparseArray<>();

        // Walks map in insertion order, so index n in superItemDatas and key n in children refer
        // to the same top-level row; superPosition later reads both.
        Iterator<Map.Entry<LinkedHashMap<String, String>, LinkedHashMap<String, String>>> iterator = map.entrySet().iterator();
        int n = 0;
        while (iterator.hasNext()) {
            entry = iterator.next();

            LinkedHashMap<String, String> Map_key = (LinkedHashMap<String, String>) entry.getKey();            //城市

            Iterator<Map.Entry<String, String>> Map_key_iterator = Map_key.entrySet().iterator();

            LinkedHashMap<String, String> Map_Vaule = (LinkedHashMap<String, String>) entry.getValue();     //区地址


            Iterator<Map.Entry<String, String>> Map_Vaule_iterator = Map_Vaule.entrySet().iterator();


            mList = new ArrayList<>();
            // Each key map has one entry, so this loop adds one upper name and one child-name list
            // per map entry.
            while (Map_key_iterator.hasNext()) {
                //城市
                cityNext = Map_key_iterator.next();
                City_key = cityNext.getKey();
                City_vaule = cityNext.getValue();
                while (Map_Vaule_iterator.hasNext()) {
                    //市   区地址
                    Map.Entry<String, String> AreaNext = Map_Vaule_iterator.next();
                    Area_key = AreaNext.getKey();
                    Area_vaule = AreaNext.getValue();
                    mList.add(Area_vaule);  //所有区的值
                }
                superItemDatas.add(City_vaule);  //所有市的值
                children.append(n++, mList);
            }

        }
        final DoubleListFilterView cityFilterView = new DoubleListFilterView(this, "城市筛选", superItemDatas, children, 0, 0);
        cityFilterView.setOnSelectListener(new DoubleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String superText, int superPosition, int position) {

                // The tab title and the items list are refreshed before the codes are looked up.
                refreshScreen(cityFilterView, superText, superPosition, position);

                Iterator iterator1 = map.entrySet().iterator();
                while (iterator1.hasNext()) {

                    Map.Entry cityEntry = (Map.Entry) iterator1.next();
                    LinkedHashMap<String, String> Map_key = (LinkedHashMap<String, String>) cityEntry.getKey();                            //城市
                    Iterator<Map.Entry<String, String>> Map_key_iterator = Map_key.entrySet().iterator();
                    LinkedHashMap<String, String> Map_Vaule = (LinkedHashMap<String, String>) cityEntry.getValue();     //区地址
                    Iterator<Map.Entry<String, String>> Map_Vaule_iterator = Map_Vaule.entrySet().iterator();
                    while (Map_key_iterator.hasNext()) {
                        //城市
                        Map.Entry<String, String> CNext = Map_key_iterator.next();

                        // Ckey becomes the code of the top-level entry whose name equals the
                        // picked upper name; with no match it keeps its earlier value.
                        if (CNext.getValue().equals(superItemDatas.get(superPosition))) {
                            CVaule = CNext.getValue();
                            Ckey = CNext.getKey();
                        }

                        while (Map_Vaule_iterator.hasNext()) {
                            //市   区地址
                            Map.Entry<String, String> AreaNext = Map_Vaule_iterator.next();

                            // Matches the area name among the chosen province's children only
                            // (several provinces have a 市辖区). AKey keeps its earlier value when
                            // nothing matches.
                            if (CNext.getValue().equals(superItemDatas.get(superPosition)) && AreaNext.getValue().equals(children.get(superPosition).get(position))) {
                                AKey = AreaNext.getKey();
                                AVaule = AreaNext.getValue();

                            }
                        }
                    }
                }
                // CITY and AREA are the picked names, used only for the geocode query below.
                CITY = superItemDatas.get(superPosition);//所选择的城市
                AREA = children.get(superPosition).get(position);//所选择的区域每次点击的区域不一样 所以要放在里面


                // As on the other tabs, the shown rows are cleared and paging restarts at 1 before
                // the request.
                if (mNewList != null) {
                    mNewList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                page = 1;
                String name = mEdittext.getText().toString().trim();
                if (IsNull.getUnNullBody(name)) {
                    initData(name, page, state, people, Ckey, AKey, category);
                    initRefresh(name);
                } else {
                    initData(EdittextName, page, state, people, Ckey, AKey, category);
                    initRefresh(EdittextName);
                }
                // Geocodes area then city: with upper name P and child name C the address sent is
                // C followed by P.
                initLocation(CITY, AREA);// 地理编码
                LogUtil.LogE("@@@@@superItemDatas", superItemDatas.get(superPosition));
            }
        });


        //项目状态
        grads = new ArrayList<>();
        grads.addAll(com.alibaba.fastjson.JSONObject.parseArray(getGradTermJSON(), Grad.class));
        List<String> gradItems = new ArrayList<>();

        // Labels follow the order of getGradTermJSON, so a picked position also indexes grads.
        for (int i = 0; i < grads.size(); i++) {
            gradItems.add(grads.get(i).getGradName());
        }
        final SingleListFilterView gradFilterView = new SingleListFilterView(this, gradItems, "项目状态");
        gradFilterView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position) {
                refreshScreen(gradFilterView, showText, -1, position);
                String name = mEdittext.getText().toString().trim();

                // The list position itself is sent as state: picking 招募中, index 2, sends "2", and
                // 全部 sends "0".
                state = position + "";
                if (mNewList != null) {
                    mNewList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                page = 1;
                if (IsNull.getUnNullBody(name)) {
                    initData(name, page, state, people, Ckey, AKey, category);
                    // Pulls are registered again so they carry the same name as this request.
                    initRefresh(name);
                } else {
                    initData(EdittextName, page, state, people, Ckey, AKey, category);
                    initRefresh(EdittextName);
                }

            }
        });
        //排序筛选
        final List<String> sortItems = new ArrayList<>();
        sortItems.add("全部");//全部
        sortItems.add("文明旅游引导");
        sortItems.add("景区游览讲解");
        sortItems.add("旅游服务质量监督");
        sortItems.add("旅游咨询服务");
        sortItems.add("旅游应急救援服务");
        sortItems.add("其他");
        final SingleListFilterView sortFilterView = new SingleListFilterView(this, sortItems, "排序筛选");
        sortFilterView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position) {
                refreshScreen(sortFilterView, showText, -1, position);

                // The label becomes category, and initData turns 全部 into an empty tag;
                // refreshScreen also stores this position in sort, since this view is tab 2.
                category = sortItems.get(position);
                if (mNewList != null) {
                    mNewList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                page = 1;
                // Unlike the place and status tabs, this one does not call initRefresh, so pulls
                // keep the name from the last registration.
                String name = mEdittext.getText().toString().trim();
                if (IsNull.getUnNullBody(name)) {
                    initData(name, page, state, people, Ckey, AKey, category);
                } else {
                    initData(EdittextName, page, state, people, Ckey, AKey, category);
                }
                LogUtil.LogE("@@@@服务类别：", category);

            }
        });
        //人数筛选
        final List<String> GroupsortItems = new ArrayList<>();
        GroupsortItems.add("全部");//全部
        GroupsortItems.add("儿童");//1
        GroupsortItems.add("青少年");//2
        GroupsortItems.add("孤寡老人");//3
        GroupsortItems.add("残障人士");  //4
        GroupsortItems.add("优抚对象"); // 5
        GroupsortItems.add("特困群体");  //6
        GroupsortItems.add("其他");  //7
        final SingleListFilterView GroupFilterView = new SingleListFilterView(this, GroupsortItems, "人数筛选");
        GroupFilterView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
            @Override
            public void getValue(String showText, int position) {
                refreshScreen(GroupFilterView, showText, -1, position);
                if (mNewList != null) {
                    mNewList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // people is the label text, sent as obj; 全部 goes out unchanged, because initData
                // blanks only the category.
                people = GroupsortItems.get(position);//人群
                page = 1;
                String name = mEdittext.getText().toString().trim();
                if (IsNull.getUnNullBody(name)) {
                    initData(name, page, state, people, Ckey, AKey, category);
                } else {
                    initData(EdittextName, page, state, people, Ckey, AKey, category);
                }

            }
        });

        // The order here fixes the tab indexes: 0 place, 1 status, 2 category, 3 people;
        // getPositon and the switch in refreshScreen depend on it.
        mViewArray = new ArrayList<>();
        mViewArray.add(cityFilterView);
        mViewArray.add(gradFilterView);
        mViewArray.add(sortFilterView);
        mViewArray.add(GroupFilterView);
        ArrayList<String> mTextArray = new ArrayList<>();
        mTextArray.add("所在地");
        mTextArray.add("项目状态");
        mTextArray.add("服务类别");
        mTextArray.add("服务对象");

        // Labels pair with the views by index.
        expandTabView.setValue(mTextArray, mViewArray);
        expandTabView.setOnButtonClickListener(new ExpandMenuView.OnButtonClickListener() {
            @Override
            public void onClick(int selectPosition, boolean isChecked) {
            }
        });
    }

    /**
     * Creates items and the adapter that renders them; it must run before data(), which fills
     * items and calls notifyDataSetChanged.
     */
    private void init() {
        expandTabView = (ExpandMenuView) findViewById(R.id.expandTabView);
        ListView view1 = (ListView) findViewById(R.id.listView);
        items = new ArrayList<Item>();
        adapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is a new TextView 100 pixels high and centred, with name, number,
                // grade, province and city joined in one line; convertView is not reused.
                Item item = items.get(position);
                String content = item.getName()
                        + "   $ " + item.getNumber() + "  " + item.getGrade() + "级      " + item.getProv() + "-" + item.getCityName();
                TextView textView = new TextView(VolunteerProjectActivity.this);
                textView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, 100));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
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
     * Closes the menu, retitles the tab that owns tView, then rebuilds items from allItems under
     * the place and status conditions and sorts them when sort is set.
     */
    private void refreshScreen(View tView, String showText, int superPosition, int pos) {
        expandTabView.closeView();

        int position = getPositon(tView);
        if (position >= 0) {
            expandTabView.setTitle(showText, position);
        }
        expandTabView.getTitle(position);

        LogUtil.LogE("项目状态", showText);

        items.clear();
        switch (position) {
            case 1:
                // Position 0 is 全部, which clears the status condition; any other position takes
                // that entry's id, so position 2 gives B.
                if (pos == 0) {
                    gradId = null;
                } else {
                    Grad grad = grads.get(pos);
                    gradId = grad.getId();
                }
                break;
            case 2:
                // sort takes the category list position here.
                sort = pos;
                break;
            default:
                break;
        }


        for (int i = 0; i < allItems.size(); i++) {
            boolean isCity = false;
            boolean isGrad = false;
            Item item = allItems.get(i);


            // An item passes the place test when the stored name equals its province or city name,
            // or when that name is 其他 and its province is not among the upper names.
            if (cityNext.getValue() != null) {
                String prov = item.getProv();
                String cName = item.getCityName();
                if (cityNext.getValue().equals(prov) || cityNext.getValue().equals(cName)) {
                    isCity = true;
                }
                if ("其他".equals(cityNext.getValue()) && !superItemDatas.contains(prov)) {
                    isCity = true;
                }
            } else {
                isCity = true;
            }
            // With gradId null every item passes; otherwise the item's grade must equal it.
            if (gradId != null) {
                String grade = item.getGrade();
                //如果记录年级等于所选中的年级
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
        //排序
        if (sort != 0) {
            // Sort keys are the item numbers in the same order as items, passed alongside them to
            // SortAlgorithm.selectSort; sort 1 passes asc and any other nonzero value passes desc.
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
     * Finds the tab index by reference equality against mViewArray; returns -1 when tView is not
     * one of the tab views.
     */
    private int getPositon(View tView) {
        int i;
        for (i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        // Adds no teardown of its own.
        super.onDestroy();
    }


    /**
     * json数据模拟
     */
    private String getGradTermJSON() {
        // Five fixed entries in display order; index 0 is 全部, which refreshScreen treats as no
        // status condition.
        return "[{\"id\":\"E\",\"gradName\":\"全部\"},{\"id\":\"A\",\"gradName\":\"招募待启动\"},{\"id\":\"B\",\"gradName\":\"招募中\"}," +
                "{\"id\":\"C\",\"gradName\":\"招募已结束\"},{\"id\":\"D\",\"gradName\":\"已结项\"}]";
    }


}
