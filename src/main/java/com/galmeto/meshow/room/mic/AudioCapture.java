/*
 * Records 16-bit stereo PCM from the microphone at 44100 Hz on its own thread. Each non-empty
 * chunk read goes to the push engine with a wall-clock timestamp, and the same chunk then feeds a
 * smoothed 0–100 loudness level. The constructor sets up the recorder and sets running, and run
 * does the read loop. cancel clears running from another thread, so the loop ends and run's
 * finally block stops and releases the recorder.
 */
package com.galmeto.meshow.room.mic;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.galmeto.engine.push.PushEngine;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * 音频录制线程
 */
final class AudioCapture extends Thread {
	private static String TAG = "MAudioRecord";
	
	private AudioRecord audioRecord;
	private int sampleRate = 44100;
	private int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private int bufferMultiplier = 10;
	private int bufferSize = 8192;
	private int minBufferSize = 0;
	protected byte[] buffer ;
	
	/**
	 * Volatile because cancel writes it on the caller's thread while run polls it on the capture
	 * thread.
	 */
	private volatile boolean running = false;
	private boolean paused = false;
	private static AudioCapture instance = null;
	
	private PushEngine pushEngine = null;

    private int level = 0;
    private LevelListener levelListener = null;

    /**
     * Takes the peak absolute value of every fourth 16-bit little-endian sample (with stereo
     * interleaving these are the left samples of every second frame), scales it to 0–99 and
     * averages it with the previous level. Example: a peak of 16384 gives 16384*100>>15 = 50, and
     * with a previous level of 20 the new level is (50+20)>>1 = 35.
     */
    private void updateLevel(byte[] inBuffer, int size) {
        int sum = 0;
        int count = size >> 1;
        short adj = 0;

        for(int i=0; i<count; i+=4) {
            adj = (short) ((inBuffer[i*2] & 0xff) + (inBuffer[i*2+1]<<8));
            if(adj < 0)
                adj = (short) -adj;

            if(sum < adj)
                sum = adj;
        }
        level = ((sum*100 >> 15 )+level) >> 1;
        level = Math.max(0, level);
        level = Math.min(100, level);
        if(levelListener != null) {
        }
    }

    public static interface LevelListener {
    }

	/**
	 * 
	 * @param pushEngine 推流引擎，为空时不创建AudioRecord
	 */
	public AudioCapture(PushEngine pushEngine) {
		minBufferSize = AudioRecord.getMinBufferSize(sampleRate,channelConfig,audioFormat);	
		if(null != pushEngine){
			// The recorder's internal buffer is ten times the platform minimum, while each read in
			// run asks for only bufferSize (8192) bytes.
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,audioFormat,minBufferSize*bufferMultiplier);
		}

		running = true;
		buffer = new byte[bufferSize];
		this.pushEngine = pushEngine;

		instance = this;
	}
	
	/**
	 * Interrupting wakes a thread blocked in the pause wait, and the resulting exception ends run
	 * through its catch and finally. Clearing running makes the read loop stop after its current
	 * pass.
	 */
	public final void cancel(){
		paused = false;
		interrupt();
		running = false;
	}
	
	public final int getSampleRate(){
		return sampleRate;
	}
	
	public final int getChannelConfig(){
		return channelConfig;
	}
	
	/**
	 * Recording starts only when the recorder reports the stopped state. Any other state is
	 * logged, and the recorder is then released.
	 */
	@Override
	public final void run(){
		try {
			int state = audioRecord.getRecordingState();
			DebugLog.logError("start", "start audio record state = "+state);
			if(state == AudioRecord.RECORDSTATE_STOPPED){
				audioRecord.startRecording();
				DebugLog.logError(TAG, "----------------------------AudioRecord is start------------------------------------");
				while(running){
					synchronized(this){
						while(paused)
							wait();
					}
					// read blocks until data arrives; zero or negative results are skipped, so
					// neither the engine nor the level sees them.
					int length = audioRecord.read(buffer,0,bufferSize);
					if(length > 0 && pushEngine != null){ 
						DebugLog.logError("thread", "-------------------------------run length = "+length);       		 
						pushEngine.pushAudioData(buffer, length, System.currentTimeMillis());
                        updateLevel(buffer, length);
					}
				}
				// Runs only after running becomes false. The recorder (in finally) and buffer are
				// nulled, so a finished instance cannot record again.
				buffer = null;
				DebugLog.logError(TAG, "----------------------------AudioRecord is stop------------------------------------");
			}else{
				DebugLog.logError(TAG, "AudioRecord initialized is Error!!");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			// stop is only called on an initialized recorder, but release and nulling happen in
			// every case, including after an exception.
			if(audioRecord != null){
				if(audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
					audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}
		}
	}
}
