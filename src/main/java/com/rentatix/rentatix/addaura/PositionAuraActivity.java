package com.rentatix.rentatix.addaura;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.rentatix.rentatix.ErrorDialog;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.augmentationevents.AugmentationErrorEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEvent;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;
import com.rentatix.rentatix.augmentationevents.AugmentationStarted;
import com.rentatix.rentatix.interfaces.AugmentationEngine;
import com.rentatix.rentatix.ui.FullscreenHelper;

/**
 * Places the chosen augmentation over the captured picture; confirming stores its position in the
 * add-aura state.
 */
public class PositionAuraActivity extends Activity implements AugmentationEventHandler
{
    /**
     * Result of backing out of the position screen, which leaves the whole add-aura flow.
     */
    public static final int RESULT_BACK = 8;

    /**
     * Result when the augmentation could not be positioned, so that another one is picked.
     */
    public static final int RESULT_DONE = 9;

    AugmentationEngine tracker;
    HappeningView happeningView;
    /**
     * Shared add-aura state: supplies the augmentation and receives its position on confirm.
     */
    AddAuraState state;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FullscreenHelper.setFullscreen(this);
        setContentView(R.layout.rentatix_positionaura);

        state = AddAuraState.getInstance();
        // The data manager's storage serves as the augmentation engine here.
        tracker = DataManager.get().getStorage();
        happeningView = (HappeningView) findViewById(R.id.rentatix_happeningView);
        findViewById(R.id.rentatix_moveRotateButton).setOnClickListener(new DragModeToggleListener(this));
        findViewById(R.id.rentatix_okButton).setOnClickListener(new PositionConfirmListener(this));

        // The augmentation is put on a blank pose turned like the captured picture, one unit in
        // front of the camera; it can be dragged once the engine shows it.
        final AugmentationItem augmentation = state.getAugmentation();
        tracker.setRenderMode(state.getDataCount());
        tracker.addAugmentation(augmentation.getId(), augmentation.getAugType().getCVal(), 1.0,
                augmentation.getAugDataUrl(), false, 1.0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        happeningView.onResume();
        // The handler is set only while the screen is resumed, so events never reach a paused
        // screen.
        tracker.setAugmentationEventHandler(this);
    }

    @Override
    protected void onPause()
    {
        // Cleared before the view pauses, the reverse order of onResume.
        tracker.setAugmentationEventHandler(null);
        happeningView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // removes the augmentation being positioned from the engine
        tracker.reloadAugmentations();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Tells the caller to leave the whole add-aura flow, not only this screen.
        setResult(RESULT_BACK);
        finish();
    }

    /**
     * Called by the engine, possibly off the UI thread: once the augmentation shows it can be
     * dragged, and a failed one shows the position error.
     */
    public void onAugmentationEvent(AugmentationEvent event)
    {
        // Event kinds other than started and error are ignored.
        if (event instanceof AugmentationStarted)
        {
            // The engine may call from another thread, so the views are changed only on the UI
            // thread.
            runOnUiThread(new PositionMoveButtonReveal(this));
        }
        else if (event instanceof AugmentationErrorEvent)
        {
            runOnUiThread(new PositionErrorDialogShower(this));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Without a pose the screen stays so that the user can confirm again; any other error
        // ends it.
        if (id == R.string.rentatix_error_dialog)
        {
            return new ErrorDialog(this, id);
        }
        return new ErrorDialog(this, id, new PositionErrorFinisher(this, id));
    }
}
