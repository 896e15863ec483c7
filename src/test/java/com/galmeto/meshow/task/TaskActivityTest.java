package com.galmeto.meshow.task;

import static com.galmeto.meshow.match.MatchPagesTest.signIn;
import static com.galmeto.meshow.match.MatchPagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

/** A task is done by its act (a follow); its reward, taken once on the task page, goes to the balance. */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    private static final long TOM = 10004;

    private static Button action(ListView list, String task) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (task.equals(((TextView) row.findViewById(R.id.task_name)).getText().toString())) {
                return (Button) row.findViewById(R.id.task_action);
            }
        }
        return null;
    }

    @Test
    public void aFollowDoesTheFollowTaskAndItsRewardIsTakenOnce() throws Exception {
        signIn("fan_tom", "tom123");
        long before = ApiServer.start().state().accounts.get(TOM).money;
        HttpManager.getInstance().enqueueFollowFriend(10003);
        waitFor("the follow", () -> ApiServer.start().state().accounts.get(TOM).follows.contains(10003L));

        ActivityController<TaskActivity> opened = Robolectric.buildActivity(TaskActivity.class).setup();
        TaskActivity page = opened.get();
        ListView list = (ListView) page.findViewById(R.id.task_list);
        waitFor("the tasks", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 3);
        assertFalse(action(list, "Send a gift").isEnabled());
        Button follow = action(list, "Follow a star");
        assertEquals(page.getString(R.string.meshowrest_task_get_reward), follow.getText().toString());

        long shown = GameSettings.getInstance().getMoney();
        follow.performClick();
        waitFor("the reward", () -> page.getString(R.string.kk_task_getmoney_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 50, ApiServer.start().state().accounts.get(TOM).money);
        assertEquals(shown + 50, GameSettings.getInstance().getMoney());
        assertEquals(page.getString(R.string.meshowrest_task_done), action(list, "Follow a star").getText().toString());
        opened.pause().stop().destroy();
    }
}
