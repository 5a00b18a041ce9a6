package com.rentatix.rentatix.application;

/**
 * The progress callback being passed as a parameter to DataManager.start().
 */
public interface RentatixSetupCallback {

   // Fatal errors

   /** No SD card is available. */
   static final int ERROR_NO_SD_CARD = 1;
   /** Insufficient SD card storage. */
   static final int ERROR_LOW_SD_CARD_SPACE = 2;
   /** No valid camera sizes. */
   static final int ERROR_NO_VALID_CAM_SIZES = 3;
   /** Unable to open the camera. */
   static final int ERROR_UNABLE_TO_OPEN_CAM = 4;
   /** Native code failed to load. */
   static final int ERROR_LOADING_NATIVE_CODE = 5;
   /** Unable to load required resources. */
   static final int ERROR_LOADING_RESOURCES = 6;
   /** Initialisation was interrupted. */
   static final int ERROR_INTERRUPTED = 7;
   /** The manifest is invalid. */
   static final int ERROR_MANIFEST = 8;

   // Non-Fatal Errors

   /** Low SD card storage. */
   static final int WARNING_LOW_SD_CARD_SPACE = 101;
   /** No location services. */
   static final int WARNING_NO_LOCATION_SERVICES = 102;
   /** Offline data failed. */
   static final int WARNING_OFFLINE_DATA_FAILED = 103;

   /**
    * Called once setup completes successfully.
    */
   void onLoaded();
   /**
    * Receives one of the WARNING_ codes (101 and up); setup continues after this.
    */
   void onLoadWarning(int warningCode);
   /**
    * Receives one of the ERROR_ codes (1 to 8); these are fatal to setup.
    */
   void onLoadFail(int errorCode);
 }
