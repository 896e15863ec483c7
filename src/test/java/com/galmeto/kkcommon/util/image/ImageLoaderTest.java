package com.galmeto.kkcommon.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageLoaderTest {

    @Test
    public void imageByUrlIsSetOnItsViewAndKeptInMemoryAndOnDisk() throws Exception {
        ApiServer.start();
        // downloads go to the SD card, which a phone has mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://res.example/portrait/10001.jpg";
        ImageLoader loader = new ImageLoader(activity, 40);
        loader.setImageFadeIn(false);
        ImageView view = new ImageView(activity);

        loader.loadImage(url, view);
        for (int i = 0; i < 300 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertSame(shown, loader.getImageCache().getMemoryCache().get(url));
        assertNotNull(ImageLoader.getCacheFile(activity, url));

        // a second view of the same url is served from memory at once
        ImageView other = new ImageView(activity);
        loader.loadImage(url, other);
        assertSame(shown, ((BitmapDrawable) other.getDrawable()).getBitmap());
    }

    @Test
    public void recyclingCacheRecyclesOnlyWhatNoViewShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(new ImageLoader(activity, 40).getImageCache().getTagFilter());

        ImageLoader posters = new ImageLoader(activity, 40, 40, 1, true);
        ImageCache.MemoryCache memory = posters.getRequestQueue().getTagFilter();
        memory.setChecker(new TagChecker() {
            @Override
            public boolean canRecycleBitmap(String tag) {
                return !"shown".equals(tag);
            }
        });
        Bitmap shown = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap gone = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        memory.put("shown", shown);
        memory.put("gone", gone);
        posters.getImageCache().clearCache();
        assertEquals(0, memory.size());
        assertFalse(shown.isRecycled());
        assertTrue(gone.isRecycled());
    }
}
