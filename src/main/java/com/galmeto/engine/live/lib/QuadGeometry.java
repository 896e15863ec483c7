package com.galmeto.engine.live.lib;

/**
 * The full-screen quad (triangle strip) and the texture coordinates that show a frame rotated
 * and mirrored on it.
 */
public final class QuadGeometry {

	/** Bottom-left, bottom-right, top-left, top-right in clip space. */
	public static final float[] VERTICES = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };

	private static final float[] NO_ROTATION = { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f };
	private static final float[] ROTATED_90 = { 1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f };
	private static final float[] ROTATED_180 = { 1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f };
	private static final float[] ROTATED_270 = { 0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f };

	public static float[] textureCoordinates(ImageRotation rotation, boolean flipHorizontal, boolean flipVertical) {
		float[] base;
		switch (rotation) {
			case ROTATION_90:
				base = ROTATED_90;
				break;
			case ROTATION_180:
				base = ROTATED_180;
				break;
			case ROTATION_270:
				base = ROTATED_270;
				break;
			default:
				base = NO_ROTATION;
				break;
		}
		float[] coords = base.clone();
		for (int i = 0; i < coords.length; i += 2) {
			if (flipHorizontal) {
				coords[i] = 1f - coords[i];
			}
			if (flipVertical) {
				coords[i + 1] = 1f - coords[i + 1];
			}
		}
		return coords;
	}
}
