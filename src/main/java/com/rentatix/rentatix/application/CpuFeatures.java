package com.rentatix.rentatix.application;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JNI support and methods to access CPU data, such as listing supported
 * features, as well as calling public methods to C native methods.
 */
public class CpuFeatures
{
   private static boolean neonSupported;

   /**
    * Static initialiser runs on first use of the class; a missing library throws from here and the
    * class is then unusable.
    */
   static
   {
      // the C++ runtime is loaded before the library using it
      System.loadLibrary("gnustl_shared");
      // Loaded only after gnustl_shared, as this library depends on it.
      System.loadLibrary("rentatix_cpufeatures");
      // Queried once and cached; disable() can turn NEON off later, but nothing here turns it back
      // on.
      neonSupported = hasNeon();
   }

   /**
    * Returns true if CPU supports NEON data processing engine.
    * @return true if CPU supports NEON.
    */
   private native static boolean hasNeon();

   /**
    * Validates the signature of the given data.
    *
    * @param data the data to be tested
    * @param signature the signature to compare with
    * @return true if the signature validates
    */
   private native static boolean validateDataSignature(byte[] data, byte[] signature);

   private static boolean enabled = true;

   /**
    * Disables the use of NEON instructions.
    */
   public static void disable()
   {
      enabled = false;
   }

   /**
    * Returns whether NEON instructions should be used or not.
    * @return true if CPU supports NEON and its use has not been disabled.
    */
   public static boolean isEnabled()
   {
      return neonSupported && enabled;
   }

   /**
    * Validate and load an application config file.
    *
    * @throws IOException in the event of any system read error
    * @throws JSONException in the event that the JSON format is invalid (data corruption)
    * @throws IllegalArgumentException in the event that the key file is invalid
    *
    * @hide
    */
   public static void loadKey(InputStream stream) throws IOException, JSONException, IllegalArgumentException
   {
      // File layout: 4-byte big-endian signature length, that many signature bytes, then the
      // payload XORed with the signature repeated.
      BufferedInputStream bis = new BufferedInputStream(stream);
      // size of the manifest is a 4 byte integer
      byte[] sizeRaw = new byte[4];
      // read the size of the manifest
      if (bis.read(sizeRaw) != 4)
      {
         throw new IllegalArgumentException("Invalid key");
      }
      // convert raw byte array to int
      int size = 0;
      // Big-endian assembly: bytes 00 00 01 00 give 256. Masking with 0xFF stops sign extension of
      // bytes 0x80 and above.
      for (int i = 0; i < 4; i++)
      {
         size <<= 8;
         size += sizeRaw[i] & 0xFF;
      }
      // read the signature
      byte[] signature = new byte[size];
      // A zero length would leave nothing to XOR with and the modulo below would never wrap, so it
      // is rejected. A huge length read from the header is allocated before any check is made.
      if (size == 0 || bis.read(signature) != size)
      {
         throw new IllegalArgumentException("Invalid key");
      }

      // read the rest of the file, XORing with the signature
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      int data;
      int index = 0;
      while ((data = bis.read()) != -1)
      {
         buffer.write(data ^ signature[index]);
         // Cycles through the signature: with size 4, payload byte 5 is XORed with signature[0]
         // again.
         if (++index >= size)
         {
            index = 0;
         }
      }

      // verify the signature
      byte[] manifest = buffer.toByteArray();
      // The decoded bytes are verified natively before any JSON parsing takes place.
      if (!validateDataSignature(manifest, signature))
      {
         throw new IllegalArgumentException("Invalid key");
      }

      // buffer.toString() decodes the bytes with the platform default charset.
      JSONObject config = new JSONObject(buffer.toString());
      AppConfig.parseConfig(config);
   }

   /**
    * Validate and load an bundle in a directory. The directory must contain a file called
    * signature and a file called data. This data is verified and returned as an input stream
    *
    * @throws IOException in the event of any system read error or invalid data error.
    *
    * @hide
    */
   public static InputStream readSignedBundle(File dir) throws IOException
   {
      BufferedInputStream signatureBis = null;
      BufferedInputStream dataBis = null;

      try
      {
         // read signature
         int dataLength = 0;
         File sigFile = new File(dir, "signature");
         signatureBis = new BufferedInputStream(new FileInputStream(sigFile));
         // The whole signature file is the key, so its length fixes the XOR cycle length.
         byte[] signature = new byte[(int)sigFile.length()];

         if (signature.length == 0 || signatureBis.read(signature) != signature.length)
            throw new IllegalArgumentException("Invalid key");

         dataLength = signature.length;

         // read data, xor with signature
         File dataFile = new File(dir, "data");
         dataBis = new BufferedInputStream(new FileInputStream(dataFile));
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         int data;
         int index = 0;
         while ((data = dataBis.read()) != -1)
         {
            buffer.write(data ^ signature[index]);
            // Same repeating XOR as in loadKey, here with the file-derived length.
            if (++index >= dataLength)
            {
               index = 0;
            }
         }

         // verify signature
         byte[] bundle = buffer.toByteArray();
         if (!validateDataSignature(bundle, signature))
            throw new IOException("Invalid Bundle");

         // The bundle is returned from memory, so closing the files in finally does not affect the
         // caller.
         return new ByteArrayInputStream(bundle);
      }
      finally
      {
         // Close failures are ignored so they never mask the returned stream or the original
         // exception.
         if (signatureBis != null) try { signatureBis.close(); } catch (IOException e){}
         if (dataBis != null) try { dataBis.close(); } catch (IOException e){}
      }
   }
}
