package com.galmeto.engine.push;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Stand-in of the device's media codecs (MediaCodecList, which a JVM does not have and Robolectric
 * leaves empty): Robolectric runs it for the tests and the start runner alike
 * (src/test/resources/robolectric.properties names it). It lists the AAC encoder that a phone
 * has, which the screen push's AudioEncoder looks up (CodecManager.findEncoders); the encoder is
 * Robolectric's codec with the 8192-byte buffers that the AudioEncoder asks for, handing its input
 * on as it is. No video encoder is listed, so the camera push keeps the engine's own encoding.
 */
@Implements(MediaCodecList.class)
public class ShadowDeviceCodecList {

	@Implementation
	protected MediaCodecInfo[] getCodecInfos() {
		ShadowMediaCodec.addEncoder(CodecManager.audioMimeType,
				new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
		MediaCodecInfo.CodecProfileLevel lc = new MediaCodecInfo.CodecProfileLevel();
		lc.profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
		return new MediaCodecInfo[] {MediaCodecInfoBuilder.newBuilder()
				.setName("c2.android.aac.encoder")
				.setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(MediaFormat.createAudioFormat(CodecManager.audioMimeType, 44100, 2))
						.setIsEncoder(true)
						.setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {lc})
						.build())
				.build()};
	}
}
