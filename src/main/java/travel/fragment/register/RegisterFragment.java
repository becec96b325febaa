/*
 * Shows the first registration step, where the user fills in name, credential type and number,
 * nationality, ethnicity, political status, sex and birthday. At creation it reads four lookup
 * lists from a local SQLite file into ordered maps of code to text. Each choice field opens a
 * one-column picker over those texts, and picking sets both the field text and the matching code
 * kept in the Key/Value fields. A valid ID number fills birthday and sex from its digits. The next
 * button checks the inputs in a fixed order, stores them with the chosen codes in the RegisterBean
 * from getBean(), and puts RegisterBaseFragment in place of this page on the back stack.
 */
package travel.fragment.register;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import travel.bean.RegisterBean;
import travel.fragment.BaseFragment;
import travel.laitang.com.travel.R;
import travel.utils.CheckUtil;
import travel.utils.IsNull;
import travel.utils.LogUtil;
import travel.utils.SQLiteInputStream;
import travel.view.datatime.DatePickerDialog;
import travel.view.datatime.DateUtil;
import travel.view.wheel.OnePickerDialog;
import travel.view.wheel.adapter.AbstractWheelTextAdapter;

/**
 * 用户注册第一步，基本资料页面
 */

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private EditText eName; //姓名
    private EditText eIdNumber; //身份证号
    private EditText eCredentials; // 证件类型
    private EditText eNation; //民族
    private EditText eCountry; //国籍
    private EditText eFace; //政治面貌
    private EditText eBrithday; //出生日期
    private TextView sexGirl; // 女
    private TextView sexBoy; // 男
    private RadioButton mGril; //女
    private RadioButton mBoy; //男

    /**
     * Code and text of the last picker choice for each lookup list. They are set only in
     * showOnePicker's listener and stay null until a choice is made. The codes are what the next
     * button stores in the bean.
     */
    private String NationalKey,NationalValue; // 民族
    private String CardKey,CardValue; // 证件类型
    private String CountryKey,CountryValue; // 国籍
    private String FaceKey,FaceValue ; // 政治面貌

    /**
     * Holds the sex digit cut from the ID number as a string. The next button uses a local int of
     * the same name instead.
     */
    private String sex = ""; // 性别
    /**
     * Birth date parts parsed from the ID number by initID, used only to build the birthday text.
     */
    private int Mouth = 0;
    private int Year = 0;
    private int Day = 0;


    private RegisterBean bean;  //第一步基本资料 bean
    private int year,
            monthofyear,
            dayofMonth,
            hourofDay;


    /**
     * Holds the last dialog built by showDateDialog.
     */
    private DatePickerDialog dateDialog;

    /**
     * Reused by the country branch of onClick as its loop variable.
     */
    private Map.Entry<String, String> CountryNext;

    /**
     * Lookup maps from code_id to display text, filled on each view creation. LinkedHashMap keeps
     * the query's row order, which becomes the picker's order.
     */
    private LinkedHashMap<String, String> CountryMap;
    private LinkedHashMap<String, String> CardMap;
    private LinkedHashMap<String, String> FaceMap;
    private LinkedHashMap<String, String> NationalMap;
    /**
     * Picker item lists, rebuilt from the maps on each click of the matching field.
     */
    private List<String> countryList,
            CardList,
            FaceList,
            NationalList;


    private PopupWindow popupWindow;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters here. initView must run before initEdittext, which attaches listeners to
        // fields that initView looks up. The maps must also exist before any click opens a picker.
        View view = inflater.inflate(R.layout.frag_user_register_basic_data, null, false);
        initView(view);
        initCountry();
        initCard();
        initFace();
        initNational();
        initEdittext();
        return view;

    }

    /**
     * Wires the ID number field. Touching it brings up the keyboard only after a credential type
     * is chosen, and the ID is parsed when the user presses Done or focus leaves the field.
     */
    private void initEdittext() {

        eIdNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // With a credential type chosen, the field is made focusable in touch mode and the
                // keyboard is requested. Otherwise a toast asks for the type first.
                if(IsNull.getUnNullBody(eCredentials.getText().toString())){
                    eIdNumber.setFocusableInTouchMode(true);
                    showSoftKeyboard(eIdNumber, getActivity());
                }else{
                    Toast.makeText(getActivity(),"请选择证件类型",Toast.LENGTH_SHORT).show();
                }

                // Returning false lets the field still process the touch event in its normal way.
                return false;
            }
        });
        eIdNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Pressing Done and leaving the field both run the same parsing, so either path
                // fills birthday and sex.
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    String IDcard = eIdNumber.getText().toString();
                    initID(IDcard);
                }
                // Returning false leaves the Done action to the default handling as well.
                return false;
            }
        });
        eIdNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if(!b){
                    String IDcard = eIdNumber.getText().toString();
                    initID(IDcard);
                }

            }
        });



    }

    /**
     * Fills sex and birthday from an ID number that CheckUtil.validateIdCard accepts; otherwise it
     * only shows a toast. For 15 characters, the date sits at positions 6 to 11 with a two-digit
     * year, and the sex digit is the last one. For 18 characters, the date sits at 6 to 13 with a
     * four-digit year, and the sex digit is at position 16.
     */
    private void initID(String id) {

        if(CheckUtil.validateIdCard(id)){
            if(id.length()==15){
                Year = Integer.parseInt(id.substring(6, 8));
                Mouth = Integer.parseInt(id.substring(8, 10));
                Day = Integer.parseInt(id.substring(10, 12));
                // substring(14) takes everything from index 14, which is the single last digit of
                // a 15-character ID.
                sex = id.substring(14);
            }else if(id.length()==18){
                // Example: if characters 6 to 13 read 19900315 and character 16 is 3, then Year is
                // 1990, Mouth is 3 and Day is 15.
                Year = Integer.parseInt(id.substring(6, 10));
                Mouth = Integer.parseInt(id.substring(10, 12));
                Day = Integer.parseInt(id.substring(12, 14));
                sex = id.substring(16, 17);
            }
            LogUtil.LogE("@@性别：",sex);
            // An even sex digit checks the girl button and an odd one the boy button, clearing the
            // other. With the digit 3 from the example, the boy button is checked.
            if (Integer.parseInt(sex) % 2 == 0) {
                mGril.setChecked(true);
                mBoy.setChecked(false);
            }
            else {
                mBoy.setChecked(true);
                mGril.setChecked(false);
            }

            // parseInt drops leading zeros, so the example writes 1990-3-15 here, unlike the
            // zero-padded text from the date dialog. The next button only needs three parts split
            // by dashes.
            eBrithday.setText(Year + "-" + Mouth + "-" + Day);
        }else{
            Toast.makeText(getActivity(), "身份证号码不正确", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 查询国籍数据
     */
    private void initCountry() {

        // The helper's open and close run first, then the file at DB_PATH/Data.db is opened
        // directly with SQLiteDatabase.
        SQLiteInputStream dbHelper = new SQLiteInputStream(getActivity());
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(SQLiteInputStream.DB_PATH + "/" + "Data.db", null);

        CountryMap = new LinkedHashMap<String, String>();


        if (IsNull.getUnNullBody(database)) {
            // Each row under this parent code gives one map entry, keyed by code_id with the txt
            // column as its text. A repeated code_id keeps the last row's text but the first row's
            // position.
            String sql = "select * from sys_code where parent_code_id=4525";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String country = cursor.getString(cursor.getColumnIndex("txt"));
                String code_id = cursor.getString(cursor.getColumnIndex("code_id"));
                CountryMap.put(code_id, country);
            }
        }


    }


    /**
     * 查询证件类型数据
     */
    private void initCard() {

        // Same sequence as initCountry: helper open and close, then the file is opened and the
        // rows of one parent code fill CardMap.
        SQLiteInputStream dbHelper = new SQLiteInputStream(getActivity());
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(SQLiteInputStream.DB_PATH + "/" + "Data.db", null);

        CardMap = new LinkedHashMap<String, String>();


        if (IsNull.getUnNullBody(database)) {
            String sql = "select * from sys_code where parent_code_id=4523";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String card = cursor.getString(cursor.getColumnIndex("txt"));
                String code_id = cursor.getString(cursor.getColumnIndex("code_id"));
                CardMap.put(code_id, card);
            }

        }

    }


    /**
     * 查询政治面貌数据
     */
    private void initFace() {

        // Same sequence as initCountry, filling FaceMap from the rows of its own parent code.
        SQLiteInputStream dbHelper = new SQLiteInputStream(getActivity());
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(SQLiteInputStream.DB_PATH + "/" + "Data.db", null);

        FaceMap = new LinkedHashMap<String, String>();


        if (IsNull.getUnNullBody(database)) {
            String sql = "select * from sys_code where parent_code_id=4527";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String face = cursor.getString(cursor.getColumnIndex("txt"));
                String code_id = cursor.getString(cursor.getColumnIndex("code_id"));
                FaceMap.put(code_id, face);
            }

        }

    }

    /**
     * 查询民族数据
     */
    private void initNational() {

        // Same sequence as initCountry, filling NationalMap from the rows of its own parent code.
        SQLiteInputStream dbHelper = new SQLiteInputStream(getActivity());
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(SQLiteInputStream.DB_PATH + "/" + "Data.db", null);

        NationalMap = new LinkedHashMap<String, String>();


        if (IsNull.getUnNullBody(database)) {
            String sql = "select * from sys_code where parent_code_id=4526";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String nation = cursor.getString(cursor.getColumnIndex("txt"));
                String code_id = cursor.getString(cursor.getColumnIndex("code_id"));
                NationalMap.put(code_id, nation);
            }

        }


    }

    /**
     * 初始化
     */
    private void initView(View view) {
        // Clicks on the next button, back area, date field, choice fields, ID field and both sex
        // buttons are all routed to onClick.
        Button mNext = (Button) view.findViewById(R.id.btn_next);
        mNext.setOnClickListener(this);

        RelativeLayout mBack = (RelativeLayout) view.findViewById(R.id.frag_title_head_back_img);
        mBack.setOnClickListener(this);

        TextView mTitle = (TextView) view.findViewById(R.id.tv_head_title);
        mTitle.setText("注册");


        eBrithday = (EditText) view.findViewById(R.id.et_brithday);
        eBrithday.setOnClickListener(this);
        eFace = (EditText) view.findViewById(R.id.et_face);
        eFace.setOnClickListener(this);
        eNation = (EditText)view.findViewById(R.id.et_nation);
        eNation.setOnClickListener(this);
        eCountry = (EditText) view.findViewById(R.id.et_country);
        eCountry.setOnClickListener(this);
        eCredentials = (EditText) view.findViewById(R.id.et_credentials);
        eCredentials.setOnClickListener(this);

        // The ID field also gets the click listener, but onClick has no branch for its id, so
        // clicks on it do nothing there.
        eIdNumber = (EditText) view.findViewById(R.id.et_Id_Number);
        eIdNumber.setOnClickListener(this);
        eName = (EditText) view.findViewById(R.id.et_name);
        mBoy = (RadioButton) view.findViewById(R.id.boy);
        mBoy.setOnClickListener(this);
        mGril = (RadioButton) view.findViewById(R.id.girl);
        mGril.setOnClickListener(this);
        // The sex labels are only looked up; no listener is set on them here.
        sexGirl = (TextView) view.findViewById(R.id.text_girl);
        sexBoy = (TextView) view.findViewById(R.id.text_boy);

    }

    /**
     * Sets the alpha of the hosting activity's window, where 1 is opaque and 0 is fully
     * transparent. It needs an attached activity, since getActivity() is dereferenced.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Opens the date picker at the given year, month and day, each passed as one less than its
     * value. The choice is capped at today's year, month and day from DateUtil. The list is read
     * at indexes 0 to 2, so it needs at least three entries.
     */
    private void showDateDialog(List<Integer> date) {

        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(getActivity());

        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] dates) {

                // Month and day below 10 get a leading zero, so picking 1990, 3, 5 writes
                // 1990-03-05.
                eBrithday.setText(dates[0] + "-" + (dates[1] > 9 ? dates[1] : "0" + dates[1]) + "-" +
                        (dates[2] > 9 ? dates[2] : "0" + dates[2]));
            }

            @Override
            public void onCancel() {

            }
        }).setSelectYear(date.get(0)
                - 1)
                .setSelectMonth(date.get(1)
                        - 1)
                .setSelectDay(date.get(2) - 1);
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday())
                .get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday())
                .get(2));
        dateDialog = builder.create();
        dateDialog.show();
    }

    /**
     * 一级选择器
     *
     * @param list
     */
    private void showOnePicker(List<String> list, final EditText editText) {

        // Copies the list into a final local so the adapter and the selection listener can both
        // read it.
        final ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            items.add(list.get(i));
        }

        // The adapter shows one row per item using the wheel_text layout, with the item itself as
        // the row text.
        AbstractWheelTextAdapter adapter = new AbstractWheelTextAdapter(getActivity(), R.layout.wheel_text) {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return items.get(index);
            }
        };
        OnePickerDialog picker =
                new OnePickerDialog(getActivity(), adapter, new OnePickerDialog.onSelectListener() {
                    @Override
                    public void onSelect(AbstractWheelTextAdapter adapter, int position) {
                        editText.setText(items.get(position));

                        // The same picker serves all four fields, so the chosen text is matched
                        // only in the map of the field being filled (editText), whose key changes;
                        // keys of the other fields keep their value. If a text appears twice in one
                        // map, the last entry wins. The keys sent on "next" come only from here,
                        // not from the field text.
                        Iterator<Map.Entry<String, String>> CountryIterator = CountryMap.entrySet()
                                .iterator();
                        while (editText == eCountry && CountryIterator.hasNext()) {
                            Map.Entry<String, String> CountryNext = CountryIterator.next();
                            if (CountryNext.getValue()
                                    .equals(items.get(position))) {
                                CountryKey = CountryNext.getKey();
                                CountryValue = CountryNext.getValue();
                            }

                        }


                        Iterator<Map.Entry<String, String>> CardIterator = CardMap.entrySet().iterator();
                        while (editText == eCredentials && CardIterator.hasNext()) {
                            Map.Entry<String, String> CardNext = CardIterator.next();
                            if (CardNext.getValue()
                                    .equals(items.get(position))) {
                                CardKey = CardNext.getKey();
                                CardValue = CardNext.getValue();
                            }

                        }
                        Iterator<Map.Entry<String, String>> FaceIterator = FaceMap.entrySet().iterator();
                        while (editText == eFace && FaceIterator.hasNext()) {
                            Map.Entry<String, String> FaceNext = FaceIterator.next();
                            if (FaceNext.getValue()
                                    .equals(items.get(position))) {
                                FaceKey = FaceNext.getKey();
                                FaceValue = FaceNext.getValue();
                            }

                        }

                        Iterator<Map.Entry<String, String>> NationalIterator = NationalMap.entrySet().iterator();
                        while (editText == eNation && NationalIterator.hasNext()) {
                            Map.Entry<String, String> NationalNext = NationalIterator.next();
                            if (NationalNext.getValue()
                                    .equals(items.get(position))) {
                                NationalKey = NationalNext.getKey();
                                NationalValue = NationalNext.getValue();
                            }

                        }
                    }
                });

        picker.show();
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun on every click but committed only in the next button branch.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.et_country:
                // Each choice field rebuilds its item list from its map's values in map order,
                // then opens the picker bound to that field.
                Iterator<Map.Entry<String, String>> CountryIterator = CountryMap.entrySet().iterator();
                countryList = new ArrayList<>();
                while (CountryIterator.hasNext()) {
                     CountryNext = CountryIterator.next();
                     String CountryValue = CountryNext.getValue();
                    countryList.add(CountryValue);
                }
                showOnePicker(countryList, eCountry);
                break;
            case R.id.et_credentials:
                Iterator<Map.Entry<String, String>> CardIterator = CardMap.entrySet().iterator();
                CardList = new ArrayList<>();
                while (CardIterator.hasNext()) {
                    Map.Entry<String, String> CardNext = CardIterator.next();
                    String CardValue = CardNext.getValue();
                    CardList.add(CardValue);
                }
                showOnePicker(CardList, eCredentials);
                break;
            // The two radio buttons are kept exclusive by hand: checking one clears the other.
            case R.id.boy:
                if (mBoy.isChecked()) {
                    mGril.setChecked(false);
                }
                break;
            case R.id.girl:
                if (mGril.isChecked()) {
                    mBoy.setChecked(false);
                }
                break;
            case R.id.et_brithday:
                // The dialog always starts at 1990-01-01, whatever the birthday field already
                // shows.
                showDateDialog(DateUtil.getDateForString("1990-01-01"));
                break;
            case R.id.et_face:
                Iterator<Map.Entry<String, String>> FaceIterator = FaceMap.entrySet().iterator();
                FaceList = new ArrayList<>();
                while (FaceIterator.hasNext()) {
                    Map.Entry<String, String> FaceNext = FaceIterator.next();
                    String FaceVaule = FaceNext.getValue();
                    FaceList.add(FaceVaule);
                }
                showOnePicker(FaceList, eFace);
                break;
            case R.id.et_nation:
                Iterator<Map.Entry<String, String>> NationalIterator = NationalMap.entrySet().iterator();
                NationalList = new ArrayList<>();
                while (NationalIterator.hasNext()) {
                    Map.Entry<String, String> NationalNext = NationalIterator.next();
                    String NationalVaule = NationalNext.getValue();
                    NationalList.add(NationalVaule);
                }
                showOnePicker(NationalList, eNation);
                break;
            case R.id.btn_next:
                // Sex defaults to 1, stays 1 for boy and becomes 0 for girl; with neither button
                // checked it stays 1.
                int sex = 1;
                if (mBoy.isChecked()) {
                    sex = 1;
                }
                if (mGril.isChecked()) {
                    sex = 0;
                }
                String name = eName.getText().toString();
                String IDcard = eIdNumber.getText().toString();
                String country = eCountry.getText().toString();
                String card = eCredentials.getText().toString();
                String brithday = eBrithday.getText()
                        .toString();
                String Face = eFace.getText().toString();
                String nation = eNation.getText().toString();

                // Fields are checked in this order: nationality, name, credential type, ID number
                // and its validity, birthday, political status, ethnicity. The first missing or
                // invalid one shows a toast and returns without moving on.
                if(IsNull.getUnNullBody(country)){
                    LogUtil.LogE("@@国家：",CountryKey +"-"+this.CountryValue);
                    if(IsNull.getUnNullBody(name)){
                        if(IsNull.getUnNullBody(card)){
                            LogUtil.LogE("@@证件类型：",CardKey +"-"+this.CardValue);
                            if(IsNull.getUnNullBody(IDcard)){
                                if(!CheckUtil.validateIdCard(IDcard)){
                                    Toast.makeText(getActivity(), "请输入正确的身份证信息",
                                            Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                }
                                if(IsNull.getUnNullBody(brithday)){
                                    // The birthday text has three dash-separated parts whether
                                    // initID or the dialog wrote it, so split[0], split[1] and
                                    // split[2] are year, month and day.
                                    String[] split = brithday.split("-");
                                    String YEAR = split[0];
                                    String MOUTH = split[1];
                                    String DAY = split[2];
                                    LogUtil.LogE("@@@",split[0]+"--"+split[1]+"--"+split[2]);
                                    if(IsNull.getUnNullBody(Face)){
                                        LogUtil.LogE("@@政治面貌：",FaceKey +"-"+FaceValue);
                                        if(IsNull.getUnNullBody(nation)){
                                            LogUtil.LogE("@@民族：",NationalKey +"-"+NationalValue);
                                            RegisterBaseFragment fragment = new RegisterBaseFragment();
                                            // The bean stores the codes chosen in the pickers, not
                                            // the field texts, together with the typed name and ID
                                            // and the split birthday.
                                            RegisterBean bean = RegisterBean.getBean();
                                            bean.setCountry(CountryKey);
                                            bean.setTrue_name(name);
                                            bean.setCart_type(CardKey);
                                            bean.setId_card(IDcard);
                                            bean.setSex(sex+"");
                                            bean.setYear(YEAR);
                                            bean.setMouth(MOUTH);
                                            bean.setDay(DAY);
                                            bean.setFace(FaceKey);
                                            bean.setEthnicity(NationalKey);
                                            // Replacing the page and adding the transaction to the
                                            // back stack lets the back action return to this form.
                                            fragmentTransaction.replace(R.id.user_register_activity_framelayout, fragment);
                                            fragmentTransaction.addToBackStack(null);
                                            fragmentTransaction.commit();
                                        }else {
                                            Toast.makeText(getActivity(), "请选择民族", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }else {
                                        Toast.makeText(getActivity(), "请选择政治面貌", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }else {
                                    Toast.makeText(getActivity(), "请选择出生日期", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }else {
                                Toast.makeText(getActivity(), "请输入身份证号码", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }else {
                            Toast.makeText(getActivity(), "请选择证件类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else {
                        Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                else {
                    Toast.makeText(getActivity(), "请选择国籍", Toast.LENGTH_SHORT).show();
                    return;
                }

                break;
            case R.id.frag_title_head_back_img:
                // Back on this first step finishes the whole activity rather than popping a
                // fragment.
                getActivity().finish();
                break;
        }
    }

    /**
     * 显示输入法
     * @param editText
     * @param context
     */
    public static void showSoftKeyboard(EditText editText, Context context) {
        // Does nothing if either argument is null. The flag 0 asks for the keyboard with no extra
        // options.
        if (editText != null && context != null) {
            InputMethodManager imm =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.showSoftInput(editText, 0);
        }
    }


}
