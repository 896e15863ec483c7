package com.galmeto.meshow.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.State;

/** Account binding: unbinding a linked Weibo, and the refusal to unbind the only way in. */
@RunWith(RobolectricTestRunner.class)
public class UnbindAccountTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = MainBSupport.start();
        MainBSupport.network(true);
    }

    @Test
    public void linkedWeiboIsUnboundButTheOnlyQqSignInStays() throws Exception {
        MainBSupport.signIn("fan_tom", "tom123");
        State.Account tom = server.state().accounts.get(10004L);
        tom.extra.put("weibo", "tom-on-weibo");
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        bind.showUnbindDialog(2);
        bind.dialog.findViewById(R.id.dialog_button_ok).performClick();
        String unbound = bind.getString(R.string.more_count_un_bind_success);
        MainBSupport.waitFor("the unbind", () -> unbound.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tom.extra.containsKey("weibo"));
        assertEquals(bind.getString(R.string.more_count_bind_account_none),
                ((TextView) bind.findViewById(R.id.weibo_name)).getText().toString());

        // a QQ sign-in with no name, password or phone of its own
        State.Account qq = server.state().newAccount(null, null);
        qq.platform = 1;
        qq.openId = "QQ-OPENID-1";
        GameSettings.getInstance().setUserId(qq.userId);
        GameSettings.getInstance().setToken(server.state().newToken(qq));
        bind.showUnbindDialog(1);
        bind.dialog.findViewById(R.id.dialog_button_ok).performClick();
        String refused = bind.getString(R.string.more_count_un_bind_failed_un);
        MainBSupport.waitFor("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, qq.platform);
    }

    /** A Weibo linked on the page shows as bound, by its name, when the page opens again. */
    @Test
    public void linkedWeiboShowsBoundWhenThePageOpensAgain() throws Exception {
        MainBSupport.signIn("fan_tom", "tom123");
        // the page's Weibo sign-in keeps the session, then links the account by its name
        CommonSetting.getInstance().setWeiboInfo("7001", "weibo-token", 3600);
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        // the bind list that the page may fetch as it opens comes first
        MainBSupport.waitFor("the page's bind list", () -> bind.loadingDialog == null);
        HttpManager.getInstance().enqueueWeiboBind("Tom W");
        TextView weiboName = (TextView) bind.findViewById(R.id.weibo_name);
        MainBSupport.waitFor("the link", () -> "Tom W".contentEquals(weiboName.getText()));

        BindActivity again = Robolectric.buildActivity(BindActivity.class).setup().get();
        assertEquals("Tom W", ((TextView) again.findViewById(R.id.weibo_name)).getText().toString());
    }

    /** The phone unbinds only with its own number typed; a QQ links with its name. */
    @Test
    public void phoneUnbindTakesTheBoundNumberAndQqBinds() throws Exception {
        MainBSupport.signIn("fan_tom", "tom123");
        State.Account tom = server.state().accounts.get(10004L);
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        MainBSupport.waitFor("the page's bind list", () -> bind.loadingDialog == null);
        bind.showUnbindDialog(-4);
        ((TextView) bind.dialog.findViewById(R.id.phone_edit)).setText("13800010001");
        bind.dialog.findViewById(R.id.dialog_button_ok).performClick();
        String wrong = bind.getString(R.string.more_count_phone_bind_error);
        MainBSupport.waitFor("the refusal", () -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800010004", tom.phone);

        bind.showUnbindDialog(-4);
        ((TextView) bind.dialog.findViewById(R.id.phone_edit)).setText("13800010004");
        bind.dialog.findViewById(R.id.dialog_button_ok).performClick();
        String unbound = bind.getString(R.string.more_count_un_bind_phone_success);
        MainBSupport.waitFor("the unbind", () -> unbound.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, tom.phone);

        HttpManager.getInstance().enqueueQqBind("Tom Q");
        String bound = bind.getString(R.string.more_count_bind_success_qq);
        MainBSupport.waitFor("the link", () -> bound.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Tom Q", tom.extra.get("qq"));
    }

    /** The phone number that the sign-in gives is the bound phone that the page shows. */
    @Test
    public void signInPhoneShowsAsTheBoundPhone() throws Exception {
        MainBSupport.signIn("fan_tom", "tom123");
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        assertEquals("13800010004", ((TextView) bind.findViewById(R.id.phone_name)).getText().toString());
    }
}
