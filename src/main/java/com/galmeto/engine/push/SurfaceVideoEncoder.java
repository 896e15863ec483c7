/*
 * Encodes video to H.264 from frames drawn into an input Surface that the codec creates, and
 * passes each encoded output buffer to the engine. The constructor configures the codec and
 * creates the surface. run(), on this thread, starts the codec and drains output until end of
 * stream, an error or an unexpected status, rebasing timestamps so the first output counts as 0.
 * stopEncoder() is called from another thread to signal end of input and to stop and release the
 * codec, and setBitrate() can change the bitrate while encoding runs.
 */
package com.galmeto.engine.push;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public final class SurfaceVideoEncoder extends Thread {
	private static final String TAG = "";
	private static final String MIME_TYPE = "video/avc";    // H.264 Advanced Video
	/**
	 * 10000 microseconds, i.e. 10 ms per output wait.
	 */
	private static final int DEQUEUE_TIMEOUT_US = 10000;  // timeout to wait for Codec buffer
	
	private BaseEngine engine;
	private MediaCodec codec = null;
	private Surface inputSurface; 

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected SurfaceVideoEncoder(BaseEngine engine, PushParam pushParam) throws Exception {
		try {
			MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, pushParam.getVideoWidth(), pushParam.getVideoHeight());
			
			// Set some properties.  Failing to specify some of these can cause the MediaCodec
			// configure() call to throw an unhelpful exception.
			format.setInteger(MediaFormat.KEY_BIT_RATE, pushParam.getVideoBitRate());
			format.setInteger(MediaFormat.KEY_FRAME_RATE, pushParam.getVideoFrameRate());
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			// Key-frame interval of 2 seconds.
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
			codec = MediaCodec.createEncoderByType(MIME_TYPE);
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			// The input surface has to be created after configure() and before start(); start()
			// happens in run().
			inputSurface = codec.createInputSurface();
			this.engine = engine;
		} catch (Exception e) {
			e.printStackTrace();
			// Any setup failure is printed and replaced by a bare Exception, so callers receive no
			// cause.
			throw new Exception();
		}
	}

	/**
	 * Releases the codec and clears the field, after which setBitrate() does nothing.
	 */
	public final void stopEncoder() {
		if(codec != null) {
			// Once the codec is released, run's next call on it throws into its catch, which ends
			// the loop. A codec that run never started (startRecord failed) is only released.
			if (getState() != State.NEW) {
				codec.signalEndOfInputStream(); 
				codec.stop();
			}
			codec.release();
			codec = null;
		}
	}
	
	/**
	 * Changes the target bitrate of the running codec through setParameters. It does nothing
	 * before API 19 or once stopEncoder() has cleared the codec.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public final void setBitrate(int bps) {
		Log.i(TAG, "SetBitrateOnFly bps = " + bps);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if(codec != null) {
				Bundle b = new Bundle();
				b.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bps);
				codec.setParameters(b);
			}
		}
	}

	/**
	 * The surface that frames must be rendered into; it exists from construction on.
	 */
	public final Surface getSurface() {
		return inputSurface;
	}

	@Override
	public final void run() {
		// start() is called here, so output only appears once this thread runs.
		codec.start();
		ByteBuffer[] outputBuffers = codec.getOutputBuffers();
		boolean outputDone = false;
		long firstPtsUs = 0;
		long lastPtsUs = 0;
		Log.i(TAG, "----------------------------EncodeRecord Start--------------------------");
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		while (!outputDone) {
			try {
				// Get the index of the output buffer
				int encoderStatus = codec.dequeueOutputBuffer(info, DEQUEUE_TIMEOUT_US);
				// Each wait is bounded by DEQUEUE_TIMEOUT_US; a timeout just loops again.
				if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
					// no output available yet
				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					// After a buffers-changed status the array must be refetched, or later indices
					// would point into stale buffers.
					outputBuffers = codec.getOutputBuffers();
					Log.d(TAG, "encoder output buffers changed");
				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat newFormat = codec.getOutputFormat();
					Log.d(TAG, "encoder output format changed: " + newFormat);
				} else if (encoderStatus >= 0) {
					// Drain the encoded data.
					ByteBuffer encodedData = outputBuffers[encoderStatus];
					if(encodedData == null) {
						Log.d(TAG, "============It's NULL. BREAK!=============");
						return;
					}

					if (info.size != 0) {
						encodedData.position(info.offset);
						encodedData.limit(info.offset + info.size);
					}
					// Codec-config data (SPS/PPS for H.264) is only logged here and is still sent
					// below like any other buffer.
					if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
						Log.w(TAG, "config flag received");
					} 
	
					byte[ ] outData = new byte[info.size]; 
					encodedData.get(outData);
					
					// adjust the ts for video and audio

					if (engine.startPushTime == 0) {
						// startPushTime is an engine field; the first output sets it to the wall
						// clock while it is still 0.
						engine.startPushTime = System.currentTimeMillis();
					}
					
					if(engine.startPushTime > 0) {
						// The first output's timestamp becomes the base that later timestamps are
						// measured from.
						if (firstPtsUs == 0)
							firstPtsUs = info.presentationTimeUs;
					}
	
					// A timestamp that goes backwards is replaced: with lastPtsUs at 1,000,000 and
					// a new 990,000, the buffer is sent as 1,030,000.
					if (lastPtsUs > info.presentationTimeUs && lastPtsUs != 0)
						info.presentationTimeUs = lastPtsUs + 30 * 1000; //1秒30帧，估算时间戳
					
					lastPtsUs = info.presentationTimeUs;
					
					if (outData.length > 0 && engine.startPushTime > 0) {
						// Sent in milliseconds relative to the first output: a base of 500,000 and
						// a current 1,533,000 give 1033.
						engine.sendH264Data(outData, outData.length, (info.presentationTimeUs - firstPtsUs) / 1000);
					}
					
					// The loop ends once a buffer carries the end-of-stream flag; that buffer is
					// still sent and released first.
					outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
					codec.releaseOutputBuffer(encoderStatus, false);
				} else {
					// any other status ends the loop
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception ends the loop; releasing the codec is left to stopEncoder().
				outputDone = true;
			}
		}
		Log.i(TAG, "----------------------------EncodeRecord End--------------------------");
	}
}
