/*
 * Turns one gift message into a marquee entry drawn through OpenGL. buildBitmap measures each
 * optional piece (time, status or badge icon, nickname, sent text, second badge, receiver, count,
 * two texts, thumbnail, highlight text and icon). It sums their widths plus 5dp gaps into
 * itemWidth and paints the pieces left to right on a transparent power-of-two bitmap. On the GL
 * thread, draw uploads that bitmap as a texture and maps it onto a quad cropped to the painted
 * content. A missing thumbnail is fetched by ThumbDownloader, which rebuilds the bitmap under the
 * shared lock and zeroes textureId so the next draw uploads the new one.
 */
package com.galmeto.kkcommon.room.flyway;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public class GiftSentItem extends MarqueeItem {
    /**
     * Time, sent text, count and first text use TEXT_COLOR; nickname, receiver name, second text
     * and the highlight text use HIGHLIGHT_COLOR.
     */
    private static final int TEXT_COLOR = Color.parseColor("#E1E1E1");
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#F2DE32");
    /**
     * ThumbDownloader also logs under owner.TAG.
     */
    final String TAG = GiftSentItem.class.getSimpleName();
    
    /**
     * Content width in pixels as summed by buildBitmap; draw also uses it as the quad width and to
     * crop the texture coordinates.
     */
    private float itemWidth;
    private long time;
    private int highestStatus;
    private String nickname;
    private String sentText;
    private String receiverName;
    private int count;
    private String firstText;
    private String secondText;
    private String thumbUrl;
    private long roomId;
    
    /**
     * Package-private so that ThumbDownloader can fill it; it stays null until the cached file is
     * decoded.
     */
    Bitmap thumbBitmap;
    /**
     * Size of textBitmap, from nextPowerOfTwo of itemWidth and of MarqueeView.DEFAULT_HEIGHT; the
     * bitmap can be larger than the content painted on it.
     */
    private int wrapWidth;
    private int wrapHeight;
    
    private int roomSource;
    private int screenType;

    /**
     * Once a failed upload in draw sets this, every later draw returns at once; nothing here
     * clears it.
     */
    private boolean loadFailed;
    // 是否有徽章
    private boolean hasBadge;
    private boolean showIcon;

    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;
    ShortBuffer indexBuffer;

    /**
     * OpenGL texture name, or 0 when none is loaded; draw uploads a texture whenever it finds 0.
     */
    int textureId;
    Bitmap textBitmap;

    /**
     * Cleared by release and resetTexture; while it is false, draw deletes any existing texture
     * and uploads again.
     */
    private boolean textureReady;
    
    /**
     * Guards the bitmap, buffer and texture fields shared by the GL thread (draw, release) and the
     * ThumbDownloader thread.
     */
    Object lock = new Object();
    
    /**
     * Builds the bitmap at once, so itemWidth is known before the first draw.
     */
    public GiftSentItem(Context context, int roomSource, long roomId, int screenType, long time, int highestStatus, String nickname,
            boolean hasBadge, String sentText, String receiverName, boolean showIcon, int count,
            String firstText, String secondText, String thumbUrl) {
        super(context, false);
        
        this.roomSource = roomSource;
        this.screenType = screenType;
        this.roomId  = roomId;
        this.time = time;
        this.highestStatus = highestStatus;
        this.nickname = nickname;
        this.hasBadge = hasBadge;
        this.sentText = sentText;
        this.receiverName = receiverName;
        this.showIcon = showIcon;
        this.count = count;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thumbUrl = thumbUrl;

        // 生成文本位图
        buildBitmap();
    }
    
    /**
     * Skipped parts take no width: null strings, count <= 0, time <= 0 and icons that failed to
     * decode. If the canvas bitmap runs out of memory, textBitmap is left as it was.
     */
    @Override
    public final void buildBitmap() {
        DebugLog.logVerbose(TAG, "prepareSrc");
        float timeWidth = 0;
        float giftWidth = 0;
        float nicknameWidth = 0;
        float sentTextWidth = 0;
        float receiverNameWidth = 0;
        float countWidth = 0;
        float firstTextWidth = 0;
        float secondTextWidth = 0;
        float thumbWidth = 0;
        float descWidth = 0;
        float showIconWidth = 0;
        float highlightIconWidth = 0;
        String timeStr = null;
        Bitmap showIconBitmap = null;

        // Sum of the 5dp gaps: one for each measured part except count and the highlight text and
        // icon, plus one for a non-empty thumbUrl even while that thumbnail is still downloading.
        // For example, at density 2 with only time, nickname and sent text present, padding is 3 ×
        // 10 = 30 pixels.
        float padding = 0;

        // 计算项目总宽度
        paint.setFakeBoldText(false);

        // 时间
        if (time > 0) {
            // formatTime comes from MarqueeItem; the trailing space is measured too, so the time
            // is followed by that space and then a 5dp gap.
            timeStr = formatTime(time) + " ";
            timeWidth = paint.measureText(timeStr);
            padding += 5 * StoragePaths.density;
        }

        Bitmap giftBitmap = null;
        // A badge takes the place of the status icon: either one fills the single giftBitmap slot
        // right after the time.
        if (hasBadge) {
            // An OutOfMemoryError while loading any icon is only logged; that icon then takes no
            // width and is not drawn.
            try {
                giftBitmap = ((BitmapDrawable) context.getResources()
                        .getDrawable(ResourceIds.DrawableIds.badgeIcon)).getBitmap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            if (giftBitmap != null) {
                giftWidth = giftBitmap.getWidth();
                padding += 5 * StoragePaths.density;
            }
        } else {
            // highestStatus is used only when there is no badge; codes other than 100001 to 100004 draw no
            // icon.
            if (highestStatus > 0) {
                try {
                    switch (highestStatus) {
                    case 100001:
                        giftBitmap = ((BitmapDrawable) context.getResources()
                                .getDrawable(ResourceIds.DrawableIds.iconType100001)).getBitmap();
                        break;
                    case 100002:
                        giftBitmap = ((BitmapDrawable) context.getResources()
                                .getDrawable(ResourceIds.DrawableIds.iconType100002)).getBitmap();
                        break;
                    case 100003:
                        giftBitmap = ((BitmapDrawable) context.getResources()
                                .getDrawable(ResourceIds.DrawableIds.iconType100003)).getBitmap();
                        break;
                    case 100004:
                        giftBitmap = ((BitmapDrawable) context.getResources()
                                .getDrawable(ResourceIds.DrawableIds.iconType100004)).getBitmap();
                        break;
                    default:
                        break;
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

                if (giftBitmap != null) {
                    giftWidth = giftBitmap.getWidth();
                    padding += 5 * StoragePaths.density;
                }
            }
        }

        // Uses the same badge drawable as hasBadge, but it is drawn after sentText.
        if (showIcon) {
            try {
                showIconBitmap = ((BitmapDrawable) context.getResources()
                        .getDrawable(ResourceIds.DrawableIds.badgeIcon)).getBitmap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            if (showIconBitmap != null) {
                showIconWidth = showIconBitmap.getWidth();
                padding += 5 * StoragePaths.density;
            }
        }

        // 昵称
        if (nickname != null) {
            nicknameWidth = paint.measureText(nickname);
            padding += 5 * StoragePaths.density;
        }

        if (sentText != null) {
            sentTextWidth = paint.measureText(sentText);
            padding += 5 * StoragePaths.density;
        }

        if (receiverName != null) {
            receiverNameWidth = paint.measureText(receiverName);
            padding += 5 * StoragePaths.density;
        }

        // 数量
        if (count > 0) {
            countWidth = paint.measureText("" + count);
        }
        
        if (firstText != null) {
            firstTextWidth = paint.measureText(firstText);
            padding += 5 * StoragePaths.density;
        }

        if (secondText != null) {
            secondTextWidth = paint.measureText(secondText);
            padding += 5 * StoragePaths.density;
        }
        
        if (!TextUtils.isEmpty(thumbUrl)) {
            // The cache file is named by thumbUrl.hashCode() as a decimal string inside
            // getTempFile().
            File cacheFile = new File(getTempFile(), String.valueOf(thumbUrl.hashCode()));
            if (!cacheFile.exists()) {
                String url = this.thumbUrl;
                String filePath = cacheFile.getAbsolutePath();
                
                // The download runs on a new thread, and this call returns at once; the thumbnail
                // adds no width for now, and ThumbDownloader rebuilds this bitmap once the file
                // arrives.
                new Thread(new ThumbDownloader(this, url, filePath)).start();
            } else {
                try {
                    // A file already in the cache is decoded and scaled right here, so its width
                    // counts on the first build.
                    thumbBitmap = GiftSentItem.scaleToFit(BitmapFactory.decodeFile(cacheFile.getAbsolutePath()));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

                if (thumbBitmap != null) {
                    thumbWidth = thumbBitmap.getWidth();
                }
            }
            
            // This gap is counted whether or not the thumbnail is available yet.
            padding += 5 * StoragePaths.density;
        }
        
        Bitmap descDataBitmap = null;
        // highlighted comes from MarqueeItem and is read here, so a change to it shows only after
        // the bitmap is rebuilt.
        if (highlighted) {
            // No gap follows the highlight text; its icon is drawn directly after it.
            descWidth = paint.measureText(context.getString(ResourceIds.StringIds.highlightText));
            try {
                descDataBitmap = ((BitmapDrawable) context.getResources()
                        .getDrawable(ResourceIds.DrawableIds.highlightIcon)).getBitmap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            if (descDataBitmap != null) {
                highlightIconWidth = descDataBitmap.getWidth();
            }
        }
        
        
        // For example, at density 2, a 60px time, a 40px icon, an 80px nickname and a 100px sent
        // text give four 10px gaps, so itemWidth = 40 + 280 = 320.
        itemWidth = padding + (timeWidth + giftWidth + showIconWidth + nicknameWidth + sentTextWidth + receiverNameWidth
                + countWidth + firstTextWidth + secondTextWidth + thumbWidth + highlightIconWidth) + descWidth;

        // The transparent area to the right of and below the content is cropped away by the
        // texture coordinates in draw.
        wrapWidth = nextPowerOfTwo((int) itemWidth);
        wrapHeight = nextPowerOfTwo((int) MarqueeView.DEFAULT_HEIGHT);
        DebugLog.logVerbose(TAG, "init wrapBitmap = " + wrapWidth + " x " + wrapHeight
                + "  itemWidth = " + itemWidth);
        
        Bitmap canvasBitmap = null;
        try {
            canvasBitmap = Bitmap.createBitmap(wrapWidth, wrapHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        }

        Bitmap wrapBitmap = canvasBitmap;
        Canvas canvas = new Canvas(wrapBitmap);
        canvas.drawColor(Color.parseColor("#00000000"));

        float x = 0;
        // Every text part shares a baseline 20dp from the top; icons take their top edge from
        // getCenterY instead.
        int y = (int) (20 * StoragePaths.density);

        // 绘制时间
        if (timeWidth > 0) {
            paint.setColor(TEXT_COLOR);
            canvas.drawText(timeStr, x, y, paint);
            // Each drawn part advances x by its width plus the 5dp gap that padding counted for
            // it.
            x += timeWidth + 5 * StoragePaths.density;
        }

        // 绘制徽章图标
        if (giftWidth > 0) {
            canvas.drawBitmap(giftBitmap, x, getCenterY(giftBitmap), paint);
            x += giftWidth + 5 * StoragePaths.density;
        }

        // 绘制昵称
        if (nicknameWidth > 0) {
            paint.setColor(HIGHLIGHT_COLOR);
            canvas.drawText(nickname, x, y, paint);
            x += nicknameWidth + 5 * StoragePaths.density;
        }

        if (sentTextWidth > 0) {
            paint.setColor(TEXT_COLOR);
            canvas.drawText(sentText, x, y, paint);
            x += sentTextWidth + 5 * StoragePaths.density;
        }
        
        if (showIconWidth > 0) {
            canvas.drawBitmap(showIconBitmap, x, getCenterY(showIconBitmap), paint);
            x += showIconWidth + 5 * StoragePaths.density;
        }

        if (receiverNameWidth > 0) {
            paint.setColor(HIGHLIGHT_COLOR);
            canvas.drawText(receiverName, x, y, paint);
            x += receiverNameWidth + 5 * StoragePaths.density;
        }

        if (countWidth > 0) {
            paint.setColor(TEXT_COLOR);
            canvas.drawText("" + count, x, y, paint);
            // No gap follows the count, so firstText is drawn right against it.
            x += countWidth;
        }

        if (firstTextWidth > 0) {
            paint.setColor(TEXT_COLOR);
            canvas.drawText(firstText, x, y, paint);
            x += firstTextWidth + 5 * StoragePaths.density;
        }
        
        if (secondTextWidth > 0) {
            paint.setColor(HIGHLIGHT_COLOR);
            canvas.drawText(secondText, x, y, paint);
            x += secondTextWidth + 5 * StoragePaths.density;
        }
        
        // The thumbnail is drawn only when its bitmap exists; otherwise the gap reserved for it
        // stays empty at the right end.
        if (thumbBitmap != null) {
            float centerY = getCenterY(thumbBitmap);
            canvas.drawBitmap(thumbBitmap, x, centerY, paint);
            x += thumbWidth + 5 * StoragePaths.density;
        }

        if (descWidth > 0) {
            paint.setColor(HIGHLIGHT_COLOR);
            // This leaves the paint bold; the setFakeBoldText(false) at the top of this method
            // undoes that before a rebuild measures again.
            paint.setFakeBoldText(true);
            canvas.drawText(context.getString(ResourceIds.StringIds.highlightText), x, y, paint);
            x += descWidth;
        }
    
        if (highlightIconWidth > 0) {
            canvas.drawBitmap(descDataBitmap, x, getCenterY(descDataBitmap), paint);
        }

        // Assigned only once painting is complete.
        textBitmap = wrapBitmap;
    }
    
    @Override
    protected final void draw(GL10 gl) {
        // Holding lock keeps ThumbDownloader from swapping textBitmap or textureId while an upload
        // is under way.
        synchronized (lock) {
            if (loadFailed) {
                return;
            }

            // After resetTexture, textureReady is false while textureId is still set, so the old
            // texture is deleted here and the block below uploads a fresh one.
            if (!textureReady && textureId > 0) {
                gl.glDeleteTextures(1, new int[] { textureId }, 0);
                textureId = 0;
            }

            if (textureId == 0) {
                DebugLog.logVerbose(TAG, "reLoadTexture");
                // 重新装载数据到纹理缓存
                if (textureId == 0) {
                    // release and ThumbDownloader leave textBitmap null, so it is rebuilt here
                    // before the upload.
                    if (textBitmap == null || textBitmap.isRecycled()) {
                        buildBitmap();
                    }

                    // The quad buffers are rebuilt from the current itemWidth and position on
                    // every upload, so a width change from a rebuild takes effect here.
                    try {
                        // 创建顶点、索引缓冲
                        vertexBuffer = createQuadBuffer(itemWidth, MarqueeView.DEFAULT_HEIGHT,
                                position);
                        indexBuffer = createIndexBuffer();

                        // 只显示位图实际内容
                        float u = itemWidth / wrapWidth;
                        // For example, an itemWidth of 320 in a 512-wide bitmap gives u = 0.625,
                        // so only the painted part is sampled; v crops the height in the same way.
                        float v = MarqueeView.DEFAULT_HEIGHT / (float) wrapHeight;
                        float[] texCoord = new float[] { 0.0f, v, u, v, 0.0f, 0.0f, u, 0.0f };
                        texCoordBuffer = toFloatBuffer(texCoord);

                        // 上传位图生成纹理
                        textureId = uploadTexture(textBitmap);
                        
                        // Set only after a successful upload; any Exception from this block
                        // instead disables the item for good through loadFailed.
                        textureReady = true;
                    } catch (Exception e) {
                        // 生成纹理失败就放弃这个条目的显示
                        textureReady = false;
                        loadFailed = true;
                        return;
                    }
                }
            }

            // 绘制矩形
            gl.glEnable(GL10.GL_TEXTURE_2D);
            // The client states are enabled only for this draw and disabled afterwards, so other
            // items do not inherit them.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
    }

    @Override
    protected final float getItemWidth() {
        synchronized (lock) {
            return itemWidth;
        }
    }

    @Override
    protected final void release() {
        // With textureReady cleared, the next draw sees textBitmap null, so it rebuilds the bitmap
        // and uploads it again.
        synchronized (lock) {
            if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                thumbBitmap.recycle();
            }
            thumbBitmap = null;
            
            if (textBitmap != null && !textBitmap.isRecycled()) {
                textBitmap.recycle();
            }
            textBitmap = null;
            
            // The buffers are only cleared here (position and limit reset); draw allocates new
            // ones on its next upload.
            if (vertexBuffer != null) {
                vertexBuffer.clear();
            }

            if (texCoordBuffer != null) {
                texCoordBuffer.clear();
            }

            if (indexBuffer != null) {
                indexBuffer.clear();
            }

            // A renderer releases an item on the GL thread as it leaves the strip, and then drops it,
            // so its texture is deleted here (a later draw would upload a new one).
            if (textureId > 0) {
                GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
                textureId = 0;
            }
            textureReady = false;
        }
    }

    @Override
    protected final void resetTexture() {
        // Keeps the bitmap and the texture name; the next draw deletes that texture and uploads
        // textBitmap again.
        textureReady = false;
    }

    @Override
    public final Long getItemId() {
        // The room id serves as the item id, so gift items from one room all report the same id.
        return roomId;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof GiftSentItem)) {
            return false;
        }

        GiftSentItem flyItem = (GiftSentItem) obj;

        // A null string field matches only null. roomSource, screenType, roomId, hasBadge and
        // showIcon are not compared.
        return flyItem.time == this.time
                && flyItem.highestStatus == this.highestStatus
                && TextUtils.equals(flyItem.nickname, this.nickname)
                && TextUtils.equals(flyItem.sentText, this.sentText)
                && TextUtils.equals(flyItem.receiverName, this.receiverName)
                && flyItem.count == count
                && TextUtils.equals(flyItem.firstText, firstText)
                && TextUtils.equals(flyItem.secondText, secondText)
                && TextUtils.equals(flyItem.thumbUrl, thumbUrl)
                ;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal items get equal hash codes.
        return Arrays.hashCode(new Object[] { time, highestStatus, nickname, sentText, receiverName, count,
                firstText, secondText, thumbUrl });
    }

    @Override
    public final int getRoomSource() {
        return roomSource;
    }

    @Override
    public final int getScreenType() {
        return screenType;
    }
    
    @Override
    public String toString() {
        // Null text fields print as the word null; timestamp comes from MarqueeItem.
        return nickname + sentText + receiverName + count + firstText + secondText + "," + timestamp + ",roomId = " + roomId;
    }
}
