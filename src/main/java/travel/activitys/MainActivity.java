package travel.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import travel.fragment.about.AboutUsFragment;
import travel.fragment.home.HomeFragment;
import travel.fragment.me.MeFragment;
import travel.fragment.register.LoginActivity;
import travel.laitang.com.travel.R;
import travel.utils.SPUtils;

/**
 * Tab host: 首页, 关于我们 and 个人中心 in one container. Each fragment is added the first time its
 * tab is chosen and afterwards switched with show/hide, so the fragments reload through
 * onHiddenChanged(false). 个人中心 is shown only to a logged-in user (stored "uid" other than 0);
 * otherwise its tab opens the login screen. HomeFragment's "sendLoginBroadcastReceiver" broadcast
 * also shows it. The city picker's result (HomeFragment, request 233) reaches the fragment through
 * FragmentActivity.onActivityResult. The manifest keeps one instance (singleTask): starting it
 * again, as the login screen's 回到主页 does, brings it back on its home tab.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String LOGIN_ACTION = "sendLoginBroadcastReceiver";
    private static final int TAB_HOME = 0;
    private static final int TAB_ABOUT = 1;
    private static final int TAB_ME = 2;
    private static final String[] TAGS = {"tab_home", "tab_about", "tab_me"};
    private static final String KEY_TAB = "current_tab";
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private TextView[] mTabs;
    private Fragment[] mFragments = new Fragment[3];
    private int mCurrentTab = -1;

    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // HomeFragment sends this only for a logged-in user.
            showTab(TAB_ME);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // After a re-creation the fragment manager brings the fragments back by tag.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < TAGS.length; i++) {
            mFragments[i] = fm.findFragmentByTag(TAGS[i]);
        }
        int tab = savedInstanceState == null ? TAB_HOME : savedInstanceState.getInt(KEY_TAB, TAB_HOME);
        showTab(tab);

        IntentFilter filter = new IntentFilter(LOGIN_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mLoginReceiver, filter);
        }
    }

    private void initView() {
        mTabs = new TextView[]{
                (TextView) findViewById(R.id.tab_home),
                (TextView) findViewById(R.id.tab_about),
                (TextView) findViewById(R.id.tab_me)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showTab(TAB_HOME);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                showTab(TAB_HOME);
                break;
            case R.id.tab_about:
                showTab(TAB_ABOUT);
                break;
            case R.id.tab_me:
                // Same check as HomeFragment's 个人中心 button: no stored uid, the login screen.
                if ((int) SPUtils.get(this, "uid", 0) == 0) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    showTab(TAB_ME);
                }
                break;
        }
    }

    /**
     * Hides the other fragments and shows (or adds, the first time) the one for the tab.
     */
    private void showTab(int tab) {
        if (tab == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i != tab && mFragments[i] != null) {
                transaction.hide(mFragments[i]);
            }
        }
        if (mFragments[tab] == null) {
            mFragments[tab] = createFragment(tab);
            transaction.add(R.id.main_container, mFragments[tab], TAGS[tab]);
        } else {
            transaction.show(mFragments[tab]);
        }
        // A receiver may switch tabs after the state was saved; losing that switch is harmless.
        transaction.commitAllowingStateLoss();
        mCurrentTab = tab;
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(i == tab ? getResources().getColor(R.color.them_brown) : COLOR_NORMAL);
        }
    }

    private Fragment createFragment(int tab) {
        switch (tab) {
            case TAB_ABOUT:
                return new AboutUsFragment();
            case TAB_ME:
                return new MeFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB, mCurrentTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mLoginReceiver);
    }
}
