/*
 * Holds one DefaultHttpClient used by subclasses and runs requests on it after closing expired
 * pooled connections. It also builds form-encoded POST requests that carry a fixed User-Agent.
 * Subclasses supply execute from HttpExecutor.
 */
package com.calranex.net.download;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class BaseHttpClient
  implements HttpExecutor
{
  private final DefaultHttpClient httpClient;
  private final String userAgent;

  public BaseHttpClient(DefaultHttpClient httpClient)
  {
    this.httpClient = httpClient;
    this.userAgent = "com.calranex.music";
  }

  // keeps only the pairs that carry a value
  private static List filterParams(NameValuePair... pairs)
  {
    // Null pairs and pairs with null values are dropped; for example, three pairs with one null
    // value produce two encoded fields.
    ArrayList filtered = new ArrayList();
    for (int i = 0; i < pairs.length; i++)
    {
      NameValuePair pair = pairs[i];
      if ((pair != null) && (pair.getValue() != null))
        filtered.add(pair);
    }
    return filtered;
  }

  public final HttpResponse executeRequest(HttpRequestBase request)
  {
    try
    {
      try
      {
        // Closing expired connections first keeps a stale pooled connection from being picked for
        // this request.
        this.httpClient.getConnectionManager().closeExpiredConnections();
        return this.httpClient.execute(request);
      }
      catch (IOException e)
      {
        // Aborting releases the connection before the IOException is rethrown.
        request.abort();
        throw e;
      }
    }
    catch (Throwable thrown)
    {
      // The IOException leaves unchecked through sneakyThrow, since the method declares no throws
      // clause.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final HttpPost createPost(String url, NameValuePair... pairs)
  {
    HttpPost post = new HttpPost(url);
    post.addHeader("User-Agent", this.userAgent);
    try
    {
      post.setEntity(new UrlEncodedFormEntity(filterParams(pairs), "UTF-8"));
      return post;
    }
    catch (UnsupportedEncodingException e)
    {
    }
    // Reached only when UrlEncodedFormEntity rejects the UTF-8 encoding.
    throw new IllegalArgumentException("Unable to encode http parameters.");
  }

  // rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
