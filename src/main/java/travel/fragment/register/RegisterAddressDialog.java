/*
 * Walks the user through up to four nested region levels read from the sys_code table of a local
 * SQLite file. Each level's rows are the children of the code picked at the level before. One list
 * view, its adapter and the parallel lists mList (names) and keyList (code_id values) are reused
 * for every level, and num records which level a tap belongs to. Each tap stores the picked code
 * in SPUtils preferences, writes the name into its tab and extends a dash-joined address. After
 * the fourth tap, or when the third or fourth level has no rows, the address goes to the
 * onSelectListener and the dialog closes.
 */
package travel.fragment.register;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import travel.laitang.com.travel.R;
import travel.utils.IsNull;
import travel.utils.SPUtils;
import travel.utils.SQLiteInputStream;

public class RegisterAddressDialog extends Dialog
{

    /**
     * Created once in initCity; later levels only replace its data through setData, so initCity
     * must have run before any of them.
     */
    private ListAdapter mListAdapter;
    private View indicator;
    private RelativeLayout registerOk;
    private LinkedHashMap<String, String> CityMap;
    private LinkedHashMap<String, String> AreaMap;
    private LinkedHashMap<String, String> StreetMap;
    private LinkedHashMap<String, String> EducationaMap;
    private LinkedHashMap<String, String> EndMap;
    /**
     * Dash-joined names picked so far; it is null until the first tap creates it.
     */
    private StringBuilder address;
    private onSelectListener monSelectListener;
    private TextView textViewProvince;
    private TextView textViewCity;
    private TextView textViewCounty;
    private TextView textViewStreet;
    private ListView mListView;
    private RelativeLayout registerCancle;
    private String id;
    /**
     * Level of the rows on screen, from 1 (children of code 1) to 4. initArea, initStreet and
     * initEnd each raise it before loading, so a tap's case always matches the level its rows came
     * from.
     */
    private int num = 1;
    /**
     * mList and keyList stay index-aligned: list position i shows mList.get(i), and keyList.get(i)
     * is the code_id passed down as the next parent.
     */
    private List<String> mList;
    private List<String> keyList;
    private Context context;

    /**
     * Leaves context, the listener and both lists unset; the three-argument constructor is the one
     * that prepares them.
     */
    public RegisterAddressDialog(Context context)
    {
        super(context);
    }

    public RegisterAddressDialog(Context context, int themeResId, onSelectListener monSelectListener)
    {
        super(context, themeResId);
        this.context = context;
        this.monSelectListener = monSelectListener;
        mList = new ArrayList<>();
        keyList = new ArrayList<>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initView has to run before initCity, because initCity fills the list view that initView
        // looks up.
        initView();
        textViewProvince.setVisibility(View.VISIBLE);
        initCity();
    }

    private void initView()
    {
        textViewProvince = (TextView) findViewById(R.id.textViewProvince);
        textViewCity = (TextView) findViewById(R.id.textViewCity);
        textViewCounty = (TextView) findViewById(R.id.textViewCounty);
        textViewStreet = (TextView) findViewById(R.id.textViewStreet);
        mListView = (ListView) findViewById(R.id.register_listview);
        indicator = findViewById(R.id.indicator);
        // One listener serves every level, and num decides how a tap is read. Worked run: picking
        // A, then B, then C, then D gives the address A-B-C-D, and the preference keys province,
        // city, area and street hold the four matching code_id values.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                switch (num)
                {
                    case 1:
                        textViewCity.setVisibility(View.VISIBLE);
                        buildIndicatorAnimatorTowards(textViewCity);
                        // A new builder here discards any earlier address, so the top-level name
                        // always starts the string.
                        address = new StringBuilder(mList.get(position));
                        SPUtils.put(context, "province", keyList.get(position));
                        textViewProvince.setText(mList.get(position));
                        initArea(keyList.get(position));
                        break;
                    case 2:
                        textViewCounty.setVisibility(View.VISIBLE);
                        address.append("-" + mList.get(position));
                        SPUtils.put(context, "city", keyList.get(position));
                        textViewCity.setText(mList.get(position));
                        // If the chosen city has no rows below it, initStreet hands back just
                        // province-city and closes the dialog.
                        initStreet(keyList.get(position));
                        break;
                    case 3:
                        textViewStreet.setVisibility(View.VISIBLE);
                        address.append("-" + mList.get(position));
                        SPUtils.put(context, "area", keyList.get(position));
                        textViewCounty.setText(mList.get(position));
                        initEnd(keyList.get(position));
                        break;
                    case 4:
                        textViewStreet.setText(mList.get(position));
                        address.append("-" + mList.get(position));
                        // The listener receives the full address before the street code is stored
                        // and before the dialog is dismissed.
                        monSelectListener.onSelect(address.toString());
                        SPUtils.put(context, "street", keyList.get(position));
                        dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Builds, without starting, a set that slides the indicator's X from its current position to
     * the tab's X. At the same time its width animates from the current layout width to the tab's
     * measured width, with both animations sharing one fast-out-slow-in curve.
     */
    private AnimatorSet buildIndicatorAnimatorTowards(TextView tab)
    {
        final ObjectAnimator xAnimator = ObjectAnimator.ofFloat(indicator, "X",
                                                                indicator.getX(), tab.getX());
        final ViewGroup.LayoutParams params = indicator.getLayoutParams();
        final ValueAnimator widthAnimator = ValueAnimator.ofInt(params.width, tab.getMeasuredWidth());
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Width is not a view property the animator can set directly, so each frame writes
                // it into the layout params and reapplies them to trigger a new layout.
                params.width = (int) animation.getAnimatedValue();
                indicator.setLayoutParams(params);
            }
        });

        final AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new FastOutSlowInInterpolator());
        set.playTogether(xAnimator, widthAnimator);
        return set;
    }

    /**
     * Loads the top level, which is the rows whose parent_code_id is 1. It appends without
     * clearing, so it relies on both lists being empty, as the constructor leaves them.
     */
    private void initCity()
    {
        // SQLiteInputStream is opened and closed first; the queries then run on the file at
        // DB_PATH/Data.db, opened directly.
        SQLiteInputStream dbHelper = new SQLiteInputStream(context);
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(SQLiteInputStream.DB_PATH + "/Data.db", null);
        CityMap = new LinkedHashMap<>();
        if (IsNull.getUnNullBody(database))
        {
            // Each row supplies txt as the shown name and code_id as the key for the next level
            // down.
            Cursor city_cursor = database.rawQuery("select * from sys_code where parent_code_id=1", null);
            while (city_cursor.moveToNext())
            {
                String City_Name = city_cursor.getString(city_cursor.getColumnIndex("txt"));
                String City_CodeId = city_cursor.getString(city_cursor.getColumnIndex("code_id"));
                mList.add(City_Name);
                keyList.add(City_CodeId);
            }
            mListAdapter = new ListAdapter(mList, context);
            mListView.setAdapter(mListAdapter);
            mListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Second level: the children of the picked top-level code. Both lists are cleared first so
     * names and codes stay aligned. There is no empty check here, so a code with no rows just
     * shows an empty list.
     */
    private void initArea(String id)
    {
        mList.clear();
        keyList.clear();
        num++;
        SQLiteInputStream dbHelper = new SQLiteInputStream(context);
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(SQLiteInputStream.DB_PATH + "/Data.db", null);
        AreaMap = new LinkedHashMap<>();
        if (IsNull.getUnNullBody(database))
        {
            Cursor area_cursor = database.rawQuery("select * from sys_code where parent_code_id=" + id, null);
            while (area_cursor.moveToNext())
            {
                String Area_Name = area_cursor.getString(area_cursor.getColumnIndex("txt"));
                String Area_CodeId = area_cursor.getString(area_cursor.getColumnIndex("code_id"));
                mList.add(Area_Name);
                keyList.add(Area_CodeId);
            }
            mListAdapter.setData(mList);
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Third level. An empty result ends the path: the address built so far goes to the listener
     * and the dialog closes, leaving num at 3.
     */
    private void initStreet(String id)
    {
        mList.clear();
        keyList.clear();
        num++;
        SQLiteInputStream dbHelper = new SQLiteInputStream(context);
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(SQLiteInputStream.DB_PATH + "/Data.db", null);
        StreetMap = new LinkedHashMap<>();
        if (IsNull.getUnNullBody(database))
        {
            Cursor street_cursor = database.rawQuery("select * from sys_code where parent_code_id=" + id, null);
            while (street_cursor.moveToNext())
            {
                String Street_Name = street_cursor.getString(street_cursor.getColumnIndex("txt"));
                String Street_CodeId = street_cursor.getString(street_cursor.getColumnIndex("code_id"));
                mList.add(Street_Name);
                keyList.add(Street_CodeId);
            }
            if (mList.size() != 0)
            {
                mListAdapter.setData(mList);
                mListAdapter.notifyDataSetChanged();
            }
            else
            {
                monSelectListener.onSelect(address.toString());
                dismiss();
            }
        }
    }

    /**
     * Fourth level, with the same shape as initStreet. Its rows feed the final tap (case 4), and
     * an empty result finishes with province-city-county.
     */
    private void initEnd(String id)
    {
        mList.clear();
        keyList.clear();
        num++;
        SQLiteInputStream dbHelper = new SQLiteInputStream(context);
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(SQLiteInputStream.DB_PATH + "/Data.db", null);
        EndMap = new LinkedHashMap<>();
        if (IsNull.getUnNullBody(database))
        {
            Cursor end_cursor = database.rawQuery("select * from sys_code where parent_code_id=" + id, null);
            while (end_cursor.moveToNext())
            {
                String end_Name = end_cursor.getString(end_cursor.getColumnIndex("txt"));
                String end_CodeId = end_cursor.getString(end_cursor.getColumnIndex("code_id"));
                mList.add(end_Name);
                keyList.add(end_CodeId);
            }
            if (mList.size() != 0)
            {
                mListAdapter.setData(mList);
                mListAdapter.notifyDataSetChanged();
            }
            else
            {
                monSelectListener.onSelect(address.toString());
                dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            setCancelable(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the finished dash-joined address, either after the fourth tap or when a level comes
     * back empty.
     */
    public interface onSelectListener
    {
        void onSelect(String address);
    }
}
