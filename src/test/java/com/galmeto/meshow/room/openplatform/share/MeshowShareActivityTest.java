package com.galmeto.meshow.room.openplatform.share;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.meshow.main.myfollow.MainBSupport;
import com.galmeto.meshow.room.ResourceIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The room's share screen, opened with the share extra its callers send: it shows the user and the
 * share, and will not share before a platform is chosen, nor without a network.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshowShareActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        KKCommonInit.init(app, 2);
        GameSettings.init(app);
        GameSettings.getInstance().setNickname("Lily");
    }

    @Test
    public void shareScreenShowsTheUserAndAsksForAPlatformFirst() {
        ShareContent share = new ShareContent();
        share.setTitle("Lily's room");
        share.setContentType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("share", share);
        MainBSupport.network(true);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        assertEquals("Lily", ((TextView) activity.findViewById(ResourceIds.ViewIds.nickname)).getText().toString());
        activity.findViewById(ResourceIds.ViewIds.shareButton).performClick();
        assertEquals(activity.getString(ResourceIds.StringIds.noPlatformSelected), ShadowToast.getTextOfLatestToast());

        MainBSupport.network(false);
        activity.findViewById(ResourceIds.ViewIds.shareButton).performClick();
        assertEquals(activity.getString(ResourceIds.StringIds.networkUnavailable), ShadowToast.getTextOfLatestToast());
    }
}
