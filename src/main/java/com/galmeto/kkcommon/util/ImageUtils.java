/*
 * Prepares local image files and bitmaps. loadScaledImage reads a file's size, decodes it at a
 * reduced sample size, scales its longer side down to a limit, turns it upright from its EXIF
 * orientation and saves a JPEG copy in the picture cache directory, reporting path and status in a
 * LoadResult. getThumbPath and createThumbnail make a smaller thumbnail the same way but without
 * rotation, and blurBitmap softens a bitmap with RenderScript. loadScaledImage and createThumbnail
 * catch OutOfMemoryError and report it rather than letting it propagate.
 */
package com.galmeto.kkcommon.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.LoadResult;
import com.galmeto.kkcommon.model.LoadResult.Status;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class ImageUtils {

    private static final String tag = ImageUtils.class.getSimpleName();

    /**
     * Maps the EXIF orientation tag to the degrees the image must turn to stand upright: 6 gives
     * 90, 3 gives 180, 8 gives 270; any other value, a missing tag or an unreadable file gives 0.
     * Only a null path throws; an IOException is logged and treated as no rotation.
     */
    private static int readExifRotation(final String imagePath) {
        if (null == imagePath) {
            throw new IllegalArgumentException("please give me imagepath");
        }
        
        ExifInterface exif = null;
        
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
            DebugLog.logError(tag, "cannot read exif");
        }

        int degree = 0;
        if (exif != null) {
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (orientation != 0) {
                switch (orientation) {
                    case 6:
                        degree = 90;
                        break;
                    case 3:
                        degree = 180;
                        break;
                    case 8:
                        degree = 270;
                        break;
                }
            }
        }
        return degree;
    }
    
    /**
     * On API 17 and up, returns a new ARGB_8888 bitmap blurred with radius 5 and recycles the
     * input, so the caller must not use originBitmap afterwards; on older versions the same bitmap
     * comes back untouched. The RenderScript context is built from the application instance and
     * destroyed before returning.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
    public static Bitmap blurBitmap(Bitmap originBitmap) {
    	Bitmap blurBitmap = originBitmap;
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
    		blurBitmap = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			final RenderScript rs = RenderScript.create(KKCommonApplication.getInstance());
			final ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			final Allocation input = Allocation.createFromBitmap(rs, originBitmap);
			final Allocation output = Allocation.createFromBitmap(rs, blurBitmap);
			blurScript.setRadius(5f);
			blurScript.setInput(input);
			blurScript.forEach(output);
			// copyTo brings the blurred pixels from the output allocation into blurBitmap.
			output.copyTo(blurBitmap);
			originBitmap.recycle();
			
			rs.destroy();
    	}
    	
    	return blurBitmap;
    }

    /** 长边超过 shortLength 时按长边等于 shortLength 缩放，按 EXIF 旋转后保存到缓存目录 */
   public static LoadResult loadScaledImage(String imagepath, int shortLength) {

        // A shortLength of 0 selects the default limit of 960 px.
        if (0 == shortLength)
            shortLength = 960;

        LoadResult ret = new LoadResult();

        // Checked after ret is built but before any decoding, so a null or empty path throws
        // instead of returning a status.
        if (TextUtils.isEmpty(imagepath)) {
            throw new IllegalArgumentException("please give me imagepath");
        }

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // First pass reads only the dimensions, no pixels; a file BitmapFactory cannot read
            // leaves outWidth and outHeight at or below 0 and ends with INVALID_FILE.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagepath, opts);

            if (opts.outWidth > 0 && opts.outHeight > 0) {
                int originalWidth = opts.outWidth;
                int originalHeight = opts.outHeight;

                DebugLog.logInfo(tag, "originalWidth=" + originalWidth + ",originalHeight=" + originalHeight);

                Bitmap b = null;

                // Scales only when either side exceeds the limit; smaller images keep their size
                // and are only rotated and saved again.
                if (originalWidth > shortLength || originalHeight > shortLength) {
                    // 更改尺寸
                    DebugLog.logInfo(tag, "reset width and height");
                    
                    int newWidth, newHeight;
                    // The longer side becomes shortLength and the other keeps the ratio by integer
                    // division, e.g. 4000x3000 at 960 gives 960x720, and 3000x4000 gives 720x960.
                    if (originalWidth < originalHeight) {
                        newWidth = shortLength * originalWidth / originalHeight;
                        newHeight = shortLength;
                    } else {
                        newHeight = originalHeight * shortLength / originalWidth;
                        newWidth = shortLength;
                    }

                    opts.inJustDecodeBounds = false;
                    // A coarse integer reduction for the decoder: 4000/960 gives 4, so the file
                    // decodes at about 1000x750 and the matrix scale below closes the gap;
                    // BitmapFactory rounds inSampleSize down to a power of two.
                    opts.inSampleSize = originalWidth / newWidth;

                    try {
                        b = BitmapFactory.decodeFile(imagepath, opts);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        ret.status = Status.OUT_OF_MEMORY;
                        return ret;
                    }

                    if (b == null) {
                        DebugLog.logWarn(tag, "failed to decode");
                        ret.status = Status.INVALID_FILE;
                    } else {
                        // Per-axis factors from the decoded size to the target, e.g. 960/1000 and
                        // 720/750, both 0.96.
                        float floatWidth = ((float) newWidth / b.getWidth());
                        float floatHeight = ((float) newHeight / b.getHeight());

                        DebugLog.logInfo(tag, "newWidth==" + floatWidth + ",newHeight==" + floatHeight);

                        final int degree = readExifRotation(imagepath);

                        Matrix matrix = new Matrix();

                        // Scale is applied before rotation, so newWidth and newHeight describe the
                        // unrotated image; a 90 or 270 degree turn swaps the saved sides.
                        matrix.postScale(floatWidth, floatHeight);

                        if (degree != 0) {
                            DebugLog.logInfo(tag, "postRotate the picture" + "==>degree=" + degree);
                            matrix.postRotate(degree);
                        }

                        // saveTransformedBitmap already recycles b after writing, so the check
                        // below only acts when that call returned early on OutOfMemoryError.
                        saveTransformedBitmap(b, matrix, ret);
                        if (b != null && !b.isRecycled()) {
                            b.recycle();
                        }
                    }
                } else {
                    // Small images skip scaling; the rotation is read first and the file is then
                    // decoded at full size.
                    final int degree = readExifRotation(imagepath);
                    final Matrix matrix = new Matrix();

                    if (degree != 0) {
                        DebugLog.logInfo(tag, "postRotate the picture" + "==>degree=" + degree);
                        matrix.postRotate(degree);
                    }

                    try {
                        b = BitmapFactory.decodeFile(imagepath, new BitmapFactory.Options());
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        ret.status = Status.OUT_OF_MEMORY;
                        return ret;
                    }

                    // A null b from an undecodable file makes saveTransformedBitmap do nothing, so
                    // ret.status stays as LoadResult was created.
                    saveTransformedBitmap(b, matrix, ret);
                }

            } else {
                DebugLog.logError(tag, "invalid file");
                ret.status = Status.INVALID_FILE;
            }

        } catch (OutOfMemoryError e) {
            // Catches OutOfMemoryError raised outside the inner decode handlers, for example while
            // saving, and reports it as OUT_OF_MEMORY.
            e.printStackTrace();
            ret.status = Status.OUT_OF_MEMORY;
        }

        return ret;
    }

    /**
     * Returns the thumbnail path, or null for an empty imagepath. The file is generated only when
     * the target does not exist yet, so an existing localThumbPath is returned as is; the path is
     * returned even when thumbnail creation fails.
     */
    public static String getThumbPath(String imagepath, String localThumbPath, int thumbLength) {
        String resultPath = null;

        if (TextUtils.isEmpty(imagepath)) {
            return resultPath;
        }

        DebugLog.logDebug(tag, "getThumbPath ->" + imagepath);

        resultPath = localThumbPath;
        if (null == resultPath) {
            // Without a given path, a name is built from the current time in milliseconds, so each
            // such call writes a fresh file.
            resultPath = StoragePaths.pictureCacheDir + "thumb_" + System.currentTimeMillis() + ".jpg";
        }
        final File thumbFile = new File(resultPath);
        if (!thumbFile.exists()) {
            // Long side of thumbLength px.
            Bitmap thumbBmp = createThumbnail(imagepath, thumbLength);
            if (thumbBmp != null) {
                DebugLog.logVerbose(tag, "start to save bitmap");
                // Writes JPEG at quality 60; the thumbnail bitmap is recycled right after, as only
                // the file is kept.
                CommonUtil.saveBitmap(thumbBmp, resultPath, Bitmap.CompressFormat.JPEG, 60);
                thumbBmp.recycle();
            } else {
                DebugLog.logError(tag, "thumbBmp == null");
            }

            DebugLog.logInfo(tag, "thumbpath==" + resultPath);
        }

        return resultPath;
    }

    /**
     * Applies m to b, writes the result as a JPEG at quality 60 under a random UUID name in the
     * picture cache directory, and fills ret with the path and SUCCESS, or with FAILED. Both b and
     * the transformed bitmap are recycled after writing; on OutOfMemoryError it sets OUT_OF_MEMORY
     * and returns with b left to the caller, and a null b leaves ret unchanged.
     */
    private static void saveTransformedBitmap(final Bitmap b, final Matrix m, final LoadResult ret) {

        if (b != null) {
            Bitmap transformedBmp;

            try {
                // Filter true smooths scaled pixels; when m is identity this may return b itself,
                // which the isRecycled checks below allow for.
                transformedBmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
            } catch (final OutOfMemoryError err) {
                ret.status = Status.OUT_OF_MEMORY;
                return;
            }

            // 保存缓存
            final String resultPath = StoragePaths.pictureCacheDir + UUID.randomUUID().toString() + ".jpg";
            final boolean isSuccess = CommonUtil.saveBitmap(transformedBmp, resultPath, Bitmap.CompressFormat.JPEG, 60);
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
            if (transformedBmp != null && !transformedBmp.isRecycled()) {
                transformedBmp.recycle();
            }

            if (!isSuccess) {
                ret.status = Status.FAILED;
            } else {
                ret.path = resultPath;
                ret.status = Status.SUCCESS;
            }
        }

    }

    /** 生成长边等于 shortLength 的缩小尺寸图片 */
    public static Bitmap createThumbnail(String filename, int shortLength) {
        // Returns null for an empty name, a missing file, unreadable bounds, a failed decode or
        // OutOfMemoryError; otherwise a new bitmap whose longer side is shortLength, e.g. 800x600
        // at 200 becomes 200x150. No EXIF rotation is applied.
        Bitmap ret = null;

        if (TextUtils.isEmpty(filename)) {
            return ret;
        }

        // 判断原文件是否存在
        if (!new File(filename).exists()) {
            DebugLog.logError(tag, filename + "is not exists");
            return ret;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, opts);

        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            DebugLog.logError(tag, "invalid file");
            return ret;
        }

        final int originalWidth = opts.outWidth;
        final int originalHeight = opts.outHeight;
        final int newWidth;
        final int newHeight;

        final Matrix m = new Matrix();

        if (originalWidth < originalHeight) {
            newWidth = shortLength * originalWidth / originalHeight;
            newHeight = shortLength;
        } else {
            newHeight = originalHeight * shortLength / originalWidth;
            newWidth = shortLength;
        }

        opts.inJustDecodeBounds = false;
        // 800/200 gives 4, so the decode is about 200x150 and the matrix scale below is close to
        // 1.
        opts.inSampleSize = originalWidth / newWidth;

        Bitmap b = null;
        try {
            b = BitmapFactory.decodeFile(filename, opts);
            if (b == null) {
                DebugLog.logWarn(tag, "failed to decode thumb");
                return ret;
            }

            m.postScale(((float) newWidth / b.getWidth()), ((float) newHeight / b.getHeight()));

            ret = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
            // createBitmap can hand back b itself when no change is needed, so b is recycled only
            // when a separate copy was made.
            if (!ret.equals(b)) {
                b.recycle();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return ret;
    }
}
