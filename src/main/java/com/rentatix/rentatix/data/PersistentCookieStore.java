/*
 * Cookie store that mirrors an in-memory map of cookies into SharedPreferences, so cookies persist
 * across runs. Each cookie is Java-serialized through SerializableCookie, hex-encoded and saved
 * under "cookie_" plus its name. "cookieNames" holds the comma-joined names used to reload them.
 * The constructor rebuilds the map from these keys and then drops expired entries, and each change
 * commits through EditorCompat.
 */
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

public final class PersistentCookieStore
  implements CookieStore
{
  /**
   * Keyed by cookie name alone, so a new cookie replaces any earlier one with the same name
   * whatever its domain or path.
   */
  private final ConcurrentHashMap<String, Cookie> cookies;
  private final SharedPreferences prefs;

  public PersistentCookieStore(SharedPreferences preferences)
  {
    this.prefs = preferences;
    this.cookies = new ConcurrentHashMap();
    // With no saved name list, nothing is loaded and clearExpired is not run.
    String cookieNames = this.prefs.getString("cookieNames", null);
    if (cookieNames != null)
    {
      String[] names = TextUtils.split(cookieNames, ",");
      int count = names.length;
      for (int j = 0; j < count; j++)
      {
        String name = names[j];
        String encodedCookie = this.prefs.getString("cookie_" + name, null);
        if (encodedCookie != null)
        {
          Cookie cookie = deserializeCookie(encodedCookie);
          // Entries that fail to decode are left out of the map.
          if (cookie != null)
            this.cookies.put(name, cookie);
        }
      }
      clearExpired(new Date());
    }
  }

  // Parses the hex string written by toHex back into a cookie
  private static Cookie deserializeCookie(String hex)
  {
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < hex.length(); i += 2)
      bytes[(i / 2)] = ((byte)((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16)));
    Cookie cookie = null;
    ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
    try
    {
      ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
      SerializableCookie serializableCookie = (SerializableCookie)objectInputStream.readObject();
      cookie = serializableCookie.getCookie();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return cookie;
  }

  private static String serializeCookie(SerializableCookie cookie)
  {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    try
    {
      ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
      objectOutputStream.writeObject(cookie);
      return toHex(outputStream.toByteArray());
    }
    catch (Exception e)
    {
    }
    return null;
  }

  private static String toHex(byte[] data)
  {
    StringBuffer buffer = new StringBuffer(data.length * 2);
    int length = data.length;
    byte[] bytes = data;
    for (int j = 0; j < length; j++)
    {
      // Masking turns a negative byte such as -1 into 255 ("ff"). Values below 16 get a leading
      // zero so each byte takes two digits; for example, 10 becomes "0a", and after uppercasing
      // "0A".
      int value = 0xFF & bytes[j];
      if (value < 16)
        buffer.append('0');
      buffer.append(Integer.toHexString(value));
    }
    return buffer.toString().toUpperCase();
  }

  @Override
  public final void addCookie(Cookie cookie)
  {
    String name = cookie.getName();
    SharedPreferences.Editor editor = this.prefs.edit();
    // An expired cookie acts as a deletion of that name from memory and storage.
    if (!cookie.isExpired(new Date()))
    {
      this.cookies.put(name, cookie);
      editor.putString("cookie_" + name, serializeCookie(new SerializableCookie(cookie)));
    }
    else
    {
      this.cookies.remove(name);
      editor.remove("cookie_" + name);
    }
    editor.putString("cookieNames", TextUtils.join(",", this.cookies.keySet()));
    EditorCompat.commitCompat(editor);
  }

  @Override
  public final void clear()
  {
    SharedPreferences.Editor editor = this.prefs.edit();
    Iterator iterator = this.cookies.keySet().iterator();
    while (iterator.hasNext())
    {
      String name = (String)iterator.next();
      editor.remove("cookie_" + name);
    }
    this.cookies.clear();
    editor.remove("cookieNames");
    EditorCompat.commitCompat(editor);
  }

  @Override
  public final boolean clearExpired(Date date)
  {
    boolean removed = false;
    SharedPreferences.Editor editor = this.prefs.edit();
    // ConcurrentHashMap iterators allow removal during iteration, so expired entries can be
    // dropped inside the loop.
    Iterator iterator = this.cookies.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      String name = (String)entry.getKey();
      if (((Cookie)entry.getValue()).isExpired(date))
      {
        this.cookies.remove(name);
        editor.remove("cookie_" + name);
        removed = true;
      }
    }
    // The name list is rewritten only when something was removed, but the editor is committed
    // either way.
    if (removed)
      editor.putString("cookieNames", TextUtils.join(",", this.cookies.keySet()));
    EditorCompat.commitCompat(editor);
    return removed;
  }

  @Override
  public final List<Cookie> getCookies()
  {
    return new ArrayList(this.cookies.values());
  }
}
