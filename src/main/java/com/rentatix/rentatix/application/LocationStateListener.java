/*
 * Feeds session events into the loader: a start event triggers a request for the provider's
 * location, while progress or finish clears active so that the next request is not skipped as
 * unmoved.
 */
package com.rentatix.rentatix.application;

import com.rentatix.rentatix.interfaces.ProgressListener;

final class LocationStateListener implements ProgressListener {
	final AugmentationLoader2 loader;

	LocationStateListener(AugmentationLoader2 loader) {
		this.loader = loader;
	}

	public void onStarted() {
		loader.requestAugmentations(loader.locationProvider.getLatLong());
	}

	public void onProgressChanged(int progress) {
		loader.active = false;
	}

	public void onFinished() {
		loader.active = false;
	}
}
