/*
 * Sets Basic auth for the target host before a request is sent, rather than waiting for an auth
 * challenge. It uses the credentials that the context's CredentialsProvider holds for that host
 * and port.
 */
package com.calranex.net.download;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

final class CredentialsInterceptor
  implements HttpRequestInterceptor
{
  final AuthHttpClient owner;

  CredentialsInterceptor(AuthHttpClient owner)
  {
    this.owner = owner;
  }

  public final void process(HttpRequest request, HttpContext context)
  {
    // The auth state, provider and target host are read from the execution context and used
    // without null checks.
    AuthState authState = (AuthState)context.getAttribute(ClientContext.TARGET_AUTH_STATE);
    CredentialsProvider credentialsProvider = (CredentialsProvider)context.getAttribute(ClientContext.CREDS_PROVIDER);
    HttpHost targetHost = (HttpHost)context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
    // An auth scheme that is already chosen is left alone.
    if (authState.getAuthScheme() != null)
      return;
    AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
    Credentials credentials = credentialsProvider.getCredentials(authScope);
    // With no credentials for this host and port, the request is sent without auth.
    if (credentials == null)
      return;
    authState.setAuthScheme(new BasicScheme());
    authState.setCredentials(credentials);
  }
}
