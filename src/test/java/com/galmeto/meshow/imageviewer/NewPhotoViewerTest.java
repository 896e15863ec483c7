package com.galmeto.meshow.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.meshow.main.liveroom.contacts.ContactsPagesTest;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewPhotoViewerTest {

    private static Photo photo(String path) {
        Photo p = new Photo();
        p.setPhotoUrl("http://res.example" + path);
        p.setThumbUrl("http://res.example" + path);
        return p;
    }

    /** A chat's pictures open at the tapped one, which is fetched, fitted and can be zoomed. */
    @Test
    public void opensAtTheTappedPictureAndZoomsIt() throws Exception {
        ApiServer.start();
        // downloads go to the SD card, which a phone has mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<Photo> photos = new ArrayList<Photo>();
        photos.add(photo("/chat/1.jpg"));
        photos.add(photo("/chat/2.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPhotoViewer.class);
        intent.putExtra("photos", photos);
        intent.putExtra("viewStart", 1);
        ActivityController<NewPhotoViewer> controller = Robolectric.buildActivity(NewPhotoViewer.class, intent).setup();
        NewPhotoViewer viewer = controller.get();
        HackyViewPager pager = (HackyViewPager) viewer.findViewById(com.galmeto.game.R.id.photoview_scroll);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        PhotoView shown = null;
        long end = System.currentTimeMillis() + 15000;
        while (shown == null || shown.getDrawable() == null) {
            assertTrue("the picture was not loaded", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            for (int i = 0; i < pager.getChildCount(); i++) {
                shown = (PhotoView) pager.getChildAt(i);
                if (shown.getDrawable() != null) {
                    break;
                }
            }
        }
        assertEquals(ImageView.ScaleType.FIT_CENTER, shown.getScaleType());

        // laid out 320x480, the served picture is fitted inside it
        int w = shown.getDrawable().getIntrinsicWidth();
        int h = shown.getDrawable().getIntrinsicHeight();
        float fit = Math.min(320f / w, 480f / h);
        shown.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        shown.layout(0, 0, 320, 480);
        shown.attacher.update();
        float[] values = new float[9];
        shown.getImageMatrix().getValues(values);
        assertEquals(fit, values[Matrix.MSCALE_X], 0.01f);

        // a pinch zooms between 1x and 3x of the fitted size
        shown.attacher.onScale(10f, 160f, 240f);
        shown.getImageMatrix().getValues(values);
        assertEquals(3 * fit, values[Matrix.MSCALE_X], 0.01f);
        shown.attacher.onScale(0.01f, 160f, 240f);
        shown.getImageMatrix().getValues(values);
        assertEquals(fit, values[Matrix.MSCALE_X], 0.01f);
        controller.destroy();
    }

    /** Closing the viewer takes it off the app's message dispatcher. */
    @Test
    public void closingTheViewerLeavesTheDispatcher() throws Exception {
        ArrayList<Photo> photos = new ArrayList<Photo>();
        photos.add(photo("/chat/1.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPhotoViewer.class);
        intent.putExtra("photos", photos);
        ActivityController<NewPhotoViewer> controller = Robolectric.buildActivity(NewPhotoViewer.class, intent).setup();
        java.util.Map<?, ?> listeners = ContactsPagesTest.listeners(MessageDispatcher.class, "listeners");
        assertTrue(listeners.containsValue(controller.get()));
        controller.pause().stop().destroy();
        assertFalse(listeners.containsValue(controller.get()));
    }

    @Test
    public void withoutPicturesItTellsSoAndCloses() {
        NewPhotoViewer viewer = Robolectric.buildActivity(NewPhotoViewer.class,
                new Intent(RuntimeEnvironment.getApplication(), NewPhotoViewer.class)).setup().get();
        assertTrue(viewer.isFinishing());
        assertEquals(viewer.getString(com.galmeto.game.R.string.kk_err_no_photo), ShadowToast.getTextOfLatestToast());
        assertFalse(viewer.findViewById(com.galmeto.game.R.id.photoview_scroll) == null);
    }
}
