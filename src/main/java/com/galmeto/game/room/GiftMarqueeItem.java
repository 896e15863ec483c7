/*
 * Renders one gift announcement as a single strip image and draws it as a textured quad in an
 * OpenGL marquee. The constructor stores the parts and calls buildBitmap at once, which measures
 * the text and images, lays them out left to right and paints them onto one bitmap. Later, draw
 * runs on the GL thread and uploads that bitmap as a texture when none is held, rebuilding the
 * bitmap first if release has recycled it. release frees the bitmaps, buffers and texture. draw,
 * release and getItemWidth share this state under one lock object.
 */
package com.galmeto.game.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.room.flyway.MarqueeView;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GiftMarqueeItem extends MarqueeItem {
    /**
     * Time, sender, amount and label are painted in TEXT_COLOR; nickname, receiver, unit and the
     * go text use HIGHLIGHT_COLOR.
     */
    private static final int TEXT_COLOR = Color.parseColor("#E1E1E1");
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#ebd29b");
    private int type;
    private int category;
    private long roomId;
    /**
     * Holds the timestamp constructor argument; when positive it is shown through formatTime, and
     * it is one of the fields equals compares.
     */
    private long count;
    private int giftId;
    private String nickname;
    private boolean anonymous;
    private String sender;
    private String receiver;
    private boolean highlighted;
    private int amount;
    private String label;
    private String unit;
    private String iconUrl;
    /**
     * Size of the backing bitmap as returned by nextPowerOfTwo, so it can be larger than
     * itemWidth; draw uses the ratio between the two to sample only the painted part.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Set when a texture upload in draw throws; nothing in this class clears it, so from then on
     * draw does nothing for this item.
     */
    private boolean loadFailed;
    /**
     * Cleared by resetTexture and release, which makes the next draw delete any old texture id and
     * upload again.
     */
    private boolean textureValid;
    /**
     * Width in pixels of all parts plus their gaps, reported to the marquee through getItemWidth.
     */
    private float itemWidth;
    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;
    ShortBuffer indexBuffer;
    /**
     * Zero means no GL texture is held; draw uploads one whenever it sees zero.
     */
    int textureId;
    Bitmap iconBitmap;
    Bitmap textBitmap;
    final String tag = GiftMarqueeItem.class.getSimpleName();
    /**
     * Guards the bitmaps, buffers, texture id and width shared by draw, release and getItemWidth.
     */
    Object lock = new Object();

    public GiftMarqueeItem(Context context, int type, long roomId, int category, long timestamp, int giftId, String nickname, boolean anonymous, String sender, String receiver, boolean highlighted, int amount, String label, String unit, String iconUrl) {
        super(context, false);
        this.type = type;
        this.category = category;
        this.roomId = roomId;
        this.count = timestamp;
        this.giftId = giftId;
        this.nickname = nickname;
        this.anonymous = anonymous;
        this.sender = sender;
        this.receiver = receiver;
        this.highlighted = highlighted;
        this.amount = amount;
        this.label = label;
        this.unit = unit;
        this.iconUrl = iconUrl;
        // Building here means itemWidth is known before the item is first drawn.
        buildBitmap();
    }

    /**
     * Works in two passes: first it measures each present part and adds a 5 dp gap per part, then
     * it paints the parts left to right on a transparent bitmap at matching positions. Example
     * with density 2: time, nickname and sender present give 30 px of gaps on top of their text
     * widths.
     */
    @Override
    public final void buildBitmap() {
        DebugLog.logVerbose(tag, "prepareSrc");
        paint.setFakeBoldText(false);
        // offset collects the spacing between the parts
        float offset = 0f;
        float timeWidth = 0f;
        String timeStr = null;
        // A count of zero or less leaves the time out; when shown, the formatted time carries a
        // trailing space as well as the gap.
        if (count > 0) {
            timeStr = formatTime(count) + " ";
            timeWidth = paint.measureText(timeStr);
            offset += 5f * StoragePaths.density;
        }
        float nicknameWidth = 0f;
        if (nickname != null) {
            String nickStr = nickname;
            nicknameWidth = paint.measureText(nickStr);
            offset += 5f * StoragePaths.density;
        }
        float senderWidth = 0f;
        if (sender != null) {
            String senderStr = sender;
            senderWidth = paint.measureText(senderStr);
            offset += 5f * StoragePaths.density;
        }
        float receiverWidth = 0f;
        if (this.receiver != null) {
            String receiverStr = this.receiver;
            receiverWidth = paint.measureText(receiverStr);
            offset += 5f * StoragePaths.density;
        }
        float amountWidth = 0f;
        // The amount adds no gap of its own, here or when painted, so the label follows it
        // directly.
        if (amount > 0) {
            String amountStr = amount + "";
            amountWidth = paint.measureText(amountStr);
        }
        float labelWidth = 0f;
        if (label != null) {
            String labelStr = label;
            labelWidth = paint.measureText(labelStr);
            offset += 5f * StoragePaths.density;
        }
        float unitWidth = 0f;
        if (unit != null) {
            String unitStr = unit;
            unitWidth = paint.measureText(unitStr);
            offset += 5f * StoragePaths.density;
        }
        float iconWidth = 0f;
        // The icon is cached in a file named by the url's hashCode. When that file is missing a
        // download thread is started and this pass lays out no icon, though its gap is still
        // counted.
        if (!TextUtils.isEmpty(iconUrl)) {
            File cacheFile = new File(getTempFile(), iconUrl.hashCode() + "");
            if (!cacheFile.exists()) {
                new Thread(new ThumbDownloadTask(this, iconUrl, cacheFile.getAbsolutePath())).start();
            } else {
                try {
                    Bitmap tmpBitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                    iconBitmap = scaleToFit(tmpBitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                if (iconBitmap != null) {
                    iconWidth = iconBitmap.getWidth();
                }
            }
            offset += 5f * StoragePaths.density;
        }
        // The go text and the arrow image are always added at the end, with no gap between the
        // text and the arrow.
        float goWidth = paint.measureText(context.getString(R.string.videogame_gift_go));
        Bitmap goBitmap = null;
        try {
            goBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.videogame_arrow_yellow)).getBitmap();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        float scaledWidth = 0;
        if (goBitmap != null) {
            scaledWidth = goBitmap.getWidth();
        }
        // Example: 30 px of gaps plus 400 px of widths gives itemWidth 430.
        itemWidth = offset + (timeWidth + nicknameWidth + senderWidth
                + receiverWidth + amountWidth + labelWidth + unitWidth + iconWidth + scaledWidth) + goWidth;
        // Both sides come from nextPowerOfTwo; any area past itemWidth stays transparent.
        bitmapWidth = nextPowerOfTwo((int) itemWidth);
        bitmapHeight = nextPowerOfTwo((int) MarqueeView.DEFAULT_HEIGHT);
        DebugLog.logVerbose(tag, "init wrapBitmap = " + bitmapWidth + " x " + bitmapHeight + "  itemWidth = " + itemWidth);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#00000000"));


        // Every text part shares one baseline 20 dp below the top of the bitmap.
        int baseLine = (int) (20 * StoragePaths.density);
        // offset now serves as the running x position for painting.
        offset = 0;
        if (timeWidth > 0) {
            paint.setColor(TEXT_COLOR);
            canvas.drawText(timeStr, offset, baseLine, paint);
            offset += timeWidth + 5f * StoragePaths.density;
        }
        if (nicknameWidth > 0) {
            paint.setColor(HIGHLIGHT_COLOR);
            canvas.drawText(nickname, offset, baseLine, paint);
            offset += nicknameWidth + 5f * StoragePaths.density;
        }
        if (senderWidth > 0) {
            paint.setColor(TEXT_COLOR);
            canvas.drawText(sender, offset, baseLine, paint);
            offset += senderWidth + 5f * StoragePaths.density;
        }

        if (receiverWidth > 0) {
            paint.setColor(HIGHLIGHT_COLOR);
            canvas.drawText(receiver, offset, baseLine, paint);
            offset += receiverWidth + 5f * StoragePaths.density;
        }

        if (amountWidth > 0) {
            paint.setColor(TEXT_COLOR);
            canvas.drawText(amount + "", offset, baseLine, paint);
            offset += amountWidth;
        }

        if (labelWidth > 0) {
            paint.setColor(TEXT_COLOR);
            canvas.drawText(label, offset, baseLine, paint);
            offset += labelWidth + 5f * StoragePaths.density;
        }

        if (unitWidth > 0) {
            paint.setColor(HIGHLIGHT_COLOR);
            canvas.drawText(unit, offset, baseLine, paint);
            offset += unitWidth + 5f * StoragePaths.density;
        }

        // The icon is painted only if it was decoded; getCenterY gives the vertical position of
        // each image.
        if (iconBitmap != null) {
            float y = getCenterY(iconBitmap);
            canvas.drawBitmap(iconBitmap, offset, y, paint);
            offset += iconWidth + 5 * StoragePaths.density;
        }

        if (goWidth > 0) {
            paint.setColor(HIGHLIGHT_COLOR);
            paint.setFakeBoldText(true);
            canvas.drawText(context.getString(R.string.videogame_gift_go), offset, baseLine, paint);
            offset += goWidth;
        }

        if (scaledWidth > 0) {
            float y = getCenterY(goBitmap);
            canvas.drawBitmap(goBitmap, offset, y, paint);
        }


        // textBitmap is set only after the whole strip has been painted.
        textBitmap = bitmap;
    }

    /**
     * Hands the bitmap straight to scaleToFit.
     */
    static Bitmap scaleBitmap(GiftMarqueeItem item, Bitmap bitmap) {
        return scaleToFit(bitmap);
    }

    @Override
    protected final void release() {
        synchronized (lock) {
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                iconBitmap.recycle();
            }
            iconBitmap = null;
            if (textBitmap != null && !textBitmap.isRecycled()) {
                textBitmap.recycle();
            }
            textBitmap = null;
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
            textureValid = false;
        }
    }

    /**
     * Only marks the texture stale, without taking lock; the delete and new upload happen in the
     * next draw on the GL thread.
     */
    @Override
    protected final void resetTexture() {
        textureValid = false;
    }

    /**
     * Read under lock because draw may rebuild the bitmap and change itemWidth.
     */
    @Override
    protected final float getItemWidth() {
        float width;
        synchronized (lock) {
            width = itemWidth;
        }
        return width;
    }

    /**
     * When the texture is stale it is deleted; with no texture it rebuilds a released bitmap,
     * creates the quad, index and texture-coordinate buffers, and uploads the bitmap, then binds
     * the texture and draws.
     */
    @Override
    protected final void draw(GL10 gl) {
        synchronized (lock) {
            if (!loadFailed) {
                if (!textureValid && textureId > 0) {
                    gl.glDeleteTextures(1, new int[]{textureId}, 0);
                    textureId = 0;
                }
                if (textureId == 0) {
                    DebugLog.logVerbose(tag, "reLoadTexture");
                    if (textureId == 0) {
                        // release recycles textBitmap and sets it to null, so a released item that
                        // is drawn again is rebuilt here.
                        if (textBitmap == null || textBitmap.isRecycled()) {
                            buildBitmap();
                        }
                        try {
                            vertexBuffer = createQuadBuffer(itemWidth, MarqueeView.DEFAULT_HEIGHT, position);
                            indexBuffer = createIndexBuffer();
                            // u and v limit sampling to the painted area; example: itemWidth 430
                            // on a bitmap 512 wide gives u of about 0.84.
                            float u = itemWidth / bitmapWidth;
                            float v = MarqueeView.DEFAULT_HEIGHT / bitmapHeight;
                            // Coordinate pairs run (0,v), (u,v), (0,0), (u,0), in step with the
                            // vertices from createQuadBuffer.
                            float[] t = new float[]{
                                    0.0f, 0.0f + v,
                                    u, 0.0f + v,
                                    0.0f, 0.0f,
                                    u, 0.0f
                            };
                            texCoordBuffer = toFloatBuffer(t);
                            textureId = uploadTexture(textBitmap);
                            textureValid = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            textureValid = false;
                            loadFailed = true;
                            return;
                        }
                    }
                }
                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);


                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

                gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
                int numberOfVertices = 6;
                gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, numberOfVertices, GL10.GL_UNSIGNED_SHORT, indexBuffer);

                // Client states and texturing are switched off again so that other GL drawing
                // starts from the same state.
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                gl.glDisable(GL10.GL_TEXTURE_2D);


            }
        }
    }

    /**
     * Identifies the item by roomId, boxed to a Long.
     */
    @Override
    public final Long getItemId() {
        return this.roomId;
    }

    /**
     * Items are equal when count, giftId, amount and the text and icon fields match, with null
     * strings matching null; type, category, roomId and the two flags are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o instanceof GiftMarqueeItem) {
            GiftMarqueeItem item = (GiftMarqueeItem) o;
            return item.count == count
                    && item.giftId == giftId
                    && TextUtils.equals(item.nickname, nickname)
                    && TextUtils.equals(item.sender, sender)
                    && TextUtils.equals(item.receiver, receiver)
                    && item.amount == amount
                    && TextUtils.equals(item.label, label)
                    && TextUtils.equals(item.unit, unit)
                    && TextUtils.equals(item.iconUrl, iconUrl);
        }
        return false;
    }

    @Override
    public final int getRoomSource() {
        return type;
    }

    @Override
    public final int getScreenType() {
        return category;
    }

    @Override
    public String toString() {
        return nickname + sender + receiver + amount + label + unit + "," + timestamp + ",roomId = " + roomId;
    }
}
