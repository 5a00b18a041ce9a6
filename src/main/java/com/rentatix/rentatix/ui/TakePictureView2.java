/*
 * Base for the views that take the picture for a new aura. initialize finds the child views and
 * stores the success, dismiss and failure callbacks, which a subclass's takeAndCropPicture runs.
 * onStart puts the shared tracker into assessing mode and registers this view, so status changes
 * move the read-only assess slider. onStop undoes these steps and resets the crop. The type slider
 * chooses between anywhere and happening auras, and the last choice is kept in shared preferences.
 * initialize must run before any assessment status arrives, because the sliders are looked up
 * there.
 */
package com.rentatix.rentatix.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.addaura.AddAuraState;
import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.EditorCompat;
import com.rentatix.rentatix.application.TagLogger;
import com.rentatix.rentatix.interfaces.AssessmentListener;
import com.rentatix.rentatix.interfaces.LifecycleListener;
import com.rentatix.rentatix.interfaces.TrackerMode;
import com.rentatix.rentatix.interfaces.TrainingAssessmentStatus;
import com.rentatix.rentatix.trackingar.CameraPreview2;

/**
 * Base class for the add aura picture views: shows the crop area,
 * the assessment slider and the aura type slider.
 */
public abstract class TakePictureView2 extends LinearLayout implements LifecycleListener, AssessmentListener {
    
    protected static final TagLogger log = new TagLogger("TakePictureView2");
    
    protected CameraPreview2 trackingData = null;
    protected CropView cropView = null;
    protected SeekBar assessSlider = null;
    protected SeekBar typeSlider = null;
    protected Dialog noLocationDialog = null;
    protected ImageView cameraButton = null;
    protected TextView infoText = null;

	protected Runnable onDismissCallback = null;
    protected Runnable onSuccessCallback = null;
    protected Runnable onFailureCallback = null;
    /**
     * The default back action dismisses this view. takeAndCropPicture in a subclass also runs it
     * before its callbacks.
     */
    protected Runnable onBackPressedAction = new DismissRunnable(this);
   	
    
    public TakePictureView2(Context context, AttributeSet attributeSet) {
    	super(context, attributeSet);
    }
 
	public TakePictureView2(Context context, AttributeSet attributeSet, int defaultStyle) {
	    super(context, attributeSet);
	}    


	/**
	 * Looks up the child views and sets up their listeners.
	 */
	public final void initialize(final CameraPreview2 trackingData, final Runnable onSuccess, Runnable onDismiss, final Runnable onFailure) {
		this.onDismissCallback = onDismiss;
		onSuccessCallback = onSuccess;
		onFailureCallback = onFailure;
		this.trackingData = trackingData;

		cropView = (CropView) findViewById(R.id.rentatix_ImageSwitcher_QuestionImage);
		assessSlider = (SeekBar) findViewById(R.id.rentatix_assess_slider);
		// The slider only displays the assessment level, so the user cannot drag it.
		assessSlider.setEnabled(false);
		infoText = (TextView) findViewById(R.id.rentatix_anywhereOrHappeningInfo);
		typeSlider = (SeekBar) findViewById(R.id.rentatix_type_slider);
		ImageView anywhereIcon = (ImageView) findViewById(R.id.rentatix_typeAnywheres);
		anywhereIcon.setOnClickListener(new AnywhereTypeClickListener(this));
		ImageView happeningIcon = (ImageView) findViewById(R.id.rentatix_typeHapppenings);
		happeningIcon.setOnClickListener(new HappeningTypeClickListener(this));
		// The dialog is built once and reused; showNoLocationDialogIfNeeded checks isShowing so it
		// never opens twice.
		noLocationDialog = new ErrorDialog(this.getContext(), R.string.rentatix_noLocationError, R.string.rentatix_errorOops, new NoLocationDialogListener(this));
		
		typeSlider.setOnSeekBarChangeListener(new AuraTypeSeekListener(this));

		// Bring close button to front on top of others in this view.
		ImageView closeButton = (ImageView) findViewById(R.id.rentatix_ImageView_Header_Close);
		closeButton.bringToFront();
        closeButton.setOnClickListener(new CloseClickListener(this));
        
        cameraButton = (ImageView) findViewById(R.id.rentatix_ImageView_Header2_Camera);
        cameraButton.bringToFront();
        cameraButton.setOnClickListener(new CameraClickListener(this));

		if (AppConfig.animationFeatureEnabled) {
	        SharedPreferences prefs = DataManager.get().getPreferences();
	        // With no stored choice the index is 0, which selects the anywhere position.
	        int typeIndex = prefs.getInt("lastAuraType", 0);
	        
	        typeSlider.setVisibility(View.VISIBLE);
	        
	        // A stored happening choice (1) is restored only when a fresh location exists.
	        // Otherwise the slider falls back to position 3, the anywhere position.
	        if (typeIndex == 1 && DataManager.get().getTrackingManager().hasFreshLocation()) {
	        	typeSlider.setProgress(47);
	        	infoText.setText(R.string.rentatix_HappeningCreationInfo);
	        }
	        else {
	        	typeSlider.setProgress(3);
	        	infoText.setText(R.string.rentatix_AnywhereCreationInfo);
	        }
	        
	        infoText.setVisibility(View.VISIBLE);   
		}
    }                

	protected abstract boolean takeAndCropPicture();
	

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first key event of a held back key acts, so holding back does not dismiss
            // repeatedly.
            onBackPressedAction.run();
            return true; // Consume back button.
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public final void setPreviewData(int[] previewSize) {
    	// Before initialize, cropView is null, so preview insets given that early are dropped.
    	if (cropView != null) {
    		cropView.setInsets(previewSize);
    	}
    }

	@Override
	public final void onStart() {
        DataManager.get().getStorage().setAssessmentEnabled(true);
        DataManager.get().getStorage().setTrackerMode(TrackerMode.kTrackerAssessing);
        // Registering this view routes assessment status to onAssessmentStatusChanged. onStop
        // unregisters it and returns the tracker to tracking mode.
        DataManager.get().getStorage().setAssessmentListener(this);
        
        if (cropView != null) {
        	cropView.updateResources(getContext());
        }

        this.setVisibility(View.VISIBLE);
        ViewParent parent = this.getParent();
        // The view must already be attached, because getParent is used without a null check.
        parent.bringChildToFront(this);
    }

    @Override
    public final void onStop() {
        DataManager.get().getStorage().setAssessmentEnabled(false);
        DataManager.get().getStorage().setTrackerMode(TrackerMode.kTrackerTracking);
        DataManager.get().getStorage().unregisterAssessmentListener(this);
        
        this.setVisibility(View.INVISIBLE);
        
        if (cropView != null) {
        	// Clearing the crop here means the next onStart begins with a fresh crop area.
        	cropView.resetCrop();
        }
    }
    
    @Override 
    public final int getState() {
        // The view reports itself as hidden until onStart shows it.
        return View.INVISIBLE;
    }

	public final void onAssessmentStatusChanged(TrainingAssessmentStatus status) {
        // Red gives 2, amber 15 and green 28. Any other status keeps the default of 2, the same as
        // red.
        int barLevel = 2;
        if (status == TrainingAssessmentStatus.kTrainingRed) {
            barLevel = 2;
        } else if (status == TrainingAssessmentStatus.kTrainingAmber) {
            barLevel = 15;
        } else if (status == TrainingAssessmentStatus.kTrainingGreen) {
            barLevel = 28;
        }
        assessSlider.setProgress(barLevel);
    }

	/**
	 * Shows the no location dialog when happenings are not available.
	 * Returns true if the dialog was shown.
	 */
	static boolean showNoLocationDialogIfNeeded(TakePictureView2 view) {
		// The dialog shows only when there is no fresh location, after initialize has built it,
		// and when it is not already open.
		if (!DataManager.get().getTrackingManager().hasFreshLocation() && view.noLocationDialog != null
				&& !view.noLocationDialog.isShowing()) {
			view.noLocationDialog.show();
			return true;
		}
		return false;
	}

	/**
	 * Stores the aura type chosen on the type slider.
	 */
	static void saveSelectedAuraType(TakePictureView2 view) {
		if (view.typeSlider != null) {
			int progress = view.typeSlider.getProgress();
			// Only progress exactly 3 means anywhere; any other position counts as happening. For
			// example, progress 47 calls setAnywhere(false) and stores 1, which initialize maps
			// back to 47 when a location is fresh.
			AddAuraState.getInstance().setAnywhere(progress == 3);
			SharedPreferences.Editor editor = DataManager.get().getPreferences().edit();
			editor.putInt("lastAuraType", progress == 3 ? 0 : 1);
			EditorCompat.commitCompat(editor);
		}
	}

}
