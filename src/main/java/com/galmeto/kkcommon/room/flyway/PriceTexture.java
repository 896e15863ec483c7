/*
 * Draws one line of room and user details into a bitmap and renders it as a textured quad through
 * GL. The constructor copies its arguments into fields and calls buildBitmap. buildBitmap picks an
 * immediate or a delayed layout from delayTime, measures every piece, allocates the bitmap once
 * and paints the pieces left to right. draw, under lock, uploads the bitmap on first use or after
 * resetTexture, and rebuilds it first if release recycled it. release frees the bitmap, buffers
 * and texture but keeps the fields for a later rebuild.
 */
package com.galmeto.kkcommon.room.flyway;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLES20;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class PriceTexture extends MarqueeItem {

	private final String TAG = PriceTexture.class.getSimpleName();
	/**
	 * These fields are set by the constructor, and buildBitmap reads them again on every rebuild.
	 */
	long roomId = 0;
	String ownerNickname = "";
	long time = 0;
	int highestStatus = 0;
	int userId = 0;
	String userNickname = "";
	int richLevel = 0;
	int actorLevel = 0;
	long delayTime = 0;
	long startTime = 0;
	int screenType;
	
	int roomSource;

	private float textWidth;
	private Bitmap textBitmap;
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private ShortBuffer indexBuffer;
	private int textureId;

	private boolean loaded;
	private boolean loadFailed;
	private Object lock = new Object();
	
	private int bitmapWidth;
	private int bitmapHeight;
	
	/**
	 * normalColor paints the time and the fixed labels; highlightColor paints both nicknames and
	 * the highlighted text.
	 */
	private static final int normalColor = Color.parseColor("#E1E1E1");
	private static final int highlightColor = Color.parseColor("#F2DE32");

	/**
	 * The bitmap is built right away.
	 */
	public PriceTexture(Context context, int roomSource, long roomId, int screenType, String ownerNickname, long time,
			int highestStatus, int userId, String userNickname, int richLevel, int actorLevel, long delayTime, long startTime) {
		
		super(context, false);
		
		this.roomSource = roomSource;
		this.roomId = roomId;
		this.screenType = screenType;
		this.ownerNickname = ownerNickname;
		this.time = time;
		this.highestStatus = highestStatus;
		this.userId = userId;
		this.userNickname = userNickname;
		this.richLevel = richLevel;
		this.actorLevel = actorLevel;
		this.delayTime = delayTime;
		this.startTime = startTime;
		
		buildBitmap();
	}
	
	/**
	 * Lays the line out in two passes. The first measures every piece present and adds one 5 dp
	 * gap per piece; the bitmap is then allocated at the summed width. The second draws the pieces
	 * left to right, advancing x by each width plus the same gap. Example at density 2, immediate
	 * layout, with time and both nicknames but no badge or highlight: the time, user nickname,
	 * label, owner nickname, id text and icon add six gaps, 60 px on top of the summed widths.
	 */
	@Override
	public final void buildBitmap() {
		Bitmap badgeBitmap = null;
		float badgeWidth = 0;
		float prefixWidth = 0;
		float rankIdWidth = 0;
		float nicknameWidth = 0;
		float idWidth = 0;
		float amountWidth = 0;
		float areawidth = 0;
		float width = 0;
		float iconWidth = 0;
		float arrowWidth = 0;
		float othersWidth = 0;
		Bitmap iconBitmap = null;
		Bitmap senderArrow = null;
		Resources resources = context.getResources();
		String rankString = null;
		String areaString = null;
		String timeString = null;
		String idString = null;
		String senderString = null;
		
		DebugLog.logVerbose(TAG, "prepareSrc");
		DebugLog.logVerbose(TAG, "prepareSrc delayTime = " + delayTime);
		
		// delayTime picks the layout: zero or less gives the immediate line ending in an icon, and
		// a positive value gives the delayed line with the room id and a suffix.
		if (delayTime <= 0) {
			// paint is shared, and the highlighted text turns fake bold on, so each build turns it
			// off before measuring and drawing the normal pieces.
			paint.setFakeBoldText(false);
			
			if (time > 0) {
				// The trailing space is part of timeString, and so of its measured width.
				timeString = formatTime(time) + " ";
				amountWidth = paint.measureText(timeString);
				width += 5 * StoragePaths.density;
			}
			
			if (highestStatus > 0) {
				// Only statuses 100001 to 100004 pick a badge. Any other positive value leaves
				// badgeBitmap null, which adds neither width nor gap.
				switch (highestStatus) {
				case 100001:
					badgeBitmap = ((BitmapDrawable) resources.getDrawable(ResourceIds.DrawableIds.badgeType1)).getBitmap();
					break;

				case 100002:
					badgeBitmap = ((BitmapDrawable) resources.getDrawable(ResourceIds.DrawableIds.badgeType2)).getBitmap();
					break;

				case 100003:
					badgeBitmap = ((BitmapDrawable) resources.getDrawable(ResourceIds.DrawableIds.badgeType3)).getBitmap();
					break;

				case 100004:
					badgeBitmap = ((BitmapDrawable) resources.getDrawable(ResourceIds.DrawableIds.badgeType4)).getBitmap();
					break;
				}

				if (badgeBitmap != null) {
					badgeWidth = badgeBitmap.getWidth();
					width += 5 * StoragePaths.density;
				}
			}

			// A non-null empty userNickname still reserves a gap, though nothing is drawn for it.
			if (userNickname != null) {
				prefixWidth = paint.measureText(userNickname);
				width += 5 * StoragePaths.density;
			}
			
			// The label, the id text and the icon are always present, so each one always adds its
			// gap.
			rankString = resources.getString(ResourceIds.StringIds.immediateLabel);

			rankIdWidth = paint.measureText(rankString);
			width += 5 * StoragePaths.density;

			if (ownerNickname != null) {
				nicknameWidth = paint.measureText(ownerNickname);
				width += 5 * StoragePaths.density;
			}
			
			idString = resources.getString(ResourceIds.StringIds.immediateSuffix);
			
			idWidth = paint.measureText(idString);
			width += 5 * StoragePaths.density;
			
			iconBitmap = ((BitmapDrawable) resources
					.getDrawable(ResourceIds.DrawableIds.trailingIcon)).getBitmap();
			iconWidth = iconBitmap.getWidth();
			width += 5 * StoragePaths.density;

			// If loading the arrow image throws OutOfMemoryError, only the text is drawn and
			// othersWidth stays 0.
			if (highlighted) {
				senderString = context.getString(ResourceIds.StringIds.highlightText);
				
				arrowWidth = paint.measureText(senderString);

				try {
					senderArrow = ((BitmapDrawable) resources
							.getDrawable(ResourceIds.DrawableIds.highlightArrow)).getBitmap();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					senderArrow = null;
				}

				if (senderArrow != null) {
					othersWidth += senderArrow.getWidth();
				}
			}

			// No gap is counted for the highlighted text or the arrow, matching the drawing code
			// below, which advances by arrowWidth alone.
			textWidth = amountWidth + badgeWidth + prefixWidth + rankIdWidth
					+ nicknameWidth + idWidth + iconWidth
					+ width + othersWidth + arrowWidth;

			bitmapWidth = nextPowerOfTwo((int) textWidth);
			bitmapHeight = nextPowerOfTwo((int) MarqueeView.DEFAULT_HEIGHT);

			DebugLog.logVerbose(TAG, "init wrapBitmap = " + bitmapWidth + " x " + bitmapHeight);

			Bitmap wrapBitmap = null;

			// On OutOfMemoryError the build stops with textWidth already updated but textBitmap
			// unchanged.
			try {
				wrapBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return;
			}

			Canvas canvas = new Canvas(wrapBitmap);
			canvas.drawColor(Color.parseColor("#00000000"));
			
			// Text sits on a baseline 20 dp from the top; images are placed at the y that
			// getCenterY returns.
			int y = (int) (20 * StoragePaths.density);
			float x = 0;
			if (amountWidth > 0) {
				paint.setColor(PriceTexture.normalColor);
				canvas.drawText(timeString, x, y, paint);
				// x starts at 0, so the first advance is an assignment; later pieces add to it.
				x = amountWidth + 5 * StoragePaths.density;
			}

			if (badgeWidth > 0) {
				canvas.drawBitmap(badgeBitmap, x, getCenterY(badgeBitmap), paint);
				x += badgeWidth + 5 * StoragePaths.density;
			}

			if (prefixWidth > 0) {
				paint.setColor(PriceTexture.highlightColor);
				canvas.drawText(userNickname, x, y, paint);
				x += prefixWidth + 5 * StoragePaths.density;
			}

			if (rankIdWidth > 0) {
				paint.setColor(PriceTexture.normalColor);
				canvas.drawText(rankString, x, y, paint);
				x += rankIdWidth + 5 * StoragePaths.density;
			}

			if (nicknameWidth > 0) {
				paint.setColor(PriceTexture.highlightColor);
				canvas.drawText(ownerNickname, x, y, paint);
				x += nicknameWidth + 5 * StoragePaths.density;
			}

			if (idWidth > 0) {
				paint.setColor(PriceTexture.normalColor);
				canvas.drawText(idString, x, y, paint);
				x += idWidth + 5 * StoragePaths.density;
			}

			if (iconWidth > 0) {
				canvas.drawBitmap(iconBitmap, x, getCenterY(iconBitmap), paint);
				x += iconWidth + 5 * StoragePaths.density;
			}

			if (arrowWidth > 0) {
				paint.setColor(PriceTexture.highlightColor);
				// Fake bold stays set on paint until the next build turns it off.
				paint.setFakeBoldText(true);
				canvas.drawText(senderString, x, y, paint);
				// No gap is added here, so the arrow image sits right after the text.
				x += arrowWidth;
			}

			if (othersWidth > 0) {
				canvas.drawBitmap(senderArrow, x, getCenterY(senderArrow), paint);
			}

			textBitmap = wrapBitmap;
			
		} else {
			paint.setFakeBoldText(false);

			if (time > 0) {
				timeString = formatTime(time) + " ";
				amountWidth = paint.measureText(timeString);
				width += 5 * StoragePaths.density;
			}

			if (highestStatus > 0) {
				switch (highestStatus) {
				case 100001:
					badgeBitmap = ((BitmapDrawable) resources.getDrawable(ResourceIds.DrawableIds.badgeType1)).getBitmap();
					break;

				case 100002:
					badgeBitmap = ((BitmapDrawable) resources.getDrawable(ResourceIds.DrawableIds.badgeType2)).getBitmap();
					break;

				case 100003:
					badgeBitmap = ((BitmapDrawable) resources.getDrawable(ResourceIds.DrawableIds.badgeType3)).getBitmap();
					break;

				case 100004:
					badgeBitmap = ((BitmapDrawable) resources.getDrawable(ResourceIds.DrawableIds.badgeType4)).getBitmap();
					break;
				}

				if (badgeBitmap != null) {
					badgeWidth = badgeBitmap.getWidth();
					width += 5 * StoragePaths.density;
				}
			}

			if (userNickname != null) {
				prefixWidth = paint.measureText(userNickname);
				width += 5 * StoragePaths.density;
			}
			
			// Delayed layout. It uses delayedLabel, builds the id text from roomId, ends with
			// delayedSuffix and has no trailing icon.
			rankString = resources.getString(ResourceIds.StringIds.delayedLabel);

			rankIdWidth = paint.measureText(rankString);
			width += 5 * StoragePaths.density;

			if (ownerNickname != null) {
				nicknameWidth = paint.measureText(ownerNickname);
				width += 5 * StoragePaths.density;
			}

			// With roomId 123 this yields (ID：123）, which is measured and drawn as one
			// normal-color piece.
			idString = "(ID：" + roomId + "）";
			
			idWidth = paint.measureText(idString);
			width += 5 * StoragePaths.density;
			
			areaString = resources.getString(ResourceIds.StringIds.delayedSuffix);
			
			areawidth = paint.measureText(areaString);
			width += 5 * StoragePaths.density;

			if (highlighted) {
				senderString = context.getString(ResourceIds.StringIds.highlightText);
				arrowWidth = paint.measureText(senderString);
				try {
					senderArrow = ((BitmapDrawable) resources
							.getDrawable(ResourceIds.DrawableIds.highlightArrow)).getBitmap();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					senderArrow = null;
				}
				if (senderArrow != null)
					othersWidth += senderArrow.getWidth();
			}

			// Same sum as the immediate branch, with the suffix width in place of the icon width.
			textWidth = amountWidth + badgeWidth + prefixWidth + rankIdWidth
					+ nicknameWidth + areawidth + idWidth + width
					+ othersWidth + arrowWidth;

			bitmapWidth = nextPowerOfTwo((int) textWidth);
			bitmapHeight = nextPowerOfTwo((int) MarqueeView.DEFAULT_HEIGHT);

			DebugLog.logVerbose(TAG, "init wrapBitmap = " + bitmapWidth + " x " + bitmapHeight);
			
			Bitmap wrapBitmap = null;
			
			try {
				wrapBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return;
			}
			
			Canvas canvas = new Canvas(wrapBitmap);
			canvas.drawColor(Color.parseColor("#00000000"));

			int y = (int) (20 * StoragePaths.density);

			float x = 0;
			if (amountWidth > 0) {
				paint.setColor(PriceTexture.normalColor);
				canvas.drawText(timeString, x, y, paint);
				x = amountWidth + 5 * StoragePaths.density;
			}

			if (badgeWidth > 0) {
				canvas.drawBitmap(badgeBitmap, x, getCenterY(badgeBitmap), paint);
				x += badgeWidth + 5 * StoragePaths.density;
			}

			if (prefixWidth > 0) {
				paint.setColor(PriceTexture.highlightColor);
				canvas.drawText(userNickname, x, y, paint);
				x += prefixWidth + 5 * StoragePaths.density;
			}

			if (rankIdWidth > 0) {
				paint.setColor(PriceTexture.normalColor);
				canvas.drawText(rankString, x, y, paint);
				x += rankIdWidth + 5 * StoragePaths.density;
			}

			if (nicknameWidth > 0) {
				paint.setColor(PriceTexture.highlightColor);
				canvas.drawText(ownerNickname, x, y, paint);
				x += nicknameWidth + 5 * StoragePaths.density;
			}

			if (idWidth > 0) {
				paint.setColor(PriceTexture.normalColor);
				canvas.drawText(idString, x, y, paint);
				x += idWidth + 5 * StoragePaths.density;
			}

			if (areawidth > 0) {
				paint.setColor(PriceTexture.normalColor);
				canvas.drawText(areaString, x, y, paint);
				x += areawidth + 5 * StoragePaths.density;
			}

			if (arrowWidth > 0) {
				paint.setColor(PriceTexture.highlightColor);
				paint.setFakeBoldText(true);
				canvas.drawText(senderString, x, y, paint);
				x += arrowWidth;
			}

			if (othersWidth > 0) {
				canvas.drawBitmap(senderArrow, x, getCenterY(senderArrow), paint);
			}
			
			textBitmap = wrapBitmap;
		}
	}

	@Override
	protected final void draw(GL10 gl) {

		// After an upload failure, loadFailed stays set and the item never draws again. When
		// resetTexture has cleared loaded, the old texture is deleted and the bitmap is uploaded
		// again, after release's recycled bitmap is rebuilt.
		synchronized (lock) {
			
			if (loadFailed) {
				return;
			}
			
			if (!loaded && textureId > 0) {
				gl.glDeleteTextures(1, new int[] { textureId }, 0);
				textureId = 0;
			}
			
			if (textureId == 0) {
				DebugLog.logVerbose(TAG,"reLoadTexture");
				if (textureId == 0) {
					
					if(textBitmap == null || textBitmap.isRecycled()){
						buildBitmap(); // 重新绘制bitmap
					}
					
					try {
						vertexBuffer = createQuadBuffer(textWidth, MarqueeView.DEFAULT_HEIGHT, position);
						indexBuffer = createIndexBuffer();
						
						// The texture coordinates stop at the used fraction of the bitmap: a
						// textWidth of 300 in a 512-wide bitmap gives left about 0.59.
						float top = MarqueeView.DEFAULT_HEIGHT / bitmapHeight;
						float left = textWidth / bitmapWidth;
						
						texCoordBuffer = toFloatBuffer(new float[] { 0f, top, left, top, 0f, 0f, left, 0f });
						textureId = uploadTexture(textBitmap); // 重新加载texture
						loaded = true;
					} catch (Exception e) {
						e.printStackTrace();
						loaded = false;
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
			
			gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			
			// Texturing is switched off again once the quad is drawn.
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}

	@Override
	protected final float getItemWidth() {
		// Read under the same lock that draw holds while a rebuild changes textWidth.
		synchronized (lock) {
			return textWidth;
		}
	}

	/**
	 * Frees the bitmap, clears the buffers and deletes the texture. The detail fields stay, so
	 * draw can rebuild the same bitmap later.
	 */
	@Override
	protected final void release() {
		
		synchronized (lock) {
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
			loaded = false;
		}
	}

	/**
	 * Only clears loaded; the next draw deletes the old texture and uploads again.
	 */
	@Override
	protected final void resetTexture() {
		loaded = false;
	}

	@Override
	public final Long getItemId() {
		// Returns roomId. getRoomSource returns roomSource and getScreenType returns screenType.
		return roomId;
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
	public boolean equals(Object o) {
		return false;
	}
	
	@Override
	public String toString() {
		// Joins the fields with no separators between them, then adds a comma and the inherited
		// timestamp.
		return new StringBuilder().append(roomId).append(ownerNickname).append(time).append(highestStatus)
				.append(userId).append(userNickname).append(richLevel).append(actorLevel)
				.append(delayTime).append(startTime).append(",").append(timestamp).toString();
	}
}
