package travel;

import com.allenliu.badgeview.BadgeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import travel.activitys.LetterContentActivity;
import travel.activitys.UserMessageCenterActivity;
import travel.laitang.com.travel.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 消息中心 and the 个人中心 badge, which counts the messages newer than the last visit. */
public class MessageCenterTest extends PersonalCentre {

    @Test
    public void messagesOpenAndTheBadgeCountsOnlyNewerOnes() throws Exception {
        openPersonalCentre();
        waitFor("the badge of the 4 messages", () -> "4".equals(badge()));

        main.findViewById(R.id.person_center_messages_img).performClick();
        UserMessageCenterActivity centre = next(main, UserMessageCenterActivity.class);
        PullToRefreshListView list = centre.findViewById(R.id.recycler_view_user_message_center);
        waitFor("the messages", () -> rows(list, R.id.two_line_title).size() == 4);
        assertEquals("志愿者证书已发放", rows(list, R.id.two_line_title).get(0));
        tapRow(list, 0);
        LetterContentActivity letter = next(centre, LetterContentActivity.class);
        assertEquals("志愿者证书已发放", shows(letter, R.id.letter_content_title));
        assertEquals("您的志愿者服务证书已发放，可在“证书查询”中查看。", shows(letter, R.id.letter_content_message));

        // Back on the tab after the visit: nothing newer, no badge.
        reshowTab();
        waitFor("no badge", () -> badge() == null);

        // A message in a later second (times are whole seconds): the user joins a group elsewhere.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        String api = "https://127.0.0.1:" + server.port() + "/app/api/ver3.0.php?m=";
        HttpURLConnection login = (HttpURLConnection) new URL(api + "login").openConnection();
        login.setDoOutput(true); // a POST: the server takes the password only from the body
        login.getOutputStream().write(("uname=" + USER + "&upass=" + PASSWORD).getBytes(StandardCharsets.UTF_8));
        HttpURLConnection join = (HttpURLConnection) new URL(api + "join_org&org_id=105").openConnection();
        join.setRequestProperty("Cookie", login.getHeaderField("Set-Cookie").split(";")[0]);
        join.getResponseCode();
        reshowTab();
        waitFor("the badge of the 1 new message", () -> "1".equals(badge()));
    }

    /** A failed load of the messages closes the loading dialog and says so. */
    @Test
    public void failedLoadIsTold() {
        openPersonalCentre();
        settle();
        server.drop("msg_list");
        ShadowToast.reset();
        main.findViewById(R.id.person_center_messages_img).performClick();
        next(main, UserMessageCenterActivity.class);
        waitForRequestError();
        assertFalse(loading());
    }

    private void reshowTab() {
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.tab_me).performClick();
    }

    /** The count the badge shows, or null when there is none. */
    private String badge() {
        BadgeView badge = find(main.getWindow().getDecorView(), BadgeView.class, null);
        return badge == null ? null : badge.getText().toString();
    }
}
