package com.rentatix.rentatix.application;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.rentatix.rentatix.RentatixButtonType;
import com.rentatix.rentatix.exceptions.RentatixKeyException;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Options for the Engine and applications to configure the SDK with.
 */
public final class LaunchOptions implements Parcelable
{
   /**
    * The user agent name.
    */
   private String userAgent;
   /**
    * The version in the form major.minor.release.
    */
   private String version;
   /**
    * The orientation override, -1 by default.
    */
   private int orientation = -1;
   /**
    * The custom overlay value, -1 by default.
    */
   private int customOverlay = -1;
   /**
    * These images will override the Rentatix default images if they are not null, keys
    * should be RentatixButtonType enum names.
    */
   private Bundle customImages = null;

   /**
    * Construct a new LaunchOptions.
    */
   public LaunchOptions()
   {
      super();
   }

   /**
    * Create from a Parcel. This will restore from the Parcelable array created by
    * writeToParcel().
    *
    * @param source a Parcel to restore from
    */
   LaunchOptions(Parcel source)
   {
      // restore user agent and version
      String [] stringFields = new String[2];
      // The order must mirror writeToParcel: string array, then int array, then bundle.
      source.readStringArray(stringFields);

      userAgent = stringFields[0];
      version = stringFields[1];

      // restore orientation and custom overlay
      int [] intFields = new int[2];
      source.readIntArray(intFields);

      orientation = intFields[0];
      customOverlay = intFields[1];

      customImages = source.readBundle();
   }

   /**
    * Set the user agent for the current application. The user agent name can have a maximum of
    * 128 characters.
    *
    * @param name the name to use for the current session
    *
    * @throws IllegalArgumentException if the user agent name is empty or exceeds 128 characters
    */
   public final void setUserAgent(String name)
   {
      // Throws NullPointerException on null. The dot does not match line terminators, so names
      // containing newlines are rejected too, and so is the empty string.
      Pattern p = Pattern.compile(".{1,128}");
      Matcher m = p.matcher(name);
      if (!m.matches())
      {
         throw new IllegalArgumentException("Invalid user agent name - too long");
      }

      userAgent = name;
   }

   /**
    * Set the version that appears within the user agent string.
    *
    * @param version in the form [a.b.c]
    *
    * @throws IllegalArgumentException if the version number is not in a valid for [a.b.c]
    */
   public final void setVersion(String version)
   {
      // Digits only in exactly three parts; "1.2" or "1.2.3-beta" are rejected. Null throws
      // NullPointerException.
      Pattern p = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+");
      Matcher m = p.matcher(version);
      if (!m.matches())
      {
         throw new IllegalArgumentException("Invalid version number - must be in the form number.number.number");
      }

      this.version = version;
   }

   /**
    * Set an orientation override. By default this is -1.
    *
    * @param orientation the value to override to
    */
   public final void setOrientation(int orientation)
   {
      this.orientation = orientation;
   }

   /**
    * Set the custom overlay value. By default this is -1.
    *
    * @param overlayCacheMegabytes the value to use
    */
   public final void setCustomOverlay(int overlayCacheMegabytes)
   {
      this.customOverlay = overlayCacheMegabytes;
   }

   /**
    * Indicate a custom image should be used in place of any regular controls.
    *
    * @param button the control to replace the image for
    * @param imageResource the image resource to use
    */
   public final void setCustomImage(RentatixButtonType button, int imageResource)
   {
      // customButtonImages is set from loaded config or restore(), so a key must be loaded before
      // this call.
      if (!AppConfig.customButtonImages)
      {
         throw new UnsupportedOperationException("Invalid permissions");
      }
      if (null == customImages)
         customImages = new Bundle();
      customImages.putInt(button.name(), imageResource);
   }

   /**
    * Apply these options to the configuration for the DataManager.
    */
   final void applyTo(DataManager dataManager)
   {
      // update the AppConfig file
      AppConfig.appName = userAgent;
      // Unset options overwrite AppConfig with null values; customOverlay is -1 unless it was set.
      AppConfig.version = version;
      // engine settings
      AppConfig.cacheSize = customOverlay;

      // A null bundle here clears any previously set images.
      dataManager.setCustomImages(customImages);

      // notify the orientation to the setup controller
      dataManager.notifyOrientation(this.orientation);
   }

   /**
    * Load and validate a signed key file from a raw resource.
    *
    * @param context to load resources from
    * @param signedKeyId to read and authenticate
    * @throws RentatixKeyException if the key cannot be read or is invalid
    */
   public final void loadKey(Context context, int signedKeyId) throws RentatixKeyException
   {
      // Set before the key is parsed so the config parsing can use the current name.
      AppConfig.appName = userAgent; // Make sure application name is up to date.

      // need to open the provided raw file
      InputStream input = null;

      try
      {
         input = context.getResources().openRawResource(signedKeyId);
         CpuFeatures.loadKey(input);
      }
      catch (Exception notFound)
      {
         // Any failure, including key validation and JSON errors, is reported as a key exception
         // without its cause.
         throw new RentatixKeyException();
      }
      catch (OutOfMemoryError oom)
      {
         // A corrupt size header can request a huge signature array, which surfaces here.
         throw new RentatixKeyException("OutOfMemory reading key file. This may be caused by an invalid file");
      }
      finally
      {
         try
         {
            if (null != input)
               input.close();
         }
         catch (IOException closeFailure)
         {
            // ignore
         }
      }
   }

// /////////////////////////////////////////////////////////////////////
// Implementation of Parcelable Pattern
// /////////////////////////////////////////////////////////////////////

   /**
    * Describe the kinds of special objects contained in this Parcelable's marshaled
    * representation.
    *
    * @return an integer bitmask indicating the set of special object types
    *      marshaled by the Parcelable
    */
   public final int describeContents()
   {
      return 0;
   }

   /**
    * Flatten this object in to a Parcel.
    *
    * @param dest the Parcel in which the object should be written
    * @param flags additional flags about how the object should be written
    */
   public final void writeToParcel(Parcel dest, int flags)
   {
      // Null strings are written as they are; the parcel constructor reads back exactly two
      // strings.
      dest.writeStringArray(new String []{
         userAgent,
         version
      });
      dest.writeIntArray(new int[]{ orientation, customOverlay });
      // A null bundle is written and read back as null.
      dest.writeBundle(customImages);
   }

   /**
    * CREATOR constant for the Parcelable implementation.
    */
   public static final Parcelable.Creator<LaunchOptions> CREATOR = new LaunchOptionsCreator();
}
