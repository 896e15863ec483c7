/*
 * Shows one image, whose address arrives as the "image_url" intent extra, in a PhotoView, and lets
 * a long press save that image as a JPEG. The image is requested through a builder chain that ends
 * in a PreviewBitmapTarget sized to the screen's short and long sides. The long-press handler
 * reads the bitmap field at press time and opens the save dialog only when it is set. Saving
 * writes into the photo directory under a name derived from the URL's hash and skips writing when
 * that file already exists. After a successful write it posts the path to SaveImageHandler one
 * second later.
 */
package com.galmeto.game.main.im.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.a.a.h_2;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.imageviewer.PhotoView;
import com.galmeto.kkcommon.widget.OptionDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类描述： 查看大图 Activity
 */
public class BangIMImagePreviewActivity extends BaseActivity {

    PhotoView photoView;
    /**
     * While this is null a long press opens no dialog.
     */
    Bitmap bitmap;
    RelativeLayout loadingView;
    private String imageUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.kk_dynamic_photo_view_item);
        if (getIntent() != null) {
            imageUrl = getIntent().getStringExtra("image_url");
        }

        photoView = (PhotoView) findViewById(ResourceIds.ViewIds.img);
        loadingView = (RelativeLayout) findViewById(ResourceIds.ViewIds.loading_view);
        // 加载大图
        h_2.a(this).a(imageUrl).
                j().
                a(StoragePaths.screenShortSide, StoragePaths.screenLongSide).
                a(new PreviewBitmapTarget(this));

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (bitmap != null)
                    showSaveDialog(bitmap);
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });
    }


    // 保存成功后延时处理已保存的文件路径
    Handler handler = new SaveImageHandler(this);

    final void showSaveDialog(final Bitmap bmp) {
        final OptionDialog dialog = new OptionDialog(this);
        dialog.setMode(1);
        dialog.addItem(ResourceIds.StringIds.kk_bang_im_image_save, ResourceIds.ColorIds.kk_standard_pink, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the bitmap passed in when the dialog opened, not whatever the field holds
                // at click time.
                saveImage(bmp);
                dialog.dismiss();
            }
        }, ResourceIds.ViewIds.save_img).show();
    }

    public void saveImage(Bitmap bmp) {
        if (bmp == null) {
            CommonUtil.showToast(this, getString(ResourceIds.StringIds.kk_failed_save_image));
            return;
        }

        File appDir = new File(StoragePaths.myPhotoDir);
        if (!appDir.exists()) {
            // Creates the photo directory and any missing parents on the first save.
            appDir.mkdirs();
        }
        // The same URL always maps to the same file; a URL hashing to -42 gives myPhotoDir +
        // "-42.jpg". No separator is added, so the path depends on myPhotoDir ending with one.
        String fileName = StoragePaths.myPhotoDir + imageUrl.hashCode() + ".jpg";
        File file = new File(fileName);
        if (file.exists()) {
            // An existing file is not rewritten; the user only sees the saved-path message again.
            CommonUtil.showToast(this, getString(ResourceIds.StringIds.kk_save_image) + fileName);
        } else {
            FileOutputStream fos = null;
            try {
                file.createNewFile();
                fos = new FileOutputStream(file);
                // A false result from compress is turned into an IOException, so it takes the same
                // route as a write error: close the stream, delete the partial file and show the
                // failure message.
                if (!bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                    throw new IOException();
                }
                fos.flush();
                fos.close();
                CommonUtil.showToast(this, getString(ResourceIds.StringIds.kk_save_image) + fileName);
                // what is 0 and obj is the path string; SaveImageHandler receives it after 1000
                // ms.
                Message msg = handler.obtainMessage(0, file.toString());
                handler.sendMessageDelayed(msg, 1000);
            } catch (FileNotFoundException e) {
                // This is thrown by the FileOutputStream constructor, so fos is still null here
                // and only the empty file created above is removed.
                file.delete();
                CommonUtil.showToast(this, getString(ResourceIds.StringIds.kk_failed_save_image));
                e.printStackTrace();
            } catch (IOException e) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                file.delete();
                CommonUtil.showToast(this, getString(ResourceIds.StringIds.kk_failed_save_image));
                e.printStackTrace();
            } finally {
                // Runs on every path, including after the earlier closes; an IOException from a
                // repeated close is ignored.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }

        }
    }

}
