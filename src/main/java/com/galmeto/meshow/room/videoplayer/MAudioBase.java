/*
 * Abstract base for audio devices. It defines bit-flag constants for sample rates, formats,
 * channels and sample widths, a status code held in mCurrentStatus, and an
 * Init/Start/Pause/Stop/Uninit lifecycle that subclasses implement. The two converters turn either
 * a flag or a plain value into what Android's audio classes expect. SetConfig and GetConfig do
 * nothing here and return 0.
 */
package com.galmeto.meshow.room.videoplayer;

import android.media.AudioFormat;

public abstract class MAudioBase {
	protected static class MAudioStatus {
		public static final int MAOPENED = 0;
		public static final int MAPLAYING = 1;
		public static final int MARECORDING = 2;
		public static final int MAPAUSED = 3;
		public static final int MASTOPPED = 4;
		public static final int MACLOSED = 5;
		public static final int MADIED = 6;
	}

	/**
	 * Each rate flag is a distinct power of two, so rates can be ORed into a support mask;
	 * convertSampleRate decodes them.
	 */
	public static final int MAUDIO_SAMPLERATE_8000 = 1;
	public static final int MAUDIO_SAMPLERATE_11025 = 2;
	public static final int MAUDIO_SAMPLERATE_12000 = 4;
	public static final int MAUDIO_SAMPLERATE_16000 = 8;
	public static final int MAUDIO_SAMPLERATE_22050 = 16;
	public static final int MAUDIO_SAMPLERATE_24000 = 32;
	public static final int MAUDIO_SAMPLERATE_32000 = 64;
	public static final int MAUDIO_SAMPLERATE_36000 = 128;
	public static final int MAUDIO_SAMPLERATE_44100 = 256;
	public static final int MAUDIO_SAMPLERATE_48000 = 512;

	public static final int MAUDIO_FORMAT_PCM = 1;
	public static final int MAUDIO_FORMAT_AMR = 2;
	public static final int MAUDIO_FORMAT_QCELP = 4;

	public static final int MAUDIO_CHANNEL_MONO = 1;
	public static final int MAUDIO_CHANNEL_STERO = 2;

	public static final int MAUDIO_BITPERSAMPLE_8 = 1;
	public static final int MAUDIO_BITPERSAMPLE_16 = 2;

	// config type
	public static final int MAUDIO_QUERY_FORMAT = 0;
	public static final int MAUDIO_QUERY_CHANNEL = 1;
	public static final int MAUDIO_QUERY_SAMPLERATE = 2;
	public static final int MAUDIO_QUERY_BITPERSAMPLE = 3;

	/**
	 * Starts as MAOPENED; subclasses update it as their state changes.
	 */
	protected int mCurrentStatus = MAudioStatus.MAOPENED;

	public int SetConfig(int nConfigType, int nValue, int nValueLen) {
		return 0;
	}

	public int GetConfig(int nConfigType, int nValue, int nValueLen) {
		return 0;
	}

	/**
	 * pAudioCB and pUserData are opaque long values; MAudioIn stores them and passes them back to
	 * its native callback.
	 */
	public abstract int Init(int nAudioEnc, int nChannel, int nBitPerSample, int nSampleRate,
							 int nBufLen, long pAudioCB, long pUserData) ;
	public abstract int Uninit();

	public abstract int Start();

	public abstract int Pause();

	public abstract int Stop();

	// accepts either a MAUDIO_SAMPLERATE_* flag or a plain rate in Hz
	protected int convertSampleRate(int samplerate) {
		int rate;
		switch (samplerate) {
			case MAUDIO_SAMPLERATE_8000:
			case 8000:
				rate = 8000;
				break;
			case MAUDIO_SAMPLERATE_11025:
			case 11025:
				rate = 11025;
				break;
			case MAUDIO_SAMPLERATE_22050:
			case 22050:
				rate = 22050;
				break;
			case MAUDIO_SAMPLERATE_12000:
			case 12000:
				rate = 12000;
				break;
			case MAUDIO_SAMPLERATE_32000:
			case 32000:
				rate = 32000;
				break;
			case MAUDIO_SAMPLERATE_36000:
			case 36000:
				rate = 36000;
				break;
			case MAUDIO_SAMPLERATE_24000:
			case 24000:
				rate = 24000;
				break;
			case MAUDIO_SAMPLERATE_48000:
			case 48000:
				rate = 48000;
				break;
			case MAUDIO_SAMPLERATE_16000:
			case 16000:
				rate = 16000;
				break;
			// Unmatched values land here, including MAUDIO_SAMPLERATE_44100 (256) and 44100
			// itself; for example, 7 yields 44100.
			default:
				rate = 44100;
				break;
		}

		return rate;
	}

	/**
	 * Maps flag 1 or the number 8 to 8-bit PCM; anything else, such as flag 2 or 16, becomes
	 * 16-bit PCM.
	 */
	protected int convertBitPerSample(int BitPerSample) {
		int bitpersample;
		switch (BitPerSample) {
			case MAUDIO_BITPERSAMPLE_8:
			case 8:
				bitpersample = AudioFormat.ENCODING_PCM_8BIT;
				break;
			default:
				bitpersample = AudioFormat.ENCODING_PCM_16BIT;
				break;
		}

		return bitpersample;
	}
}
