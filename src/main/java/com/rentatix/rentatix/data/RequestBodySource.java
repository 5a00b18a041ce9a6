/*
 * Base type for anything that can turn itself into a multipart content body.
 */
package com.rentatix.rentatix.data;

import org.apache.http.entity.mime.content.AbstractContentBody;

public abstract class RequestBodySource
{
  protected RequestBodySource()
  {
  }

  protected abstract AbstractContentBody toContentBody();
}
