/*
 * Renders one gift-win announcement as a single row bitmap and draws that bitmap as a textured
 * quad in the marquee strip. The constructor stores the event fields, picks a colour pair by mode
 * and calls buildBitmap. buildBitmap measures every text part and icon, sizes a power-of-two
 * bitmap and paints the parts left to right. On the GL thread, draw turns the bitmap into a
 * texture once, along with vertex and texture-coordinate buffers placed at the item's strip
 * position, and after that only binds and draws it each frame. resetTexture and release make the
 * next draw upload again, and one lock keeps draw and release from overlapping.
 */
package com.galmeto.kkcommon.room.flyway;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLES20;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GiftWinItem extends MarqueeItem {

    private final String logTag = "GiftWinItem";

    private int vipLevel;
    private String nickName;
    private String quotedText;
    int roomSource;
    int screenType;
    private int winCount;
    private int giftCount;
    private long obtainedCount;
    /**
     * True for the mode that adds a 5dp gap after most parts and shows the luck label and icon
     * when highlighted; the constructor passes its negation to the base as the blur flag, so this
     * mode draws without blur.
     */
    private boolean spaced;
    /**
     * When true, the badge drawable takes the icon slot instead of any VIP-level icon.
     */
    boolean hasBadge;

    private long roomId = 0l;

    /**
     * Guards the bitmap, the buffers and the texture id between draw and release.
     */
    private Object lock = new Object();

    // GL related
    private float itemWidth;
    /**
     * Quad vertices in strip pixels. They are rebuilt only when the texture is uploaded, so a
     * later setPosition shows only after the next upload.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;

    /**
     * Zero means no texture yet; draw uploads whenever it is zero.
     */
    private int textureId;
    /**
     * Power-of-two bitmap size; the row covers only its top-left itemWidth by DEFAULT_HEIGHT
     * region.
     */
    private int textureWidth, textureHeight;
    private Bitmap itemBitmap;
    /**
     * False after resetTexture or release; draw then deletes any old texture id before uploading
     * again.
     */
    private boolean textureReady;
    /**
     * Set by the first exception during upload; from then on draw returns at once and the item
     * stays invisible.
     */
    private boolean loadFailed;

    /**
     * Event time in epoch milliseconds, shown as HH:mm at the start of the row; zero or negative
     * leaves the time text out.
     */
    private long time;

    private final int labelColor, valueColor;

    public GiftWinItem(Context ctx, boolean mode, int roomSource, long roomId, int screenType, long time, int vipLevel, String nickName,
                       String giftName, int winCount, int giftCount, long obtainedCount, boolean hasBadge) {
        // The base receives !mode as its blur flag, so the glow filter is applied only in the
        // non-spaced mode.
        super(ctx, !mode);

        this.roomSource = roomSource;
        this.screenType = screenType;
        this.roomId = roomId;
        this.time = time;
        this.vipLevel = vipLevel;
        this.nickName = nickName;
        // The quoted form is what gets measured, drawn and compared in equals; a null gift name
        // becomes the word null in quotes.
        this.quotedText = "\""+giftName+"\"";
        this.winCount = winCount;
        this.giftCount = giftCount;
        this.obtainedCount = obtainedCount;
        spaced = mode;
        this.hasBadge = hasBadge;

        // valueColor paints the nickname, the gift name, both counts and the luck label;
        // labelColor paints the time and the fixed labels.
        if (spaced) {
            valueColor = Color.parseColor("#F2DE32");
            labelColor = Color.parseColor("#E1E1E1");
        } else {
            valueColor = Color.parseColor("#D61751");
            labelColor = Color.parseColor("#0B2E00");
        }

        // Built eagerly so that getItemWidth already holds the row width when the renderer places
        // the item in addItem.
        buildBitmap();
    }

    @Override
    protected final void resetTexture() {
        textureReady = false;
    }

    @Override
    public final Long getItemId() {
        return roomId;
    }

    @Override
    protected final void draw(GL10 gl) {

        synchronized (lock) {

            if (loadFailed) return;

            // drop the stale texture so that it is uploaded again
            if (!textureReady && textureId > 0) {
                gl.glDeleteTextures(1, new int[] {
                        textureId
                }, 0);
                textureId = 0;
            }

            if (textureId == 0 && textureId == 0) {
                // uploadTexture recycles the bitmap it uploads, so every upload after the first
                // one lands here and rebuilds the bitmap first.
                if (itemBitmap == null || itemBitmap.isRecycled()) {
                    buildBitmap();
                }
                try {
                    // The quad spans from position to position plus itemWidth in x, and half the
                    // row height above and below zero in y.
                    vertexBuffer = createQuadBuffer(getItemWidth(), MarqueeView.DEFAULT_HEIGHT, position);
                    indexBuffer = createIndexBuffer();

                    // Fraction of the texture width that the row fills. For example, itemWidth 700
                    // in a 1024 texture gives about 0.68, so the empty right part of the texture
                    // is not shown.
                    float texRightBottom = itemWidth / textureWidth;
                    // The same fraction for height; bottom vertices take this v and top vertices
                    // take 0, which keeps the bitmap's top row at the top of the quad.
                    float texLeftTop = MarqueeView.DEFAULT_HEIGHT / textureHeight;

                    texCoordBuffer = toFloatBuffer(new float[] {
                            0.0f, texLeftTop, texRightBottom, texLeftTop, 0.0f, 0.0f, texRightBottom, 0.0f
                    });

                    // If buildBitmap ran out of memory the bitmap is null, this returns 0, and the
                    // next frame enters this branch again.
                    textureId = uploadTexture(itemBitmap);
                    textureReady = true;
                } catch (Exception e) {
                    // Any failure here is permanent for this item.
                    textureReady = false;
                    loadFailed = true;
                    return;
                }
            }

            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
            // The client arrays are switched off again, so the next item starts from the same
            // array state.
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }

    }

    /**
     * Measures in the first pass and draws in the second, using the same order and gaps, so the x
     * cursor ends at itemWidth; a change to one pass needs the same change in the other.
     */
    @Override
    public final void buildBitmap() {

        // Local to each build, so an item built on another thread cannot change them midway.
        float timeWidth = 0f;
        float sendLabelWidth = 0f;
        float countLabelWidth = 0f;
        float coinLabelWidth = 0f;
        float tailLabelWidth = 0f;
        float suffixLabelWidth = 0f;
        // The paint is kept between builds and the luck label turns bold on, so bold is switched
        // off before measuring.
        paint.setFakeBoldText(false);

        //  出现时间
        String timeText = null;
        // sum of the gaps between the parts, the part widths are added at the end
        float spacing = 0f;
        float currentTimeWidth = 0f;

        // The time part and its gap are included only for a positive time.
        if (time > 0) {
            timeText = formatTime(time) + " ";
            currentTimeWidth = paint.measureText(timeText);
            if (spaced) {
                spacing += 5.0f * StoragePaths.density;
            }
        }

        // The local starts at zero, so this label is always measured and drawn; the same holds for
        // every label width below.
        if (timeWidth <= 0f) {
            timeWidth = paint.measureText(context.getString(ResourceIds.StringIds.gift_win_time_label));
            if (spaced) {
                spacing += 5.0f * StoragePaths.density;
            }
        }

        float currentVipLevelWidth = 0f;
        Bitmap vipBitmap = null;
        // A badge takes the icon slot; if decoding it runs out of memory, the slot stays empty and
        // adds no gap.
        if(hasBadge) {
            try {
                vipBitmap = ((BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.gift_win_badge)).getBitmap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (vipBitmap != null) {
                currentVipLevelWidth = vipBitmap.getWidth();
                if (spaced) {
                    spacing += 5.0f * StoragePaths.density;
                }
            }
        } else if (vipLevel > 0) {
            // Only the codes 100001 to 100004 select an icon; any other positive level leaves the
            // slot empty.
            switch (vipLevel) {
                case 100001:
                    vipBitmap = ((BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.vip_icon_1)).getBitmap();
                    break;
                case 100002:
                    vipBitmap = ((BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.vip_icon_2)).getBitmap();
                    break;
                case 100003:
                    vipBitmap = ((BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.vip_icon_3)).getBitmap();
                    break;
                case 100004:
                    vipBitmap = ((BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.vip_icon_4)).getBitmap();
                    break;
            }
            if (vipBitmap != null) {
                currentVipLevelWidth = vipBitmap.getWidth();
                if (spaced) {
                    spacing += 5.0f * StoragePaths.density;
                }
            }
        }

        //  nickname
        float currentNicknameWidth = 0f;
        // A null nickname drops both the text and its gap.
        if (nickName != null) {
            currentNicknameWidth = paint.measureText(nickName);
            if (spaced) {
                spacing += 5.0f * StoragePaths.density;
            }
        }

        if (sendLabelWidth <= 0f) {
            sendLabelWidth = paint.measureText(context.getString(ResourceIds.StringIds.gift_win_send_label));
            if (spaced) {
                spacing += 5.0f * StoragePaths.density;
            }
        }

        //  giftName
        float currentGiftNameWidth = 0f;
        if (quotedText != null) {
            currentGiftNameWidth = paint.measureText(quotedText);
            if (spaced) {
                spacing += 5.0f * StoragePaths.density;
            }
        }

        // No gap follows the win count or the count label, in either mode.
        float currentWinCountWidth = paint.measureText("" + winCount);

        if (countLabelWidth <= 0f) {
            countLabelWidth = paint.measureText(context.getString(ResourceIds.StringIds.gift_win_count_label));
        }

        if (coinLabelWidth <= 0f) {
            coinLabelWidth = paint.measureText(context.getString(ResourceIds.StringIds.gift_win_coin_label));
            if (spaced) {
                spacing += 5.0f * StoragePaths.density;
            }
        }

        // The number string is never empty, so its gap is counted without a check.
        float currentOwnGiftCountWidth = paint.measureText("" + obtainedCount);
        if (spaced) {
            spacing += 5.0f * StoragePaths.density;
        }

        if (tailLabelWidth <= 0f) {
            tailLabelWidth = paint.measureText(context.getString(ResourceIds.StringIds.gift_win_tail_label));
            if (spaced) {
                spacing += 5.0f * StoragePaths.density;
            }
        }

        if (suffixLabelWidth <= 0f) {
            suffixLabelWidth = paint.measureText(context.getString(ResourceIds.StringIds.gift_win_suffix_label));
            if (spaced) {
                spacing += 5.0f * StoragePaths.density;
            }
        }

        float currLuckWidth = 0f, currLuckIconWidth = 0f;
        Bitmap luckBitmap = null;

        // The luck label and icon appear only in spaced mode for a highlighted item; they come
        // last and have no trailing gap.
        if (spaced && highlighted) {
            currLuckWidth = paint.measureText(context.getString(ResourceIds.StringIds.gift_win_luck_label));
            try {
                luckBitmap = ((BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableIds.gift_win_luck_icon)).getBitmap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (luckBitmap != null) {
                currLuckIconWidth = luckBitmap.getWidth();
            }
        }

        // Example in spaced mode at density 2 with every part present: ten gaps of 10px give
        // spacing 100, so parts totalling 600 make itemWidth 700.
        itemWidth = spacing + (timeWidth + currentTimeWidth + currentVipLevelWidth + currentNicknameWidth +
                sendLabelWidth + currentGiftNameWidth + currentWinCountWidth + countLabelWidth +
                coinLabelWidth + currentOwnGiftCountWidth + tailLabelWidth + suffixLabelWidth) +
                currLuckIconWidth + currLuckWidth;

        // The width is truncated to an int and then rounded up to a power of two, so 700 becomes
        // 1024.
        textureWidth = nextPowerOfTwo((int) itemWidth);
        textureHeight = nextPowerOfTwo((int) MarqueeView.DEFAULT_HEIGHT);

        DebugLog.logVerbose(logTag, "init wrapBitmap = " + textureWidth + " x " + textureHeight);
        Bitmap wrapBitmap = null;
        try {
            // On out-of-memory the method returns with itemBitmap unchanged, although itemWidth
            // and the texture size already hold the new values.
            wrapBitmap = Bitmap.createBitmap(textureWidth, textureHeight,
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        }
        Canvas canvas = new Canvas(wrapBitmap);

        // Text is drawn with its baseline 20dp below the bitmap top; icons are placed by
        // getCenterY instead.
        int baseline = (int) (20 * StoragePaths.density);
        // curX advances by each drawn part's width plus the same 5dp gap that the measuring pass
        // added.
        float curX = 0f;
        if (spaced) {
            canvas.drawColor(Color.parseColor("#00000000"));
        }
        if (currentTimeWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(timeText, curX, baseline, paint);
            curX += currentTimeWidth;
            if (spaced) {
                curX += 5.0f * StoragePaths.density;
            }
        }

        if (timeWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(context.getString(ResourceIds.StringIds.gift_win_time_label), curX, baseline, paint);
            curX += timeWidth;
            if (spaced) {
                curX += 5.0f * StoragePaths.density;
            }
        }

        if (currentVipLevelWidth > 0) {
            canvas.drawBitmap(vipBitmap, curX, getCenterY(vipBitmap), paint);
            curX += currentVipLevelWidth;
            if (spaced) {
                curX += 5.0f * StoragePaths.density;
            }
        }

        if (currentNicknameWidth > 0) {
            paint.setColor(valueColor);
            canvas.drawText(nickName, curX, baseline, paint);
            curX += currentNicknameWidth;
            if (spaced) {
                curX += 5.0f * StoragePaths.density;
            }
        }

        if (sendLabelWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(context.getString(ResourceIds.StringIds.gift_win_send_label), curX, baseline, paint);
            curX += sendLabelWidth;
            if (spaced) {
                curX += 5.0f * StoragePaths.density;
            }
        }

        if (currentGiftNameWidth > 0) {
            paint.setColor(valueColor);
            canvas.drawText(quotedText, curX, baseline, paint);
            curX += currentGiftNameWidth;
            if (spaced) {
                curX += 5.0f * StoragePaths.density;
            }
        }

        if (currentWinCountWidth > 0) {
            paint.setColor(valueColor);
            canvas.drawText("" + winCount, curX, baseline, paint);
            curX += currentWinCountWidth;
        }

        if (countLabelWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(context.getString(ResourceIds.StringIds.gift_win_count_label), curX, baseline, paint);
            curX += countLabelWidth;
        }

        if (coinLabelWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(context.getString(ResourceIds.StringIds.gift_win_coin_label), curX, baseline, paint);
            curX += coinLabelWidth;
            if (spaced) {
                curX += 5.0f * StoragePaths.density;
            }
        }

        if (currentOwnGiftCountWidth > 0) {
            paint.setColor(valueColor);
            canvas.drawText("" + obtainedCount, curX, baseline, paint);
            curX += currentOwnGiftCountWidth;
            if (spaced) {
                curX += 5.0f * StoragePaths.density;
            }
        }

        if (tailLabelWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(context.getString(ResourceIds.StringIds.gift_win_tail_label), curX, baseline, paint);
            curX += tailLabelWidth;
            if (spaced) {
                curX += 5.0f * StoragePaths.density;
            }
        }

        if (suffixLabelWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(context.getString(ResourceIds.StringIds.gift_win_suffix_label), curX, baseline, paint);
            curX += suffixLabelWidth;
            if (spaced) {
                curX += 5.0f * StoragePaths.density;
            }
        }

        if (spaced) {
            if (currLuckWidth > 0) {
                paint.setColor(valueColor);
                paint.setFakeBoldText(true);
                canvas.drawText(context.getString(ResourceIds.StringIds.gift_win_luck_label), curX, baseline, paint);
                curX += currLuckWidth;
            }
            if (currLuckIconWidth > 0) {
                canvas.drawBitmap(luckBitmap, curX, getCenterY(luckBitmap), paint);
            }
        }

        // The new bitmap replaces the field only at the end, so an early return leaves the
        // previous one in place.
        itemBitmap = wrapBitmap;
    }

    /**
     * Compares the event fields but not the room id, screen type, room source or badge, and
     * requires a non-null nickname and quoted text on the other item. onWidthReady finds items
     * with this test, so the first of two identical events is the one matched.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof GiftWinItem)) {
            return false;
        }

        GiftWinItem obj = (GiftWinItem) o;

        return obj.time == time && obj.vipLevel == vipLevel && obj.nickName != null && obj.nickName.equals(nickName)
                && obj.quotedText != null && obj.quotedText.equals(quotedText) && obj.winCount == winCount && obj.giftCount == giftCount && obj.obtainedCount == obtainedCount;
    }

    @Override
    protected final void release() {
        synchronized (lock) {
            if (itemBitmap != null && !itemBitmap.isRecycled()) {
                itemBitmap.recycle();
            }
            itemBitmap = null;
            // clear only resets position and limit; the direct buffers stay allocated until they
            // are garbage collected.
            if (vertexBuffer != null) {
                ((Buffer) vertexBuffer).clear();
            }
            if (texCoordBuffer != null) {
                ((Buffer) texCoordBuffer).clear();
            }
            if (indexBuffer != null) {
                ((Buffer) indexBuffer).clear();
            }
            // With textureReady false and itemBitmap null, a later draw() builds and uploads again.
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
    protected final float getItemWidth() {
        return itemWidth;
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
    public final String toString() {
        // Shows the base timestamp, not the event time.
        return "vip:" + vipLevel + " " + nickName + " win " + quotedText + winCount + "  " + giftCount + " and obtain " + obtainedCount + ",   " + timestamp;
    }
}
