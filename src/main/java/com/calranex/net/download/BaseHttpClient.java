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

/**
 * Shared HTTP plumbing. Every request goes through the one DefaultHttpClient passed in, and every
 * POST gets a fixed User-Agent.
 */
public abstract class BaseHttpClient
  implements HttpExecutor
{
  private final DefaultHttpClient httpClient;
  private final String userAgent;

  public BaseHttpClient(DefaultHttpClient paramDefaultHttpClient)
  {
    this.httpClient = paramDefaultHttpClient;
    this.userAgent = "com.calranex.music";
  }

  // keeps only the pairs that carry a value
  private static List filterParams(NameValuePair... paramArrayOfNameValuePair)
  {
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; i < paramArrayOfNameValuePair.length; i++)
    {
      NameValuePair localNameValuePair = paramArrayOfNameValuePair[i];
      // Null pairs and pairs with a null value are dropped. An empty-string value is still sent.
      if ((localNameValuePair != null) && (localNameValuePair.getValue() != null))
        localArrayList.add(localNameValuePair);
    }
    return localArrayList;
  }

  public final HttpResponse executeRequest(HttpRequestBase paramHttpRequestBase)
  {
    try
    {
      try
      {
        // Evicts pooled connections past their keep-alive before each request, so a stale one is
        // not reused.
        this.httpClient.getConnectionManager().closeExpiredConnections();
        return this.httpClient.execute(paramHttpRequestBase);
      }
      catch (IOException localIOException)
      {
        // Aborting releases the connection back to the manager before the error propagates.
        paramHttpRequestBase.abort();
        throw localIOException;
      }
    }
    catch (Throwable localThrowable)
    {
      // Checked exceptions leave this method undeclared; callers may receive an IOException they
      // did not catch explicitly.
      throw sneakyThrow(localThrowable);
    }
  }

  @Override
  public final HttpPost createPost(String paramString, NameValuePair... paramArrayOfNameValuePair)
  {
    HttpPost localHttpPost = new HttpPost(paramString);
    localHttpPost.addHeader("User-Agent", this.userAgent);
    try
    {
      // The form body is UTF-8 URL-encoded; an empty parameter list gives an empty body.
      localHttpPost.setEntity(new UrlEncodedFormEntity(filterParams(paramArrayOfNameValuePair), "UTF-8"));
      return localHttpPost;
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
    }
    throw new IllegalArgumentException("Unable to encode http parameters.");
  }

  // rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // T is inferred as RuntimeException at the call site, so the compiler accepts the throw. This
    // never returns normally.
    throw (T) thrown;
  }
}
