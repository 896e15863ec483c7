/*
 * Encodes raw video frames to H.264 on its own thread with a hardware MediaCodec. The constructor
 * tries each available encoder with each of its color formats and keeps the first combination that
 * configures. run() starts the codec, takes frames from the engine's video queue, has the engine
 * convert each into convertedBuffer and passes that to encodeFrame(). encodeFrame() queues the
 * frame and forwards every ready output buffer through sendH264Data. requestStop() ends the loop
 * from another thread, after which run() stops and releases the codec, and getPixelFormatFlag()
 * reports the chosen color format as a flag.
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

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public final class VideoEncoder extends Thread {
	private static String TAG = "";
	
	private MediaCodec codec;
	private BaseEngine engine;
	private boolean running = false;
	/**
	 * Written by requestStop() on the caller's thread and read by the loop in run().
	 */
	private volatile boolean stopRequested = false;
	
	private MediaFrame videoData = null;
	/**
	 * Reused for every frame; run() allocates it with engine.videoBufSize bytes on first use.
	 */
	private byte[] convertedBuffer = null;
	
	private int frameRate = 0;
	/**
	 * Color format of the configured codec, read by getPixelFormatFlag().
	 */
	private int colorFormat = 0;
	private long lastPtsUs = 0;
	
	protected VideoEncoder(BaseEngine engine, PushParam pushParam) throws Exception {
		frameRate = pushParam.getVideoFrameRate();
		this.engine = engine;
		CodecManager.CodecInfo[] list = CodecManager.findEncoders(CodecManager.videoMimeType);
		if (list == null || list.length <= 0) {
			Log.e(TAG, "The Hard video encode is not support!");
			throw new Exception();
		}
		
		// Encoders are tried in list order and, within each, its color formats in order. The first
		// configure() that succeeds wins, and every later combination is skipped.
		boolean suc = false;
		for (int i = 0; i < list.length; i++) {
			for (int j = 0; j < list[i].colorFormats.length; j++) {
				if(suc)
					break;

				try {
					colorFormat = list[i].colorFormats[j];
					codec = MediaCodec.createByCodecName(list[i].name);

					MediaFormat format = MediaFormat.createVideoFormat(CodecManager.videoMimeType, pushParam.getVideoWidth(), pushParam.getVideoHeight());
					format.setInteger(MediaFormat.KEY_BIT_RATE, pushParam.getVideoBitRate());
					format.setInteger(MediaFormat.KEY_FRAME_RATE, pushParam.getVideoFrameRate());
					format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
					// Key-frame interval of 10 seconds.
					format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
					
					codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
					suc = true;
					break;
				} catch (Exception e) {
					e.printStackTrace();	
					// A failed attempt releases its codec, so the next combination starts from a
					// fresh instance.
					if (codec != null) {
						codec.release();
						codec = null;
					}
				}
			}
		}
		
		// Reached when no combination configured.
		if (!suc) {
			Log.e(TAG, "The Hard video encode is not support!");
			throw new Exception();
		}
	}
	
	private void logOutputFormat() {
		MediaFormat format = codec.getOutputFormat();
		Log.e(TAG, "MediaCodec MediaFormat width = " + format.getInteger(MediaFormat.KEY_WIDTH) + ",  heigth = " + format.getInteger(MediaFormat.KEY_HEIGHT) + ",  color-format = " + format.getInteger(MediaFormat.KEY_COLOR_FORMAT) + 
				",  slice-height = " +  format.getInteger(MediaFormat.KEY_SLICE_HEIGHT) + ",  mime = " + format.getInteger(MediaFormat.KEY_MIME) + ",  stride = " + format.getInteger(MediaFormat.KEY_STRIDE));
	}
	
	/**
	 * Asks the codec to emit a sync frame soon through setParameters. It does nothing before API
	 * 19 or when no codec is held.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void requestKeyFrame() {
		Log.i(TAG, "RequestKeyFrameSoon");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Bundle b = new Bundle();
			b.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
			if (codec != null) {
				codec.setParameters(b);
			}
		}
	}

	/**
	 * Queues one converted frame if an input buffer is free at once, then drains all output that
	 * is ready without waiting. A frame that arrives while no input buffer is free is not queued.
	 * Errors, including any Throwable, are logged and swallowed, and 0 is always returned.
	 */
	private int encodeFrame(byte[ ] data, long ptsUs) {
		ByteBuffer[] inputBuffers = null;
		ByteBuffer[] outputBuffers = null;
		ByteBuffer inputBuffer = null;
		ByteBuffer outputBuffer = null;
		
		try {
			inputBuffers = codec.getInputBuffers();
			outputBuffers = codec.getOutputBuffers();
			int inputBufferIndex = codec.dequeueInputBuffer(0);
			if (inputBufferIndex >= 0) {
				inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(data);
				codec.queueInputBuffer(inputBufferIndex, 0, data.length, ptsUs, 0);
			}
		
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
			while (outputBufferIndex >= 0) {
				outputBuffer = outputBuffers[outputBufferIndex];
				// lastPtsUs only increases, so an out-of-order output is sent with the largest
				// timestamp seen so far.
				if(lastPtsUs == 0 || lastPtsUs < bufferInfo.presentationTimeUs) {
					lastPtsUs = bufferInfo.presentationTimeUs;
				}
				
				byte[] outData = new byte[bufferInfo.size];
				outputBuffer.get(outData);
				Log.e(TAG, "MEDIACODEC VIDEO size =" + outData.length + "   ptsTime = " + lastPtsUs/1000 );
				
				if (outData.length > 0) {
					// Each output buffer, codec-config data included, is sent as is with lastPtsUs
					// divided by 1000. run() multiplied the frame pts by 1000, so a frame pts of
					// 40 goes out as 40.
					engine.sendH264Data(outData, outData.length, (lastPtsUs / 1000));
				}
				codec.releaseOutputBuffer(outputBufferIndex, false);
				outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
			}
		} catch (Throwable e) {
			Log.e(TAG, "MediaCodec encode video data ERROR!!!");
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Timestamp of frame frameIndex at frameRate plus a fixed 132: at 25 fps, frame 10 gives 132 +
	 * 10,000,000 / 25 = 400132. frameRate must be nonzero or the division throws.
	 */
	private long computeTimestamp(int frameIndex) {
		return 132 + frameIndex * 1000000 / frameRate;
	}
	
	/**
	 * Sets both flags, queues a size-0 frame so a take() blocked on an empty queue returns, and
	 * interrupts the thread. run() skips the empty frame and then leaves its loop.
	 */
	public final void requestStop() {
		stopRequested = true;
		running = false;
		MediaFrame videodDataEnd = new MediaFrame(null, 0, 0, 0, 0);
		engine.getVideoQueue().offer(videodDataEnd);
		interrupt();
	}
	
	/**
	 * Returns one fixed value for the semi-planar YUV420 formats, another for the planar ones, and
	 * 0 for any other color format.
	 */
	public final int getPixelFormatFlag() {
		switch(colorFormat) {
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
				return 1879048195;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
				return 1342179345;
		}
		
		return 0;
	}
	
	/**
	 * Changes the target bitrate while the codec runs. It does nothing before API 19 or after
	 * run() has released and cleared the codec.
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
	
	@Override
	public final void run() {
		Log.i(TAG, "----------------------------MediaCodec Encode Video Start--------------------------");
		if (codec == null || engine == null) {
			return;
		}

		codec.start();
		running = true;
		lastPtsUs = 0;
		while(running && !stopRequested) {
			try {
				videoData = engine.getVideoQueue().take();
			} catch (InterruptedException e) {
				Log.e(TAG, "MediaCodec get data ERROR!!!");
				e.printStackTrace();
			}
			// Allocated once on the first pass, even when that pass takes the end marker, and
			// sized by engine.videoBufSize at that moment.
			if (convertedBuffer == null) {
				convertedBuffer = new byte[engine.videoBufSize];
			}
			if (videoData != null && videoData.getSize() > 0) {
				// The engine's native code converts the frame into convertedBuffer, given
				// engine.videoBufSize as the length. encodeFrame() then copies the result into a
				// codec input buffer before the next frame reuses the array.
				engine.native_convertColorFormat(engine.videoBufSize, videoData.getData(), convertedBuffer);
				encodeFrame(convertedBuffer, videoData.getPtsUs()*1000);
			}
			videoData = null;
		}
		
		// Reached after requestStop(). Clearing codec afterwards turns setBitrate() and
		// requestKeyFrame() into no-ops.
		codec.stop();
		codec.release();
		codec = null;
		Log.i(TAG, "----------------------------MediaCodec Encode Video Stop---------------------------");
	}
}
