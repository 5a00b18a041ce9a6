/*
 * Lets the user drag the image with one finger and pinch-zoom it with two, changing only its image
 * matrix. At the start of each gesture, the current matrix is copied to savedMatrix. Each move
 * then rebuilds the matrix from that copy, so the translation and scale are measured from the
 * gesture's start rather than added on each event.
 */
package com.rentatix.rentatix.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.rentatix.rentatix.application.TagLogger;

public class TouchImageView extends ImageView implements View.OnTouchListener {

	private static final TagLogger touchLog = new TagLogger("touch");

	/**
	 * savedMatrix holds the matrix as it was when the current gesture started. imageMatrix is the
	 * one drawn.
	 */
	Matrix savedMatrix = new Matrix();
	Matrix imageMatrix = new Matrix();

	// touch mode for various gestures supported
	private static final int kTouchNull = 0;
	private static final int kTouchDrag = 1;
	private static final int kTouchZoom = 2;

	/**
	 * touchMode picks what a move does: none, drag or zoom. Lifting any finger resets it to none.
	 */
	int touchMode = kTouchNull;

	// original point in first touch
	PointF startPoint = new PointF();

	// relevant point in between two touches
	PointF midPoint = new PointF();

	// distance between 2 fingers
	float startDistance = 1f;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The image is moved and scaled only through the image matrix.
		this.setScaleType(ScaleType.MATRIX);
		this.setOnTouchListener(this);
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		// The event is copied into a snapshot, and every reading below comes from that snapshot.
		PointerSnapshot ptrSnap = PointerSnapshot.from(motionEvent);

		// Describes the event: action name, pointer ids and positions.
		String actionText[] = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		StringBuilder actionBuf = new StringBuilder();
		actionBuf.append("event ACTION_");
		int rawAction = ptrSnap.getAction();
		int action = rawAction & MotionEvent.ACTION_MASK;
		actionBuf.append(actionText[action]);

		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
			// The raw action's high bits hold the index of the pointer that went down or up.
			actionBuf.append("(pid ").append(rawAction >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			actionBuf.append(")");
		}
		actionBuf.append("[");
		for (int index = 0; index < ptrSnap.getPointerCount(); index++) {
			actionBuf.append("#").append(index);
			actionBuf.append("(pid ").append(ptrSnap.getPointerId(index));
			actionBuf.append(")=").append((int) ptrSnap.getX(index));
			actionBuf.append(",").append((int) ptrSnap.getY(index));
			if (index + 1 < ptrSnap.getPointerCount()) {
				actionBuf.append(";");
			}
		}
		actionBuf.append("]");

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Recording the matrix and the start point here lets each move apply the total offset
			// since the press.
			savedMatrix.set(imageMatrix);
			startPoint.set(ptrSnap.getX(), ptrSnap.getY());
			touchMode = kTouchDrag;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = getFingerSpacing(ptrSnap);
			// A finger spacing of 10 or less is ignored. This keeps the later division from
			// blowing up, and the mode stays in drag.
			if (startDistance > 10f) {
				savedMatrix.set(imageMatrix);
				midPoint.set((ptrSnap.getX(0) + ptrSnap.getX(1)) / 2,
						(ptrSnap.getY(0) + ptrSnap.getY(1)) / 2);
				touchMode = kTouchZoom;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture. Dragging does not resume with the remaining
			// finger until a new press.
			touchMode = kTouchNull;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == kTouchDrag) {
				imageMatrix.set(savedMatrix);
				// For example, a press at (100,100) and a move to (130,90) translates the saved
				// matrix by (30,-10).
				imageMatrix.postTranslate(ptrSnap.getX() - startPoint.x,
						ptrSnap.getY() - startPoint.y);
				this.setImageMatrix(imageMatrix);
			} else if (touchMode == kTouchZoom) {
				float newDist = getFingerSpacing(ptrSnap);
				// Moves with the fingers closer than 10 apart are skipped, so the image keeps its
				// last scale.
				if (newDist > 10f) {
					imageMatrix.set(savedMatrix);
					// For example, a start spacing of 200 and a new spacing of 300 scale the image
					// by 1.5 about the midpoint.
					float scale = newDist / startDistance;
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
					this.setImageMatrix(imageMatrix);
					this.invalidate();
				}
			}
			break;
		}

		// Returning true consumes every event, so the view keeps receiving the rest of each
		// gesture.
		return true;
	}

	/**
	 * Calculates the distance between two fingers.
	 */
	private static float getFingerSpacing(PointerSnapshot ptrSnap) {
		// The spacing is measured between pointer indexes 0 and 1, whichever fingers those are at
		// the time.
		float x = ptrSnap.getX(0) - ptrSnap.getX(1);
		float y = ptrSnap.getY(0) - ptrSnap.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

}
