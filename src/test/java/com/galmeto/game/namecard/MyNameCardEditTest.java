package com.galmeto.game.namecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameRestSupport;
import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RankedItem;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.main.me.MeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import standin.api.ApiServer;
import standin.api.State;

/**
 * One's own card: it starts from the signed-in user's gender, levels and city; a new nickname, a
 * gender and a city chosen in CitySetter reach the server and the settings; a nickname the rules
 * refuse sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyNameCardEditTest {

    private ApiServer server;
    private State.Account tom;

    @Before
    public void setUp() throws Exception {
        server = GameRestSupport.start();
        GameRestSupport.signIn("fan_tom", "tom123");
        tom = server.state().accounts.get(10004L);
    }

    /** The drawable resource that an image view of the screen shows. */
    private static int image(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View row(Activity screen, int child) {
        return (View) screen.findViewById(child).getParent();
    }

    @Test
    public void newNicknameIsSaved() throws Exception {
        MyNameCardEdit screen = Robolectric.buildActivity(MyNameCardEdit.class).setup().get();
        TextView nick = screen.findViewById(R.id.nick_name);
        assertEquals("Tom", nick.getText().toString());

        // the nickname row opens the dialog; saving sends the name
        row(screen, R.id.nick_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_input)).setText("Tommy");
        dialog.findViewById(R.id.positive_button).performClick();
        GameRestSupport.waitFor("nickname saved", () -> "Tommy".equals(nick.getText().toString()));
        assertEquals("Tommy", tom.nickname);
        assertEquals("Tommy", GameSettings.getInstance().getNickName());
    }

    /** The editor as the me page opens it. */
    private static MyNameCardEdit edit(MeActivity me) {
        me.findViewById(R.id.me_img_head).performClick();
        return Robolectric.buildActivity(MyNameCardEdit.class, shadowOf(me).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aCityChosenShowsOnTheMePageAndInTheEditorAgain() throws Exception {
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        TextView location = me.findViewById(R.id.me_location_text);
        assertEquals("Shanghai", location.getText().toString());
        MyNameCardEdit screen = edit(me);

        // the city row opens the city list; its answer is shown and saved on leaving
        row(screen, R.id.city).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CitySetter.class.getName(), pick.getComponent().getClassName());
        CitySetter cities = Robolectric.buildActivity(CitySetter.class, pick).setup().get();
        ExpandableListView list = cities.getExpandableListView();
        // Beijing, Shanghai, Guangdong, Zhejiang, Sichuan
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        int guangdong = 2;
        list.expandGroup(guangdong);
        View shenzhen = list.getExpandableListAdapter().getChildView(guangdong, 1, false, null, list);
        cities.onChildClick(list, shenzhen, guangdong, 1, 1);
        assertTrue(cities.isFinishing());
        Intent chosen = shadowOf(cities).getResultIntent();
        assertEquals(302, ((RankedItem) chosen.getSerializableExtra("cityId")).getRank());

        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, chosen);
        assertEquals("Shenzhen", ((TextView) screen.findViewById(R.id.city)).getText().toString());
        screen.onBackPressed();
        GameRestSupport.waitFor("city shown", () -> "Shenzhen".equals(location.getText().toString()));
        assertEquals(302, tom.cityId);
        assertEquals("Shenzhen", ((TextView) edit(me).findViewById(R.id.city)).getText().toString());
    }

    @Test
    public void theEditorStartsFromTheSignedInGenderAndSavesAnother() throws Exception {
        MyNameCardEdit screen = Robolectric.buildActivity(MyNameCardEdit.class).setup().get();
        assertEquals(R.drawable.kk_sex_icon_man, image(screen, R.id.sex));

        row(screen, R.id.sex).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.woman_choice).performClick();
        dialog.findViewById(R.id.next_btn).performClick();
        assertEquals(R.drawable.kk_sex_icon_women, image(screen, R.id.sex));
        screen.onBackPressed();
        GameRestSupport.waitFor("gender saved", () -> tom.gender == 0);
    }

    @Test
    public void anActorsEditorShowsHerLevelsAndCity() throws Exception {
        GameRestSupport.signIn("anchor_lily", "lily123");
        MyNameCardEdit screen = Robolectric.buildActivity(MyNameCardEdit.class).setup().get();
        assertEquals(CommonUtil.getIconRes(8), image(screen, R.id.user_actor_image));
        assertEquals(CommonUtil.getLabelRes(3), image(screen, R.id.user_rich_image));
        assertEquals(R.drawable.kk_sex_icon_women, image(screen, R.id.sex));
        assertEquals("Hangzhou", ((TextView) screen.findViewById(R.id.city)).getText().toString());
    }

    @Test
    public void aGalleryPictureBecomesThePortraitThatOthersSee() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyNameCardEdit screen = Robolectric.buildActivity(MyNameCardEdit.class).setup().get();
        row(screen, R.id.avatar).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.option_list);
        options.getAdapter().getView(1, null, options).performClick(); // from the gallery
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // the crop writes the picture where the editor told it to
        FileOutputStream out = new FileOutputStream(StoragePaths.avatarCacheDir + "tempAvatar.jpg");
        out.write(new byte[] {1, 2, 3});
        out.close();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);

        GameRestSupport.waitFor("the portrait", () -> tom.portrait.startsWith("/picture/10004/"));
        GameRestSupport.waitFor("the avatar", () -> GameSettings.getInstance().getAvatarUrl().endsWith(tom.portrait + "!thumb"));
    }

    @Test
    public void refusedNicknamesSendNothing() throws Exception {
        MyNameCardEdit screen = Robolectric.buildActivity(MyNameCardEdit.class).setup().get();
        row(screen, R.id.nick_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edt_input);
        View save = dialog.findViewById(R.id.positive_button);

        input.setText("  ");
        save.performClick();
        assertEquals(screen.getString(R.string.kk_name_cant_null), ShadowToast.getTextOfLatestToast());
        input.setText("Al");
        save.performClick();
        assertEquals(screen.getString(R.string.kk_nick_name_length_min_tip, 3), ShadowToast.getTextOfLatestToast());
        input.setText("Tom1234567");
        save.performClick();
        assertEquals(screen.getString(R.string.kk_name_series_number), ShadowToast.getTextOfLatestToast());

        // the unchanged name just closes the dialog
        input.setText("Tom");
        save.performClick();
        assertTrue(!dialog.isShowing());
        Thread.sleep(300);
        assertEquals("Tom", tom.nickname);
    }
}
