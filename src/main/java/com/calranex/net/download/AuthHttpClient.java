package com.calranex.net.download;

import com.calranex.net.client.JsonResponseParser;
import com.calranex.net.exception.ApiException;
import com.calranex.net.exception.UnauthorizedException;
import com.calranex.net.parsers.json.ResponseParser;
import com.calranex.net.response.ApiResult;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Adds preemptive credentials to each request and maps HTTP status codes to a parsed result or an
 * exception.
 */
public final class AuthHttpClient extends BaseHttpClient
{

	public AuthHttpClient(DefaultHttpClient paramDefaultHttpClient)
	{
		super(paramDefaultHttpClient);
		// Field initializers run after super() and before this line, so the interceptor already
		// exists. Index 0 puts it ahead of the client's other request interceptors.
		paramDefaultHttpClient.addRequestInterceptor(this.credentialsInterceptor, 0);
	}

	@Override
	public final ApiResult execute(HttpRequestBase paramHttpRequestBase, ResponseParser paramResponseParser)
	{
		try
		{
			HttpResponse localHttpResponse = this.executeRequest(paramHttpRequestBase);
			int i = localHttpResponse.getStatusLine().getStatusCode();
			switch (i){
			case 200:
				// Only 200 is parsed. Every other branch throws.
				return JsonResponseParser.parseResponse(paramResponseParser,
						EntityUtils.toString(localHttpResponse.getEntity()));
			case 400:
				// The response body becomes the exception's detail.
				throw new ApiException(localHttpResponse.getStatusLine().toString(),
						EntityUtils.toString(localHttpResponse.getEntity()));
			case 401:
				// The body is consumed so the connection can be reused before throwing.
				localHttpResponse.getEntity().consumeContent();
				throw new UnauthorizedException(localHttpResponse.getStatusLine().toString());
			case 404:
				localHttpResponse.getEntity().consumeContent();
				throw new ApiException(localHttpResponse.getStatusLine().toString());
			case 500:
				localHttpResponse.getEntity().consumeContent();
				throw new ApiException("Foursquare is down. Try again later.");
			default:
				localHttpResponse.getEntity().consumeContent();
				throw new ApiException("Error connecting to Foursquare: " + i + ". Try again later.");
			}
		}
		catch (Throwable localThrowable)
		{
			// Also catches the ApiExceptions thrown above, which reach callers unchanged though
			// undeclared.
			throw sneakyThrow(localThrowable);
		}
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	private HttpRequestInterceptor credentialsInterceptor = new CredentialsInterceptor(this);
	
}
