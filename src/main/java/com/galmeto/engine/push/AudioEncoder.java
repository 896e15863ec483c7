/*
 * Encodes raw audio frames to AAC on its own thread with an Android MediaCodec and hands each
 * encoded packet, prefixed with a 7-byte ADTS header, to the engine. The constructor picks the
 * ADTS sample-rate index, checks that an encoder exists and configures the codec. run() then
 * starts the codec, repeatedly takes a MediaFrame from the engine's audio queue and feeds it
 * through encodeFrame(). requestStop() ends the loop from another thread by setting the stop
 * flags, queueing an empty frame and interrupting, after which run() stops and releases the codec.
 */
package com.galmeto.engine.push;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * The audio encoder.
 */
@SuppressLint("NewApi")
public final class AudioEncoder extends Thread {
	private static String TAG = "";
	
	private BaseEngine engine;
	
	private MediaCodec codec;
	/**
	 * Both flags are written by requestStop() on the caller's thread and read by the loop in
	 * run(), which is why they are volatile.
	 */
	private volatile boolean running = false;
	private volatile boolean stopRequested = false;
	
	private MediaFrame audioData = null;
	private byte[] audioBuf;
	
	/** datas of AAC encode**/
	private long lastPtsUs = 0;
	/**
	 * Holds the same value the codec is configured with as its channel count, and is written into
	 * every ADTS header as the channel configuration.
	 */
	private int channel;
	/**
	 * ADTS sampling-frequency index written into every header; set once in the constructor.
	 */
	private int sampleRateIndex;

	
	protected AudioEncoder(BaseEngine engine, PushParam pushParam) throws Exception {
		this.engine = engine;
		// Maps the sample rate to its ADTS frequency index, from 96000 at 0 down to 7350 at 12.
		// Any rate not listed falls back to 4, the index of 44100, while the codec itself is still
		// configured with the requested rate.
		switch (pushParam.getAudioSampleRate()) {
		case 96000:
			sampleRateIndex = 0;
			break;
		case 88200:
			sampleRateIndex = 1;
			break;
		case 64000:
			sampleRateIndex = 2;
			break;
		case 48000:
			sampleRateIndex = 3;
			break;
		case 44100:
			sampleRateIndex = 4;
			break;
		case 32000:
			sampleRateIndex = 5;
			break;
		case 24000:
			sampleRateIndex = 6;
			break;
		case 22050:
			sampleRateIndex = 7;
			break;
		case 16000:
			sampleRateIndex = 8;
			break;
		case 12000:
			sampleRateIndex = 9;
			break;
		case 11025:
			sampleRateIndex = 10;
			break;
		case 8000:
			sampleRateIndex = 11;
			break;
		case 7350:
			sampleRateIndex = 12;
			break;
		default:
			sampleRateIndex = 4;
		}
		channel = pushParam.getAudioChannel();
		
		// Only checks that some encoder for the audio MIME type exists; the codec actually used is
		// picked by type below, not taken from this list.
		CodecManager.CodecInfo[] list = CodecManager.findEncoders(CodecManager.audioMimeType);
		if (list == null || list.length <= 0) {
			Log.e(TAG, "The Hard audio encode is not support!");
			throw new Exception();
		}
	
		codec = MediaCodec.createEncoderByType(CodecManager.audioMimeType);
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, CodecManager.audioMimeType);
		format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, pushParam.getAudioChannel());
		format.setInteger(MediaFormat.KEY_SAMPLE_RATE, pushParam.getAudioSampleRate());
		format.setInteger(MediaFormat.KEY_BIT_RATE, pushParam.getAudioBitRate());
		// The header's profile field is fixed to AAC LC, so the codec is pinned to that profile to
		// match it.
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);

		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		Log.i(TAG, "Audio MediaCodec create success!! Code name = " + "" + ", " + " Channel = " + pushParam.getAudioChannel() + ",  SampleRate = " + pushParam.getAudioSampleRate() + ",  mimeType = " + CodecManager.audioMimeType);
	}
	
	/**
	 * Queues one PCM frame if an input buffer is free right now (timeout 0), then drains every
	 * output buffer that is ready without waiting. When no input buffer is free, the frame is not
	 * queued, but pending output is still drained. Any codec error is logged and swallowed, and 0
	 * is always returned.
	 */
	private int encodeFrame(byte[ ] data, long ptsUs) {
		ByteBuffer[] inputBuffers = null;
		ByteBuffer[] outputBuffers = null;
		ByteBuffer inputBuffer = null;
		ByteBuffer outputBuffer = null;
		
		try {
			// The buffer arrays are fetched on every call, so an output-buffers-changed status,
			// which ends the drain loop as a negative index, is picked up on the next call.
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
			// Negative indices (try again later, format changed, buffers changed) end the drain.
			while (outputBufferIndex >= 0) {
				outputBuffer = outputBuffers[outputBufferIndex];
				// lastPtsUs only moves forward, so an output whose timestamp is earlier than one
				// already sent goes out with the larger earlier value.
				if(lastPtsUs == 0 || lastPtsUs < bufferInfo.presentationTimeUs) {
					lastPtsUs = bufferInfo.presentationTimeUs;
				}
				
				// Leaves room for the 7-byte header in front of the payload; packetLen below
				// counts the header too, so a 200-byte payload gives 207.
				byte[] outData = new byte[bufferInfo.size+7];
				outputBuffer.position(bufferInfo.offset);
				outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
				/** write adts header **/
		        int packetLen = outData.length;
		        int profile = 2;  //AAC LC
				int freqIdx = sampleRateIndex;  
				int chanCfg = channel;
		        outData[0] = (byte) 0xFF;  
		        outData[1] = (byte) 0xF9;  
		        // Trace for AAC LC, 44100 Hz (index 4), 2 channels and 207 bytes: byte 2 =
		        // (1<<6)+(4<<2)+(2>>2) = 80, byte 3 = ((2&3)<<6)+(207>>11) = 128, byte 4 =
		        // (207&0x7FF)>>3 = 25, byte 5 = ((207&7)<<5)+0x1F = 255. The 13-bit length is
		        // split over bytes 3 to 5.
		        outData[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));  
		        outData[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));  
		        outData[4] = (byte) ((packetLen & 0x7FF) >> 3);  
		        outData[5] = (byte) (((packetLen & 7) << 5) + 0x1F);  
		        outData[6] = (byte) 0xFC;
		        
		        // Copies exactly the payload window set by the position and limit above into the
		        // bytes after the header.
		        outputBuffer.get(outData, 7, bufferInfo.size);
				outputBuffer.position(bufferInfo.offset);
				outputBuffer.clear();
				// The payload has already been copied out, so the buffer can go back to the codec
				// before the packet is sent.
				codec.releaseOutputBuffer(outputBufferIndex, false);	
				outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);

				if (outData.length > 0) {
					// Divides by 1000, undoing the multiply in run(): a frame pts of 40 is queued
					// as 40000 and sent as 40.
					engine.sendAACData(outData, outData.length, (lastPtsUs / 1000));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "MediaCodec encode audio data ERROR!!!");
			e.printStackTrace();
		}
		return 0;
	}
	
	
	/**
	 * Writes the same 7-byte header as encodeFrame() into the start of packet, with packetLen
	 * being the total length including the header.
	 */
	private void writeAdtsHeader(byte[ ] packet, int packetLen) {
		int profileIndex = 2;  //AAC LC
		int freqIndex = sampleRateIndex;  
		int chanIndex = channel;
		
        packet[0] = (byte)0xFF;  
        packet[1] = (byte)0xF9;  
        packet[2] = (byte)(((profileIndex - 1) << 6) + (freqIndex << 2) + (chanIndex >> 2));  
        packet[3] = (byte)(((chanIndex & 3) << 6) + (packetLen >> 11));  
        packet[4] = (byte)((packetLen & 0x7FF) >> 3);  
        packet[5] = (byte)(((packetLen & 7) << 5) + 0x1F);  
        packet[6] = (byte)0xFC;
	}
	
	/**
	 * Same rate-to-index mapping as the constructor, including the fallback to 4 for unlisted
	 * rates.
	 */
	private static int sampleRateToIndex(int sampleRate) {
		int sampleRateIndex = 0;
		switch (sampleRate) {
		case 96000:
			sampleRateIndex = 0;
			break;
		case 88200:
			sampleRateIndex = 1;
			break;
		case 64000:
			sampleRateIndex = 2;
			break;
		case 48000:
			sampleRateIndex = 3;
			break;
		case 44100:
			sampleRateIndex = 4;
			break;
		case 32000:
			sampleRateIndex = 5;
			break;
		case 24000:
			sampleRateIndex = 6;
			break;
		case 22050:
			sampleRateIndex = 7;
			break;
		case 16000:
			sampleRateIndex = 8;
			break;
		case 12000:
			sampleRateIndex = 9;
			break;
		case 11025:
			sampleRateIndex = 10;
			break;
		case 8000:
			sampleRateIndex = 11;
			break;
		case 7350:
			sampleRateIndex = 12;
			break;
		default:
			sampleRateIndex = 4;
		}
		return sampleRateIndex;
	}
	
	/**
	 * The size-0 frame wakes a take() that is blocked on an empty queue and is then skipped by
	 * run(). The interrupt makes a blocked take() throw instead, which run() logs before
	 * re-checking the flags.
	 */
	public final void requestStop() {
		stopRequested = true;
		running = false;
		MediaFrame audoiDataEnd = new MediaFrame(null, 0, 0, 0, 0);
		engine.getAudioQueue().offer(audoiDataEnd);
		interrupt();
	}
	
	@Override
	public final void run() {
		Log.i(TAG, "----------------------------MediaCodec Encode audio Start--------------------------");
		if (codec == null || engine == null) {
			return;
		}
		
		// The codec is started on this thread rather than in the constructor. If requestStop()
		// came before start, stopRequested is already set, so the loop is skipped and the codec is
		// stopped straight away.
		codec.start();
		running = true;
		lastPtsUs = 0;
		// A stop requested while take() is blocked takes effect once take() returns or is
		// interrupted.
		while(running && !stopRequested) {
			try {
				audioData = engine.getAudioQueue().take();
			} catch (InterruptedException e) {
				Log.e(TAG, "MediaCodec get audio data ERROR!!!");
				e.printStackTrace();
			}
			
			// Skips both a frame left null by an interrupted take() and the size-0 end marker.
			if (audioData != null && audioData.getSize() > 0) {
				encodeFrame(audioData.getData(), audioData.getPtsUs()*1000);
			}
			audioData = null;
		}
		
		// Reached once a stop is requested; the codec is stopped and released on this thread.
		codec.stop();
		codec.release();
		Log.i(TAG, "----------------------------MediaCodec Encode audio Stop---------------------------");
	}
}
