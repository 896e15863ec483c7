/*
 * Stand-in for the libVLC player library's HWDecoderUtil: not the library. The stand-in player has
 * no device-specific audio output, so it answers the default, AudioTrack, and it decodes nothing,
 * so it finds no hardware decoder (NONE).
 */
package org.videolan.libvlc.util;

public class HWDecoderUtil {

    public enum Decoder {
        UNKNOWN, NONE
    }

    public enum AudioOutput {
        OPENSLES, AUDIOTRACK
    }

    public static Decoder getDecoderFromDevice() {
        return Decoder.NONE;
    }

    public static AudioOutput getAudioOutputFromDevice() {
        return AudioOutput.AUDIOTRACK;
    }
}
