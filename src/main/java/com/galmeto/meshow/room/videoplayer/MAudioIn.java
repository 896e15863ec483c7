/*
 * Records microphone PCM with an AudioRecord and hands fixed-size chunks to native code. Init
 * builds the recorder and a buffer, and Start begins recording and launches a ProcessTask thread.
 * Stop sets the volatile mbExit flag and stops the recorder, and Uninit stops and then releases
 * everything. The worker fills the buffer over partial reads. When the buffer is full, it calls
 * nativeAudioInCallback, or, if no callback is set and mAudioEQ is nonzero, it updates a smoothed
 * peak level that GetConfig type 10 returns.
 */
package com.galmeto.meshow.room.videoplayer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.galmeto.meshow.util.AppLog;

public final class MAudioIn extends MAudioBase {
	private final String TAG = "JAVAMAudioIn";

	private AudioRecord mAudioRecorder = null;
	private long mAudioCB = 0;
	private long mUserData = 0;
	private byte[] mPCMBuffer = null;
	private int mBufSize = 0;
	private volatile boolean mbExit = false;
	private Thread mTask = null;
	/**
	 * Size in bytes of each chunk handed to the callback; Init uses it instead of the nBufLen
	 * passed in.
	 */
	private int nKInputAacSize = 8192;
	private int nKMallocTimes = 10;

	private int mAudioEQ = 0;
	private int mSpectrumVolume = 0;

	@Override
	public final int SetConfig(int nConfigType, int nValue, int nValueLen) {
		// Config type 9 sets mAudioEQ, which turns on the level meter in ProcessTask; all other
		// types are ignored.
		if (nConfigType == 9) {
			mAudioEQ = nValue;
		}
		return 0;
	}

	@Override
	public final int GetConfig(int nConfigType, int nValue, int nValueLen) {
		switch (nConfigType) {
			case 10:
				return mSpectrumVolume;

			default:
				return 0;
		}

	}

	@Override
	public final int Init(int nAudioEnc, int nChannel, int nBitPerSample,
						  int nSampleRate, int nBufLen, long pAudioCB, long pUserData) {
		int nReChannel;
		int nEnc;

		AppLog.i("AMAudioIn", "AudioIn Record SamplingRate == " + nSampleRate);

		mAudioCB = pAudioCB;
		mUserData = pUserData;

		nSampleRate = convertSampleRate(nSampleRate);
		if (nChannel == MAUDIO_CHANNEL_MONO)
			nReChannel = AudioFormat.CHANNEL_IN_MONO;
		else
			nReChannel = AudioFormat.CHANNEL_IN_STEREO;

		nEnc = convertBitPerSample(nBitPerSample);
		int nMinBuffer = AudioRecord.getMinBufferSize(nSampleRate, nReChannel, nEnc);
		AppLog.d("AMAudioIn", "AMAudioIn getMinBufferSize == " + nMinBuffer + ", from .SO nBufLen == " + nBufLen);

		AppLog.d("AMAudioIn", "AMAudioIn channel=" + nChannel + "!!  nAudioEnc=" + nEnc + "!!  input buffer:"
				+ nBufLen + ", nMinBuffer Needed: " + nMinBuffer);
		// the reported minimum buffer is too small for the data actually delivered, so it is enlarged
		mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
				nSampleRate, nReChannel, AudioFormat.ENCODING_PCM_16BIT, nMinBuffer * nKMallocTimes);
		AppLog.d("AMAudioIn", "AMAudioIn Actual:channel=" + mAudioRecorder.getChannelConfiguration() + "!!  nAudioEnc="
				+ mAudioRecorder.getSampleRate() + ", nAudioEnc=" + mAudioRecorder.getAudioFormat());
		AppLog.d("AMAudioIn", "AMAudioIn AudioFormat.CHANNEL_IN_MONO=" + AudioFormat.CHANNEL_IN_MONO + "!!  AudioFormat.CHANNEL_IN_STEREO=" + AudioFormat.CHANNEL_IN_STEREO);

		mBufSize = nKInputAacSize;
		mPCMBuffer = new byte[mBufSize];
		mCurrentStatus = MAudioStatus.MAOPENED;
		return 0;
	}

	@Override
	public final int Start() {
		AppLog.d(TAG, "Start()");
		if (mAudioRecorder == null) {
			return -1;
		}
		try {
			// Cleared before the thread starts, because a flag left set by an earlier Stop would
			// end the new loop at once.
			mbExit = false;
			AppLog.d(TAG, "Start() 1");
			mAudioRecorder.startRecording();
			AppLog.d(TAG, "Start() 2");
			mCurrentStatus = MAudioStatus.MARECORDING;
			mTask = new ProcessTask();
			mTask.start();
			AppLog.d(TAG, "Start() 3");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	@Override
	public final int Pause() {
		// Pause is a full Stop, so resuming means calling Start again, which spawns a new thread.
		return Stop();
	}

	@Override
	public final int Stop() {
		AppLog.d("AMAudioIn", "Stop 111");
		// Returns -1 if the recorder was never started or is already stopped, since mTask is null
		// in both cases.
		if (mAudioRecorder == null || mTask == null) {
			return -1;
		}
		AppLog.d("AMAudioIn", "Stop 222");
		mbExit = true;
		try {
			// The worker is joined only below API level 19. On newer systems Stop returns without
			// waiting, and the loop still ends because of mbExit and because mTask is later
			// cleared.
			if (Build.VERSION.SDK_INT < 19)
				mTask.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AppLog.d("AMAudioIn", "Stop 33");
		mCurrentStatus = MAudioStatus.MASTOPPED;
		mAudioRecorder.stop();
		AppLog.d("AMAudioIn", "Stop 44");
		mTask = null;
		return 0;
	}

	@Override
	public final int Uninit() {
		if (mAudioRecorder == null) {
			return -1;
		}
		Stop();
		mAudioRecorder.release();
		mAudioRecorder = null;
		mCurrentStatus = MAudioStatus.MACLOSED;
		mPCMBuffer = null;
		mTask = null;
		return 0;
	}

	class ProcessTask extends Thread {
		/**
		 * The recorder and buffer are captured when the thread is created, so Uninit nulling the
		 * fields does not change what this thread uses.
		 */
		private final AudioRecord mRecorder = mAudioRecorder;
		private final byte[] mBuffer = mPCMBuffer;

		@Override
		public void run() {
			int readresult = 0;
			int nReadSize = 0;
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Loops until Stop sets mbExit or a newer Start replaces mTask.
			while (!mbExit && mTask == this) {
				if ((mBufSize - nReadSize) != 0) {
					// Reads into the unfilled tail of the buffer so that short reads add up; for
					// example, reads of 3000 and 5192 bytes fill 8192.
					readresult = mRecorder.read(mBuffer, nReadSize, mBufSize - nReadSize);
					if (readresult <= 0) {
						AppLog.d("AMAudioIn", "mAudioRecorder Not read Enough Date!!!");
						return;
					}
					nReadSize += readresult;
				}
				if (nReadSize == mBufSize) {
					if (mAudioCB != 0) {
						nativeAudioInCallback(mAudioCB, mUserData,
								mCurrentStatus, mBuffer, mBufSize);
					} else if (mAudioEQ != 0) {
						AppLog.d("AMAudioIn", "Never should come to here !!!!!!!!!!!!!");
						int nShort = nReadSize >> 1;
						short sMax = 0;
						short sTag = 0;
						// peak of every fourth 16-bit little-endian sample
						for (int i = 0; i < nShort; i = i + 4) {
							sTag = (short) ((mBuffer[i * 2] & 0xFF) + (mBuffer[i * 2 + 1] << 8));
							if (sTag < 0) {
								sTag = (short) (0 - sTag);
							}
							if (sMax < sTag) {
								sMax = sTag;
							}
						}
						// Scales the peak to 0–100 and averages it with the previous level; for
						// example, a peak of 16384 gives 50, and from a level of 0 the new level
						// is 25.
						mSpectrumVolume = ((sMax * 100) >> 15) + mSpectrumVolume;
						mSpectrumVolume = (mSpectrumVolume >> 1);
					}
					nReadSize = 0;
					continue;
				}
				AppLog.d("AMAudioIn", "insufficient data wait next read");
			}
		}
	}
	
	private native int nativeAudioInCallback(long hAudioIn,long lUserData,int nStatus,byte[] pBuf,int nLen);

	/**
	 * Reports supported options for each query type: 0 (format) and 3 (bits per sample) return 2,
	 * 1 (channel) returns 3, and 2 returns the OR of all ten rate flags, 1023.
	 */
	public static int querySupportType(int nCmd) {
		switch (nCmd) {
			case 0:
			case 3:
				return 2;
			case 1:
				return 3;
			case 2:
				return (MAUDIO_SAMPLERATE_8000 | MAUDIO_SAMPLERATE_11025 | MAUDIO_SAMPLERATE_12000
						| MAUDIO_SAMPLERATE_16000 | MAUDIO_SAMPLERATE_22050 | MAUDIO_SAMPLERATE_24000
						| MAUDIO_SAMPLERATE_32000 | MAUDIO_SAMPLERATE_36000 | MAUDIO_SAMPLERATE_48000
						| MAUDIO_SAMPLERATE_44100);
			default:
				return 0;
		}
	}
}
