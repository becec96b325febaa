/*
 * Final registration page: it gathers a location, an education degree and interest checkboxes,
 * merges them with the fields saved in the shared RegisterBean by earlier pages, and posts
 * everything as one form. Degree choices are read from the local SQLite table sys_code when the
 * view is created and kept in a code-to-text map. The picker writes the text into the field and
 * stores the matching code, and the submit path sends that code. Location parts are read from
 * SPUtils under the keys "province", "city", "area" and "street". A successful response replaces
 * this page with RegisterSuccessfulFragment, using the transaction begun on the submit click.
 */
package travel.fragment.register;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

import travel.bean.RegisterBean;
import travel.bean.SuccessfulBean;
import travel.fragment.BaseFragment;
import travel.laitang.com.travel.R;
import travel.pares.JsonData;
import travel.utils.ErrorCodeUtils;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.NetHost;
import travel.utils.SPUtils;
import travel.utils.SQLiteInputStream;
import travel.view.wheel.OnePickerDialog;
import travel.view.wheel.adapter.AbstractWheelTextAdapter;
import travel.view.wheel.adapter.PickerDialog;

/**
 * Handles every click itself through onClick, which switches on the view id of the location field,
 * education field, next button and back arrow.
 */
public class RegisterDetailedFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private EditText et_education_detailed_data;
    /**
     * Comma-joined labels of the checked interest boxes; rebuilt from "" on each submit and sent
     * as stag_vol.
     */
    private String interests="";
    private List<String> EducationaList;
    /**
     * Maps code_id to degree text. LinkedHashMap keeps cursor order, so the picker lists degrees
     * in query order. A repeated code_id keeps its first position but takes the later text.
     */
    private LinkedHashMap<String, String> EducationaMap;
    /**
     * Stays null until a degree is picked in the wheel; it is then sent unchanged as
     * vol_edu_degree.
     */
    private String EducationaKey = null;
    private CheckBox checkBox1,checkBox2,checkBox3,checkBox4,checkBox5,checkBox6;

    private EditText mLoction;



    private RelativeLayout img_et_location_detailed_data,img_et_education_detailed_data;
    private RegisterBean bean;

    private ArrayList<String> years;
    private PickerDialog pp;
    private List<String> list;



    /**
     * Replaced by a fresh transaction on every click. Only the one begun by the latest click is
     * committed, and only after a successful register response.
     */
    private FragmentTransaction fragmentTransaction;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_user_register_detailed_data, null, false);
        // The same bean instance filled by the earlier registration pages; Register reads most of
        // its form fields from it.
        bean = RegisterBean.getBean();
        LogUtil.LogE("@@@",bean.toString());
        initView();
        initEducational();
        return view;
    }

    private void initView() {
        Button bt_next_step_user_detailed_data = (Button) view
                .findViewById(R.id.bt_next_step_user_detailed_data);
        bt_next_step_user_detailed_data.setOnClickListener(this);
        RelativeLayout mBack = (RelativeLayout) view.findViewById(R.id.frag_title_head_back_img);
        mBack.setOnClickListener(this);
        TextView mHead = (TextView) view.findViewById(R.id.tv_head_title);
        mHead.setText("详细资料");
        et_education_detailed_data = (EditText) view.findViewById(R.id.et_education_detailed_data);
        et_education_detailed_data.setOnClickListener(this);
        mLoction = (EditText) view.findViewById(R.id.et_location_detailed_data);
        mLoction.setOnClickListener(this);

        checkBox1=(CheckBox)view.findViewById(R.id.check1);
        checkBox2=(CheckBox)view.findViewById(R.id.check2);
        checkBox3=(CheckBox)view.findViewById(R.id.check3);
        checkBox4=(CheckBox)view.findViewById(R.id.check4);
        checkBox5=(CheckBox)view.findViewById(R.id.check5);
        checkBox6=(CheckBox)view.findViewById(R.id.check6);

    }

    /**
     * Fills EducationaMap from rows whose parent_code_id is 4524. Reading the txt and code_id
     * columns means the table must have both. The helper is opened and closed before Data.db under
     * SQLiteInputStream.DB_PATH is opened directly.
     */
    private void initEducational() {
        SQLiteInputStream dbHelper = new SQLiteInputStream(getActivity());
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
                SQLiteInputStream.DB_PATH + "/Data.db", null);
        EducationaMap = new LinkedHashMap<String, String>();
        // If the check fails, the map stays empty and the degree picker opens with no items.
        if (IsNull.getUnNullBody(database)) {
            Cursor cursor = database.rawQuery("select * from sys_code where parent_code_id=4524",
                    null);

            while (cursor.moveToNext()) {
                String degree = cursor.getString(cursor
                        .getColumnIndex("txt"));
                String code_id = cursor.getString(cursor
                        .getColumnIndex("code_id"));
                EducationaMap.put(code_id,degree);
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Runs for every click, including the back arrow, so fragmentTransaction always belongs to
        // the most recent click.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {

            case R.id.et_location_detailed_data:
                // 所在地地址
                SPUtils.remove(getActivity(), "province");
                SPUtils.remove(getActivity(), "city");
                SPUtils.remove(getActivity(), "area");
                SPUtils.remove(getActivity(), "street");
                registerAddressDialog();
                break;
            case R.id.et_education_detailed_data:
                // 教育学历
                // 学历学位弹框
                Iterator<Map.Entry<String, String>> EducationaIterator = EducationaMap.entrySet().iterator();
                EducationaList = new ArrayList<String>();

                while (EducationaIterator.hasNext()) {
                    Map.Entry<String, String> EducationaNext = EducationaIterator.next();
                    String EducationaValue = EducationaNext.getValue();
                    EducationaList.add(EducationaValue);
                }
                OnePicker(EducationaList, et_education_detailed_data);
                break;

            case R.id.bt_next_step_user_detailed_data:
                // The location field is validated before the education field, so only the first
                // missing one gets a toast.
                list = new ArrayList<String>();
                if(IsNull.getUnNullBody(mLoction.getText().toString().trim())) {

                    // A missing key yields "", which is then posted as an empty district value.
                    String province = (String) SPUtils.get(getActivity(), "province", "");
                    String city = (String) SPUtils.get(getActivity(), "city", "");
                    String area = (String) SPUtils.get(getActivity(), "area", "");
                    String street = (String) SPUtils.get(getActivity(), "street", "");

                    if(IsNull.getUnNullBody(et_education_detailed_data.getText().toString().trim())) {
                        LogUtil.LogE("@@学历",EducationaKey);
                        if (checkBox1.isChecked()){
                            list.add(checkBox1.getText().toString());
                        }
                        if (checkBox2.isChecked()){
                           list.add(checkBox2.getText().toString());
                        }
                        if (checkBox3.isChecked()){
                            list.add(checkBox3.getText().toString());
                        }
                        if (checkBox4.isChecked()){
                            list.add(checkBox4.getText().toString());
                        }
                        if (checkBox5.isChecked()){
                            list.add(checkBox5.getText().toString());
                        }
                        if (checkBox6.isChecked()){
                            list.add(checkBox6.getText().toString());
                        }
                        // Example: if boxes 2 and 5 are checked with labels A and B, the loop
                        // builds "A,B," and the trim below gives "A,B". With one box there is no
                        // comma, and with none the result is "".
                        interests="";
                        for (int i=0;i<list.size();i++){
                            if (list.size()==1){
                                interests+=list.get(i);
                            }else {
                                interests+=list.get(i)+",";
                            }

                        }
                        // 去掉末尾的逗号
                        if (interests.endsWith(",")) {
                            interests=interests.substring(0,interests.length()-1);
                        }
                        LogUtil.LogE("@@",interests);
                        Register(province,city,area,street,interests);

                    }else {
                        Toast.makeText(getActivity(),"请选择学历",Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(getActivity(),"请选择所在地",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.frag_title_head_back_img:
                // Returns to the previous registration page without saving anything from this one.
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Shows the address picker as a full-width sheet at the bottom of the screen. Its callback
     * writes the chosen address text into the location field, which the submit path requires to be
     * non-empty.
     */
    private void registerAddressDialog() {
        RegisterAddressDialog addressDialog = new RegisterAddressDialog(
                getActivity(), R.style.Dialog,
                new RegisterAddressDialog.onSelectListener() {
                    @Override
                    public void onSelect(String address) {
                        // Both branches end with the field holding the new address; the second
                        // clears the old text first.
                        if (TextUtils.isEmpty(mLoction.getText().toString())) {
                            mLoction.setText(address);
                        } else {
                            mLoction.setText(null);
                            mLoction.setText(address);
                        }
                    }
                });

        addressDialog.setContentView(R.layout.register_address_dialog);
        Window dialogWindow = addressDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        addressDialog.show();
    }

    // 所有类型弹框
    private void OnePicker(List<String> list, final EditText editText) {
        // The adapter and the selection callback both read this copy, so later reassignment of
        // EducationaList does not change a picker that is already open.
        final ArrayList<String> items = new ArrayList<String>();

        for (int i = 0; i < list.size(); i++) {
            items.add(list.get(i));
        }

        AbstractWheelTextAdapter adapter = new AbstractWheelTextAdapter(
                getActivity(), R.layout.wheel_text) {

            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return items.get(index);
            }
        };
        OnePickerDialog picker = new OnePickerDialog(getActivity(), adapter,
                new OnePickerDialog.onSelectListener() {
                    @Override
                    public void onSelect(AbstractWheelTextAdapter adapter,
                                         int position) {
                        // Maps the chosen text back to its code by scanning every entry. If two
                        // codes share the same text, the last one found wins. If none matches, the
                        // previous EducationaKey is kept.
                        editText.setText(items.get(position));
                        Iterator<Map.Entry<String, String>> EducationaIterator = EducationaMap.entrySet().iterator();
                        while (EducationaIterator.hasNext()) {
                            Map.Entry<String, String> EducationaNext = EducationaIterator.next();

                            if (EducationaNext.getValue().equals(items.get(position))) {
                                EducationaKey = EducationaNext.getKey();
                            }
                        }
                    }
                });
        picker.show();
    }
    /**
     * Posts all registration fields as a form. The progress dialog shown here is dismissed on both
     * the error and the response path.
     */
    private void Register(String province, String city, String area, String street, String interests) {

        LogUtil.LogE("@@Province:",province);
        LogUtil.LogE("@@city:",city);
        LogUtil.LogE("@@area:",area);
        LogUtil.LogE("@@street:",street);
        LogUtil.LogE("@@str:",interests);

        buildProgressDialog();
        PostFormBuilder builder = OkHttpUtils.post();

        NetHost.getHs();
        // Any bean getter or EducationaKey that is still unset is passed straight into addParams.
        builder.url(NetHost.Register())
                .addParams("login_name", bean.getName())
                .addParams("login_pass", bean.getPsd())
                .addParams("login_pass_repeat", bean.getRepeat_psd())
                .addParams("login_email",bean.getEmail() )
                .addParams("vol_cert_type", bean.getCart_type())  //证件类型
                .addParams("vol_true_name", bean.getTrue_name())
                .addParams("vol_gender", bean.getSex())
                .addParams("vol_nationality", bean.getCountry())
                .addParams("vol_reg_year", bean.getYear())
                .addParams("vol_reg_month", bean.getMouth())
                .addParams("vol_reg_day",bean.getDay() )
                .addParams("vol_cert_number", bean.getId_card())
                .addParams("login_mobile", bean.getMobile())
                .addParams("district1",province)
                .addParams("district2",city )
                .addParams("district3", area)
                .addParams("district4", street)
                .addParams("vol_political",bean.getFace() ) //政治面貌
                .addParams("vol_ethnicity", bean.getEthnicity())//民族
                .addParams("vol_edu_degree",EducationaKey)//学位
                .addParams("stag_vol",interests )//兴趣
                .addParams("login_mobile_verify",bean.getCode())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only hides the progress dialog; the user stays on this
                        // page with no message.
                        cancelProgressDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancelProgressDialog();
                        try {
                            // The top-level "c" field carries the result code; 0 means success,
                            // and any other value is passed to ErrorCodeUtils to report. A body
                            // that is not JSON or lacks "c" ends in the catch, with the dialog
                            // already hidden.
                            int c = new JSONObject(response).getInt("c");
                            if (c == 0) {
                                // 请求成功
                                SuccessfulBean mBean = JsonData.JsonSuccessful(response);
                                // The body is parsed a second time into SuccessfulBean, and the
                                // page switches only if that also reports c == 0.
                                if (IsNull.getUnNullBody(mBean)) {
                                    if (mBean.getC() == 0) {
                                        // 跳转到注册成功界面
                                        fragmentTransaction.replace(R.id.user_register_activity_framelayout, new RegisterSuccessfulFragment());
                                        fragmentTransaction.addToBackStack(null);
                                        fragmentTransaction.commit();
                                    }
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


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // list stays null until the next button is pressed, so the null check is needed before
        // clearing it.
        if(list != null)
            list.clear();
    }
}
