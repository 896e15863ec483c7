/*
 * Turns bracketed emo tags in text, such as [name], into inline images loaded from the static emo
 * assets. At construction it lists the asset folder, records each file's two-character prefix
 * against the rest of its name, and builds one regex that matches any known tag. buildEmoText then
 * scans text with that regex, loads each matched image through the prefix map, scales it to the
 * requested line height and spans it over the tag. The map and pattern are shared state filled by
 * loadEmoTable, and buildEmoText reloads them if the pattern is still null.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoManager {
	private static final String logTag = EmoManager.class.getSimpleName();
	// maps an emo file name without its two-char prefix to that prefix
	private HashMap<String, String> emoFileKeys = new HashMap<String, String>();
	private Context context;
	private Pattern emoPattern;

	public EmoManager(Context context) {
		this.context = context;
		// create emo pattern
		loadEmoTable();
	}

	/**
	 * 缩放bitmap
	 * 
	 * @param bitmap
	 *            原始的图像
	 * @param newWidth
	 *            新的宽度
	 * @param newHeight
	 *            新的高度
	 * @return 新的bitmap
	 */
	private static Bitmap zoomBitmap(Bitmap bitmap, float newWidth,
			float newHeight) {
		DebugLog.logInfo(logTag, "zoomBitmap->w=" + newWidth + ",h="
				+ newHeight);

		// get the width and height of original bitmap
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		DebugLog.logInfo(logTag, "before bitmap->width=" + width + ",h="
				+ height);

		// calculate the scale
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;

		// create the matrix object
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp;
		try {
			// resize the bitmap
			newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			DebugLog.logInfo(logTag, "newbmp w=" + newbmp.getWidth() + ",h="
					+ newbmp.getHeight());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// On out-of-memory the original, unscaled bitmap is returned, so the caller still gets
			// an image.
			return bitmap;
		}
		return newbmp;

	}

	private Bitmap loadEmoBitmap(String emoName) {
		DebugLog.logInfo(logTag, "getEmoBmp->" + emoName);
		DebugLog.logInfo(logTag, "key->" + emoFileKeys.get(emoName + ".gif"));
		try {
			if (emoName != null) {
				// The path is the folder, then the stored prefix, then the bare name; for example,
				// name smile with prefix 01 opens kktv/emo_static/01smile.gif.
				InputStream in = context.getAssets().open(
						"kktv/emo_static/"
								+ emoFileKeys.get(emoName + ".gif") + emoName
								+ ".gif");
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {

			e.printStackTrace();
		}
		// A null name, missing asset or failed decode all end here with null, which buildEmoText
		// logs before moving to the next tag.
		return null;
	}

	private void loadEmoTable() {
		DebugLog.logDebug(logTag, "inits DynamicEmoManager");
		String[] fileList = null;
		try {
			fileList = context.getResources().getAssets()
					.list("kktv/emo_static");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fileList != null) {
			StringBuilder mTxtsString = new StringBuilder();
			mTxtsString.append("(");
			for (String str : fileList) {
				String transStr = null;
				if (str != null) {
					// File names are split after two characters: 01smile.gif gives key 01 and
					// value smile.gif, so a lookup by bare name can rebuild the full asset path.
					String key = str.substring(0, 2);
					String value = str.substring(2, str.length());
					emoFileKeys.put(value, key);
					DebugLog.logInfo(logTag, "key=" + value + ",value=" + key);
					// Each file becomes an alternative such as \[smile\]; the escaped brackets
					// make the tag match literally.
					transStr = "\\[" + value.replace(".gif", "") + "\\]";
				}
				DebugLog.logInfo(logTag, "emo file:" + str + "   transStr:"
						+ transStr);
				mTxtsString.append(transStr + "|");
			}
			// replace the last "|" char to ")"
			mTxtsString.replace(mTxtsString.length() - 1,
					mTxtsString.length(), ")");
			DebugLog.logInfo(logTag, "mTxtsString=" + mTxtsString);
			emoPattern = Pattern.compile(mTxtsString.toString());
		}
	}

	public final CharSequence buildEmoText(int height, String text) {
		DebugLog.logInfo(logTag, "getEditString,height=" + height + "," + text);
		if (emoPattern == null)
			loadEmoTable();
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		Matcher m = emoPattern.matcher(text);
		while (m.find()) {
			String txt = text.substring(m.start(), m.end());
			Bitmap bmp;
			DebugLog.logDebug(logTag, "find txt->" + txt);
			String emoName = null;
			if (txt != null)
				emoName = txt.replace("[", "").replace("]", "");
			bmp = loadEmoBitmap(emoName);
			if (bmp != null) {
				// set the image span
				int realHeight = (int) (height - 10 * StoragePaths.density);
				// A height of 10 dp or less leaves the tag as plain text and logs an error.
				if (realHeight > 0) {
					bmp = zoomBitmap(bmp, realHeight, realHeight);
					ssb.setSpan(new ImageSpan(context, bmp), m.start(),
							m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					DebugLog.logError(logTag, "height error= " + height);
				}

			} else {
				DebugLog.logError(logTag, "emo bmp == null");
			}
		}
		return ssb;
	}

}
