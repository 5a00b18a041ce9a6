/*
 * Captures the camera frame for a new aura. It crops the frame to the tracker's viewport, using
 * the camera and display rotation, and stores the result in the shared AddAuraState. When the aura
 * is not an anywhere aura, it also records the current location and compass heading. On success,
 * or when no frame is available, it dismisses the view and then runs the success or failure
 * callback given to initialize. If cropping throws a numbered exception, it shows an error dialog
 * and runs neither callback.
 */
package com.rentatix.rentatix.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.addaura.AddAuraState;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.data.CroppedPhoto;
import com.rentatix.rentatix.exceptions.RentatixNumberedException;
import com.rentatix.rentatix.interfaces.AugmentationEngine;
import com.rentatix.rentatix.interfaces.LifecycleListener;
import com.rentatix.rentatix.sensors.AccelerationSensorListener;
import com.rentatix.rentatix.sensors.CompassSensorListener;

public class TakePictureForAnywhereView2  extends TakePictureView2 implements LifecycleListener {


    public TakePictureForAnywhereView2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TakePictureForAnywhereView2(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet);
    }

    @Override
    protected final boolean takeAndCropPicture() {
		AugmentationEngine storage = DataManager.get().getStorage();
		int[] frameSize = storage.getFrameSize();
		// No frame is available yet, so the view is dismissed before onFailureCallback runs.
		if (frameSize == null) {
			onBackPressedAction.run();
			onFailureCallback.run();
			return false;
		}
		
		int cameraOrientation = DataManager.get().getRepositoryManager().getDisplayRotation();
		final WindowManager windowManager = (WindowManager) DataManager.get().getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		// Display.getRotation returns a quarter-turn index from 0 to 3, so multiplying by 90 gives
		// degrees. For example, a camera orientation of 90 with rotation 1 gives 180. A camera
		// orientation of -1 means no rotation is applied.
		int rotateCW = (cameraOrientation == -1) ? 
				0 : 
				cameraOrientation + display.getRotation() * 90;
		
		RectF viewportRect = storage.getViewport();
		Rect cropRect = new Rect((int) viewportRect.left, (int) viewportRect.top,
				(int) viewportRect.right, (int) viewportRect.bottom);
		
		try {
			CroppedPhoto croppedPhoto = new CroppedPhoto(frameSize, rotateCW, cropRect);
			
			AddAuraState auraState = AddAuraState.getInstance();
			// The crop is stored before the location check, so both aura types carry the photo.
			auraState.setData(croppedPhoto);
			
			if (!auraState.isAnywhere()) {
				auraState.setLocation(DataManager.get().getTrackingManager().getLatLong());

				AccelerationSensorListener accel = DataManager.get().getSyncManager();
				CompassSensorListener comp = DataManager.get().getOfflineStore();
				float R[] = new float[9];
				SensorManager.getRotationMatrix(R, null, accel.getValues(), comp.getValues());
				float outR[] = new float[9];
				// Remapping to X and Z measures the azimuth with the device held upright, as when
				// the camera points forward.
				SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);
				float values[] = new float[3];
				SensorManager.getOrientation(outR, values);
				// Radians to degrees.
				double radius = values[0] * 57.29577951308232;
				// The azimuth from getOrientation lies between -180 and 180 degrees. Negative
				// values are shifted into 0 to 360, so -90 becomes 270.
				if (radius < 0.0) { radius = radius + 360.0; }
				auraState.setRadius(radius);
				auraState.clearDistance();
			}
			
			// Dismissing runs before the success callback, so the callback sees the view already
			// closed.
			onBackPressedAction.run();
			onSuccessCallback.run();
			
			return true;
		} 
		catch (RentatixNumberedException e) {
			// Both callbacks are skipped here. The dialog's listener gets this view so it can
			// react once the user responds.
			Dialog dialog = new ErrorDialog(getContext(), e.getMsgId(), new CropErrorListener(this));
			dialog.show();
			return false;
		}
    }
}
