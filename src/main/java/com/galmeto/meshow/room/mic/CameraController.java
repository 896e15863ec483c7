/*
 * Opens one Android camera at a time and previews it onto the given surface in NV21, at 640x480
 * when the device offers that size. Preview frames go to a FrameListener when one is set. Frames
 * arrive through a single preallocated callback buffer that onPreviewFrame re-queues after the
 * listener returns. openCamera is the only place a camera is opened, and switchCamera and
 * togglePreview rely on the camera and cameraInfo it leaves behind. releaseCamera clears both
 * along with the previewing flag, and torch support is decided on each open and checked again on
 * each setTorch call.
 */
package com.galmeto.meshow.room.mic;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.util.RoomDialogUtils;

import java.util.List;

class CameraController implements Camera.PreviewCallback
{

	public static interface FrameListener
	{
		void onFrame(byte[] data);
	}

	private static final String TAG = CameraController.class.getSimpleName();

	private Camera camera;
	private Camera.CameraInfo cameraInfo;
	private boolean torchOn;
	private boolean torchSupported;
	private FrameListener frameListener;
	private Context context;
	private SurfaceHolder holder;
	private boolean previewing;

	public CameraController(Context ctx, SurfaceHolder surfaceHolder)
	{
		super();

		this.context = ctx;
		this.holder = surfaceHolder;
	}

	/**
	 * Returns false without touching the current camera when the device reports no cameras.
	 * Otherwise the current camera is released before the new one is opened, so if opening or
	 * configuring fails the controller is left with no camera and previewing false.
	 */
	private boolean openCamera(int index)
	{
		boolean isOpen = getCameraCount() > 0;

		if (isOpen)
		{
			try
			{
				releaseCamera();

				camera = Camera.open(index);
				// Rotates only the on-screen preview by 90 degrees; the byte arrays delivered to
				// the listener keep the sensor's orientation.
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(holder);

				Camera.Parameters params = camera.getParameters();

				List<String> lparams = params.getSupportedFlashModes();
				// 设备支持 flashlight
				torchSupported = lparams != null && lparams.contains(Camera.Parameters.FLASH_MODE_TORCH);

				// 设备内置 flashlight
				torchSupported = torchSupported
						&& RoomDialogUtils.hasCameraFlash(context.getApplicationContext());

				List<Camera.Size> mSupportedPreviewSizes = params.getSupportedPreviewSizes();
				for (int i = 0; i < mSupportedPreviewSizes.size(); i++)
				{
					DebugLog.logError(TAG, "size:" + mSupportedPreviewSizes.get(i).width + " "
							+ mSupportedPreviewSizes.get(i).height);
					// If 640x480 is not listed, the driver's default preview size stays in effect,
					// which is why the size is read back below instead of assumed.
					if (mSupportedPreviewSizes.get(i).width == 640 && mSupportedPreviewSizes.get(i).height == 480)
					{
						params.setPreviewSize(640, 480);
						break;
					}
				}
				// 设置采集视频图像色彩空间
				params.setPreviewFormat(ImageFormat.NV21);

				camera.setParameters(params);
				Camera.Parameters pp = camera.getParameters();
				DebugLog.logError(TAG, "==============rotate = " + pp.get("rotation"));
				Camera.Size s = pp.getPreviewSize();

				// NV21 needs 1.5 bytes per pixel, so width*height*2 leaves room; at 640x480 the
				// buffer is 614400 bytes. With only this buffer queued, frames that arrive while
				// it is out with the listener are dropped by the camera.
				camera.addCallbackBuffer(new byte[s.width * s.height * 2]);
				camera.setPreviewCallbackWithBuffer(this);
				camera.startPreview();

				cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(index, cameraInfo);

				previewing = true;
				return true;
			} catch (Exception e)
			{
				e.printStackTrace();

				previewing = false;
			}
		}

		return false;
	}

	/**
	 * Returns the first camera facing the requested way, or index 0 when none does, so asking for
	 * the front camera on a back-only device opens camera 0.
	 */
	private int findCameraIndex(boolean isFront)
	{
		int number = getCameraCount();
		int index = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();

		for (int i = 0; i < number; ++i)
		{
			Camera.getCameraInfo(i, info);

			if (isFront)
			{
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				{
					index = i;
					break;
				}
			} else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
			{
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Also clears cameraInfo and previewing, so after a release isFrontCamera and switchCamera
	 * report false and togglePreview does nothing.
	 */
	private void releaseCamera()
	{
		if (camera != null)
			camera.release();
		camera = null;
		cameraInfo = null;
		previewing = false;
	}

	private int getCameraCount()
	{
		return RoomDialogUtils.getCameraCount(context.getApplicationContext());
	}

	public final void setFrameListener(FrameListener frameListener)
	{
		this.frameListener = frameListener;
	}

	public final void setTorch(boolean isOn)
	{
		// Supported flash modes are read again from the live parameters. torchOn is set before the
		// parameters are applied and is reset to false if applying them throws.
		if (camera != null && torchSupported)
		{
			Camera.Parameters params = camera.getParameters();

			List<String> lparams = params.getSupportedFlashModes();

			if (lparams != null && lparams.contains(Camera.Parameters.FLASH_MODE_TORCH))
			{
				try
				{
					if (isOn)
					{
						params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					} else
					{
						params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					}
					torchOn = isOn;
					camera.setParameters(params);
				} catch (Exception e)
				{
					e.printStackTrace();
					torchOn = false;
				}
			}
		}
	}

	/**
	 * 尝试打开前置摄像头
	 * 
	 * @return true打开成功，false打开失败
	 */
	public final boolean openFrontCamera()
	{
		return openCamera(findCameraIndex(true));
	}

	/**
	 * 切换摄像头
	 * 
	 * @return true切换成功，false切换失败
	 */
	public final boolean switchCamera()
	{
		// Needs an open camera; with no cameraInfo it returns false. A front camera switches to
		// the back one, and any other camera switches to the front one.
		if (cameraInfo != null)
		{
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				return openCamera(findCameraIndex(false));
			} else
			{
				return openFrontCamera();
			}
		} else
			return false;
	}

	/**
	 * 获取相机参数
	 * 
	 * @return 返回Camera.Parameters，返回null的情况为摄像头未打开
	 */
	public final Camera.Parameters getParameters()
	{
		return camera != null ? camera.getParameters() : null;
	}

	public final Camera.CameraInfo getCameraInfo()
	{
		return cameraInfo;
	}

	/**
	 * 切换摄像头预览状态
	 * 
	 * @return true为预览状态，false为暂停状态
	 */
	public final boolean togglePreview()
	{
		// Local result that shadows the field; both are set together in each branch, and it stays
		// false when no camera is open.
		boolean previewing = false;

		if (camera != null)
		{
			if (this.previewing)
			{
				// 关闭Torch
				setTorch(false);
				camera.stopPreview();

				this.previewing = false;
				previewing = false;
			} else
			{
				// Restarting registers a fresh callback buffer sized from the current preview
				// size, so frame delivery resumes after a stop.
				camera.startPreview();
				
				Camera.Size s = camera.getParameters().getPreviewSize();
				camera.addCallbackBuffer(new byte[s.width * s.height * 2]);
				camera.setPreviewCallbackWithBuffer(this);

				this.previewing = true;
				previewing = true;
			}
		}

		return previewing;
	}

	public final boolean isPreviewing()
	{
		return previewing;
	}

	public final boolean isTorchOn()
	{
		// Reports the torch as on only while the device also supports it.
		return torchOn & torchSupported;
	}

	public final boolean isFrontCamera()
	{
		if (cameraInfo != null)
			return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		else
			return false;
	}

	public final boolean isTorchSupported()
	{
		return torchSupported;
	}

	public final void release()
	{
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		if (frameListener != null)
			frameListener.onFrame(data);

		// Handing the buffer back after the listener returns lets the next frame reuse it, so a
		// listener that keeps data past onFrame must copy it.
		camera.addCallbackBuffer(data);
	}
}
