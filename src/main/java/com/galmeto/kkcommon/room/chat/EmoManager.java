/*
 * Turns emo tags of the form [x_name] in chat text into image spans. There are two lazily created
 * singletons, one for "kktv/emo_static" and one for "kktv/emo", and each builds a regex from its
 * asset folder listing when it is constructed. getEditString embeds decoded bitmaps sized to a
 * line height. buildColoredText colors the whole text and attaches StaticEmoSpan or
 * AnimatedEmoSpan depending on the folder. The filter methods rewrite or strip text using regex
 * string arrays from resources.
 */
package com.galmeto.kkcommon.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * emoji表情
 */
public final class EmoManager {

    private static EmoManager instance, staticInstance;
    private final String TAG = "EmoManager";

    private Context context;
    private Pattern emoPattern;
    private String assetDir;
    private EmoManager(Context context, String assetDir) {
        // Keeps the application context, so the singleton holds no reference to an activity.
        this.context = context.getApplicationContext();
        this.assetDir = assetDir;
        buildPattern();
    }

    /**
     * Scales with a matrix: a 64×64 bitmap scaled to 40×40 uses factor 0.625 on both axes. If
     * memory runs out, the input bitmap is returned unscaled.
     */
    private static Bitmap zoomBitmap(Bitmap bmp, float w, float h) {
        DebugLog.logInfo("EmoManager","zoomBitmap->w=" + w + ",h=" + h);
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        DebugLog.logInfo("EmoManager","before bitmap->width=" + width + ",h=" + height);

        Matrix matrix = new Matrix();
        float sx = w / width;
        float sy = h / height;
        matrix.postScale(sx, sy);
        Bitmap newbmp = null;
        try {
            newbmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
            DebugLog.logInfo("EmoManager","newbmp w="+newbmp.getWidth()+",h="+newbmp.getHeight());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            newbmp = bmp;
        }
        return newbmp;
    }

    /**
     * Only the first call's context is used; later calls return the cached instance. The same
     * holds for getInstance.
     */
    public static EmoManager getStaticInstance(Context context) {
        if (staticInstance == null) {
            staticInstance = new EmoManager(context, "kktv/emo_static");
        }
        return staticInstance;
    }

    public static EmoManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmoManager(context, "kktv/emo");
        }
        return instance;
    }

    /**
     * Builds a tag from a file name: "smile.gif" gives "[x_smile]", and null gives null.
     */
    public static String toEmoTag(String emoName) {
        if (emoName == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[x_");
        builder.append(emoName.replace(".gif",""));
        builder.append("]");
        return builder.toString();
    }

    private void buildPattern() {
        DebugLog.logVerbose(TAG, "init");
        String[] emoFileNames = null;
        try {
            emoFileNames = context.getResources().getAssets().list(assetDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the listing fails or is empty, emoPattern stays null and getEditString tries again
        // later.
        if (emoFileNames != null && emoFileNames.length > 0) {
            // alternation of all emo tags with escaped brackets
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            String reg;
            for (String name : emoFileNames) {
                reg = name == null ? null : "\\[x_" + name.replace(".gif", "") + "\\]";
                builder.append(reg);
                builder.append("|");
            }
            // Replaces the trailing "|" with ")": files smile.gif and cry.gif give
            // "(\[x_smile\]|\[x_cry\])".
            builder.replace(builder.length() - 1, builder.length(), ")");
            emoPattern = Pattern.compile(builder.toString());
        }
    }

    /**
     * Decodes <assetDir>/<name>.gif into a single bitmap and returns null when the asset is
     * missing, decoding fails or memory runs out. The stream is closed on every path.
     */
    private Bitmap loadEmoBitmap(String name) {

        DebugLog.logInfo(TAG, "getEmoBmp->" + name);

        Bitmap bitmapEmo = null;
        if (name != null) {
            InputStream is = null;
            try {
                is = context.getAssets().open(assetDir + "/" + name + ".gif");
                bitmapEmo = BitmapFactory.decodeStream(is);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmapEmo;
    }

    /**
     * Returns src with each recognized tag covered by an ImageSpan of its bitmap. A tag stays
     * plain text when its bitmap fails to load or the line height is too small.
     */
    public final CharSequence getEditString(int textLineHeight, String src) {
        DebugLog.logInfo(TAG, "getEditString,height=" + textLineHeight + "," + src);
        if (src == null) {
            return "";
        }
        if (emoPattern == null) {
            buildPattern();
        }
        SpannableStringBuilder out = new SpannableStringBuilder(src);

        Matcher m = emoPattern.matcher(src);
        ImageSpan span;
        String txt;
        Bitmap emoBmp;
        while (m.find()) {
            txt = src.substring(m.start(), m.end());
            DebugLog.logVerbose(TAG, "find txt->" + txt);

            emoBmp = loadEmoBitmap(txt == null ? null : txt.replace("[x_", "").replace("]", ""));
            if (emoBmp != null) {
                // Subtracts 10 density-scaled pixels from the line height: line height 80 at
                // density 2.0 gives 80 − 20 = 60 px.
                int imageSize = (int)  (textLineHeight - 10f * StoragePaths.density);
                if(imageSize > 0) {
                    emoBmp = EmoManager.zoomBitmap(emoBmp, imageSize, imageSize);
                    span = new ImageSpan(context, emoBmp);
                    out.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    DebugLog.logError(TAG, "editText only height = " + textLineHeight);
                }
            } else {
                DebugLog.logError(TAG, "emo bmp == null");
            }
        }

        return out;
    }

    /**
     * Applies each resource regex in order, each one to the previous result, using the replacement
     * at the same index. The replacements array must be at least as long as the regexes array.
     */
    public final CharSequence replaceSpecialChars(CharSequence input) {
        if (input == null) {
            return "";
        }
        String str = input.toString();
        String[] regexes = context.getResources().getStringArray(ResourceIds.EmoFilters.REGEXES);
        String[] replacements = context.getResources().getStringArray(ResourceIds.EmoFilters.REPLACEMENTS);
        for (int i = 0; i < regexes.length; i++) {
            str = str.replaceAll(regexes[i],replacements[i]);
        }
        return str;
    }

    /**
     * Colors the whole source, then covers each tag with an emo span. Spans made here have no chat
     * view yet, and AnimatedEmoSpan draws nothing until setChatView attaches one.
     */
    public final CharSequence buildColoredText(String source, int color) {
        if (source == null) {
            return "";
        }
        SpannableStringBuilder out = new SpannableStringBuilder(source);
        out.setSpan(new ForegroundColorSpan(color), 0, source.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Matcher m = emoPattern.matcher(source);
        int start, end;
        Object span;
        String emoTag;
        while (m.find()) {
            start = m.start();
            end = m.end();

            // Skips matches that fall outside the text or have zero length.
            if (start < 0 || start > source.length() || end < 0 || end > source.length() || end <= start) {
                continue;
            }

            emoTag = source.substring(start, end);
            // The folder decides the span type: the static-folder manager gives StaticEmoSpan, and
            // the other gives AnimatedEmoSpan.
            if(assetDir.equals("kktv/emo_static")) {
                span = new StaticEmoSpan(context, emoTag);
            } else {
                span = new AnimatedEmoSpan(context, emoTag);
            }
            out.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }

    /**
     * Deletes every match of the same resource regexes, without using the replacements.
     */
    public final  String removeSpecialChars(String input) {
        if (input == null) {
            return "";
        }
        String str = input;
        String[] regexes = context.getResources().getStringArray(ResourceIds.EmoFilters.REGEXES);
        for (int i = 0; i < regexes.length; i++) {
            str = str.replaceAll(regexes[i],"");
        }
        return str;
    }

}
