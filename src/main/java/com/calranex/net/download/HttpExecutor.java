/*
 * Defines the HTTP layer: execute runs a request and turns the response into an ApiResult through
 * a ResponseParser, and createPost builds a form POST from name/value pairs.
 */
package com.calranex.net.download;

import com.calranex.net.exception.ApiException;
import com.calranex.net.parsers.json.ResponseParser;

import java.io.IOException;
import com.calranex.net.response.ApiResult;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public abstract interface HttpExecutor
{
  public abstract ApiResult execute(HttpRequestBase request, ResponseParser parser)
      throws ApiException, IOException;

  public abstract HttpPost createPost(String url, NameValuePair... pairs);
}
