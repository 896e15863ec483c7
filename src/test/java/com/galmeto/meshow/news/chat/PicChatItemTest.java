package com.galmeto.meshow.news.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.group.message.FaceMessage;
import com.galmeto.kkcommon.room.chat.EmoCache;
import com.galmeto.kkcommon.room.gif.EmoFrame;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicChatItemTest {

    /**
     * A row's picture view. A worker that reads its tag waits there until the row has been rebound,
     * and keeps the tag it read, as a worker does that is switched out right after its read.
     */
    static final class HeldGifView extends GifView {
        final CountDownLatch read = new CountDownLatch(1);
        final CountDownLatch rebound = new CountDownLatch(1);
        private Object seen;

        HeldGifView(Context context) {
            super(context, null);
        }

        @Override
        public Object getTag() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return super.getTag();
            }
            if (read.getCount() > 0) {
                seen = super.getTag();
                read.countDown();
                try {
                    rebound.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            return seen;
        }
    }

    private static FaceMessage face(Context context, String url) {
        FaceMessage msg = new FaceMessage(context);
        msg.setOriginalUrl(url);
        return msg;
    }

    private static List<EmoFrame> frames(int count) {
        EmoFrame[] frames = new EmoFrame[count];
        for (int i = 0; i < count; i++) {
            frames[i] = new EmoFrame(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 100);
        }
        return Arrays.asList(frames);
    }

    @Test
    public void aParseThatEndsAsTheRowShowsAnotherPictureLeavesThatPicturesFrames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactManager.init(app);
        String first = "http://127.0.0.1:9/first.gif";
        String second = "http://127.0.0.1:9/second.gif";
        List<EmoFrame> secondFrames = frames(2);
        EmoCache.getInstance().getGroup("chat_gif").put(second, secondFrames);
        PicChatItem item = new PicChatItem(app, 1, null, null, null);
        item.createView();
        HeldGifView view = new HeldGifView(app);
        view.setHost(item);
        item.gifView = view;
        // the row shows the first picture, whose frames are still being parsed
        item.applyMessage(face(app, first));

        // the first picture's parse ends on its worker thread while the list rebinds the row to the
        // second picture (its frames cached)
        Thread worker = new Thread(() -> item.new GifParseThread(first).onParseComplete(frames(3)));
        worker.start();
        while (worker.isAlive() && view.read.getCount() > 0) {
            Thread.sleep(10);
        }
        item.applyMessage(face(app, second));
        view.rebound.countDown();
        worker.join(10000);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(secondFrames.contains(item.getRoom()));
    }
}
