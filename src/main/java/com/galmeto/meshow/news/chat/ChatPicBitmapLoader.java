/*
 * Image loader for chat picture thumbnails. processBitmap decodes the thumbnail from a local file
 * or the loader's cache, rescales it by screen density, and clips it to the left or right bubble
 * shape. onLoadResult then shows the bitmap, or an error thumbnail for the sender's side when the
 * bitmap is null.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.ImageView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.group.message.ImageMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.UrlImageLoader;

import java.io.File;

public class ChatPicBitmapLoader extends UrlImageLoader{

	private final static String tag = ChatPicBitmapLoader.class.getSimpleName();
	
	protected ChatPicBitmapLoader(Context context) {
		super(context);
	}
	
    /**
     * Draws the picture onto a new ARGB bitmap of the same size, then draws the nine-patch mask
     * over it with DST_IN. DST_IN keeps each picture pixel only as far as the mask is opaque
     * there, so the picture takes the bubble's outline. Returns null if the new bitmap cannot be
     * allocated.
     */
    private static Bitmap applyBubbleMask(Context context, Bitmap original, int maskId) {
    	
        NinePatchDrawable paintDrawable = (NinePatchDrawable) context.getResources().getDrawable(maskId);
        
        int width = original.getWidth();
        int height = original.getHeight();
        Bitmap result = null;
        
        DebugLog.logVerbose(tag, "original size :" + width + " x " + height );
        // The nine-patch is stretched to the picture's full size, so the mask lines up with it
        // pixel for pixel.
        paintDrawable.setBounds(0, 0, width, height);
        paintDrawable.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        paintDrawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        try {
            result = Bitmap
                    .createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        // content
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, null);

        paintDrawable.draw(canvas);
        return result;
    }
    

	@Override
	protected Bitmap processBitmap(Object data) {
		
		DebugLog.logVerbose(tag, "processBitmap " + data);
		
		if (!(data instanceof ImageMessage)) {
			return null;
		}
		
        ImageMessage bubbleImgMsg = (ImageMessage) data;
        String thumbUrl = bubbleImgMsg.getThumbUrl();
        
        if (thumbUrl == null) {
            return null;
		}

        Bitmap bitmap = null;
        File localThumbFile = null;
        // thumbUrl is first tried as a local path. If that file is missing or fails to decode, the
        // cache file ImageLoader keeps for the same URL is tried next.
        File loc = new File(thumbUrl);
        if (loc.exists()) {
            try {
            	bitmap = BitmapFactory.decodeFile(thumbUrl);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				bitmap = null;
			}
			
        } 
        
        if(bitmap == null) {
        	localThumbFile = ImageLoader.getCacheFile(context, thumbUrl);
        	if (localThumbFile != null) {
        		try {
        			bitmap =  BitmapFactory.decodeFile(localThumbFile.getAbsolutePath());
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
        		
        	}
        }
        
        if (bitmap != null) {
        	Resources res = context.getResources();
        	float density = res.getDisplayMetrics().density;
        	// Thumbnails are scaled relative to density 2.0. At density 3.0 the factor is 1.5 and
        	// a 200 x 100 bitmap becomes 300 x 150. At 1.5 it becomes 150 x 75, and at exactly 2.0
        	// it is left as is.
        	if (density != 2.0f) {
        		float scaleApplied = density / 2.0f;
        		bitmap = Bitmap.createScaledBitmap(bitmap,
        				(int) (bitmap.getWidth() * scaleApplied),
        				(int) (bitmap.getHeight() * scaleApplied), false);
        	}
        }
        
        if (bitmap != null) {
        	int maskId = R.drawable.kk_im_msg_txtbg_left_normal;
        	// The mask side follows the sender: an id equal to getStartTime() gets the right
        	// bubble, and all others get the left.
        	if (bubbleImgMsg.getUserId() == GameSettings.getInstance().getStartTime()) {
        		maskId = R.drawable.kk_im_msg_txtbg_right_normal;
        	}
        	bitmap = applyBubbleMask(context, bitmap, maskId);
        }
        return bitmap;
	}
	
    @Override
    protected final void onLoadResult(ImageView iv, Bitmap bp, int def, Object loadData, boolean success) {
    	
    	DebugLog.logVerbose(tag, "onLoadResult " + bp + " , data:" + loadData);
    	
        if (iv != null) {
            if (bp != null) {
                super.onLoadResult(iv, bp, def, loadData, success);
            } else {
                if (loadData instanceof ImageMessage) {
                    ImageMessage msg = (ImageMessage) loadData;
                    int defImg = msg.getUserId() == GameSettings.getInstance().getStartTime() ?
                            R.drawable.kk_im_right_thumb_error : R.drawable.kk_im_left_thumb_error;
                    iv.setImageResource(defImg);
                }
            }
        }
    }
}
