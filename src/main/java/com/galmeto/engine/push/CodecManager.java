package com.galmeto.engine.push;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/** The device's hardware encoders of a mime type. */
public final class CodecManager {
	public static final String videoMimeType = "video/avc";
	public static final String audioMimeType = "audio/mp4a-latm";

	public static final class CodecInfo {
		public String name;
		public int[] colorFormats;
	}

	/** Encoders of the mime type, with the color formats each takes (none for audio). */
	public static CodecInfo[] findEncoders(String mimeType) {
		List<CodecInfo> found = new ArrayList<CodecInfo>();
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
			if (!info.isEncoder()) {
				continue;
			}
			for (String type : info.getSupportedTypes()) {
				if (type.equalsIgnoreCase(mimeType)) {
					CodecInfo codec = new CodecInfo();
					codec.name = info.getName();
					codec.colorFormats = mimeType.startsWith("video/")
							? info.getCapabilitiesForType(type).colorFormats : new int[0];
					found.add(codec);
				}
			}
		}
		return found.toArray(new CodecInfo[found.size()]);
	}
}
