/*
 * Starts two screens directly with Robolectric's buildActivity, since no screen in the app opens
 * them. The first test taps a checkbox with touch events before, during and after edit mode. It
 * checks the box changes only while editing and keeps its tick afterwards. The second test opens
 * the 志愿先锋 list from 志愿人物 and waits for a first page of 10 articles.
 */
package travel;

import android.view.View;
import android.widget.CheckBox;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import travel.activitys.ExcellentVolunteersActivity;
import travel.activitys.ServiceDataSettingActivity;
import travel.activitys.VolunteerPersonActivity;
import travel.laitang.com.travel.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Two screens that nothing in the app starts: each works when started. */
public class OrphanScreensTest extends PersonalCentre {

    /** 服务资料: the boxes take taps only between 编辑 and 完成, and keep what was ticked. */
    @Test
    public void serviceDataBoxesChangeOnlyWhileEditing() {
        ServiceDataSettingActivity screen = Robolectric.buildActivity(ServiceDataSettingActivity.class).setup().get();
        CheckBox box = screen.findViewById(R.id.CheckBox_explain_service_data_setting);
        View edit = screen.findViewById(R.id.img_edit_title_head_basic_data);
        View complete = screen.findViewById(R.id.tv_title_complete_basic_data);
        // Touch events are used instead of performClick, so the test sees whether the box accepts
        // input the way a finger gives it.
        tap(box, 10, 10);
        assertFalse(box.isChecked());
        edit.performClick();
        // Edit mode hides the 编辑 icon; 完成 shows it again.
        assertEquals(View.GONE, edit.getVisibility());
        tap(box, 10, 10);
        assertTrue(box.isChecked());
        complete.performClick();
        assertEquals(View.VISIBLE, edit.getVisibility());
        tap(box, 10, 10);
        // After 完成, the tap is ignored and the tick set while editing remains.
        assertTrue(box.isChecked());
    }

    /** 志愿人物 links to the 志愿先锋 list. */
    @Test
    public void volunteerPersonOpensTheVanguardList() {
        // startApp runs for its setup; the MainActivity it returns is not used.
        startApp();
        VolunteerPersonActivity screen = Robolectric.buildActivity(VolunteerPersonActivity.class).setup().get();
        screen.findViewById(R.id.img_excellent_volunteers).performClick();
        ExcellentVolunteersActivity list = next(screen, ExcellentVolunteersActivity.class);
        PullToRefreshListView rows = list.findViewById(R.id.recycler_view_excellent_volunteer);
        // The wait is for a full first page of 10 titles.
        waitFor("the 志愿先锋 articles", () -> rows(rows, R.id.two_line_title).size() == 10);
        assertEquals("坚守断桥十年的“西湖大伯”", rows(rows, R.id.two_line_title).get(0));
    }
}
