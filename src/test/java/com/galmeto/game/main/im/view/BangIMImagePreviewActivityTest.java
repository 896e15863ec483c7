package com.galmeto.game.main.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The group chat's full-size image preview: the image from its URL, and a long press that offers
 * to save it into the user's photo folder.
 */
@RunWith(RobolectricTestRunner.class)
public class BangIMImagePreviewActivityTest {

    @Test
    public void theImageShowsAndALongPressSavesIt() throws Exception {
        MainBSupport.start();
        String url = "http://res.example/portrait/10001.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BangIMImagePreviewActivity.class);
        intent.putExtra("image_url", url);
        BangIMImagePreviewActivity preview = Robolectric.buildActivity(BangIMImagePreviewActivity.class, intent)
                .setup().get();
        MainBSupport.waitFor("the image", () -> preview.loadingView.getVisibility() == View.GONE);
        assertTrue(preview.bitmap != null);

        // a finger held on the image
        long now = android.os.SystemClock.uptimeMillis();
        preview.photoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.option_list);
        View save = options.getAdapter().getView(0, null, options);
        assertEquals(R.id.save_img, save.getId());
        save.performClick();

        File saved = new File(StoragePaths.myPhotoDir + url.hashCode() + ".jpg");
        assertTrue(saved.length() > 0);
        assertEquals("Image saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
