/*
 * Renders one guard announcement as a marquee strip item by drawing text onto a bitmap and drawing
 * that bitmap as a GL texture. buildBitmap measures and lays out six text segments: three labels
 * alternating with the nickname, room owner nickname and guard name. The bitmap's width and height
 * come from nextPowerOfTwo. draw uploads the texture lazily on the GL thread and rebuilds the
 * bitmap if it is missing or recycled. resetTexture forces a re-upload on the next draw, and
 * release frees the bitmap, buffers and texture. draw and release both synchronize on lock, so
 * release cannot clear buffers in the middle of a draw.
 */
package com.galmeto.meshow.room.guard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.room.flyway.MarqueeView;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.ResourceIds;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GuardItem extends MarqueeItem
{
	private final String tag = "GetGuardItem";
	
	/**
	 * Shared by every instance, and set back to zero at the start of each buildBitmap before being
	 * measured again.
	 */
	private static float firstLabelWidth = 0.0F;
	
	private static float secondLabelWidth = 0.0F;
	
	private static float thirdLabelWidth = 0.0F;
	

	private long guardId = 0;
	private String nickname;
	private Bitmap bitmap;
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private ShortBuffer indexBuffer;
	/**
	 * Cleared by resetTexture, so the next draw deletes the old texture and uploads a new one.
	 */
	private boolean textureReady;
	/**
	 * Once set, each later draw returns at once without drawing.
	 */
	private boolean loadFailed;
	private int textureId;
	private int bitmapWidth;
	private int bitmapHeight;

	private String roomOwnerNickname;
	private String guardName;

	private int type;

	private int level;

	/**
	 * The sum of all six segment widths; it is both the item's width in the strip and the used
	 * part of the bitmap.
	 */
	private float textWidth;

	/**
	 * Paint colour for the value segments (the names); labelColor is used for the fixed label
	 * strings.
	 */
	private final int valueColor;

	private final int labelColor;

	private Object lock = new Object();


	public GuardItem(Context context, boolean invokeLater, int type, long guardId,
			int level, String nickname, String roomOwnerNickname, String guardName)
	{
		super(context, true);
		this.type = type;
		this.level = level;
		this.guardId = guardId;
		this.nickname = nickname;
		this.roomOwnerNickname = roomOwnerNickname;
		this.guardName = guardName;
		valueColor = Color.parseColor("");
		labelColor = Color.parseColor("");
		buildBitmap();
	}


	@Override
	public final void buildBitmap()
	{
		// Reset first, so each build measures the labels with the current paint and locale.
		GuardItem.firstLabelWidth = 0.0F;
		GuardItem.secondLabelWidth = 0.0F;
		GuardItem.thirdLabelWidth = 0.0F;
		
				
		paint.setFakeBoldText(false); // text isn't bold

		float secondTextWidth = 0.0F;
		
		float thirdTextWidth = 0.0F;
		float forthTextWidth = 0.0F;
		
		if (GuardItem.firstLabelWidth <= 0.0F) {
			GuardItem.firstLabelWidth = paint.measureText(context.getString(ResourceIds.StringIds.guard_label_first));
		}
		// Null names measure as zero width and are skipped when drawing below.
		secondTextWidth = null != nickname ? paint.measureText(nickname) : 0.0F;
		
		if (GuardItem.secondLabelWidth <= 0.0F) {
			GuardItem.secondLabelWidth = paint.measureText(context.getString(ResourceIds.StringIds.guard_label_second));	
		}
		thirdTextWidth = null != roomOwnerNickname ? paint.measureText(roomOwnerNickname) : 0.0F;	
		
		if (GuardItem.thirdLabelWidth <= 0.0F) {
			GuardItem.thirdLabelWidth = paint.measureText(context.getString(ResourceIds.StringIds.guard_label_third));
		}
		forthTextWidth = null != guardName ? paint.measureText(guardName) : 0.0F;
		// Example: segment widths of 40, 60, 30, 80, 50 and 40 give textWidth 300.
		textWidth = firstLabelWidth + secondTextWidth + secondLabelWidth + thirdTextWidth + thirdLabelWidth + forthTextWidth;
		
		// The bitmap can be wider than the text; draw crops to textWidth through the texture
		// coordinates.
		bitmapWidth = nextPowerOfTwo((int) textWidth);
		bitmapHeight = nextPowerOfTwo((int) MarqueeView.DEFAULT_HEIGHT);
		DebugLog.logVerbose(tag, "init wrapBitmap = " + bitmapWidth + ""
				+ bitmapHeight);
		Bitmap temp = null;
		try {
			temp = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
					Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return;
		}

		final Canvas canvas = new Canvas(temp);
		// Text baseline in pixels, scaled by screen density; at density 2.0 it is 40.
		final int y = (int) (20 * StoragePaths.density);
		// x is the left edge of the next segment and advances by each width that is drawn, so
		// segments sit end to end.
		float x = 0.0F;
		
		if (GuardItem.firstLabelWidth > 0.0F) {
			paint.setColor(labelColor);
			canvas.drawText(context.getString(ResourceIds.StringIds.guard_label_first), 0.0f, y, paint);
			x += GuardItem.firstLabelWidth;
		}
		
		if (secondTextWidth > 0.0F) {
			paint.setColor(valueColor);
			canvas.drawText(nickname, x, y, paint);
			x += secondTextWidth;
		}
		
		if (secondLabelWidth > 0.0F) {
			paint.setColor(labelColor);
			canvas.drawText(context.getString(ResourceIds.StringIds.guard_label_second), x, y, paint);
			x += secondLabelWidth;		
		}
			
		if (thirdTextWidth > 0.0F) {
			paint.setColor(valueColor);
			canvas.drawText(roomOwnerNickname, x, y, paint);
			x += thirdTextWidth;
		}
		
		if (thirdLabelWidth > 0.0F) {
			paint.setColor(labelColor);
			canvas.drawText(context.getString(ResourceIds.StringIds.guard_label_third), x, y, paint);
			x += thirdLabelWidth;
		}
		
		if (forthTextWidth > 0.0F) {
			paint.setColor(valueColor);
			canvas.drawText(guardName, x, y, paint);
		}

		bitmap = temp;
	}

	@Override
	protected void draw(GL10 gl)
	{
		synchronized (lock) {
			if (loadFailed) {
				return;
			}
			
			// A texture left over from before a resetTexture call is deleted here, on the GL
			// thread, before a new one is uploaded.
			if (!textureReady && textureId > 0) {
				gl.glDeleteTextures(1, new int[] { textureId }, 0);
				textureId = 0;
			}

			if (textureId == 0) {
				// create the texture when there is none yet
				if (textureId == 0) {
					if (null == bitmap || bitmap.isRecycled()) {
						// rebuild bitmap
						buildBitmap();
					}
					try {
						vertexBuffer = createQuadBuffer(
								this.getItemWidth(), MarqueeView.DEFAULT_HEIGHT,
								position);
						indexBuffer = createIndexBuffer();
						// Example: if textWidth is 300 and bitmapWidth comes out as 512, texptW is
						// 300/512, about 0.586, so only the drawn text is sampled.
						float texptW = textWidth / bitmapWidth;
						float texptH = MarqueeView.DEFAULT_HEIGHT / bitmapHeight;
						// Four (s, t) pairs, one for each quad corner; their order must match the
						// corner order in vertexBuffer.
						final float[] texcoord = { 0f, texptH, texptW, texptH, 0f, 0f, texptW, 0f };
						texCoordBuffer = toFloatBuffer(texcoord);
						textureId = uploadTexture(bitmap);
						textureReady = true;
					} catch (Exception e) {
						textureReady = false;
						loadFailed = true;
					}
				}
			}

			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			// Enable the vertex and texture state
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			// Set the vertex pointers
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
			// Draw the vertices as triangle strip
			gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6,
					GL10.GL_UNSIGNED_SHORT, indexBuffer);
			// Disable the client state before leaving
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
	}

	@Override
	protected float getItemWidth()
	{
		// Used by draw as the quad width, so the on-screen width equals the measured text width.
		return this.textWidth;
	}
	
	@Override
	protected void release()
	{
		synchronized (lock) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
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
		}
	}
	
	@Override
	protected void resetTexture()
	{
		// Only clears the flag; the GL texture is deleted on the next draw, where the GL context
		// is current.
		textureReady = false;
	}

	@Override
	public Long getItemId()
	{
		return guardId;
	}

		/**
		 * Equality uses guardName, nickname, guardId and roomOwnerNickname; type, level and the GL
		 * state are ignored, so two items with the same guard and names are equal.
		 */
		@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		GuardItem other = (GuardItem) obj;
		if (this.guardName == null) {
			if (other.guardName != null) {
				return false;
			}
		} else if (!this.guardName.equals(other.guardName)) {
			return false;
		}
		if (this.nickname == null) {
			if (other.nickname != null) {
				return false;
			}
		} else if (!this.nickname.equals(other.nickname)) {
			return false;
		}
		if (this.guardId != other.guardId ) {
			return false;
		}
		if (this.roomOwnerNickname == null) {
			if (other.roomOwnerNickname != null) {
				return false;
			}
		} else if (!this.roomOwnerNickname.equals(other.roomOwnerNickname)) {
			return false;
		}
		return true;
	}

	@Override
	public int getRoomSource() {
		// The constructor's type argument is reported as the room source.
		return type;
	}

	@Override
	public int getScreenType() {
		// The constructor's level argument is reported as the screen type.
		return level;
	}

	/**
	 * Hashes the same four fields that equals compares, so equal items give equal hash codes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((guardName == null) ? 0 : guardName.hashCode());
		result = prime * result + ((nickname == null) ? 0 : nickname.hashCode());
		// Folds the 64-bit id into an int by XOR of its halves; an id of 5 contributes 5.
		result = prime * result + (int) (guardId ^ (guardId >>> 32));
		result = prime * result + ((roomOwnerNickname == null) ? 0 : roomOwnerNickname.hashCode());
		return result;
	}
	@Override
	public String toString() {
		return "nickname:" + nickname + " roomOwnerNickname:" + roomOwnerNickname + " guardName: " +guardName + timestamp ;
	}


}
