package com.galmeto.meshow.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.main.myfollow.MainBSupport;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiServer;

/**
 * The native shop: its two tabs and new-message flag; the VIP tab's prices and a VIP bought from
 * them, and the car tab's cars and a car bought, each charged by the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    private static final long TOM = 10004;

    private ActivityController<?> screen;

    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    private static Intent tab(Class<?> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        intent.putExtra("PaymentMethods.roomid", 10001L);
        return intent;
    }

    @Test
    public void theShopOpensOnTheAskedTabAndSwitches() {
        MainBSupport.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShop.class);
        intent.putExtra("tabIdx", 1);
        ActivityController<ActivityShop> opened = Robolectric.buildActivity(ActivityShop.class, intent).setup();
        screen = opened;
        ActivityShop shop = opened.get();
        assertEquals("Shop", ((TextView) shop.findViewById(R.id.kk_title_text)).getText().toString());
        assertEquals(1, shop.currentTab);
        shop.findViewById(R.id.tab_buy_vip).performClick();
        assertEquals(0, shop.currentTab);

        MessageCenter.getInstance().send(new MessageEvent(2007, 0, 3, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shop.findViewById(R.id.news_flag).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.new_flag).getVisibility());
        MessageCenter.getInstance().send(new MessageEvent(2007, 0, 0, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shop.findViewById(R.id.news_flag).getVisibility());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.new_flag).getVisibility());
    }

    @Test
    public void aVipIsBoughtFromThePriceList() throws Exception {
        ApiServer server = MainBSupport.start();
        MainBSupport.network(true);
        MainBSupport.signIn("fan_tom", "tom123");
        VipShop.mCommonVipPrice = null;
        VipShop.mSeniorVipPrice = null;
        ActivityController<VipShop> opened = Robolectric.buildActivity(VipShop.class, tab(VipShop.class)).setup();
        screen = opened;
        VipShop vip = opened.get();
        MainBSupport.waitFor("the prices", () -> VipShop.mCommonVipPrice != null);

        vip.findViewById(R.id.buy_common_vip).performClick();
        View term = ShadowDialog.getLatestDialog().findViewById(R.id.vip_price_item);
        assertEquals("1 months for 10000 coins", ((TextView) term).getText().toString());
        term.performClick();
        MainBSupport.waitFor("the purchase", () -> !vip.mProgressDialog.isShowing());
        assertEquals(2000, server.state().accounts.get(TOM).money);
        assertEquals(100002, server.state().accounts.get(TOM).vipType);
    }

    @Test
    public void theVipPricesShowWhenTheShopWasOpenedOffline() throws Exception {
        MainBSupport.start();
        MainBSupport.network(true);
        MainBSupport.signIn("fan_tom", "tom123");
        VipShop.mCommonVipPrice = null;
        VipShop.mSeniorVipPrice = null;
        MainBSupport.network(false);
        ActivityController<VipShop> opened = Robolectric.buildActivity(VipShop.class, tab(VipShop.class)).setup();
        screen = opened;
        VipShop vip = opened.get();
        MainBSupport.network(true);

        // the first tap asks for the prices, the next one shows them
        vip.findViewById(R.id.buy_common_vip).performClick();
        MainBSupport.waitFor("the prices", () -> VipShop.mCommonVipPrice != null);
        vip.findViewById(R.id.buy_common_vip).performClick();
        View term = ShadowDialog.getLatestDialog().findViewById(R.id.vip_price_item);
        assertEquals("1 months for 10000 coins", ((TextView) term).getText().toString());
    }

    @Test
    public void aCarIsBoughtFromTheGrid() throws Exception {
        ApiServer server = MainBSupport.start();
        MainBSupport.network(true);
        MainBSupport.signIn("fan_tom", "tom123");
        ActivityController<CarShop> opened = Robolectric.buildActivity(CarShop.class, tab(CarShop.class)).setup();
        screen = opened;
        CarShop cars = opened.get();
        GridView grid = (GridView) cars.findViewById(R.id.car_grid);
        MainBSupport.waitFor("the cars", () -> grid.getVisibility() == View.VISIBLE);
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Red roadster", ((TextView) first.findViewById(R.id.car_name)).getText().toString());

        first.findViewById(R.id.car_buy).performClick();
        MainBSupport.waitFor("the purchase", () -> !((Button) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.car_buy)).isEnabled());
        assertEquals("Bought", ((Button) grid.getAdapter().getView(0, null, grid).findViewById(R.id.car_buy))
                .getText().toString());
        assertEquals(4000, server.state().accounts.get(TOM).money);
        // the balance that the me page shows
        assertEquals(4000, com.galmeto.game.GameSettings.getInstance().getMoney());
    }
}
