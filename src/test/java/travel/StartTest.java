/*
 * Starting the app must save the server's address as Host, fill BaseApplication.map with the error
 * texts and show HomeFragment in the main container.
 */
package travel;

import org.junit.Test;

import travel.activitys.MainActivity;
import travel.fragment.home.HomeFragment;
import travel.laitang.com.travel.R;
import travel.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void startFetchesHostAndErrorCodesThenOpensHomeTab() {
        MainActivity main = startApp();
        assertEquals("127.0.0.1:" + server.port(), SPUtils.get(main, "Host", ""));
        assertEquals("请先登录", BaseApplication.map.get("1001"));
        // 1008's text holds an ASCII comma, which must come through whole.
        assertEquals("该手机号未注册,请先注册", BaseApplication.map.get("1008"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);
    }
}
