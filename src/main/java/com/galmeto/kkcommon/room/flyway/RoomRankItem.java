/*
 * Renders one marquee entry for a room ranking as text into a bitmap, then draws it as a textured
 * quad with OpenGL ES 1.x calls. The constructor stores the texts and calls buildBitmap at once,
 * so getItemWidth has a value before the first frame. draw lazily builds the vertex, index and
 * texture-coordinate buffers and uploads the bitmap, then issues the draw call. release frees the
 * bitmap, buffers and texture, while resetTexture only marks the texture for re-upload. draw and
 * release hold the same lock, so a release cannot interleave with an upload or a draw.
 */
package com.galmeto.kkcommon.room.flyway;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class RoomRankItem extends MarqueeItem
{
    private final String TAG = "RoomRankItem";

    /**
     * Text image for the current texts; rebuilt by draw after release, and left unchanged when a
     * new allocation fails.
     */
    private Bitmap bitmap;
    /**
     * GL texture name; 0 means nothing is uploaded, which is what sends draw into its
     * buffer-building and upload branch.
     */
    private int textureId;
    /**
     * Exact pixel width of the laid-out text, used as the item width and divided by bitmapWidth to
     * get how much of the wider bitmap the texture coordinates cover.
     */
    private float width;
    /**
     * Bitmap size after passing the text width and MarqueeView.DEFAULT_HEIGHT through
     * nextPowerOfTwo.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;

    private boolean textureLoaded; // texture is loaded or lost
    /**
     * Set when an upload throws; nothing in this class clears it, so from then on draw returns
     * without drawing.
     */
    private boolean loadFailed;

    private String name;
    private String rankText;
    private long id = 0;
    int rank;
    int subType;
    private final int highlightColor; // 高亮色
    private final int textColor;

    /**
     * When true, each of the prefix, name, middle label and rank text is followed by 5 *
     * StoragePaths.density px of space, both in the measured width and in the draw positions.
     */
    private boolean padded;// 前后是否有空字符

    /**
     * Held by draw and release so that freeing resources and uploading or drawing never overlap.
     */
    private Object lock = new Object();

    private static float rankLabelWidth = 0f;
    private static float nameLabelWidth = 0f;
    private static float suffixLabelWidth = 0f;

    /**
     * Colors are parsed once per item; buildBitmap runs here so the item already has its width and
     * image before it is first drawn.
     */
    public RoomRankItem(Context context, boolean noFirst, int rank, long id, int subType, String name, String text)
    {
        super(context, true);

        this.rank = rank;
        this.subType = subType;
        this.id = id;
        this.name = name;
        this.rankText = text;
        padded = false;
        highlightColor = Color.parseColor("#D61751");
        textColor = Color.parseColor("#0B2E00");
        buildBitmap();
    }
    @Override
    public void buildBitmap() {
        float needExpandWidth = 0;

        // These widths are local to each build. Each label below is therefore re-measured, and the
        // values always describe this item.
        float rankLabelWidth = 0f;
        float nameLabelWidth = 0f;
        float suffixLabelWidth = 0f;

        // paint is inherited and may carry earlier settings, so bold is turned off before any
        // measuring, which keeps measured widths equal to the drawn text.
        paint.setFakeBoldText(false);

        if (rankLabelWidth <= 0) {
            rankLabelWidth = paint.measureText(context.getString(ResourceIds.StringIds.rank_prefix));
            if (padded) needExpandWidth += 5 * StoragePaths.density; // 空格
        }

        float nameTextWidth = 0f;
        // A null name adds no width and is not drawn later; an empty name measures 0 and is
        // skipped the same way.
        if (name != null) {
            nameTextWidth = paint.measureText(name);
            if (padded) needExpandWidth += 5 * StoragePaths.density; // 空格
        }

        float rankTextWidth = 0f;
        // The middle label and the rank text only take part when rankText is non-empty; a null or
        // empty rankText gives a line of prefix, name and suffix only.
        if (!TextUtils.isEmpty(rankText)) {
            if (nameLabelWidth <= 0) {
                nameLabelWidth = paint.measureText(context.getString(ResourceIds.StringIds.rank_middle));
                if (padded) needExpandWidth += 5 * StoragePaths.density; // 空格
            }

            if (rankText != null) {
                rankTextWidth = paint.measureText(rankText);
                if (padded) needExpandWidth += 5 * StoragePaths.density; // 空格
            }
        }

        if (suffixLabelWidth <= 0) {
            // The suffix string depends on rankText: rank_suffix without it, rank_suffix_with_text
            // with it. The drawing step picks the same string, so measured and drawn widths agree.
            suffixLabelWidth = paint.measureText(context.getString(TextUtils.isEmpty(rankText) ? ResourceIds.StringIds.rank_suffix : ResourceIds.StringIds.rank_suffix_with_text));
        }

        // Example with padding off: prefix 60, name 90.5, middle 30, rank text 80 and suffix 40
        // give width 300.5; with padding on at density 2, the four padded segments add 10 each,
        // giving 340.5.
        width = needExpandWidth + (rankLabelWidth + nameTextWidth + nameLabelWidth + rankTextWidth + suffixLabelWidth);

        // The (int) cast drops the fraction before rounding; the exact width stays in width and is
        // later divided by bitmapWidth, so the texture samples only the drawn part.
        bitmapWidth = nextPowerOfTwo((int) width);
        bitmapHeight = nextPowerOfTwo((int) MarqueeView.DEFAULT_HEIGHT);

        DebugLog.logVerbose(TAG, "init wrapBitmap = " + bitmapWidth + " x " + bitmapHeight);

        Bitmap itemBitmap = null;
        // On OutOfMemoryError the method returns early: width and the bitmap sizes are already
        // updated, but the bitmap field keeps its earlier value.
        try {
            itemBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        }
        Canvas canvas = new Canvas(itemBitmap);
        if (padded) canvas.drawColor(Color.parseColor("#00000000"));

        float currentWidth = 0f;

        // Canvas.drawText takes y as the text baseline, so the text sits 20 dp below the bitmap
        // top, e.g. 60 px at density 3.
        int baseline = (int) (20 * StoragePaths.density);
        // Segments are drawn left to right, each starting where the previous one ended. Labels use
        // textColor and the name and rank text use highlightColor, so paint's color is set before
        // every draw.
        if (rankLabelWidth > 0) {
            paint.setColor(textColor);
            canvas.drawText(context.getString(ResourceIds.StringIds.rank_prefix), currentWidth, baseline, paint);
            currentWidth += rankLabelWidth;
            if (padded) currentWidth += 5 * StoragePaths.density; // 空格
        }


        if (nameTextWidth > 0) {
            paint.setColor(highlightColor);
            canvas.drawText(name, currentWidth, baseline, paint);
            currentWidth += nameTextWidth;
            if (padded) currentWidth += 5 * StoragePaths.density; // 空格
        }

        // nameLabelWidth is non-zero only when rankText was non-empty, so the middle label and the
        // rank text appear together.
        if (nameLabelWidth > 0) {
            paint.setColor(textColor);
            canvas.drawText(context.getString(ResourceIds.StringIds.rank_middle), currentWidth, baseline, paint);
            currentWidth += nameLabelWidth;
            if (padded) currentWidth += 5 * StoragePaths.density; // 空格
        }

        if (rankTextWidth > 0) {
            paint.setColor(highlightColor);
            canvas.drawText(rankText, currentWidth, baseline, paint);
            currentWidth += rankTextWidth;
            if (padded) currentWidth += 5 * StoragePaths.density; // 空格
        }

        if (suffixLabelWidth > 0) {
            paint.setColor(textColor);
            canvas.drawText(context.getString(TextUtils.isEmpty(rankText) ? ResourceIds.StringIds.rank_suffix : ResourceIds.StringIds.rank_suffix_with_text), currentWidth, baseline, paint);
        }

        bitmap = itemBitmap;
    }
    /**
     * When textureId is 0, the bitmap is rebuilt if release freed it, the buffers are created, and
     * the bitmap is uploaded before drawing. Any exception in that step sets loadFailed, and later
     * calls return at once.
     */
    @Override
    protected void draw(GL10 gl)
    {
        synchronized (lock)
        {
            if (loadFailed)
            {
                return;
            }

            // A non-zero id with textureLoaded cleared means resetTexture marked the texture lost;
            // deleting it and zeroing the id sends control into the upload branch below.
            if ((!textureLoaded) && (textureId > 0))
            {
                gl.glDeleteTextures(1, new int[] { textureId }, 0);
                textureId = 0;
            }

            if (textureId == 0 && textureId == 0)
            {
                // After release the bitmap is recycled or null, so it is rebuilt from the stored
                // texts before upload.
                if(bitmap == null || bitmap.isRecycled()) buildBitmap();
                try
                {
                    vertexBuffer = createQuadBuffer(getItemWidth(), MarqueeView.DEFAULT_HEIGHT, position);
                    indexBuffer = createIndexBuffer();
                    // Texture coordinates cover only the drawn fraction of the power-of-two
                    // bitmap: for width 300.5 in a 512 px bitmap the right edge lands at about
                    // 0.587, so the unused area is not shown.
                    float widthOffset = width / bitmapWidth;
                    float heightOffset = MarqueeView.DEFAULT_HEIGHT / bitmapHeight;
                    texCoordBuffer = toFloatBuffer(new float[] { 0.0f, heightOffset, widthOffset, heightOffset, 0.0f, 0.0f, widthOffset, 0.0f });
                    textureId = uploadTexture(bitmap);
                    textureLoaded = true;
                }
                catch (Exception e)
                {
                    // 加载失败
                    DebugLog.logVerbose(TAG, "load texture failed: " + e);
                    textureLoaded = false;
                    loadFailed = true;
                    return;
                }
            }

            // Client array states are enabled only for this draw and disabled afterwards, so the
            // arrays set here do not stay active for later drawing.
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            // Six unsigned-short indices from indexBuffer are drawn as one triangle strip.
            gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }

    }

    @Override
    protected float getItemWidth()
    {
        return width;
    }

    @Override
    protected void release()
    {
        // Clearing textureLoaded makes the next draw rebuild the bitmap and upload a new texture.
        synchronized (lock) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
            if (vertexBuffer != null) {
                // clear only resets position and limit; new buffers are created on the next upload
                // anyway.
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
                // GLES20 calls act on whatever GL context is current on the calling thread, not on
                // a passed-in GL10.
                GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
                textureId = 0;
            }
            textureLoaded = false;
        }
    }

    /**
     * Only clears the flag, and does so without the lock; the texture id is kept so the next draw
     * deletes it and uploads the kept bitmap again.
     */
    @Override
    protected void resetTexture()
    {
        textureLoaded = false;
    }

    @Override
    public Long getItemId()
    {
        return id;
    }

    /**
     * Items match when ids are equal, the other item's name is non-null and equal, and their rank
     * texts are both empty (null or "") or equal strings; rank and subType are not compared.
     * Example: same id and name with rankText null on one side and "" on the other gives true.
     */
    @Override
    public boolean equals(Object obj)
    {
        if ((obj == null) || (!(obj instanceof RoomRankItem)))
        {
            return false;
        }
        RoomRankItem tmp = (RoomRankItem) obj;
        if ((tmp.id != id) || tmp.name == null || !tmp.name.equals(name)
                || !(TextUtils.isEmpty(tmp.rankText) && TextUtils.isEmpty(rankText))
                && (tmp.rankText == null || !tmp.rankText.equals(rankText)))
        {
            return false;
        }
        return true;
    }

    @Override
    public int getRoomSource()
    {
        // Returns rank through this accessor; getScreenType returns subType.
        return rank;
    }

    @Override
    public int getScreenType()
    {
        return subType;
    }

    @Override
    public String toString()
    {
        return name + " exceed " + rankText;
    }
}
