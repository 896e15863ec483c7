package com.galmeto.kkplugin.apply;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in of a device camera's photo (Robolectric's camera hands its picture callbacks no
 * bytes): the JPEG callback gets a plain grey picture of the camera's preview size, as a phone's
 * camera gives a JPEG. The rest is Robolectric's camera; src/test/resources/robolectric.properties
 * names it for the tests and the start runner.
 */
@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {

	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		super.takePicture(shutter, raw, null);
		if (jpeg != null) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.GRAY);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}
}
