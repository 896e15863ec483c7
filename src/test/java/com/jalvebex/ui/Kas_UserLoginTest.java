package com.jalvebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galmeto.meshow.main.myfollow.MainBSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Kas sign-in page: a refused sign-in is told; a sign-in is broadcast to the app. */
@RunWith(RobolectricTestRunner.class)
public class Kas_UserLoginTest {

    @Test
    public void aSignInIsBroadcastToTheApp() throws Exception {
        MainBSupport.start();
        MainBSupport.network(true);
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> heard = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.jalvebex.BROWSER"));
        Intent intent = new Intent(app, Kas_UserLogin.class).putExtra("appkey", "KasKK");
        Kas_UserLogin page = Robolectric.buildActivity(Kas_UserLogin.class, intent).setup().get();
        Button login = find(page.getWindow().getDecorView(), Button.class);

        page.accountInput.setText("kas_amy");
        login.performClick();
        MainBSupport.waitFor("the answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        page.passwordInput.setText("amy123");
        login.performClick();
        MainBSupport.waitFor("the sign-in", page::isFinishing);
        assertEquals(1, heard.size());
        assertEquals("kas_amy", heard.get(0).getStringExtra("kas_nickname"));
        assertTrue(Long.parseLong(heard.get(0).getStringExtra("kas_userid")) > 0);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
