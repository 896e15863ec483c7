/*
 * A horizontal strip of photo thumbnails held in a LinearLayout. Each scroll works out the range
 * of visible item indices from the scroll offset and passes it to a PhotoLoader. The loader gets a
 * callback whose decode reads a cached file named after the thumbnail URL, or queues a download
 * when the file is missing or corrupt, and whose onDecoded puts the bitmap into that item's
 * ImageView. Both steps skip indices outside the current visible range, and items and container
 * children are looked up by the same index.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.net.download.DownloadManager;
import com.galmeto.meshow.net.download.DownloadTask;
import com.galmeto.kkcommon.model.Photo;
import com.galmeto.meshow.util.AppLog;
import com.galmeto.meshow.util.NetworkUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.util.ArrayList;

public class PhotoScroller extends HorizontalScrollView {

    private final String TAG = "PhotoScroller";

    /**
     * 照片横向滚动容器
     */
    private LinearLayout container;

    /**
     * 照片加载器
     */
    private PhotoLoader photoLoader;

    /**
     * 照片数据列表实例
     */
    ArrayList<Photo> items;

    boolean flag;

    /**
     * 当前视区滚动到的第一个view
     */
    private int firstVisible = -1;

    /**
     * 当前视区滚动到的最后一个view
     */
    private int lastVisible = -1;

    /**
     * Three items per screen width after a 30dp margin, with integer division. For example,
     * screenWidth 1080 and density 3 give (1080 - 90) / 3 = 330. This is computed once at class
     * load, so the AppConfig values must already be set by then.
     */
    private static int itemWidth =  (int) (AppConfig.screenWidth - 30 * AppConfig.density) / 3;

    /**
     * Item height is itemWidth times this ratio, so a width of 330 gives an int height of 248.
     */
    private double aspectRatio = 0.7529411764705882;

    /**
     * Stays 0 until onMeasure first sees a non-zero width; until then the visible range reaches
     * only to the scroll offset itself.
     */
    private int padding;
    private Context context;

    public PhotoScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public PhotoScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private android.graphics.Bitmap decodeBitmap(final int index) {
        android.graphics.Bitmap bmp = null;

        // Items that have scrolled out are neither decoded nor downloaded; null is returned.
        if (index < firstVisible || index > lastVisible) {
            AppLog.w(TAG, "decodeBitmap but " + index + " has scroll out:"+firstVisible+"->"+lastVisible);
        } else if (index >= 0 && index < items.size()) {
            Photo item = items.get(index);
            String url = item.getThumbUrl();
            if (url == null || url.equals("") || !url.startsWith("http://") || !NetworkUtil.isSdcardAvailable()) {
                // sd卡不可用或url错误
                AppLog.i(TAG, "no sdcard or url error =>" + url);
            } else {
                String file = AppConfig.photoCacheDir + url.hashCode();

                // 是否已经下载过一次了
                File tmpFile = new File(file);
                if (tmpFile.exists()) {
                    // A cached file whose URL is still downloading is not read; null is returned
                    // and no second task is queued.
                    if (DownloadManager.getInstance().isDownloading(url)) {
                        AppLog.w(TAG, "the photo is downloading -" + url);
                        // 正在下载则等待
                        return null;
                    }

                    try {
                        // decodeFile returns null for an unreadable file, and execution falls
                        // through to delete it.
                        bmp  = NBSBitmapFactoryInstrumentation.decodeFile(file);
                        if (bmp != null) {
                            return bmp;
                        }
                    } catch (OutOfMemoryError e) {
                        // The toast is shown on the UI thread, so this decode thread returns and
                        // goes on with the later photos.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                NetworkUtil.showToast(context, R.string.kk_error_oom);
                            }
                        });
                        e.printStackTrace();
                        return null;
                    }

                    // 图片损坏,删除并重新下载
                    AppLog.i(TAG, "bad im file and delete it ,download it again");
                    // After deletion, the code below queues a fresh download for the same path.
                    tmpFile.delete();
                }

                // A missing or deleted file leads to a download task, and this call returns null;
                // the photo can be decoded on a later attempt once the file exists.
                DownloadTask task = new DownloadTask(url, file);
                DownloadManager.getInstance().addTask(task);
            }
        }

        return bmp;
    }

    private void initViews() {
        AppLog.i(TAG, "initViews");
        container = new LinearLayout(context);
        this.addView(container);
        items = new ArrayList<Photo>();
        photoLoader = new PhotoLoader(new PhotoDecodeCallback());
        photoLoader.setPhotoLoadListener(new PhotoLoadListener(this));
    }

    private void resizeItemView(ImageView v) {
        LayoutParams params = (LayoutParams) v.getLayoutParams();
        // For example, itemWidth 330 sets the view to 330 x 248.
        params.height = (int) (itemWidth * aspectRatio);
        params.width = itemWidth;
        v.setLayoutParams(params);
    }

    /**
     * 显示默认图片
     */
    void setDefaultImg(int index) {
        AppLog.i(TAG, "setDefaultImg->" + index);
        // If no child exists at this index, the call only logs.
        View inflate = getChild(index);
        if (inflate == null) {
            AppLog.w(TAG, "setDefaultImg " + index + " but view == null");
        } else {
            ImageView v = (ImageView) inflate.findViewById(R.id.photo_img);
            resizeItemView(v);
            v.setImageResource(R.drawable.kk_default_img);
        }
    }

    final View getChild(int pos) {
        // Negative or too-large positions, or a missing container, give null.
        if (container != null && pos >= 0 && pos < container.getChildCount()) {
            return container.getChildAt(pos);
        } else {
            AppLog.w(TAG, "updatePhotoView can't getChild at " + pos);
        }
        return null;
    }

    final class PhotoDecodeCallback implements PhotoLoader.DecodeCallback {
        @Override
        public final android.graphics.Bitmap decode(int index) {
            return decodeBitmap(index);
        }

        @Override
        public final void onDecoded(android.graphics.Bitmap bmp, int index) {
            AppLog.i(TAG, ">>updatePhoto->" + index);
            // Recycled bitmaps are treated like null and never shown.
            if (bmp == null || bmp.isRecycled()) {
                AppLog.w(TAG, "updatePhoto but bmp null");
            } else if (index < firstVisible || index > lastVisible) {
                AppLog.w(TAG, "updatePhoto but " + index + " has scroll out:"+firstVisible+"->"+lastVisible);
            } else {
                View inflate = getChild(index);
                if (inflate == null) {
                    AppLog.w(TAG, "updatePhotoView getChild at " + index + " == null");
                } else {
                    ImageView v = (ImageView) inflate.findViewById(R.id.photo_img);
                    resizeItemView(v);
                    if (v != null) {
                        v.setImageBitmap(bmp);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int w, int h) {
        super.onMeasure(w, h);
        // getWidth() reflects the last layout, so padding is set on the first measure after a
        // layout and then kept. For example, width 1080 at density 3 gives 1080 - 42 = 1038.
        if (padding == 0 && getWidth() != 0) {
            padding = (int) (getWidth() - 7 * 2 * AppConfig.density);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Index of the item under the left edge; scrollX 700 with itemWidth 330 gives 2.
        int fv = getScrollX() / itemWidth;
        if (fv < 0)
            fv = 0;
        int lv = 0;
        // Item under the right edge: 700 + 1038 = 1738, and 1738 % 330 = 88, so lv = 5. At an
        // exact multiple, the item starting on that edge is not visible yet, hence the -1.
        int off = getScrollX() + padding;
        if (off % itemWidth == 0)
            lv = off / itemWidth - 1;
        else
            lv = off / itemWidth;

        // With an empty list this yields -1, which the check below skips, so lastVisible keeps its
        // old value.
        if (lv >= items.size())
            lv = items.size() - 1;

        if (fv != -1)
            firstVisible = fv;
        if (lv != -1)
            lastVisible = lv;

        AppLog.i(TAG, "onScrollChanged:"+firstVisible+"->"+lastVisible);

        // The loader gets the range on every scroll event, including small moves that leave it
        // unchanged.
        photoLoader.onScroll(firstVisible, lastVisible);
    }
}
