package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.galmeto.game.R;
import com.galmeto.meshow.model.CommentInfo;
import com.galmeto.meshow.fillmoney.PayTestSupport;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.room.model.RoomTaskInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;

/**
 * A user's dynamics page (Lily's: 702, then the older 701): the answers name a dynamic by its news
 * id, and the page finds its row by it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDynamicListTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = PayTestSupport.start();
    }

    @After
    public void tearDown() {
        PayTestSupport.closeAll();
    }

    private UserDynamicList openLilysPage() throws Exception {
        CommentInfo lily = new CommentInfo();
        lily.setUserId(10001);
        lily.setNickname("Lily");
        UserDynamicList page = PayTestSupport.open(UserDynamicList.class,
                new Intent(RuntimeEnvironment.getApplication(), UserDynamicList.class).putExtra("userinfo", lily));
        PayTestSupport.waitFor("the dynamics", () -> page.listAdapter.getItems().size() == 2);
        assertEquals(701, page.listAdapter.getDynamic(1).getNewsId());
        return page;
    }

    @Test
    public void deletingADynamicRemovesItsRow() throws Exception {
        PayTestSupport.signIn("anchor_lily", "lily123");
        UserDynamicList page = openLilysPage();
        ListView rows = page.findViewById(R.id.messagelist);

        page.listAdapter.getView(1, null, rows).performLongClick();
        ((OperationMenu) page.popup.getPopView()).findViewById(R.id.op_action).performClick();

        PayTestSupport.waitFor("the row gone", () -> page.listAdapter.getItems().size() == 1);
        assertEquals(702, page.listAdapter.getDynamic(0).getNewsId());
        assertNull(dynamic(701));
    }

    @Test
    public void aRewardCountsOnItsRowAndTheRewardersTop() throws Exception {
        PayTestSupport.signIn("fan_tom", "tom123");
        UserDynamicList page = openLilysPage();

        RankService.getInstance().rewardDynamic(10001, 701, 10, 1);
        PayTestSupport.waitFor("the new count", () -> page.listAdapter.getDynamic(1).getRewardCount() == 16);
        assertEquals(0, page.listAdapter.getDynamic(0).getRewardCount());
        assertEquals(11990, server.state().accounts.get(10004L).money);

        RewardTop20Activity top = PayTestSupport.open(RewardTop20Activity.class,
                new Intent(page, RewardTop20Activity.class).putExtra("userDynamic", page.listAdapter.getDynamic(1)));
        PayTestSupport.waitFor("the rewarders", () -> top.adapter.getCount() == 1);
        RoomTaskInfo tom = (RoomTaskInfo) top.adapter.getItem(0);
        assertEquals(10004, tom.getTaskId());
        assertEquals(10, tom.getProgress());
    }

    private JSONObject dynamic(int newsId) throws Exception {
        JSONArray all = server.state().seed.getJSONObject("meshowrest").getJSONArray("dynamics");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("newsId") == newsId) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }
}
