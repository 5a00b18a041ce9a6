package com.rentatix.rentatix.interfaces;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.addaura.AugmentationDragMode;
import com.rentatix.rentatix.augmentationevents.AugmentationEventHandler;
import com.rentatix.rentatix.score.ScoreListener;
import com.rentatix.rentatix.trackerevents.TrackerEventHandler;
import com.rentatix.rentatix.ui.TranslatedWebView;

/**
 * Contract for the engine that tracks images and renders augmentations over the camera view.
 */
public interface AugmentationEngine {

 //ENGINE MANAGEMENT
 /**
  * Destroy the Augmentation Engine
  */
 void destroy();

 /**
  * Releases GL resources held by the engine.
  */
 void cleanupGL();

 void setFullscreenSize();

 //AUGMENTATION EVENT HANDLER METHODS
 void setAugmentationEventHandler(AugmentationEventHandler eventHandler);

 /**
  * Returns the handler given to setAugmentationEventHandler.
  */
 AugmentationEventHandler getAugmentationEventHandler();

 void setAugmentationErrorCallback(AugmentationErrorCallback callback);

 void attachWebView(TranslatedWebView webView, Activity activity);

 /**
  * Registers the handler for tracker events.
  */
 void setTrackerEventCallback(TrackerEventHandler trackerEventHandler);

 //WORLD MODEL METHODS
 void setWorldModel(WorldModel newWorldModel);

 //TRACKER MANAGEMENT
 void trackerStart();

 /**
  * Counterpart of trackerStart.
  */
 void trackerStop();

 //AUGMENTATION MANAGEMENT
 void cleanUpAugmentations();

 /**
  * Set the render mode of the tracker
  * @param value render mode
  */
 void setRenderMode(int value);

 /**
  * Add a new Augmentation to the tracker Augmentation List
  *
  * @param rentatixId Rentatix Id of the Augmentation
  * @param rendererType Type of the Renderer
  * @param scale Scale of the Augmentation
  * @param flags Flags
  * @param isPlaY play flag
  * @param rotation Rotation of the Augmentation
  */
 void addAugmentation(final String rentatixId, final int rendererType,
                      final double scale, final String flags, final boolean isPlaY,
                      double rotation);

 /**
  *  Reloads the augmentation data.
  */
 void reloadAugmentations();

 /**
  * Calculates Augmentation Corners scaled
  * @return array holding corner coordinates
  */
 double[] getFixedAugmentationCornersScaled();

 /**
  * Loads tracker data.
  *
  * @param fileData -- file data to async load
  * @param isModel -- boolean, whether the data is model or jpeg
  * @param fetchSuccess -- boolean, whether the fetch was successful
  * @param andNotify -- Runnable to notify of completion
  */
 void loadTrackerData(final byte[] fileData, final boolean isModel,
                      final boolean fetchSuccess, final Runnable andNotify);

 /**
  * Setup GL Camera
  * @param width Width of screen
  * @param height Height of screen
  * @param useLandscape flag to check whether Landscape is used.
  */
 void setupGlCamera(int width, int height, boolean useLandscape );

 /**
  * Method to check if the camera pose has converged to valid values
  * @return True if the camera pose in valid, false otherwise
  */
 boolean poseValid();

 //TRACKER RENDER CALLS
 /**
  * Set Visible of the Augmentation {@link Augmentation}
  *
  * @param trackable Object of {@link Augmentation} class
  * @param visible The Bool value
  */
 void setAugmentationVisible(Augmentation trackable, boolean visible);

 //WORLD MODEL STATE
 /**
  * get the Array of World Models
  *
  * @return array of all world models
  */
 WorldModel[] getWorldModels();

 /**
  * Returns the augmentations currently held by the engine.
  */
 Augmentation[] getAugmentations();

 /**
  * Method to perform the touch actions on Augmentations like selecting, dragging
  *
  * @param x X coordinate
  * @param y Y coordinate
  */
 void selectAugmentation(float x, float y);

 /**
  * Touch gestures in screen coordinates. The swipe calls are used in start, continue, end order.
  */
 void didDoubleTap(float x, float y);

 void didTouch();

 void startSwipe(float x, float y);

 void continueSwipe(float x, float y);

 void endSwipe(float x, float y);

 /**
  * Method to perform the Zoom action on Augmentations
  *
  * @param x X coordinate
  * @param y Y coordinate
  * @param zoomLevelStart Start degree of zooms
  * @param zoomLevelEnd End degree of zoom
  */
 void startZoom(float x, float y, double zoomLevelStart, double zoomLevelEnd);

 /**
  * Method to perform the Zoom action on Augmentations
  *
  * @param x X coordinate
  * @param y Y coordinate
  * @param zoomLevelStart Start degree of zooms
  * @param zoomLevelEnd End degree of zoom
  */
 void continueZoom(float x, float y, double zoomLevelStart, double zoomLevelEnd);

 /**
  * Method to perform the Zoom action on Augmentations
  *
  * @param x X coordinate
  * @param y Y coordinate
  * @param zoomLevelStart Start degree of zooms
  * @param zoomLevelEnd End degree of zoom
  */
 void endZoom(float x, float y, double zoomLevelStart, double zoomLevelEnd);

 /**
  * Method to perform Rotate calls to Augmentation
  *
  * @param x X coordinate
  * @param y Y coordinate
  * @param angleStart Start degree of Rotation
  */
 void startRotate(float x, float y, double angleStart);

 /**
  * Method to perform Rotate calls to Augmentation
  *
  * @param x X coordinate
  * @param y Y coordinate
  * @param angleStart Start degree of Rotation
  */
 void continueRotate(float x, float y, double angleStart);

 /**
  * Method to perform Rotate calls to Augmentation
  *
  * @param x X coordinate
  * @param y Y coordinate
  * @param angleStart Start degree of Rotation
  */
 void endRotate(float x, float y, double angleStart);

 /**
  * Method to get the tracker status
  *
  * @return the int value of the status
  */
 int getTrackerStatus();

 /**
  * Get the Augmentation Count
  * @return the count
  */
 int getAugmentationCount();

 /**
  * Method to reset the Tracker
  */
 void resetTracker();

 /**
  * Gets the last frame data as ints
  * @return the last frame data
  */
 int[] getLastFrame();


 /**
  * Supplies the temp file path of the saved augmentation data to AugmentationEngine to load
  * @param tempFilePath Path of the temp file
  * @param rentatixId String Rentatix Id (File ID)
  */
 void copyAugmentationDataFromTempFile(final String tempFilePath, final String rentatixId);

 /**
  * Load default Tracker images
  * @param imageRGBA RGBA Image
  * @param imageId String ImageId
  * @param hasLocation Flag to check if the image has location
  * @param useBuiltInModel Boolean flag
  */
 void addTrackerImage(Bitmap imageRGBA, String imageId, boolean hasLocation, boolean useBuiltInModel);

 /**
  * Synchronise the Augmentations present in Rentatix Engine, add, remove, and replace as per the
  * provided information
  *
  * @param rentatixIdsToAdd Iterable list of Rentatix Id to add
  * @param rentatixIdsToRemove Iterable list of Rentatix Id to remove
  * @param andNotify Runnable to notify of job completion
  */
 void syncAugmentations(final Iterable<String> rentatixIdsToAdd,
                        final Iterable<String> rentatixIdsToRemove,
                        final Runnable andNotify);

 /**
  * Save state of the engine
  */
 void saveState();

 /**
  * Delete a particular augmentation
  * @param fileName The name of the file to be deleted
  */
 void deleteAugmentation(String fileName);

 /**
  * Lookups that take a tracker id, except getAugmentation, which takes an augmentation id.
  */
 String[] getAugmentationIds(String trackerId);

 Augmentation getAugmentation(String id);

 Augmentation[] getAugmentationsForTracker(String trackerId);

 boolean hasAugmentation(String trackerId);

 /**
  * Sets the value of Tracking Enabled
  * @param trackingEnabled true - will enable tracking, false - will disable tracking
  */
 void setTrackingEnabled(boolean trackingEnabled);

 /**
  * Sets the value of Assessment Enabled
  * @param assessmentEnabled true - will enable Assessment, false - will disable assessment
  */
 void setAssessmentEnabled(boolean assessmentEnabled);

 /**
  * Does scheduled GPU work
  */
 void doScheduledGpuWork();

 /**
  * Starts the camera capture.
  */
 void startCamera();

 /**
  * Stops the camera capture.
  */
 void stopCamera();

 /**
  * Returns the cameras preview sizes.
  * @return The cameras preview sizes.
  */
 int[] getFrameSize();

 /**
  * Stores a listener for Assess poses
  * @param listener Assessment Listener
  */
 void setAssessmentListener( AssessmentListener listener );
 /**
  * removes a listener from Assessment listeners
  *
  * @param listener Object of an AssessmentListener
  */
 boolean unregisterAssessmentListener( AssessmentListener listener );

 /**
  * Switches between tracking and assessing, see TrackerMode.
  */
 void setTrackerMode(TrackerMode value);

 /**
  * Sets the viewport
  * @param viewport the viewport rectangle
  */
 void setViewport(RectF viewport);

 /**
  * Returns the rectangle given to setViewport.
  */
 RectF getViewport();

 void setDragMode(AugmentationDragMode mode);

 /**
  * Loads the augmentation job with this id.
  */
 void loadAugmentationJob(long jobId);

 /**
  * Adds or removes a score listener.
  */
 void addCallback(ScoreListener listener);

 void removeCallback(ScoreListener listener);

 /**
  * Queues a task for the engine to run.
  */
 void postTask(Runnable runnable);

}
