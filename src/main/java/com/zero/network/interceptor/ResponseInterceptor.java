/*
 * Times each OkHttp call passing through the chain and reports it to the config returned by
 * ZERONetwork.getConfig(), skipping the reports when that config is null. intercept takes the
 * method, URL and a header text from getRequestHeader before proceeding. A failed call is reported
 * with code -1 and the exception, then rethrown unchanged. A successful call passes the named
 * cookie headers and the full body text to the config, then reports the status code and elapsed
 * milliseconds.
 */
package com.zero.network.interceptor;

import com.zero.network.ZERONetwork;
import com.zero.network.config.IConfig;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Intercept server response data, and callback related data
 * <br>
 * 对服务器返回数据进行拦截，并回调相关数据
 */
public class ResponseInterceptor implements Interceptor
{
	@Override
	public Response intercept(Chain chain) throws IOException
	{
		Request request = chain.request();

		//getting config
		IConfig config = ZERONetwork.getConfig();

		//callback request data
		//请求的数据
		final String method = request.method();
		final String url = request.url().toString();
		final String requestHeader = getRequestHeader(request);
		// The clock starts after the header text is built, so the duration covers only
		// chain.proceed and whatever runs after this interceptor.
		final long startTime = System.currentTimeMillis();
		final long endTime;
		Response response;
		try
		{
			response = chain.proceed(request);
		}
		catch(Exception e)
		{
			endTime = System.currentTimeMillis();
			final int code = -1;
			if(config != null)
			{
				config.onRequestInfo(method, url, endTime - startTime, requestHeader, null, e, code);
			}
			throw e;
		}
		endTime = System.currentTimeMillis();

		if(config != null && response != null)
		{
			//cookie
			String cookieName = config.getCookieName();
			if(cookieName != null)
			{
				// The URL comes from the request that produced the response, which can differ from
				// url above when later steps such as redirects changed it.
				config.getHeaderCookieFromServer(response.headers(cookieName), response.request().url().toString());
			}

			//response
			// The text is read from a copy of the body, so the body itself reaches callers unread
			// and byte for byte as the server sent it.
			String responseBodyString = response.peekBody(Long.MAX_VALUE).string();
			config.onResponse(responseBodyString);

			//callback request response data
			//请求的响应数据
			final int code = response.code();
			config.onRequestInfo(method, url, endTime - startTime, requestHeader, responseBodyString, null, code);

			return response;
		}
		else
		{
			return response;
		}
	}

	/**
	 * Puts the body headers first, then every other request header one "Name: value" per line,
	 * e.g. a 12-byte body plus an Accept header gives Content-Type, then "Content-Length: 12",
	 * then Accept; null request gives null.
	 */
	public static String getRequestHeader(Request request)
	{
		if(request == null)
		{
			return null;
		}
		StringBuilder header = new StringBuilder();
		RequestBody body = request.body();
		if(body != null)
		{
			if(body.contentType() != null)
			{
				header.append("Content-Type: ");
				header.append(body.contentType());
				header.append("\n");
			}
			try
			{
				// -1 means an unknown length, so the line is left out; an IOException is printed
				// and the rest of the text is still built.
				if(body.contentLength() != -1)
				{
					header.append("Content-Length: ");
					header.append(body.contentLength());
					header.append("\n");
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		Headers headers = request.headers();
		for(int i = 0, count = headers.size(); i < count; i++)
		{
			String name = headers.name(i);
			// Skipped in any letter case so they are not listed twice after the body lines.
			if(!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name))
			{
				header.append(name);
				header.append(": ");
				header.append(headers.value(i));
				header.append("\n");
			}
		}
		return header.toString();
	}
}
