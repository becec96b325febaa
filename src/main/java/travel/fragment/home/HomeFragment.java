/*
 * Drives the home screen. It looks up the current city once through the AMap location client,
 * builds a clickable image banner from a server list, and routes taps on the tiles, the city
 * label, the search button and the user button to other screens. Each resume or unhide checks
 * connectivity and refetches the banner. A successful fetch also copies a session id out of the
 * persisted cookie store into SPUtils. A preference flag makes a city hint popup appear one second
 * after the first launch only, and the city label shows whichever of the location fix or the
 * picker result arrives last.
 */
package travel.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.squareup.picasso.Picasso;
import com.zaaach.citypicker.CityPickerActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

import travel.AppManager;
import travel.BaseApplication;
import travel.activitys.BannerActivity;
import travel.activitys.CertificateSearchActivity;
import travel.activitys.ExcellentVolunteersActivity;
import travel.activitys.NetWorkClassRoomActivity;
import travel.activitys.NewsAndTrendsActivity;
import travel.activitys.NewsArticleActivity;
import travel.activitys.NotificationNoticeActivity;
import travel.activitys.PolicyLawActivity;
import travel.activitys.VolunteerABCActivity;
import travel.activitys.VolunteerProjectActivity;
import travel.activitys.VolunteerServiceStandActivity;
import travel.activitys.VolunteerTeamActivity;
import travel.bean.BannerBean;
import travel.fragment.BaseFragment;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;
import travel.utils.SPUtils;
import travel.view.RoundImageView;
import travel.view.popupwindow.SelectAddPicPopupWindow;

public class HomeFragment extends BaseFragment implements GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, BGABanner.Adapter<ImageView, String>, BGABanner.Delegate<ImageView, String> {
    private final String TAG = "HomeFragment";
    private View view;
    private ImageView home_down_arrow_img;
    private BGABanner mBGABanner;
    /**
     * Banner records from the last successful fetch. onBannerItemClick indexes this list by banner
     * position, so it must keep the same order as imgList and TextList.
     */
    private List<BannerBean.DBean> mList;
    private BannerBean mBanner;
    private TextView mTitle;
    private RoundImageView img_certificate_search;
    private ImageView img_volunteer_group;
    private RoundImageView img_volunteer_abc;
    private RoundImageView img_volunteer_people;
    private RoundImageView img_volunteer_progect;
    private RoundImageView img_network_class;
    private RoundImageView volunteer_service_station;
    private ImageView img_policies_regulation;
    private ImageView img_notification_notice;
    private ImageView img_news_state;
    private RelativeLayout indicator_personage_center_img;
    private RelativeLayout mSeach;
    private TextView indicator_city_name;
    private SelectAddPicPopupWindow menuWindow;
    /**
     * Request code that onActivityResult matches to recognise the city picker's reply.
     */
    private static final int REQUEST_CODE_PICK_CITY = 233;
    /**
     * Set by getNetState on each check. It holds only the latest connectivity result.
     */
    private boolean isNet = false;
    private ScrollView scrollview;
    private List<String> TextList;
    private TextView tv_news_current;
    private List<String> imgList;
    private PopupWindow popupWindow;
    private SharedPreferences spf;
    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient mLocationClient = null;

    /**
     * The 'flag' entry in the 'cityname' preferences is read as false while absent. The first run
     * writes true and commits it at once, so the hint popup is queued only on the first launch, or
     * again after the app's data is cleared.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("cityname", Activity.MODE_PRIVATE);
        Boolean isFrist = mySharedPreferences.getBoolean("flag", false);
        if (!isFrist) {
            spf = getActivity().getSharedPreferences("cityname", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putBoolean("flag", true);
            editor.commit();
            // Message 0 reaches the handler after 1000 ms, and the handler then builds the popup.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field because initView looks up children in it and
        // initPopupViewHintCity anchors the popup to it.
        view = inflater.inflate(R.layout.activity_home_fragment, null);
        AppManager.getAppManager().addActivity(getActivity());
        initView();
        // Location starts each time the view is created. The listener stops it again after the
        // first callback.
        initLocation();
        return view;
    }

    /**
     * Called from both onResume and onHiddenChanged, so the banner request can run more than once
     * while the screen is in use.
     */
    private void getNetState() {
        isNet = IntentUtils.isNetworkAvailable(getActivity());
        if (isNet) {
            initData();
        } else {
            NetDialog(getActivity());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getNetState();
        }
    }

    private void initLocation() {
        // The listener is attached before startLocation, so the first result has somewhere to go.
        mLocationClient = new AMapLocationClient(getContext());
        //设置定位监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // Error code 0 marks a successful fix. Any other code leaves the label
                    // unchanged and asks the user to pick a city by hand.
                    if (aMapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        //获取城市
                        String city = aMapLocation.getCity();
                        indicator_city_name.setText(city);
                    } else {
                        //定位失败，提示手动选择城市
                        DialogUIUtils.showAlert(getActivity(), "", "定位失败，请手动选择城市", "", "", "确定", "", true, true, true, new DialogUIListener() {
                            @Override
                            public void onPositive() {
                                //点击确定后取消
                                DialogUIUtils.dismiss();
                            }

                            @Override
                            public void onNegative() {
                                DialogUIUtils.showToast("onNegative");
                            }
                        }).show();
                        //错误时
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                    // Stopping after the first non-null result, success or failure, makes the
                    // lookup one-shot. A null location leaves the client running.
                    mLocationClient.stopLocation();
                }

            }
        });
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        getNetState();
    }

    private void initView() {
        // The title id comes from a library's R class, not the app's.
        mTitle = view.findViewById(com.yyydjk.library.R.id.title);
        mBGABanner = view.findViewById(R.id.banner_main_default);
        scrollview = view.findViewById(R.id.home_scrollView);
        // Scrolls to the top so the screen always opens at the banner.
        scrollview.smoothScrollTo(0, 0);
        indicator_personage_center_img = view.findViewById(R.id.indicator_personage_center_img);
        indicator_personage_center_img.setOnClickListener(this);
        mSeach = view.findViewById(R.id.indicator_search_img);
        mSeach.setOnClickListener(this);
        indicator_city_name = view.findViewById(R.id.indicator_city_name);
        indicator_city_name.setOnClickListener(this);
        img_notification_notice = view.findViewById(R.id.img_notification_notice);
        img_notification_notice.setOnClickListener(this);
        img_news_state = view.findViewById(R.id.img_news_state);
        img_news_state.setOnClickListener(this);
        img_policies_regulation = view.findViewById(R.id.img_policies_regulation);
        img_policies_regulation.setOnClickListener(this);
        img_volunteer_group = view.findViewById(R.id.img_volunteer_group);
        img_volunteer_group.setOnClickListener(this);
        img_certificate_search = view.findViewById(R.id.img_certificate_search);
        img_certificate_search.setOnClickListener(this);
        img_volunteer_abc = view.findViewById(R.id.img_volunteer_abc);
        img_volunteer_abc.setOnClickListener(this);
        img_volunteer_people = view.findViewById(R.id.img_volunteer_people);
        img_volunteer_people.setOnClickListener(this);
        img_volunteer_progect = view.findViewById(R.id.img_volunteer_progect);
        img_volunteer_progect.setOnClickListener(this);
        volunteer_service_station = view.findViewById(R.id.volunteer_service_station);
        volunteer_service_station.setOnClickListener(this);
        img_network_class = view.findViewById(R.id.img_network_class);
        img_network_class.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.indicator_city_name:
                // The picked city comes back through onActivityResult under
                // REQUEST_CODE_PICK_CITY.
                startActivityForResult(new Intent(getActivity(), CityPickerActivity.class),
                        REQUEST_CODE_PICK_CITY);
                break;
            case R.id.indicator_search_img:
                showMenu(getActivity(), mSeach);
                break;
            case R.id.indicator_personage_center_img:
                // uid defaults to 0 when absent, and 0 means not logged in, so the login screen
                // opens. A non-zero id sends the 'sendLoginBroadcastReceiver' broadcast, and
                // whatever receiver is registered for that action decides what happens next. The
                // cast expects the stored value to be an Integer.
                int userId = (int) SPUtils.get(getActivity(), "uid", 0);
                LogUtil.LogD("用户登录的id:", "" + userId);
                if (IsNull.getUnNullBody(userId)) {
                    if (userId == 0) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent mIntent = new Intent("sendLoginBroadcastReceiver");
                        getActivity().sendBroadcast(mIntent);
                    }
                }
                break;
            case R.id.img_volunteer_progect://志愿项目
                Intent intent_img_volunteer_progect = new Intent(getActivity(), VolunteerProjectActivity.class);
                startActivity(intent_img_volunteer_progect);
                break;
            case R.id.volunteer_service_station://志愿者服务站
                Intent intent_volunteer_service_station = new Intent(getActivity(), VolunteerServiceStandActivity.class);
                startActivity(intent_volunteer_service_station);
                break;
            case R.id.img_volunteer_group://志愿团队
                Intent intent_img_volunteer_group = new Intent(getActivity(), VolunteerTeamActivity.class);
                startActivity(intent_img_volunteer_group);
                break;
            case R.id.img_volunteer_people://星级志愿者
                Intent intent_img_volunteer_people = new Intent(getActivity(), ExcellentVolunteersActivity.class);
                startActivity(intent_img_volunteer_people);
                break;
            case R.id.img_volunteer_abc://志愿者ABC
                Intent intent_img_volunteer_abc = new Intent(getActivity(), VolunteerABCActivity.class);
                startActivity(intent_img_volunteer_abc);
                break;
            case R.id.img_certificate_search:
                //证书查询
                Intent intent_img_certificate_search = new Intent(getActivity(), CertificateSearchActivity.class);
                startActivity(intent_img_certificate_search);
                break;
            case R.id.img_policies_regulation:
                //政策法规
                Intent intent_img_policies_regulation = new Intent(getActivity(), PolicyLawActivity.class);
                startActivity(intent_img_policies_regulation);
                break;

            case R.id.img_network_class:
                //网络课堂
                Intent intent_img_network_class = new Intent(getActivity(), NetWorkClassRoomActivity.class);
                startActivity(intent_img_network_class);
                break;

            case R.id.img_news_state:
                //新闻动态
                Intent intent_img_news_state = new Intent(getActivity(), NewsAndTrendsActivity.class);
                startActivity(intent_img_news_state);
                break;
            case R.id.img_notification_notice:
                //通知公告
                Intent intent_img_notification_notice = new Intent(getActivity(), NotificationNoticeActivity.class);
                startActivity(intent_img_notification_notice);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data updates the label. A cancelled picker keeps the located or
        // earlier city.
        if (requestCode == REQUEST_CODE_PICK_CITY) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String city = data.getStringExtra("picked_city");
                    indicator_city_name.setText(city);
                }
            }
        }
    }

    //弹出菜单
    public void showMenu(Activity context, View view) {
        // Closing any open window first means at most one menu is on screen at a time.
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
            menuWindow = null;
        }
        //实例化标题栏弹窗
        menuWindow = new SelectAddPicPopupWindow(getActivity(), itemsOnClick);
        // Shifts the menu left so that its right edge sits near the anchor. For a menu 400 px wide
        // and an anchor 100 px wide, xoffInPixels is 400 − 100 − 90 = 210, and the menu drops down
        // 210 px left of the anchor's left edge.
        int xoffInPixels = menuWindow.getWidth() - view.getWidth() - 90;
        menuWindow.showAsDropDown(view, -xoffInPixels, 0);
    }
    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Each entry opens its screen and then closes the menu. Taps on other ids only close it.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_add_friend:
                    //志愿项目
                    Intent intent_img_volunteer_progect=new Intent(getActivity(),VolunteerProjectActivity.class);
                    startActivity(intent_img_volunteer_progect);
                    break;
                case R.id.ll_start_multi_chat:
                    //志愿团队
                    Intent intent_img_volunteer_group=new Intent(getActivity(),VolunteerTeamActivity.class);
                    startActivity(intent_img_volunteer_group);
                    break;
                case R.id.ll_sweep:
                    //志愿新闻
                    Intent intent_img_news_article=new Intent(getActivity(),NewsArticleActivity.class);
                    startActivity(intent_img_news_article);
                    break;
                default:
                    break;
            }
            // The menu is cleared here so that the next showMenu call builds a fresh window.
            if (menuWindow != null && menuWindow.isShowing()) {
                menuWindow.dismiss();
                menuWindow = null;
            }
        }
    };
    /**
     * The banner is requested with a fixed id parameter. The progress dialog opened here is closed
     * in both callbacks.
     */
    private void initData() {
        buildProgressDialog();
        GetBuilder builder = OkHttpUtils.get();
        NetHost.getHs();
        builder.url(NetHost.getBanner())
                .addParams("id", "1131")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "请求错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.LogE("@@", response);
                        cancelProgressDialog();
                        try {
                            // c is read with getInt, which throws when the key is missing or not
                            // numeric. That case and invalid JSON are only printed, so the banner
                            // keeps its earlier data.
                            JSONObject mJsonObject = new JSONObject(response);
                            int c = mJsonObject.getInt("c");
                            if (c == 0) {
                                mBanner = JsonData.JsonBanner(response);
                                if (IsNull.getUnNullBody(mBanner)) {
                                    mList = mBanner.getD();
                                    // The lists are rebuilt on every successful fetch, so banner
                                    // data is replaced, not appended.
                                    imgList = new ArrayList<>();
                                    TextList = new ArrayList<>();
                                    // Entry i of imgList, TextList and mList all describe one
                                    // banner. For three records, imgList holds three image URLs
                                    // and TextList three titles in the same order.
                                    for (int i = 0; i < mList.size(); i++) {
                                        imgList.add(mList.get(i).getImg());
                                        TextList.add(mList.get(i).getTitle());
                                    }
                                    // The fragment serves as both the adapter and the delegate:
                                    // fillBannerItem loads each image, and onBannerItemClick opens
                                    // its page.
                                    mBGABanner.setAdapter(HomeFragment.this);
                                    mBGABanner.setData(imgList, TextList);
                                    mBGABanner.setDelegate(HomeFragment.this);
                                    // The session id is copied only after a successful banner
                                    // reply, so its cookie should be stored by then.
                                    initCookie();
                                }
                            } else {
                                ErrorCodeUtils.getErrorCode(c, getActivity());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    private void initCookie() {

        //从持久化的 cookie 中取出会话 id 并保存
        ClearableCookieJar cookieJar =
                new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(BaseApplication.context));
        // The cookie jar reads the cookies persisted in the application's shared preferences.
        List<Cookie> cookies = cookieJar.gerCookie();
        if (IsNull.getUnNullBody(cookies)) {
            // Only the first cookie's value is extracted. For a list printed as "[sid=abc;
            // path=/]", start is 4 and end is 8, so substring(5, 8) gives "abc", which is saved
            // under "PHPSSID".
            String cookie = cookies.toString();
            int start = cookie.indexOf("=");
            int end = cookie.indexOf(";");
            String PHPSSID = cookie.substring(start + 1, end);
            SPUtils.put(getActivity(), "PHPSSID", PHPSSID);
            LogUtil.LogE("@@@@@ Frist++拆分到的Cookie", PHPSSID);
        } else {
            LogUtil.LogE("@@@@@ frist", "Cookies为空");
        }
    }

    //延迟弹出选择城市提示
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is handled; it comes from onActivityCreated on the first launch.
            switch (msg.what) {
                case 0:
                    initPopupViewHintCity();
                    break;
            }
        }
    };

    //选择选取城市信息
    private void initPopupViewHintCity() {
        //获取自定义布局文件的视图
        View popup_view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_sel_city_hint_layout, null);
        //建立PopupWindow
        popupWindow = new PopupWindow(popup_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击外面消失
        popupWindow.setOutsideTouchable(true);
        //不设置 设置PopupWindow如点击空白处/返回键 窗口消失 ， touchable为true时 不设置背景色点击事件
        int mycolor = getResources().getColor(R.color.transparent);
        // A transparent background drawable is given to the popup here.
        ColorDrawable dw = new ColorDrawable(mycolor);
        popupWindow.setBackgroundDrawable(dw);
        // The host window is dimmed to 30% opacity while the hint is shown. The dismiss listener
        // below restores full opacity, so the dimming lasts only as long as the popup.
        setBackgroundAlpha(0.3f);
        // NO_GRAVITY places the popup 30 px from the left and 100 px from the top of the window
        // that holds view.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 30, 100);
        //更新popupWindow的状态
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window, from 0 (transparent) to 1 (opaque). It needs
     * the fragment to be attached, since it goes through getActivity.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        // model is an image URL taken from imgList; Picasso loads it into the banner's item view.
        Picasso.with(getActivity()).load(model).into(itemView);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
        // position matches the index in mList because imgList was built from mList in the same
        // order.
        Intent intent = new Intent(getActivity(), BannerActivity.class);
        intent.putExtra("url", mList.get(position).getUrl());
        intent.putExtra("title", mList.get(position).getTitle());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView also stops the client, so location updates end at whichever of the two
        // runs first.
        mLocationClient.stopLocation();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only the first geocode match is used, and empty or null results are ignored.
        if (result != null && result.getGeocodeAddressList() != null &&
                result.getGeocodeAddressList().size() > 0) {
            GeocodeAddress address = result.getGeocodeAddressList().get(0);
            LatLonPoint latLonPoint = address.getLatLonPoint();
            double Lat = latLonPoint.getLatitude();
            double Lng = latLonPoint.getLongitude();
            // Latitude and longitude are stored as separate doubles under "Lat" and "Lng".
            SPUtils.put(getActivity(), "Lat", Lat);
            SPUtils.put(getActivity(), "Lng", Lng);
            String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                    + address.getFormatAddress();
            LogUtil.LogD("获得的地理编码：", addressName);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLocationClient.stopLocation();
    }
}
