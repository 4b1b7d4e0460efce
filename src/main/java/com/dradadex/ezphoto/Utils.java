/*
 * Builds Apache HttpClient instances and uses one to POST form data encoded as EUC-KR, reading the
 * reply back as text. postHttpSSL_euckr creates a fresh client for each call through
 * createHttpClientWithCache and sends the form. It then turns the response body into a string with
 * convertStreamToString, which also closes the stream.
 */
package com.dradadex.ezphoto;

import android.content.Context;
import android.net.SSLSessionCache;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class Utils {
	/**
	 * Creates an HttpClient with the given connection and socket timeouts.
	 */
	public static synchronized HttpClient createHttpClientWithCache(Context argContext, int cTimeout, int sTimeout) {
		if (argContext != null) {
			new SSLSessionCache(argContext);
		}

		// Uses HTTP/1.1 with UTF-8 as the default content charset. Both timeouts are in
		// milliseconds.
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");

		HttpConnectionParams.setConnectionTimeout(params, cTimeout);
		HttpConnectionParams.setSoTimeout(params, sTimeout);
		// With expect-continue off, a POST sends its body at once instead of waiting for a 100
		// Continue reply.
		params.setBooleanParameter("http.protocol.expect-continue", false);
		SchemeRegistry registry = new SchemeRegistry();
		// Only http on port 80 and https on port 443 are registered, so a URL with any other
		// scheme fails.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// The thread-safe connection manager lets one client serve requests from several threads.
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
		return new DefaultHttpClient(manager, params);
	}

	/**
	 * Posts the parameters as an EUC-KR form and decodes the reply as EUC-KR, with 15 s connect
	 * and read timeouts. Network IOExceptions propagate. A protocol error, or a reply with no body
	 * that can be read, leaves the result as "".
	 */
	public static String postHttpSSL_euckr(Context argContext, String targetURL, List<NameValuePair> argPostParam) throws IOException {
		int cTimeout = 15 * 1000;
		int sTimeout = 15 * 1000;
		HttpClient httpClient = createHttpClientWithCache(argContext, cTimeout, sTimeout);
		HttpPost httpPost = new HttpPost(targetURL);
		HttpResponse res = null;
		String strInfo = "";

		try {
			// If the charset is not supported, the exception is only logged and the POST goes out
			// with no body.
			httpPost.setEntity(new UrlEncodedFormEntity(argPostParam, "euc_kr"));
		} catch (UnsupportedEncodingException e) {
			Log.d("log", "UnsupportedEncodingException");
			e.printStackTrace();
		}
		// Asks the server to close the connection once the reply is sent.
		httpPost.addHeader("Connection", "close");

		try {
			// A ClientProtocolException is logged and leaves res null, which makes the method
			// return "".
			res = httpClient.execute(httpPost);
		} catch (ClientProtocolException e) {
			
			Log.d("log", "ClientProtocolException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("log", "Network IOException");
			throw e;
		}

		if (res != null && res.getEntity() != null) {
			InputStream is = null;
			try {
				is = res.getEntity().getContent();
			} catch (IllegalStateException e) {
				Log.d("log", "IllegalStateException");
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();

				Log.d("log", "IOException");
			}

			if (is != null) strInfo = convertStreamToString(is, "euc-kr");

		}

		return strInfo;
	}

	static public String convertStreamToString(InputStream is, String strCharSet) {
		StringBuilder sb = new StringBuilder();

		try {

			// Reading line by line drops the original line endings and appends \n to each line, so
			// "a\r\nb" becomes "a\nb\n". An unsupported charset name or a read error is logged,
			// and the text read so far is returned, which may be "". The stream is closed in every
			// case.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, strCharSet));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

}
