package com.calranex.net.download;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

/**
 * Sends Basic credentials on the first request instead of waiting for a 401 challenge.
 */
final class CredentialsInterceptor
  implements HttpRequestInterceptor
{
  final AuthHttpClient owner;

  CredentialsInterceptor(AuthHttpClient paramAuthHttpClient)
  {
    this.owner = paramAuthHttpClient;
  }

  public final void process(HttpRequest paramHttpRequest, HttpContext paramHttpContext)
  {
    // These are the HttpClient context keys for the target auth state, the credentials provider
    // and the target host.
    AuthState localAuthState = (AuthState)paramHttpContext.getAttribute("http.auth.target-scope");
    CredentialsProvider localCredentialsProvider = (CredentialsProvider)paramHttpContext.getAttribute("http.auth.credentials-provider");
    HttpHost localHttpHost = (HttpHost)paramHttpContext.getAttribute("http.target_host");
    // A scheme already chosen for this target is left untouched.
    if (localAuthState.getAuthScheme() != null)
      return;
    // Credentials are matched by host name and port only.
    AuthScope localAuthScope = new AuthScope(localHttpHost.getHostName(), localHttpHost.getPort());
    Credentials localCredentials = localCredentialsProvider.getCredentials(localAuthScope);
    // With no matching credentials, the request goes out without authentication.
    if (localCredentials == null)
      return;
    localAuthState.setAuthScheme(new BasicScheme());
    localAuthState.setCredentials(localCredentials);
  }
}
