/*
 * Tests VolunteerABCActivity from its home tile. The questions load into the ExpandableListView's
 * adapter, and expanding a question starts a call whose answer becomes the group's one child, a
 * WebView. The second test first drops doc_list, then doc_info for a second question. It checks
 * each time that the failed call closed the dialog and said so.
 */
package travel;

import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import travel.activitys.MainActivity;
import travel.activitys.VolunteerABCActivity;
import travel.laitang.com.travel.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 志愿者ABC from its home tile: the questions, and a question's answer once it is expanded. */
public class VolunteerAbcTest extends AppTestBase {

    @Test
    public void expandingAQuestionLoadsItsAnswer() {
        MainActivity main = startApp();
        main.findViewById(R.id.img_volunteer_abc).performClick();
        VolunteerABCActivity abc = next(main, VolunteerABCActivity.class);
        ExpandableListView list = (ExpandableListView) abc.findViewById(R.id.abc_expandable_listview);
        // The adapter is set only once the questions have arrived.
        waitFor("the questions", () -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter questions = list.getExpandableListAdapter();
        assertEquals(6, questions.getGroupCount());
        // Group views are built straight from the adapter, so the text is read without any layout.
        assertEquals("如何报名参加志愿服务项目？", text(questions.getGroupView(2, false, null, list), R.id.abc_expandable_textview));

        // Clicking group 2 expands it. The child count turns from 0 to 1 when its answer arrives.
        list.performItemClick(questions.getGroupView(2, false, null, list), 2, 2);
        assertTrue(list.isGroupExpanded(2));
        waitFor("the answer", () -> questions.getChildrenCount(2) == 1);
        WebView answer = (WebView) questions.getChildView(2, 0, true, null, list).findViewById(R.id.abc_expandable_webview);
        // The answer is loaded with loadDataWithBaseURL, so the data the shadow records must
        // contain the answer's HTML.
        assertTrue(shadowOf(answer).getLastLoadDataWithBaseURL().data.contains(
                "<p>进入“志愿项目”，选择招募中的项目，点击“我要加入”并选择岗位。设有密码的项目需输入项目密码。</p>"));
    }

    @Test
    public void failedQuestionsOrAnswerCloseTheDialogAndSaySo() {
        MainActivity main = startApp();
        server.drop("doc_list");
        main.findViewById(R.id.img_volunteer_abc).performClick();
        // With doc_list dropped, no list is expected, only the closed dialog and the message.
        next(main, VolunteerABCActivity.class);
        assertFailedCallClosedTheDialogAndSaidSo();

        server.drop();
        main.findViewById(R.id.img_volunteer_abc).performClick();
        VolunteerABCActivity abc = next(main, VolunteerABCActivity.class);
        ExpandableListView list = (ExpandableListView) abc.findViewById(R.id.abc_expandable_listview);
        waitFor("the questions", () -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter questions = list.getExpandableListAdapter();
        // Question 2 first opens normally, so the server works before doc_info is dropped for
        // question 1.
        list.performItemClick(questions.getGroupView(2, false, null, list), 2, 2);
        waitFor("the answer", () -> questions.getChildrenCount(2) == 1);
        server.drop("doc_info");
        // Clears earlier toasts, so the check below needs the new failure's toast.
        ShadowToast.reset();
        list.performItemClick(questions.getGroupView(1, false, null, list), 1, 1);
        assertFailedCallClosedTheDialogAndSaidSo();
        // Not the answer of the question opened before.
        assertEquals(0, questions.getChildrenCount(1));
    }
}
