/*
 * Renders a message into a bitmap, with its marker strings in a highlight color, and draws that
 * bitmap as a textured quad through GL. The constructor stores the markers and the raw message and
 * calls buildTexture. buildTexture substitutes the markers, finds where they sit, and paints plain
 * and highlighted runs left to right. draw, under lock, uploads the bitmap on first use or after
 * resetTexture, and rebuilds it first if release recycled it. release frees everything and clears
 * the range state.
 */
package com.galmeto.kkcommon.room.flyway;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

public class MarqueeRankTexture extends MarqueeItem {

	private static final String TAG = MarqueeRankTexture.class.getSimpleName();

	private float textWidth;
	private Bitmap textBitmap;
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private ShortBuffer indexBuffer;
	private int textureId;

	private boolean loaded;
	private boolean loadFailed;
	private Object lock = new Object();
	
	private String message;
	private String rawMessage;
	private String startMarker;
	private String endMarker;
	private List<Map.Entry<Integer, Integer>> sortedRanges;
	
	private int bitmapWidth;
	private int bitmapHeight;
	private static final int plainColor = Color.parseColor("#0B2E00");
	private static final int highlightColor = Color.parseColor("#D61751");
	
	String[] firstSplit;
	String[] secondSplit;
	
	/**
	 * Maps the start index of each marker occurrence in message to its end index (exclusive);
	 * occurrences of both markers share this one map.
	 */
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, Integer> highlightRanges = new HashMap<Integer, Integer>();

	/**
	 * With an empty or null message no field is set. A later draw calls buildTexture, which then
	 * finds message null and leaves textBitmap null.
	 */
	public MarqueeRankTexture(Context context, String startMarker, String endMarker, String message) {
		super(context, false);
		
		if(TextUtils.isEmpty(message)){
			DebugLog.logError(TAG, "rank flay message error content is empty");
			return;
		}
		
		this.startMarker = startMarker;
		this.endMarker = endMarker;
		this.message = message;
		this.rawMessage = message;
		
		buildTexture();
	}

	/**
	 * Any exception is printed and leaves textBitmap as it was. Each marker's positions come from
	 * split: every cut point adds the previous piece plus one marker to a running offset. For
	 * example, 1X2X3 with marker X splits into 1, 2 and 3, and gives the ranges 1 to 2 and 3 to 4.
	 */
	private void buildTexture() {

		try{
			// Starting again from rawMessage keeps a rebuild from substituting into text that has
			// already been substituted.
			message = rawMessage;
			// Every lowercase a becomes startMarker before any b becomes endMarker, so a b brought
			// in by startMarker is replaced as well.
			if(!TextUtils.isEmpty(startMarker)){ // 占位符a
				// replace inserts the marker literally.
				message = message.replace("a", startMarker);
			}
			
			if(!TextUtils.isEmpty(endMarker)){ // 占位符b
				message = message.replace("b", endMarker);
			}
			
			if (message != null) {
				
				textWidth = paint.measureText(message);
				
				// Only the top-left area, textWidth wide and DEFAULT_HEIGHT tall, holds text; the
				// texture coordinates in draw map just that area.
				bitmapWidth = nextPowerOfTwo((int) textWidth);
				bitmapHeight = nextPowerOfTwo((int) MarqueeView.DEFAULT_HEIGHT);
				
				Bitmap wrapBitmap = null;
				try {
					wrapBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					return;
				}
				
				Canvas canvas = new Canvas(wrapBitmap);
				
				int y = (int) (20 * StoragePaths.density);
				
				if(!TextUtils.isEmpty(startMarker)){ // 占位符a
					
					// split drops trailing empty strings, so a marker that ends the message gets
					// no range.
					firstSplit = message.split(Pattern.quote(startMarker));

					if(firstSplit != null && firstSplit.length > 0){
						
						int preLength = 0;
						
						for(int i = 0; i < firstSplit.length; i++){
							
							// The last piece has no marker after it, so it adds no range.
							if(firstSplit.length == i + 1){
								break;
							}
							
							if(i == 0){
								
								preLength += firstSplit[i].length();
								
								highlightRanges.put(preLength, preLength + startMarker.length());
								
							}else{ // 非第一段文字
								
								preLength = preLength + firstSplit[i].length() + startMarker.length();
								
								highlightRanges.put(preLength, preLength + startMarker.length());
							}
						}
					}
				}
				
				if(!TextUtils.isEmpty(endMarker)){ // 占位符b
					
					secondSplit = message.split(Pattern.quote(endMarker));

					if(secondSplit != null && secondSplit.length > 0){
						
						int preLength = 0;
						
						for(int i = 0; i < secondSplit.length; i++){
							
							if(secondSplit.length == i + 1){
								break;
							}
							
							if(i == 0){
								
								preLength += secondSplit[i].length();
								
								highlightRanges.put(preLength, preLength + endMarker.length());
								
							}else{ // 非第一段文字
								
								preLength = preLength + secondSplit[i].length() + endMarker.length();
								
								highlightRanges.put(preLength, preLength + endMarker.length());
							}
						}
					}
				}

				
				// HashMap order is arbitrary, so the ranges are copied into a list and sorted by
				// start index before drawing.
				sortedRanges = new LinkedList<Map.Entry<Integer, Integer>>();
				sortedRanges.addAll(highlightRanges.entrySet());
				
				Collections.sort(sortedRanges, new EntryKeyComparator(this));
				
				// start marks the end of the last range drawn. For each range, the plain run
				// before it is drawn, then the range itself. Each run is placed at the measured
				// width of all the text before it, so it starts where it would in the whole
				// string.
				int start = 0;
				for (Map.Entry<Integer, Integer> e : sortedRanges) {
					
					if (e.getKey() > 0) {
						paint.setColor(plainColor);
						
						if(e.getValue() < message.length()){ // 选中范围不会等于最后文字的长度
							
							canvas.drawText((String) message.subSequence(start, e.getKey()), paint.measureText(message.substring(0, start)), y, paint);
						}
					}
					
					paint.setColor(MarqueeRankTexture.highlightColor);
					
					if(e.getValue() < message.length()){ // 选中范围不会等于最后文字的长度
						
						canvas.drawText((String) message.subSequence(e.getKey(), e.getValue()), paint.measureText(message.substring(0, e.getKey())), y, paint);
					}
					
					start = e.getValue();
				}
				
				// 画最后一段
				if (start < message.length()) {
					
					// The tail after the last range is drawn plain. With no ranges, start is 0 and
					// the whole message is drawn plain.
					paint.setColor(plainColor);
					canvas.drawText((String) message.subSequence(start, message.length()), paint.measureText(message.substring(0, start)), y, paint);
				}
				
				textBitmap = wrapBitmap;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Left empty; this item builds its bitmap in buildTexture.
	 */
	@Override
	public final void buildBitmap() {
		
	}
	
	/**
	 * After an upload failure, loadFailed stays set and the item never draws again. Once
	 * resetTexture clears loaded, the old texture is deleted and the bitmap is uploaded again,
	 * after a recycled or missing bitmap is rebuilt.
	 */
	@Override
	protected final void draw(GL10 gl) {
		synchronized (lock) {
			
			if (loadFailed) {
				return;
			}
			
			if (!loaded && textureId > 0) {
				gl.glDeleteTextures(1, new int[] { textureId }, 0);
				textureId = 0;
			}
			
			if (textureId == 0) {
				
				if (textureId == 0) {
					
					if(textBitmap == null || textBitmap.isRecycled()){
						buildTexture();
					}
					
					try {
						vertexBuffer = createQuadBuffer(getItemWidth(), MarqueeView.DEFAULT_HEIGHT, position);
						indexBuffer = createIndexBuffer();
						
						// With textWidth 300 in a 512-wide bitmap, left is about 0.59, so the
						// empty padding to the right is not sampled.
						float top = MarqueeView.DEFAULT_HEIGHT / bitmapHeight;
						float left = textWidth / bitmapWidth;
						
						texCoordBuffer = toFloatBuffer(new float[] { 0f, top, left, top, 0f, 0f, left, 0f });
						textureId = uploadTexture(textBitmap);
						
						loaded = true;
					} catch (Exception e) {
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
		}
	}

	@Override
	protected final float getItemWidth() {
		return textWidth;
	}

	/**
	 * buildTexture only adds to highlightRanges, so emptying it here lets a rebuild in draw start
	 * with no ranges.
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
			
			firstSplit = null;
			secondSplit = null;
			highlightRanges.clear();
			sortedRanges = null;
		}
	}

	@Override
	protected final void resetTexture() {
		loaded = false;
	}

	/**
	 * Every rank item reports id 0, room source 1 and screen type 1.
	 */
	@Override
	public final Long getItemId() {
		return 0L;
	}

	@Override
	public final int getRoomSource() {
		return 1;
	}
	
	@Override
	public final int getScreenType() {
		return 1;
	}
	
	@Override
	public boolean equals(Object o) {
		return false;
	}
	
	@Override
	public String toString() {
		return "content=" + message + ",a=" + startMarker + ",b=" + endMarker;
	}

}
