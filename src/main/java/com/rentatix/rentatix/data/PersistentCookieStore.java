package com.rentatix.rentatix.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rentatix.rentatix.application.EditorCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * Cookie store that mirrors each cookie into shared preferences so they survive restarts.
 */
public final class PersistentCookieStore
  implements CookieStore
{
  /**
   * Keyed by cookie name only, so two cookies with the same name from different domains overwrite
   * each other.
   */
  private final ConcurrentHashMap<String, Cookie> cookies;
  private final SharedPreferences prefs;

  public PersistentCookieStore(SharedPreferences paramSharedPreferences)
  {
    this.prefs = paramSharedPreferences;
    this.cookies = new ConcurrentHashMap();
    // "cookieNames" holds a comma-separated list of names; each cookie lives under "cookie_" plus
    // its name.
    String str1 = this.prefs.getString("cookieNames", null);
    if (str1 != null)
    {
      String[] arrayOfString = TextUtils.split(str1, ",");
      int i = arrayOfString.length;
      for (int j = 0; j < i; j++)
      {
        String str2 = arrayOfString[j];
        String str3 = this.prefs.getString("cookie_" + str2, null);
        if (str3 != null)
        {
          Cookie localCookie = deserializeCookie(str3);
          // Entries that fail to deserialize are left out of memory but stay in preferences.
          if (localCookie != null)
            this.cookies.put(str2, localCookie);
        }
      }
      // Expired cookies are dropped right after loading and removed from preferences too.
      clearExpired(new Date());
    }
  }

  // Parses the hex string written by toHex back into a cookie
  private static Cookie deserializeCookie(String paramString)
  {
    // Each pair of hex digits gives one byte, so "0AFF" becomes two bytes, 0x0A and 0xFF.
    byte[] arrayOfByte = new byte[paramString.length() / 2];
    for (int i = 0; i < paramString.length(); i += 2)
      arrayOfByte[(i / 2)] = ((byte)((Character.digit(paramString.charAt(i), 16) << 4) + Character.digit(paramString.charAt(i + 1), 16)));
    Cookie localObject = null;
    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
    try
    {
      ObjectInputStream localObjectInputStream = new ObjectInputStream(localByteArrayInputStream);
      SerializableCookie localSerializableCookie = (SerializableCookie)localObjectInputStream.readObject();
      localObject = localSerializableCookie.getCookie();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localObject;
  }

  private static String serializeCookie(SerializableCookie paramSerializableCookie)
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    try
    {
      ObjectOutputStream localObjectOutputStream = new ObjectOutputStream(localByteArrayOutputStream);
      localObjectOutputStream.writeObject(paramSerializableCookie);
      // Serialized bytes are stored as hex because preferences can hold only strings.
      return toHex(localByteArrayOutputStream.toByteArray());
    }
    catch (Exception localException)
    {
    }
    return null;
  }

  private static String toHex(byte[] paramArrayOfByte)
  {
    StringBuffer localStringBuffer = new StringBuffer(paramArrayOfByte.length * 2);
    int i = paramArrayOfByte.length;
    byte[] arrayOfByte = paramArrayOfByte;
    for (int j = 0; j < i; j++)
    {
      int k = 0xFF & arrayOfByte[j];
      // Pads single digit values, so 0x0A is written as "0A" and every byte takes two characters.
      if (k < 16)
        localStringBuffer.append('0');
      localStringBuffer.append(Integer.toHexString(k));
    }
    return localStringBuffer.toString().toUpperCase();
  }

  @Override
  public final void addCookie(Cookie paramCookie)
  {
    String str = paramCookie.getName();
    SharedPreferences.Editor localEditor = this.prefs.edit();
    // Adding an already expired cookie acts as a delete.
    if (!paramCookie.isExpired(new Date()))
    {
      this.cookies.put(str, paramCookie);
      localEditor.putString("cookie_" + str, serializeCookie(new SerializableCookie(paramCookie)));
    }
    else
    {
      this.cookies.remove(str);
      localEditor.remove("cookie_" + str);
    }
    // The name list is rewritten on every add so it matches the in-memory map.
    localEditor.putString("cookieNames", TextUtils.join(",", this.cookies.keySet()));
    EditorCompat.commitCompat(localEditor);
  }

  @Override
  public final void clear()
  {
    SharedPreferences.Editor localEditor = this.prefs.edit();
    Iterator localIterator = this.cookies.keySet().iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      localEditor.remove("cookie_" + str);
    }
    // In-memory entries are cleared only after their preference keys have been queued for removal.
    this.cookies.clear();
    localEditor.remove("cookieNames");
    EditorCompat.commitCompat(localEditor);
  }

  @Override
  public final boolean clearExpired(Date paramDate)
  {
    boolean bool = false;
    SharedPreferences.Editor localEditor = this.prefs.edit();
    Iterator localIterator = this.cookies.entrySet().iterator();
    while (localIterator.hasNext())
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      String str = (String)localEntry.getKey();
      if (((Cookie)localEntry.getValue()).isExpired(paramDate))
      {
        // Removing through the map while iterating is allowed because ConcurrentHashMap iterators
        // do not fail fast.
        this.cookies.remove(str);
        localEditor.remove("cookie_" + str);
        bool = true;
      }
    }
    // The name list is rewritten only when something was removed, but the editor is committed
    // either way.
    if (bool)
      localEditor.putString("cookieNames", TextUtils.join(",", this.cookies.keySet()));
    EditorCompat.commitCompat(localEditor);
    return bool;
  }

  @Override
  public final List<Cookie> getCookies()
  {
    // Returns a copy so callers cannot change the store.
    return new ArrayList(this.cookies.values());
  }
}
