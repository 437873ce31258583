/*
 * Runs HTTP requests through BaseHttpClient with Basic auth set ahead of time by
 * CredentialsInterceptor, then maps the status code. A 200 body is parsed by JsonResponseParser
 * into an ApiResult, and other codes become ApiException or UnauthorizedException. Checked
 * exceptions leave through sneakyThrow, so execute needs no throws clause.
 */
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

public final class AuthHttpClient extends BaseHttpClient
{

	public AuthHttpClient(DefaultHttpClient httpClient)
	{
		super(httpClient);
		// Index 0 puts the interceptor first in the chain. Field initializers run before this
		// constructor body, so credentialsInterceptor is already set here.
		httpClient.addRequestInterceptor(this.credentialsInterceptor, 0);
	}

	@Override
	public final ApiResult execute(HttpRequestBase request, ResponseParser parser)
	{
		try
		{
			HttpResponse response = this.executeRequest(request);
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode){
			case 200:
				return JsonResponseParser.parseResponse(parser,
						EntityUtils.toString(response.getEntity()));
			// For a 400 response the body is read and kept as the exception detail.
			case 400:
				throw new ApiException(response.getStatusLine().toString(),
						EntityUtils.toString(response.getEntity()));
			case 401:
				// The body is consumed before throwing so the connection is released back to the
				// client.
				response.getEntity().consumeContent();
				throw new UnauthorizedException(response.getStatusLine().toString());
			case 404:
				response.getEntity().consumeContent();
				throw new ApiException(response.getStatusLine().toString());
			case 500:
				response.getEntity().consumeContent();
				throw new ApiException("Foursquare is down. Try again later.");
			default:
				response.getEntity().consumeContent();
				throw new ApiException("Error connecting to Foursquare: " + statusCode + ". Try again later.");
			}
		}
		catch (Throwable thrown)
		{
			// This also catches the ApiExceptions thrown above, which pass out unchanged.
			throw sneakyThrow(thrown);
		}
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	private HttpRequestInterceptor credentialsInterceptor = new CredentialsInterceptor(this);
	
}
