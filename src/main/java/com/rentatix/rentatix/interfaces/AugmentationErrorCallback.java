package com.rentatix.rentatix.interfaces;

/**
 * Marker type with no methods; it is passed to setAugmentationErrorCallback.
 */
public interface AugmentationErrorCallback {

 }
