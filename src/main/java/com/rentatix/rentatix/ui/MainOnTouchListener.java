package com.rentatix.rentatix.ui;

import android.graphics.Rect;
import android.os.Handler;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.interfaces.AugmentationEngine;

/**
 * OnTouchListener for the camera view.
 *
 * Turns press, swipe, two finger zoom and two finger rotate gestures into
 * calls on the tracker.
 *
 * - A press that moves more than 10 units becomes a swipe.
 * - A press without a move is a tap.  The single tap is delayed for 500ms;
 *   a second press within that time is reported as a double tap instead.
 * - With two fingers down, the gesture switches between zoom and rotate
 *   depending on whether the finger distance or the finger angle changed more.
 */
public final class MainOnTouchListener implements View.OnTouchListener {

	/** States that indicate what camera preview gesture we are tracking. */
	enum GestureType {
		/** Ready to accept a new gesture event, or ignoring the current event. */
		NONE,
		/** The initial touch event.  Could become a swipe. */
		PRESS,
		/** Swiping after a press and move. */
		PAN,
		/** Two fingers down, not yet zooming or rotating. */
		MULTI,
		/** Zooming with a two finger pinch/spread. */
		ZOOM,
		/** Rotating with two fingers. */
		ROTATE
	}
	
	/**
	 * Every path that ends a gesture sets this back to NONE, so the next ACTION_DOWN starts a
	 * fresh PRESS.
	 */
	private GestureType gestureType = GestureType.NONE;
	
	/** Start position of the gesture, or the focal point of a two finger gesture. */
	private float startX, startY;
	/** Ids of the two pointers tracked during a two finger gesture. */
	private int pointerId1, pointerId2;
	/** Length between two fingers at the start of a pinch or spread. */
	private float baseDistance;
	/** Length between two fingers during a pinch or spread. */
	private float currentDistance;
	/** Angle between two fingers at the start of a pinch or spread. */
	private float baseAngle;
	/** Angle between two fingers during a pinch or spread. */
	private float currentAngle;
	/**
	 * Shared by swipe, zoom and rotate so each start call runs once before its continue calls;
	 * reset whenever a gesture ends or switches.
	 */
	private boolean swipeStarted = false;
	/** True if we should not start new events. */
	private boolean touchLocked;

    /**
     * Non-null while a single tap is waiting on the handler; a second press in that time turns
     * into a double tap.
     */
    Runnable pendingTapTask = null;

	public boolean onTouch(View view, MotionEvent event) {
		
		// Validate the current tracker state.
		AugmentationEngine tracker = DataManager.get().getStorage();
		// With no valid pose, gestures have nothing to act on, so the event is left unhandled.
		if (!tracker.poseValid()) {
			return false;
		}
		// Events are consumed but ignored while locked, so no other listener reacts to them
		// either.
		if (touchLocked) {
			return true;
		}
		
		try {
			
			// Notify the tracker that we are starting a gesture.
	        tracker.didTouch();
	        
	        // Map the touch into tracker coordinates.
	        float[] mappedTouchPoints = mapTouchToImage(tracker, view, event.getX(), event.getY());
	        float coordX = mappedTouchPoints[0];
	        float coordY = mappedTouchPoints[1];
			
			// A cancel drops the gesture without sending any end call to the tracker.
			if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				
				startX = -1.0f;
				startY = -1.0f;
				gestureType = GestureType.NONE;
				
				return true;
				
			} else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				
				// Did we get a touch down event while tracking another gesture?
				if (gestureType != GestureType.NONE) {
					// An unfinished gesture is closed first so the tracker never sees two starts
					// without an end.
					endGesture(tracker, coordX, coordY);
				}
				
				// Note start position.
				startX = coordX;
				startY = coordY;
				
				gestureType = GestureType.PRESS;
				
				return true;
				
			} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				
				switch (gestureType) {
				case NONE:
					// Do nothing.
					break;
				case PRESS:
					// Check if the user has swiped.
					float moved = Math.abs(coordX - startX) + Math.abs(coordY - startY);
					// Manhattan distance in tracker units; for example, a move of 6 across and 5
					// down (11) becomes a pan.
					if (moved > 10) {
						gestureType = GestureType.PAN;
					}
					break;
				case PAN:
					if (!swipeStarted) {
						tracker.startSwipe(startX, startY);
						swipeStarted = true;
					}
					tracker.continueSwipe(coordX, coordY);
					break;
				case MULTI:
				case ZOOM:
				case ROTATE:
					float dist = getPointerSpan(event, view);
					// Change of the finger distance, in steps of 10.
					float distDiff = Math.abs(dist - currentDistance) / 10.0f;
					
					// Change of the finger angle, in steps of 5 degrees, allowing for the 2pi wraparound.
					double degreesDiff = Math.min(Math.abs(getPointerAngle(event, view) - currentAngle),
							Math.abs(getPointerAngle(event, view) - currentAngle - 2 * Math.PI)) / 0.0872664600610733;
					// If the distance has changed more than the angle, zoom; otherwise rotate.
					if (distDiff > degreesDiff) {
						// Start zooming (scaling) instead.
						
						// Restart the zooming if we were already rotating.
						if (gestureType == GestureType.ROTATE) {
							// The rotation is closed and the bases rebased on the last readings,
							// so the zoom factor starts near 1 from here.
							tracker.endRotate(startX, startY, currentAngle - baseAngle);
							swipeStarted = false;
							baseAngle = currentAngle;
							baseDistance = currentDistance;
						}
						
						// Relative to baseDistance; for example, a base of 100 and a span of 150
						// give 1.5.
						double zoomFactor = dist / baseDistance;
						if (!swipeStarted) {
							tracker.startZoom(startX, startY, 1.0, baseAngle);
							swipeStarted = true;
						}
						tracker.continueZoom(startX, startY, zoomFactor, baseAngle);
						gestureType = GestureType.ZOOM;
					} else {
						// Start rotating instead.
						
						// Restart the rotation if we were already zooming.
						if (gestureType == GestureType.ZOOM) {
							tracker.endZoom(startX, startY, currentDistance / baseDistance, currentAngle);
							swipeStarted = false;
							baseAngle = currentAngle;
							baseDistance = currentDistance;
						}
						
						if (!swipeStarted) {
							tracker.startRotate(startX, startY, 0.0);
							swipeStarted = true;
						}
						// The angle is sent relative to the start of this rotate phase, not as an
						// absolute value.
						tracker.continueRotate(startX, startY, getPointerAngle(event, view) - baseAngle);
						gestureType = GestureType.ROTATE;
					}
					// The latest readings are stored after the comparison, so each move is
					// measured against the one before it.
					currentDistance = dist;
					currentAngle = getPointerAngle(event, view);
					
					break;
				default:
					// Do nothing.
					break;
				}
				
				return true;
				
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				
				endGesture(tracker, coordX, coordY);
				
				return true;
				
			} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
				
				pointerId1 = event.getPointerId(0);				
				pointerId2 = event.getPointerId(1);				
				
				float dist = getPointerSpan(event, view);
				// Fingers 10 units apart or closer leave the state as it is, since span and angle
				// are too unstable that close.
				if (dist > 10) {
					if (gestureType == GestureType.PAN && swipeStarted) {
						tracker.endSwipe(coordX, coordY);
					}
					swipeStarted = false;
					gestureType = GestureType.MULTI;
					baseDistance = dist;
					currentDistance = dist;
					baseAngle = getPointerAngle(event, view);
					currentAngle = baseAngle;
					// Set the focal point of the gesture to the average of the two fingers.
					float[] mappedTouchPoints2 = mapTouchToImage(tracker, view, event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
					float x2 = mappedTouchPoints2[0];
					float y2 = mappedTouchPoints2[1];
					startX = (coordX + x2) / 2.0f;
					startY = (coordY + y2) / 2.0f;
				}
				
				return true;
				
			} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
				
				int pointerId = event.getPointerId(event.getActionIndex());
				// A pointer outside the tracked pair does not end the gesture.
				if (pointerId != pointerId1 && pointerId != pointerId2) {
					return false;
				}
				endGesture(tracker, coordX, coordY);
				
				return true;
			}
			
		} catch (Exception e) {
			return false;
		}
		
		return false;
	}
	
	/**
	 * Convert a position on the scaled camera preview into a coordinate within the image preview.
	 */
	private static float[] mapTouchToImage(AugmentationEngine tracker, View view, float x, float y) {
		float[] mappedTouchPoints = new float[2];
		if (AppConfig.trackingEnabled) {
			Rect r = new Rect();
			view.getWindowVisibleDisplayFrame(r);

			// The status and the count are used as the preview height and width.
			float previewHeight = (float) tracker.getTrackerStatus();
			float previewWidth = (float) tracker.getAugmentationCount();
			float screenHeight = (float) view.getHeight();
			float screenWidth = (float) view.getWidth();

			// When tracking is on, the axes are swapped and x is flipped, so screen y maps to
			// image x relative to the visible frame.
			mappedTouchPoints[0] = previewHeight * (y - r.top) / screenHeight;
			mappedTouchPoints[1] = previewWidth * (1.0f - (x - r.left) / screenWidth);
		}
		else {
			mappedTouchPoints[0] = x / view.getWidth() * tracker.getTrackerStatus();
			mappedTouchPoints[1] = y / view.getHeight() * tracker.getAugmentationCount();
		}

		return mappedTouchPoints;
	}
	
	/**
	 * Distance between the two tracked pointers.
	 */
    private float getPointerSpan(MotionEvent event, View view) {
    	float[] diffs = getPointerVector(event, view);
    	return FloatMath.sqrt(diffs[0] * diffs[0] + diffs[1] * diffs[1]);
    }
	
    private float getPointerAngle(MotionEvent event, View view) {
    	float[] diffs = getPointerVector(event, view);
    	// A quarter turn is added to atan2, giving results in (-pi/2, 3pi/2].
    	return (float) (Math.atan2(diffs[1], diffs[0]) + Math.PI / 2.0f);
    }
    
    private float[] getPointerVector(MotionEvent event, View view) {
    	float[] diffs = new float[2];
    	// Pointers are found by id, because indices can shift as fingers are lifted.
    	int index1 = event.findPointerIndex(pointerId1);
    	int index2 = event.findPointerIndex(pointerId2);
    	float[] firstLatLon = mapTouchToImage(DataManager.get().getStorage(), view, event.getX(index1), event.getY(index1));
    	float[] secondLatLon = mapTouchToImage(DataManager.get().getStorage(), view, event.getX(index2), event.getY(index2));
    	diffs[0] = firstLatLon[0] - secondLatLon[0];
    	diffs[1] = firstLatLon[1] - secondLatLon[1];
    	return diffs;
    }
    
    private void endGesture(AugmentationEngine tracker, float coordX, float coordY) {
		// Cleared first so the next gesture always makes its start call.
		swipeStarted = false;

		switch (gestureType) {
		case NONE:
			break;
		case PRESS:

			// A second press within 500ms is a double tap; otherwise the single tap runs after the delay.
			Handler handler =DataManager.get().getHandler();
			if (pendingTapTask != null) {
                handler.removeCallbacks(pendingTapTask);
                pendingTapTask = null;
				tracker.didDoubleTap(coordX, coordY);
			} else {
                pendingTapTask = new AugmentationSelectTask(this, tracker, coordX, coordY);
                handler.postDelayed(pendingTapTask, 500);
			}

			break;
		case PAN:
			tracker.endSwipe(coordX, coordY);
			break;
		case MULTI:
			break;
		case ZOOM:
			// The final zoom factor is currentDistance over baseDistance, for example 150 / 100 =
			// 1.5.
			tracker.endZoom(startX, startY, currentDistance / baseDistance, baseAngle);
			break;
		case ROTATE:
			tracker.endRotate(startX, startY, currentAngle - baseAngle);
			break;
		default:
			break;
		}

		// -1 marks that there is no gesture position.
		startX = -1.0f;
		startY = -1.0f;
		gestureType = GestureType.NONE;
    }
}
