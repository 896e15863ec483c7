package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The room's photo preview (opened with the picked photo's path): the photo, a text of at most
 * 140 characters and a held-down voice note go back to the caller on send.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPhotoPreViewTest {

    private ActivityController<RoomPhotoPreView> screen;

    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    private RoomPhotoPreView open(String photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomPhotoPreView.class);
        intent.putExtra("imgPath", photo);
        intent.putExtra("thumbPath", photo);
        screen = Robolectric.buildActivity(RoomPhotoPreView.class, intent).setup();
        return screen.get();
    }

    @Test
    public void thePhotoWithTextAndAVoiceNoteIsSentBack() throws Exception {
        MainBSupport.start();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RoomPhotoPreView preview = open(photo.getPath());

        ((EditText) preview.findViewById(R.id.dynamicinfo)).setText("Hello");
        assertEquals(" 5/140 ", ((TextView) preview.findViewById(R.id.prompt)).getText().toString());

        View hold = preview.findViewById(R.id.playaudiolayoutphotoaudio);
        long now = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_UP, 5, 5, 0));
        MainBSupport.waitFor("the voice note", () -> preview.audioReady);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.playaudiolayout).getVisibility());
        assertEquals("Clear", ((TextView) preview.findViewById(R.id.audiotpis)).getText().toString());

        preview.findViewById(R.id.photo_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        Intent sent = shadowOf(preview).getResultIntent();
        assertEquals(photo.getPath(), sent.getStringExtra("imgPath"));
        assertEquals("Hello", sent.getStringExtra("content"));
        assertNotNull(sent.getStringExtra("audioPath"));
        assertEquals(preview.audioDuration, sent.getLongExtra("audioDur", -1));
    }

    @Test
    public void clearingTheVoiceNoteBringsBackTheRecorder() throws Exception {
        MainBSupport.start();
        RoomPhotoPreView preview = open("");
        View hold = preview.findViewById(R.id.playaudiolayoutphotoaudio);
        long now = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_UP, 5, 5, 0));
        MainBSupport.waitFor("the voice note", () -> preview.audioReady);

        preview.findViewById(R.id.audiotpis).performClick();
        assertEquals(View.VISIBLE, hold.getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.playaudiolayout).getVisibility());
        preview.findViewById(R.id.photo_send).performClick();
        assertEquals(null, shadowOf(preview).getResultIntent().getStringExtra("audioPath"));
    }
}
