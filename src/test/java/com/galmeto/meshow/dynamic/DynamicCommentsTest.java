package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.area.CommentItem;
import com.galmeto.meshow.area.DynamicItem;
import com.galmeto.meshow.discovery.ActivityDynamicDetail;
import com.galmeto.meshow.fillmoney.PayTestSupport;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiServer;

/**
 * The dynamics feed's requests as RankService queues them for HttpManager's handlers: the feed's
 * page (10006014), a dynamic's detail (10006012) and comments (10006007), a new comment
 * (10006005), and a reward (10006013) of one of the amounts the server lists (10006016).
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicCommentsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PayTestSupport.start();
        PayTestSupport.signIn("fan_tom", "tom123");
    }

    @After
    public void tearDown() {
        PayTestSupport.closeAll();
    }

    @Test
    public void aFeedRowOpensItsCommentsAndTakesANewOne() throws Exception {
        ActivityDynamicDetail feed = PayTestSupport.open(ActivityDynamicDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDynamicDetail.class));
        ListView rows = feed.findViewById(R.id.list);
        PayTestSupport.waitFor("the feed", () -> row(rows, 701) >= 0);
        int row = row(rows, 701);
        rows.getAdapter().getView(row, null, rows).performClick();
        Intent opened = shadowOf(feed).getNextStartedActivityForResult().intent;
        MessageDetailedImage detail = PayTestSupport.open(MessageDetailedImage.class, opened);

        ListView comments = detail.findViewById(R.id.commentlist);
        PayTestSupport.waitFor("the comments", () -> shows(comments, "Great show"));

        ((EditText) detail.findViewById(R.id.input_commit)).setText("See you tonight");
        detail.findViewById(R.id.publication).performClick();
        PayTestSupport.waitFor("the new comment", () -> shows(comments, "See you tonight"));
        JSONArray stored = server.state().seed.getJSONObject("meshowrest").getJSONArray("dynamics")
                .getJSONObject(0).getJSONArray("comments");
        assertEquals(10004L, stored.getJSONObject(stored.length() - 1).getLong("userId"));
    }

    @Test
    public void aPictureDynamicIsPublishedAndTheFeedShowsIt() throws Exception {
        java.io.File picture = java.io.File.createTempFile("dynamic", ".png");
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(picture));
        // as a web page's startCustomActivity opens it: the picture's path as a text
        UserDynamicNew post = PayTestSupport.open(UserDynamicNew.class, new Intent(RuntimeEnvironment.getApplication(),
                UserDynamicNew.class).putExtra("imgpath", picture.getAbsolutePath()));
        ((EditText) post.findViewById(R.id.dynamicinfo)).setText("Rehearsal photo");
        post.findViewById(R.id.right_bt).performClick();
        PayTestSupport.waitFor("the dynamic published", post::isFinishing);

        ActivityDynamicDetail feed = PayTestSupport.open(ActivityDynamicDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDynamicDetail.class));
        ListView rows = feed.findViewById(R.id.list);
        PayTestSupport.waitFor("the new dynamic in the feed", () -> row(rows, 704) == 0);
        assertEquals("Rehearsal photo", ((DynamicItem) rows.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void theAuthorDeletesADynamicFromItsPageAndTheFeedDropsIt() throws Exception {
        PayTestSupport.signIn("anchor_lily", "lily123");
        ActivityDynamicDetail feed = PayTestSupport.open(ActivityDynamicDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDynamicDetail.class));
        ListView rows = feed.findViewById(R.id.list);
        PayTestSupport.waitFor("the feed", () -> row(rows, 702) >= 0);
        rows.getAdapter().getView(row(rows, 702), null, rows).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(feed).getNextStartedActivityForResult();
        MessageDetailedImage page = PayTestSupport.open(MessageDetailedImage.class, opened.intent);

        // her own dynamic: the page's menu deletes it
        page.findViewById(R.id.right_bt).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.option_list);
        View delete = menu.getAdapter().getView(0, null, menu);
        assertEquals(page.getString(R.string.kk_photo_operation_delete), ((android.widget.TextView) delete).getText().toString());
        delete.performClick();
        PayTestSupport.waitFor("the dynamic deleted", page::isFinishing);
        shadowOf(feed).receiveResult(opened.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(-1, row(rows, 702));
    }

    @Test
    public void aDynamicIsRewardedThroughTheFeedsMenuAndThroughItsPagesPopup() throws Exception {
        ActivityDynamicDetail feed = PayTestSupport.open(ActivityDynamicDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDynamicDetail.class));
        ListView rows = feed.findViewById(R.id.list);
        PayTestSupport.waitFor("the feed and the reward amounts",
                () -> row(rows, 701) >= 0 && UserSession.getInstance().getRewardCounts().length == 3);
        rows.getAdapter().getView(row(rows, 701), null, rows).findViewById(R.id.dynamic_reward).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reward_confirm).performClick();
        // the first amount: one reward, one coin, on 701's row and on no other
        PayTestSupport.waitFor("the reward on the row", () -> dynamic(rows, 701).getRewardCount() == 7);
        assertEquals(2, dynamic(rows, 703).getRewardCount());
        assertEquals(11999, server.state().accounts.get(10004L).money);

        rows.getAdapter().getView(row(rows, 701), null, rows).performClick();
        MessageDetailedImage page = PayTestSupport.open(MessageDetailedImage.class,
                shadowOf(feed).getNextStartedActivityForResult().intent);
        PayTestSupport.waitFor("the comments", () -> shows(page.findViewById(R.id.commentlist), "Great show"));
        TextView count = page.findViewById(R.id.rewardsnum);
        assertEquals("7", count.getText().toString());
        page.findViewById(R.id.rewards).performClick();
        ((View) page.popupLayout.getPopView()).findViewById(R.id.reward_confirm).performClick();
        PayTestSupport.waitFor("the reward on the page", () -> "8".equals(count.getText().toString()));
        assertEquals(11998, server.state().accounts.get(10004L).money);
    }

    private static DynamicItem dynamic(ListView rows, int newsId) {
        return (DynamicItem) rows.getAdapter().getItem(row(rows, newsId));
    }

    /** The row of a dynamic in the feed, or -1. */
    private static int row(ListView rows, int newsId) {
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof DynamicItem && ((DynamicItem) item).getNewsId() == newsId) {
                return i;
            }
        }
        return -1;
    }

    private static boolean shows(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CommentItem && text.equals(((CommentItem) item).getContent())) {
                return true;
            }
        }
        return false;
    }
}
