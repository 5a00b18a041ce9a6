package com.rentatix.rentatix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Web view that is drawn through a transform matrix.
 */
public class TranslatedWebView extends LinearLayout {

	private WebView webView;
	private Matrix transformMatrix;
	private double rotationAngle;
	private float offsetX;
	private float offsetY;
	private float scaleX;
	private float scaleY;

	public TranslatedWebView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		webView = new WebView(context);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		// Touches on the page are handled as tracker gestures.
		webView.setOnTouchListener(new MainOnTouchListener());

		this.setBackgroundColor(Color.TRANSPARENT);
		webView.setBackgroundColor(Color.TRANSPARENT);

		transformMatrix = new Matrix();

		this.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final void loadPage(String url) {
		webView.loadUrl(url);
	}

	public final void setTransform(float[] matrixValues, double angle) {
		rotationAngle = angle;

		transformMatrix.setValues(matrixValues);
		postInvalidate();
	}

	/**
	 * Stored only; dispatchDraw applies them once the view size is known.
	 */
	public final void setOffsetAndScale(float offsetX, float offsetY, float scaleX, float scaleY) {
		// Just store these, and use them once we know the screen size.
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public static boolean isTransformSupported() {
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		float screenWidth = (float) this.getWidth();
		float screenHeight = (float) this.getHeight();

		// These calls change a copy of transformMatrix, so each draw starts from the values
		// last given to setTransform.
		Matrix drawMatrix = new Matrix(transformMatrix);
		drawMatrix.preTranslate(offsetX, offsetY);
		drawMatrix.preScale(scaleX / webView.getWidth(), scaleY / webView.getHeight());
		// The y scale is negative, turning a y-up centred space into y-down screen pixels.
		drawMatrix.postScale(screenWidth / 2, -screenHeight / 2);
		drawMatrix.postTranslate(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
		canvas.setMatrix(drawMatrix);

		super.dispatchDraw(canvas);
	}
}
