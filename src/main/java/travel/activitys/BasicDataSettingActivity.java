/*
 * Shows a user's stored profile and lets it be edited and posted back. onCreate fills code-to-text
 * maps for four lookup fields from a local SQLite table and the top address level from CitySqLite,
 * then, if a network is available, fetches the profile. The handler turns the profile's codes back
 * into display text, ticks the matching service checkboxes and walks four address levels. Pickers
 * and the address dialog change the shared key fields and province, city, area and street. The
 * complete button validates the form, joins the ticked services and posts everything, returning
 * the form to read-only on success.
 */
package travel.activitys;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import travel.bean.BeforeData;
import travel.bean.SuccessfulBean;
import travel.fragment.register.RegisterAddressDialog;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.CitySqLite;
import travel.utils.ErrorCodeUtils;
import travel.utils.IntentUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;
import travel.utils.SPUtils;
import travel.utils.SQLiteInputStream;
import travel.view.wheel.OnePickerDialog;
import travel.view.wheel.adapter.AbstractWheelTextAdapter;

public class BasicDataSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView_back;

    /**
     * Edit icon. It is hidden while editing and shown again after a successful update, trading
     * visibility with tv_edit_date_complete, which is the button that submits.
     */
    private ImageView img_edit_data;

    private TextView tv_edit_date_complete;

    private EditText mName;//用户名
    private EditText mPhone;//手机号
    private EditText mEmail;//邮箱
    private EditText mCountry;//国籍
    private EditText mFace;//政治面貌
    private EditText mNation;//民族
    private EditText mCity;//所在地
    private EditText mEducation;//学历

    private List<String> countryList;//返回国籍列表
    private List<String> FaceList;//返回政治面貌列表
    private List<String> NationalList;//返回民族列表
    private List<String> EducationaList;//返回学历列表

    private LinearLayout LCountry;
    private LinearLayout LFace;
    private LinearLayout LNation;
    private LinearLayout LCity;
    private LinearLayout LEducation;

    /**
     * A checkbox's label text doubles as its service tag. The handler ticks a box whose text
     * equals a tag from the profile, and submission sends the trimmed labels of the ticked boxes.
     */
    private CheckBox checkBox1;//朗读
    private CheckBox checkBox2;//伴读
    private CheckBox checkBox3;//陪伴
    private CheckBox checkBox4;//打扫
    private CheckBox checkBox5;//辅助活动
    private CheckBox checkBox6;//购物

    private RegisterAddressDialog addressDialog;//所在地列表对话框

    /**
     * Filled in onCreate from sys_code rows, mapping code_id to txt in cursor order. The handler
     * looks up text by code, and the picker looks up a code by the chosen text.
     */
    private LinkedHashMap<String, String> CountryMap;//返回国籍KEY.Value
    private LinkedHashMap<String, String> FaceMap;//返回政治面貌KEY.Value
    private LinkedHashMap<String, String> NationalMap;//返回民族KEY。Value
    private LinkedHashMap<String, String> EducationaMap;//返回学历KEY。Value

    /**
     * Posted as vol_nationality, vol_political, vol_ethnicity and vol_edu_degree. Each stays null
     * until the handler finds the profile's code in its map or a picker selection matches one of
     * the map's values.
     */
    private String CountryKey;//传给后台国籍id号
    private String FaceKey;//传给后台政治面貌id号
    private String NationalKey;//传给后台民族id号
    private String EducationaKey;//传给后台学历id号

    private List<String> list;//服务类别list
    private int click;
    /**
     * Set when the address dialog reports a selection. While it is true, submission reads the four
     * address codes from SPUtils, and so does the next opening of the dialog, which then resets
     * it.
     */
    private boolean addressPicked;

    /**
     * Top address level from CitySqLite.getCityMap. The handler matches its keys against the
     * profile's district1 code.
     */
    private LinkedHashMap<String, String> cityMap;

    /**
     * Display fragments for the four address levels. Every level but the first carries a leading
     * '-', so their concatenation in mCity reads like 'P-Q-R-S'. A level whose code was not found
     * stays empty.
     */
    private String district1 = "";
    private String district2 = "";
    private String district3 = "";
    private String district4 = "";

    private LinkedHashMap<String, String> streetData;//转换后返回的街道
    private LinkedHashMap<String, String> areaData;//转换后返回的辖区
    private LinkedHashMap<String, String> endMap;//转换后返回的单位

    /**
     * Codes posted as district1 to district4: province, then city, then area, then street. The
     * handler sets them from the loaded profile, and after a dialog pick they are replaced from
     * SPUtils.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    private String street;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * initData posts the parsed profile here as what 0, the only case handled.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //获取信息
                    BeforeData mBefore = (BeforeData) msg.obj;
                    // Acts only on a profile that passes IsNull.getUnNullBody and reports c equal
                    // to 0. Otherwise every field keeps its current content.
                    if (IsNull.getUnNullBody(mBefore)) {
                        if (mBefore.getC() == 0) {
                            mName.setText(mBefore.getD().getLogin_name());
                            mPhone.setText(mBefore.getD().getLogin_mobile());
                            mEmail.setText(mBefore.getD().getLogin_email());
                            // The tag string is split on commas and each piece is compared with
                            // every checkbox label, so tag order does not matter; for example
                            // 'X,Y' ticks the boxes labelled X and Y. Tags matching no label are
                            // ignored, and no box is unticked here.
                            String service = mBefore.getD().getVol_service_tag();
                            String[] split = service.split(",");
                            for (int i = 0; i < split.length; i++) {
                                if (checkBox1.getText().toString().equals(split[i])) {
                                    checkBox1.setChecked(true);
                                }
                                if (checkBox2.getText().toString().trim().equals(split[i])) {
                                    checkBox2.setChecked(true);
                                }
                                if (checkBox3.getText().toString().trim().equals(split[i])) {
                                    checkBox3.setChecked(true);
                                }
                                if (checkBox4.getText().toString().trim().equals(split[i])) {
                                    checkBox4.setChecked(true);
                                }
                                if (checkBox5.getText().toString().trim().equals(split[i])) {
                                    checkBox5.setChecked(true);
                                }
                                if (checkBox6.getText().toString().trim().equals(split[i])) {
                                    checkBox6.setChecked(true);
                                }
                            }

                            // Each lookup map is scanned in full for the key equal to the
                            // profile's code. A match sets both the field's text and the key that
                            // will be posted. No match leaves both unchanged.
                            Iterator<Map.Entry<String, String>> CountryIterator = CountryMap.entrySet().iterator();
                            while (CountryIterator.hasNext()) {
                                Map.Entry<String, String> CountryNext = CountryIterator.next();
                                if (CountryNext.getKey().equals(mBefore.getD().getVol_nationality())) {
                                    mCountry.setText(CountryNext.getValue());
                                    CountryKey = CountryNext.getKey();
                                }
                            }
                            Iterator<Map.Entry<String, String>> FaceIterator = FaceMap.entrySet().iterator();
                            while (FaceIterator.hasNext()) {
                                Map.Entry<String, String> FaceNext = FaceIterator.next();
                                if (FaceNext.getKey().equals(mBefore.getD().getVol_political())) {
                                    mFace.setText(FaceNext.getValue());
                                    FaceKey = FaceNext.getKey();
                                }
                            }
                            Iterator<Map.Entry<String, String>> NationalIterator = NationalMap.entrySet().iterator();
                            while (NationalIterator.hasNext()) {
                                Map.Entry<String, String> NationalNext = NationalIterator.next();
                                if (NationalNext.getKey().equals(mBefore.getD().getVol_ethnicity())) {
                                    mNation.setText(NationalNext.getValue());
                                    NationalKey = NationalNext.getKey();
                                }
                            }
                            Iterator<Map.Entry<String, String>> EducationaIterator = EducationaMap.entrySet().iterator();
                            while (EducationaIterator.hasNext()) {
                                Map.Entry<String, String> EducationaNext = EducationaIterator.next();
                                if (EducationaNext.getKey().equals(mBefore.getD().getVol_edu_degree())) {
                                    mEducation.setText(EducationaNext.getValue());
                                    EducationaKey = EducationaNext.getKey();
                                }
                            }
                            // Resolution descends one level per match. A matching province key
                            // loads its areas from CitySqLite, a matching area loads its streets,
                            // and a matching street loads the fourth level. A level sets its
                            // fragment and code only when the profile's code for it is found, so a
                            // miss stops the descent at that level.
                            Iterator<Map.Entry<String, String>> CityIterator = cityMap.entrySet().iterator();
                            while (CityIterator.hasNext()) {
                                Map.Entry<String, String> CityNext = CityIterator.next();
                                if (CityNext.getKey().equals(mBefore.getD().getDistrict1())) {
                                    district1 = CityNext.getValue();
                                    province = CityNext.getKey();

                                    areaData = CitySqLite.AreaData(BasicDataSettingActivity.this, CityNext.getKey());
                                    Iterator<Map.Entry<String, String>> AreaIterator = areaData.entrySet().iterator();
                                    while (AreaIterator.hasNext()) {
                                        Map.Entry<String, String> AreaNext = AreaIterator.next();
                                        if (AreaNext.getKey().equals(mBefore.getD().getDistrict2())) {
                                            district2 = "-" + AreaNext.getValue();
                                            city = AreaNext.getKey();

                                            streetData = CitySqLite.StreetData(BasicDataSettingActivity.this, AreaNext.getKey());
                                            Iterator<Map.Entry<String, String>> StreetIterator = streetData.entrySet().iterator();
                                            while (StreetIterator.hasNext()) {
                                                Map.Entry<String, String> StreetNext = StreetIterator.next();
                                                if (StreetNext.getKey().equals(mBefore.getD().getDistrict3())) {
                                                    district3 = "-" + StreetNext.getValue();
                                                    area = StreetNext.getKey();

                                                    endMap = CitySqLite.getEndMap(BasicDataSettingActivity.this, StreetNext.getKey());
                                                    Iterator<Map.Entry<String, String>> endIterator = endMap.entrySet().iterator();
                                                    while (endIterator.hasNext()) {
                                                        Map.Entry<String, String> EndNext = endIterator.next();
                                                        if (EndNext.getKey().equals(mBefore.getD().getDistrict4())) {
                                                            district4 = "-" + EndNext.getValue();
                                                            street = EndNext.getKey();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // This runs inside the province loop, so mCity is rewritten once
                                // per province entry. The text left after the loop is the joined
                                // fragments, e.g. 'P-Q' when only the first two levels matched.
                                // With an empty cityMap the loop never runs and mCity is not set.
                                mCity.setText(district1 + district2 + district3 + district4);
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Holds the last parsed update response. It is read only inside the update callback.
     */
    private SuccessfulBean mBean;


    /**
     * The province map and all four lookup maps are built synchronously before getNetState can
     * start the profile request, so the handler finds them in place when the response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_data_setting);

        //获取省份信息
        cityMap = CitySqLite.getCityMap(this);

        initView();//界面布局
        initCountry();//国籍
        initFace();//政治面貌
        initNational();//民族
        initEducational();//学历

        //判断网络情况
        getNetState();
    }

    /**
     * Without a network the inherited NetDialog is shown and no profile request is made. The form
     * then stays empty until the activity is opened again.
     */
    private void getNetState() {
        //判断网络情况
        boolean isNet = IntentUtils.isNetworkAvailable(BasicDataSettingActivity.this);
        if (isNet) {
            initData();// 初始化数据，网络请求
        } else {
            NetDialog(BasicDataSettingActivity.this);
        }
    }

    //提交修改后的信息数据
    private void AfterData(String stagVol) {
        LogUtil.LogE("@@:", province + "--" + city + "--" + area + "--" + street);
        // The progress dialog is dismissed first in both callbacks, so it closes on a failed
        // request, on unparsable JSON and on success alike.
        buildProgressDialog();
        PostFormBuilder builder = OkHttpUtils.post();
        NetHost.getHs();
        // Every parameter takes the field text or code as it is at call time. stagVol is the
        // comma-joined service labels built in onClick. The four district parameters receive
        // province, city, area and street in that order.
        builder.url(NetHost.Updata_Info())
                .addParams("login_name", mName.getText().toString().trim())
                .addParams("login_mobile", mPhone.getText().toString().trim())
                .addParams("login_email", mEmail.getText().toString().trim())
                .addParams("vol_nationality", CountryKey)
                .addParams("vol_political", FaceKey)
                .addParams("vol_ethnicity", NationalKey)
                .addParams("vol_edu_degree", EducationaKey)
                .addParams("district1", province)
                .addParams("district2", city)
                .addParams("district3", area)
                .addParams("district4", street)
                .addParams("stag_vol", stagVol)
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        Toast.makeText(BasicDataSettingActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        LogUtil.LogE("@@修改资料后的数据：", response);
                        try {
                            // The status c is read from the raw JSON before any bean parsing. A
                            // nonzero c goes to ErrorCodeUtils, and a JSONException is only
                            // printed. In both cases the form stays in edit mode.
                            int c = new JSONObject(response).getInt("c");
                            if (c == 0) {//修改成功
                                // The parsed bean's c is checked a second time. The success toast
                                // and the switch back to read-only happen only when it is also 0.
                                mBean = JsonData.JsonSuccessful(response);
                                if (IsNull.getUnNullBody(mBean)) {
                                    if (mBean.getC() == 0) {
                                        Toast.makeText(BasicDataSettingActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

                                        //修改成功后重新布局界面不可编辑模式
                                        img_edit_data.setVisibility(View.VISIBLE);
                                        tv_edit_date_complete.setVisibility(View.GONE);
                                        mName.setEnabled(false);
                                        mPhone.setEnabled(false);
                                        mEmail.setEnabled(false);
                                        mCity.setEnabled(false);
                                        mCountry.setEnabled(false);
                                        mFace.setEnabled(false);
                                        mNation.setEnabled(false);
                                        mEducation.setEnabled(false);
                                        checkBox1.setEnabled(false);
                                        checkBox2.setEnabled(false);
                                        checkBox3.setEnabled(false);
                                        checkBox4.setEnabled(false);
                                        checkBox5.setEnabled(false);
                                        checkBox6.setEnabled(false);
                                    }
                                }
                            } else {
                                ErrorCodeUtils.getErrorCode(c, BasicDataSettingActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取修改前后台传来的个人信息,JsonData()解析得到取出的数据
    private void initData() {
        // No form parameters are sent. On c 0 the parsed BeforeData is handed to the handler as
        // what 0 rather than applied here, and any other c goes to ErrorCodeUtils.
        buildProgressDialog();
        PostFormBuilder builder = OkHttpUtils.post();
        NetHost.getHs();
        builder.url(NetHost.Information())
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        cancelProgressDialog();
                        Toast.makeText(BasicDataSettingActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        LogUtil.LogE("@@修改资料前的数据：", response);
                        try {
                            int c = new JSONObject(response).getInt("c");
                            if (c == 0) {//获取成功
                                BeforeData mBefore = JsonData.BeforeData(response);
                                if (IsNull.getUnNullBody(mBefore)) {
                                    if (mBefore.getC() == 0) {
                                        handler.obtainMessage(0, mBefore).sendToTarget();
                                    }
                                }
                            } else {
                                ErrorCodeUtils.getErrorCode(c, BasicDataSettingActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //界面布局
    private void initView() {
        // Only views are found and listeners attached here. Nothing is enabled or disabled, so the
        // fields start in whatever enabled state the layout gives them.
        TextView setting_title = (TextView) findViewById(R.id.setting_title);
        setting_title.setText("资料修改");

        imageView_back = (ImageView) findViewById(R.id.img_Setting_title_head_back_basic_data);
        imageView_back.setOnClickListener(this);
        img_edit_data = (ImageView) findViewById(R.id.img_edit_title_head_basic_data);
        img_edit_data.setOnClickListener(this);
        tv_edit_date_complete = (TextView) findViewById(R.id.tv_title_complete_basic_data);
        tv_edit_date_complete.setOnClickListener(this);

        mName = (EditText) findViewById(R.id.updata_name);
        mPhone = (EditText) findViewById(R.id.updata_phone);
        mEmail = (EditText) findViewById(R.id.updata_email);
        mCountry = (EditText) findViewById(R.id.updata_country);
        mCountry.setOnClickListener(this);
        mFace = (EditText) findViewById(R.id.updata_face);
        mFace.setOnClickListener(this);
        mNation = (EditText) findViewById(R.id.updata_nation);
        mNation.setOnClickListener(this);
        mCity = (EditText) findViewById(R.id.updata_city);
        mCity.setOnClickListener(this);
        mEducation = (EditText) findViewById(R.id.updata_student);
        mEducation.setOnClickListener(this);

        LCountry = (LinearLayout) findViewById(R.id.layout_updata_country);
        LCountry.setOnClickListener(this);
        LFace = (LinearLayout) findViewById(R.id.layout_updata_face);
        LFace.setOnClickListener(this);
        LNation = (LinearLayout) findViewById(R.id.layout_updata_nation);
        mCountry.setOnClickListener(this);
        LCity = (LinearLayout) findViewById(R.id.layout_updata_city);
        LCity.setOnClickListener(this);
        LEducation = (LinearLayout) findViewById(R.id.layout_updata_student);
        LEducation.setOnClickListener(this);

        // The checkboxes get no listener. Their checked state is read only when the complete
        // button is pressed.
        checkBox1 = (CheckBox) findViewById(R.id.check1);
        checkBox2 = (CheckBox) findViewById(R.id.check2);
        checkBox3 = (CheckBox) findViewById(R.id.check3);
        checkBox4 = (CheckBox) findViewById(R.id.check4);
        checkBox5 = (CheckBox) findViewById(R.id.check5);
        checkBox6 = (CheckBox) findViewById(R.id.check6);

    }

    @Override
    public void onClick(View v) {
        // One listener serves the title buttons, the lookup fields and the address field,
        // switching on the view id.
        switch (v.getId()) {
            case R.id.img_Setting_title_head_back_basic_data:
                finish();
                break;
            case R.id.img_edit_title_head_basic_data:
                //编辑按钮，开始编辑
                tv_edit_date_complete.setVisibility(View.VISIBLE);
                img_edit_data.setVisibility(View.GONE);
                mEmail.setEnabled(true);
                mCity.setEnabled(true);
                mCountry.setEnabled(true);
                mFace.setEnabled(true);
                mNation.setEnabled(true);
                mEducation.setEnabled(true);
                checkBox1.setEnabled(true);
                checkBox2.setEnabled(true);
                checkBox3.setEnabled(true);
                checkBox4.setEnabled(true);
                checkBox5.setEnabled(true);
                checkBox6.setEnabled(true);
                break;
            case R.id.tv_title_complete_basic_data:
                // Ticked labels are collected in checkbox order 1 to 6, so the submitted tags
                // follow that order whatever order the profile listed them in.
                list = new ArrayList<>();
                if (checkBox1.isChecked()) {
                    list.add(checkBox1.getText().toString().trim());
                }
                if (checkBox2.isChecked()) {
                    list.add(checkBox2.getText().toString().trim());
                }
                if (checkBox3.isChecked()) {
                    list.add(checkBox3.getText().toString().trim());
                }
                if (checkBox4.isChecked()) {
                    list.add(checkBox4.getText().toString().trim());
                }
                if (checkBox5.isChecked()) {
                    list.add(checkBox5.getText().toString().trim());
                }
                if (checkBox6.isChecked()) {
                    list.add(checkBox6.getText().toString().trim());
                }

                // Checks run in a fixed order. The first empty field shows its toast and breaks
                // out of the case, so nothing is submitted until every field and at least one
                // service are filled.
                if (!IsNull.getUnNullBody(mName.getText().toString().trim())) {
                    Toast.makeText(BasicDataSettingActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!IsNull.getUnNullBody(mPhone.getText().toString().trim())) {
                    Toast.makeText(BasicDataSettingActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!IsNull.getUnNullBody(mEmail.getText().toString().trim())) {
                    Toast.makeText(BasicDataSettingActivity.this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!IsNull.getUnNullBody(mCountry.getText().toString().trim())) {
                    Toast.makeText(BasicDataSettingActivity.this, "国籍不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!IsNull.getUnNullBody(mFace.getText().toString().trim())) {
                    Toast.makeText(BasicDataSettingActivity.this, "政治面貌不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!IsNull.getUnNullBody(mNation.getText().toString().trim())) {
                    Toast.makeText(BasicDataSettingActivity.this, "民族不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!IsNull.getUnNullBody(mCity.getText().toString().trim())) {
                    Toast.makeText(BasicDataSettingActivity.this, "所在地不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!IsNull.getUnNullBody(mEducation.getText().toString().trim())) {
                    Toast.makeText(BasicDataSettingActivity.this, "学历不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (list.size() == 0) {
                    Toast.makeText(BasicDataSettingActivity.this, "服务类别不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Worked example: with two ticked labels A and B the loop builds 'A,B,' and the
                // trim below turns it into 'A,B'. With one label A the loop adds no comma, and the
                // string stays 'A'.
                String selected = "";
                for (int i = 0; i < list.size(); i++) {//遍历list
                    if (list.size() == 1) {
                        selected += list.get(i);
                    } else {
                        selected += list.get(i) + ",";
                    }
                }
                //去掉末尾的逗号
                if (list.size() > 1) {
                    selected = selected.substring(0, selected.length() - 1);
                }
                if (area == null) {
                    area = "0";
                }
                // street has no initial value. It stays null unless a district4 code matched in
                // the profile, and while null it is submitted as "0". area starts as "", so the
                // check above only fires if a matched key was null.
                if (street == null) {
                    street = "0";
                }
                // Once an address has been picked in the dialog, the codes resolved from the loaded
                // profile are discarded and all four are read from SPUtils instead. A pick that
                // ended above the fourth level leaves the lower entries empty, and they are sent
                // as empty strings.
                if (addressPicked) {
                    LogUtil.LogE("@@:", "@@@@");
                    province = (String) SPUtils.get(this, "province", "");
                    city = (String) SPUtils.get(this, "city", "");
                    area = (String) SPUtils.get(this, "area", "");
                    street = (String) SPUtils.get(this, "street", "");
                }
                LogUtil.LogE("@@:", province + "---" + city + "---" + area + "---" + street);
                // AfterData reads the field values and codes at this moment, so any change to
                // province, city, area or street must happen above this call.
                AfterData(selected);//提交修改后的信息

                break;
            // Each lookup field rebuilds its list of display texts from its map on every click, in
            // the map's insertion order. The list is passed to showOnePicker with the field to
            // fill.
            case R.id.updata_country:
                //国籍dialog
                Iterator<Map.Entry<String, String>> CountryIterator = CountryMap.entrySet().iterator();
                countryList = new ArrayList<>();
                while (CountryIterator.hasNext()) {
                    Map.Entry<String, String> CountryNext = CountryIterator.next();
                    countryList.add(CountryNext.getValue());
                }
                showOnePicker(countryList, mCountry);
                break;
            case R.id.updata_face:
                //政治面貌dialog
                Iterator<Map.Entry<String, String>> FaceIterator = FaceMap.entrySet().iterator();
                FaceList = new ArrayList<>();
                while (FaceIterator.hasNext()) {
                    Map.Entry<String, String> FaceNext = FaceIterator.next();
                    FaceList.add(FaceNext.getValue());
                }
                showOnePicker(FaceList, mFace);
                break;
            case R.id.updata_nation:
                //民族dialog
                Iterator<Map.Entry<String, String>> NationalIterator = NationalMap.entrySet().iterator();
                NationalList = new ArrayList<>();
                while (NationalIterator.hasNext()) {
                    Map.Entry<String, String> NationalNext = NationalIterator.next();
                    NationalList.add(NationalNext.getValue());
                }
                showOnePicker(NationalList, mNation);

                break;
            // The stored address codes are removed before the dialog opens, so a selection made on
            // an earlier visit cannot be submitted in place of this one. A pick made earlier on
            // this visit is kept first, so cancelling the dialog leaves the codes as they were.
            case R.id.updata_city:
                //所在地Dialog
                if (addressPicked) {
                    province = (String) SPUtils.get(this, "province", "");
                    city = (String) SPUtils.get(this, "city", "");
                    area = (String) SPUtils.get(this, "area", "");
                    street = (String) SPUtils.get(this, "street", "");
                    addressPicked = false;
                }
                //清除上次保存的所在地
                if (SPUtils.get(this, "province", "") != null && SPUtils.get(this, "city", "") != null
                        && SPUtils.get(this, "area", "") != null && SPUtils.get(this, "street", "") != null) {
                    SPUtils.remove(this, "province");
                    SPUtils.remove(this, "city");
                    SPUtils.remove(this, "area");
                    SPUtils.remove(this, "street");

                }
                // The callback only writes the returned address text and sets addressPicked. The
                // codes this activity posts come from SPUtils under province, city, area and
                // street, not from this callback.
                addressDialog = new RegisterAddressDialog(BasicDataSettingActivity.this, R.style.Dialog, new RegisterAddressDialog.onSelectListener() {
                    @Override
                    public void onSelect(String address) {

                        if (TextUtils.isEmpty(mCity.getText().toString())) {
                            mCity.setText(address);
                        } else {
                            mCity.setText(null);
                            mCity.setText(address);
                        }
                        //已选定所在地，提交时从SPUtils读取
                        addressPicked = true;
                    }
                });
                // The window attributes are applied after setContentView and before show. They
                // stretch the dialog across the screen and anchor it to the bottom.
                addressDialog.setContentView(R.layout.register_address_dialog);
                Window dialogWindow = addressDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //宽度
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;//高度
                lp.gravity = Gravity.BOTTOM;//底部
                dialogWindow.setAttributes(lp);
                addressDialog.show();
                break;
            case R.id.updata_student:
                //学历dialog
                Iterator<Map.Entry<String, String>> EducationaIterator = EducationaMap.entrySet().iterator();
                EducationaList = new ArrayList<>();
                while (EducationaIterator.hasNext()) {
                    Map.Entry<String, String> EducationaNext = EducationaIterator.next();
                    EducationaList.add(EducationaNext.getValue());
                }
                showOnePicker(EducationaList, mEducation);
                break;
        }
    }

    //单选列表对话框
    private void showOnePicker(List<String> list, EditText editText) {
        // items is a separate list built from the argument. The adapter and the selection callback
        // therefore keep their own contents even when the caller's list field is replaced on a
        // later click.
        final ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            items.add(list.get(i));
        }
        // The wheel reads its rows through these two overrides, rendering each text from items
        // with the wheel_text layout.
        AbstractWheelTextAdapter adapter = new AbstractWheelTextAdapter(this, R.layout.wheel_text) {
            //列表项数量
            public int getItemsCount() {
                return items.size();
            }

            //列表项内容
            protected CharSequence getItemText(int index) {
                return items.get(index);
            }
        };
        OnePickerDialog picker = new OnePickerDialog(this, adapter,
                //接口回调，适配器，编号
                new OnePickerDialog.onSelectListener() {
                    @Override
                    public void onSelect(AbstractWheelTextAdapter adapter, int position) {
                        // position indexes items, the same list the adapter displays, so the text
                        // written is the row the user chose.
                        editText.setText(items.get(position));
                        // The same picker serves all four fields, so the chosen text is matched
                        // only in the map of the field being filled (editText), whose key changes.
                        // Keys of the other fields keep their previous value.
                        Iterator<Map.Entry<String, String>> CountryIterator = CountryMap.entrySet().iterator();
                        while (editText == mCountry && CountryIterator.hasNext()) {
                            Map.Entry<String, String> CountryNext = CountryIterator.next();
                            // Every entry is compared without stopping at the first match. If two
                            // codes share the same text, the later one in the map wins; the other
                            // three loops behave the same way.
                            if (CountryNext.getValue().equals(items.get(position))) {
                                CountryKey = CountryNext.getKey();
                            }
                        }
                        Iterator<Map.Entry<String, String>> FaceIterator = FaceMap.entrySet().iterator();
                        while (editText == mFace && FaceIterator.hasNext()) {
                            Map.Entry<String, String> FaceNext = FaceIterator.next();
                            if (FaceNext.getValue().equals(items.get(position))) {
                                FaceKey = FaceNext.getKey();
                            }
                        }
                        Iterator<Map.Entry<String, String>> NationalIterator = NationalMap.entrySet().iterator();
                        while (editText == mNation && NationalIterator.hasNext()) {
                            Map.Entry<String, String> NationalNext = NationalIterator.next();
                            if (NationalNext.getValue().equals(items.get(position))) {
                                NationalKey = NationalNext.getKey();
                            }
                        }
                        Iterator<Map.Entry<String, String>> EducationaIterator = EducationaMap.entrySet().iterator();
                        while (editText == mEducation && EducationaIterator.hasNext()) {
                            Map.Entry<String, String> EducationaNext = EducationaIterator.next();
                            if (EducationaNext.getValue().equals(items.get(position))) {
                                EducationaKey = EducationaNext.getKey();
                            }
                        }
                    }
                });
        //点击对话框以外的地方不影响对话框，记得调用show方法不然不显示
        picker.setCanceledOnTouchOutside(false);
        picker.show();
    }

    //从SQLITE数据库取出返回国籍的KEY.VALUE
    private void initCountry() {
        // SQLiteInputStream is opened and closed first, and then Data.db under DB_PATH is opened
        // directly with openOrCreateDatabase. The four init methods repeat this and differ only in
        // the parent_code_id filter and the map they fill.
        SQLiteInputStream dbHelper = new SQLiteInputStream(BasicDataSettingActivity.this);
        dbHelper.openDatabase();
        dbHelper.closeDatabase();

        SQLiteDatabase database = SQLiteDatabase.
                openOrCreateDatabase(SQLiteInputStream.DB_PATH + "/Data.db", null);

        CountryMap = new LinkedHashMap<>();
        if (IsNull.getUnNullBody(database)) {
            // Each row's code_id becomes the key and its txt the value. Because LinkedHashMap
            // keeps insertion order, the picker lists rows in cursor order. A repeated code_id
            // overwrites the text but keeps its first position.
            Cursor cursor = database.rawQuery("select * from sys_code where parent_code_id=4525", null);
            while (cursor.moveToNext()) {
                String country = cursor.getString(cursor.getColumnIndex("txt"));
                String code_id = cursor.getString(cursor.getColumnIndex("code_id"));
                CountryMap.put(code_id, country);
            }
        }
    }

    //从SQLITE数据库取出返回政治面貌的KEY.VALUE
    private void initFace() {
        SQLiteInputStream dbHelper = new SQLiteInputStream(BasicDataSettingActivity.this);
        dbHelper.openDatabase();
        dbHelper.closeDatabase();

        SQLiteDatabase database = SQLiteDatabase.
                openOrCreateDatabase(SQLiteInputStream.DB_PATH + "/Data.db", null);

        FaceMap = new LinkedHashMap<>();
        if (IsNull.getUnNullBody(database)) {
            // Same code_id to txt mapping as initCountry, for the rows under another
            // parent_code_id, feeding the political field and its picker.
            Cursor cursor = database.rawQuery("select * from sys_code where parent_code_id=4527", null);
            while (cursor.moveToNext()) {
                String face = cursor.getString(cursor.getColumnIndex("txt"));
                String code_id = cursor.getString(cursor.getColumnIndex("code_id"));
                FaceMap.put(code_id, face);
            }
        }
    }

    //从SQLITE数据库取出返回民族的KEY.VALUE
    private void initNational() {
        SQLiteInputStream dbHelper = new SQLiteInputStream(BasicDataSettingActivity.this);
        dbHelper.openDatabase();
        dbHelper.closeDatabase();

        SQLiteDatabase database = SQLiteDatabase.
                openOrCreateDatabase(SQLiteInputStream.DB_PATH + "/Data.db", null);

        NationalMap = new LinkedHashMap<>();
        if (IsNull.getUnNullBody(database)) {
            // Same mapping again. Its values are what the ethnicity picker shows and what the
            // handler writes into mNation.
            Cursor cursor = database.rawQuery("select * from sys_code where parent_code_id=4526", null);
            while (cursor.moveToNext()) {
                String national = cursor.getString(cursor.getColumnIndex("txt"));
                String code_id = cursor.getString(cursor.getColumnIndex("code_id"));
                NationalMap.put(code_id, national);
            }
        }
    }

    //从SQLITE数据库取出返回学历的KEY.VALUE
    private void initEducational() {

        SQLiteInputStream dbHelper = new SQLiteInputStream(BasicDataSettingActivity.this);
        dbHelper.openDatabase();
        dbHelper.closeDatabase();

        SQLiteDatabase database = SQLiteDatabase.
                openOrCreateDatabase(SQLiteInputStream.DB_PATH + "/Data.db", null);

        EducationaMap = new LinkedHashMap<>();
        if (IsNull.getUnNullBody(database)) {
            // Same mapping for the education rows. EducationaKey is resolved against this map both
            // on load and on selection.
            Cursor cursor = database.rawQuery("select * from sys_code where parent_code_id=4524", null);
            while (cursor.moveToNext()) {
                String educational = cursor.getString(cursor.getColumnIndex("txt"));
                String code_id = cursor.getString(cursor.getColumnIndex("code_id"));
                EducationaMap.put(code_id, educational);
            }
        }
    }


    /**
     * Only the address maps filled from CitySqLite are cleared once the activity is destroyed. The
     * four lookup maps are left as they are.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cityMap != null) {
            cityMap.clear();
        }
        if (streetData != null) {
            streetData.clear();
        }
        if (areaData != null) {
            areaData.clear();
        }
        if (endMap != null) {
            endMap.clear();
        }
    }
}
