/*
 * Base for uploadable media backed by a file path, which subclasses set either through the
 * constructor or by reading a content-provider row. By default toContentBody streams the file
 * itself; subclasses supply getBitmap.
 */
package com.rentatix.rentatix.data;

import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;

import java.io.File;

import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.http.entity.mime.content.FileBody;

public abstract class MediaSource extends RequestBodySource
{
    protected String path;

    protected MediaSource()
    {
    }

    protected MediaSource(String filePath)
    {
        this.path = filePath;
    }

    /**
     * Queries the Intent's data URI with no projection or filter and moves to the first row, so
     * callers can read columns straight away.
     */
    protected static Cursor queryFirstRow(ContextWrapper context, Intent intent)
    {
        Cursor cursor = context.getContentResolver().query(intent.getData(), null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    public abstract Bitmap getBitmap();

    /**
     * Returns the last path segment, such as photo.jpg for a path ending in /photo.jpg; path must
     * already be set.
     */
    protected final String getFileName()
    {
        return new File(this.path).getName();
    }

    protected final void readPath(Cursor cursor)
    {
        this.path = cursor.getString(cursor.getColumnIndex("_data"));
    }

    @Override
	public AbstractContentBody toContentBody()
    {
        return new FileBody(new File(this.path));
    }
}
