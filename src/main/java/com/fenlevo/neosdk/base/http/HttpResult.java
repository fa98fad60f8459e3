/*
 * Sends form-encoded POST and GET requests that carry identifying headers (gameId, opId, deviceId,
 * LANG, several version values, machine model, common), all read from SDK singletons at call time.
 * There are two transports: HttpURLConnection, opened through openConnection with an optional HTTP
 * proxy and with its streams closed by hand, and the shared OkHttp client held by HttpUploader.
 * Each public request method except doPost first checks connectivity. When offline it shows a
 * localized toast and returns "" or, for post, reports code 0. post works on a background thread
 * and hands its result to the UI thread through call, while the other methods block the caller and
 * either return the body text or throw.
 */
package com.fenlevo.neosdk.base.http;

import android.webkit.WebSettings;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.callback.LVCallback;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.contract.udp.UdpUtil;
import com.fenlevo.neosdk.module.NeoManager;

import gameinfo.case_.try_.SdkInitializer;
import app.core.util.for_.AppHelper;
import app.core.util.for_.class_.HttpUploader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each instance carries its own charset, timeouts in milliseconds and proxy settings. post and
 * msGet use the instance timeouts, while the five-argument dataPost takes its timeout as a
 * parameter.
 */
public class HttpResult {

	/** 默认的编码 */
	private String charset = "utf-8";

	/** 连接超时时间 */
	private Integer Timeout = 5000;

	/** 业务参数的超时时间 */
	private Integer socketTimeout = 8000;

	/** HTTP代理IP */
	private String proxyHost = null;

	/** Http 代理端口 */
	private Integer proxyPort = null;

	/**
	 * HTTP post发送请求 , 结果通过回调返回
	 * @param urlStr URL
	 * @param params 参数
	 * @param callback 回调
	 */
	public void post(final String urlStr, final Map params, final String url, final String sign,
					 final LVCallback callback) {
		// The connectivity check runs on the caller's thread before any work is queued. Even
		// offline, the callback still fires, posted to the UI thread with code 0.
		if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
			ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getInstance().getString("Neo_poor_network"));
			call(callback, 0, "poor network connection");
			return;
		}
		NeoLog.i("post", "url:" + urlStr + " , params:" + params.toString(), "");
		// Everything below runs on a worker thread. Success ends in call with 1 and the body, and
		// any exception ends in call with 0 and the exception's message.
		ThreadUtil.runInSubThread(new Runnable() {

			@Override
			public void run() {
				OutputStream outputStream = null;
				OutputStreamWriter outputStreamWriter = null;
				InputStream inputStream = null;
				InputStreamReader inputStreamReader = null;
				BufferedReader reader = null;
				StringBuffer postData = new StringBuffer();
				try {
					if (params != null) {
						Set<String> names = params.keySet();
						// Joins pairs as key=value separated by '&', without URL-encoding, in the
						// map's key iteration order. For example {a=1, b=null} gives "a=1&b=",
						// because a null value becomes an empty string.
						for (Iterator<String> iterator = names.iterator(); iterator.hasNext();) {
							String name = iterator.next();
							// Non-string values are turned into text by string concatenation.
							String value = params.get(name) != null ? (params.get(name) + "") : "";
							postData.append(name);
							postData.append("=");
							postData.append(value);
							if (iterator.hasNext()) {
								postData.append("&");
							}
						}
						NeoLog.i("post", "url post:" + urlStr + "?" + postData.toString(), "");
					}

					URL urlother = new URL(urlStr);
					HttpURLConnection connection = (HttpURLConnection) openConnection(urlother);

					// Output must be enabled before getOutputStream can be used to write the form
					// body.
					connection.setDoOutput(true);// 默认false
					connection.setDoInput(true);
					connection.setUseCaches(false);// 默认true
					connection.setRequestMethod("POST");// 默认GET
					connection.setRequestProperty("Accept-Charset", charset);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

					NeoLog.i("post", "setRequestProperty SIGN:", sign);
					// SIGN is set directly, while the other headers go through setHeader, which
					// falls back to an empty value if setting one throws.
					connection.setRequestProperty("SIGN", sign);//添加签名
					setHeader(connection, "gameId", NeoData.getInstance().getGameId());
					setHeader(connection, "opId", NeoData.getInstance().getOpId());
					setHeader(connection, "deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
					setHeader(connection, "LANG", AppHelper.getLanguage(NeoManager.getInstance().getContext()));
					setHeader(connection, "sdkVersion", NeoData.getInstance().getSdkVersion());
					setHeader(connection, "GAMEVERSION", SdkInitializer.getInstance().version);
					setHeader(connection, "machineModel", NeoUtils.getDeviceName());
					setHeader(connection, "sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
					setHeader(connection, "common", NeoUtils.getCommon());

					// Both timeouts must be set before the output stream is opened, because that
					// is when the connection is made.
					connection.setConnectTimeout(Timeout);// 默认0
					connection.setReadTimeout(socketTimeout);// 默认0

					String res = "";
					StringBuffer buffer = new StringBuffer();
					try {
						// 写入数据
						outputStream = connection.getOutputStream();
						outputStreamWriter = new OutputStreamWriter(outputStream);
						outputStreamWriter.write(postData.toString());
						// The body is flushed before the status is read, since getResponseCode
						// completes the exchange. Any status of 300 or above is treated as a
						// failure and never read as a body.
						outputStreamWriter.flush();

						// 读取返回结果
						if (connection.getResponseCode() >= 300) {
							NeoLog.e("post", "HTTP Request is not success, Response code is " + connection.getResponseCode(), "");
							throw new Exception("HTTP Request is not success, Response code is " + connection.getResponseCode());
						}
						inputStream = connection.getInputStream();
						inputStreamReader = new InputStreamReader(inputStream);
						reader = new BufferedReader(inputStreamReader);
						// readLine drops line terminators, so a multi-line body such as "a\nb" is
						// delivered as "ab".
						while ((res = reader.readLine()) != null) {
							buffer.append(res);
						}
					} catch (Exception e) {
						// The original exception is rewrapped with its message, and the outer
						// catch turns that into a code 0 callback.
						NeoLog.e("post", "HTTP Request is not success, Exception is " + connection.getResponseCode(), "");
						throw new Exception("HTTP Request is not success, Exception  is " + e.getMessage());
					} finally {
						// Readers and writers are closed before their underlying streams, and the
						// connection is disconnected on every path. An IOException thrown while
						// closing also reaches the outer catch and becomes code 0.
						if (outputStreamWriter != null) {
							outputStreamWriter.close();
						}
						if (outputStream != null) {
							outputStream.close();
						}
						if (reader != null) {
							reader.close();
						}
						if (inputStreamReader != null) {
							inputStreamReader.close();
						}
						if (inputStream != null) {
							inputStream.close();
						}
						connection.disconnect();
					}
					// Reached only after the request and the cleanup in finally both complete
					// without throwing.
					call(callback, 1, buffer.toString());
				} catch (Exception e) {
					NeoLog.i("post", "doPost Exception:", e.getLocalizedMessage());
					call(callback, 0, e.getLocalizedMessage());
				}
			}
		});
	}

	/**
	 * HTTP Get 获取内容
	 * 
	 * @param url
	 *            请求的url地址 ?之前的地址
	 * @param params
	 *            请求的参数
	 * @return 页面内容
	 * @throws Exception
	 */
	public String doGet(String url, Map<String, Object> params) throws Exception {
		// Offline returns "" rather than throwing, which is the same result as an empty response
		// body.
		if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
			ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getInstance().getString("Neo_poor_network"));
			return "";
		}
		String userAgent = HttpUploader.userAgent;
		if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
			ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getInstance().getString("Neo_poor_network"));
			return "";
		}
		// Query parameters are appended to the URL by buildGetUrl.
		url = buildGetUrl(url, params);
		if (params != null) {
			NeoLog.i("doGet", "realUrl:" + url + " , params:" + params.toString(), "");
		}
		Request.Builder builder = new Request.Builder();
		builder.get();

		// The header set matches post's, minus SIGN, plus sdkVersionTime, newSDKResourceVersion
		// and requestId.
		Headers.Builder headBuilder = new Headers.Builder();
		headBuilder.add("Accept-Charset", HttpUploader.charset);
		headBuilder.add("Content-Type", "application/x-www-form-urlencoded");
		HttpUploader.addHeaderOrEmpty(headBuilder, "gameId", NeoData.getInstance().getGameId());
		HttpUploader.addHeaderOrEmpty(headBuilder, "opId", NeoData.getInstance().getOpId());
		HttpUploader.addHeaderOrEmpty(headBuilder, "deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
		HttpUploader.addHeaderOrEmpty(headBuilder, "LANG", AppHelper.getLanguage(NeoManager.getInstance().getContext()));
		HttpUploader.addHeaderOrEmpty(headBuilder, "sdkVersion", NeoData.getInstance().getSdkVersion());
		HttpUploader.addHeaderOrEmpty(headBuilder, "GAMEVERSION", SdkInitializer.getInstance().version);
		HttpUploader.addHeaderOrEmpty(headBuilder, "machineModel", NeoUtils.getDeviceName());
		HttpUploader.addHeaderOrEmpty(headBuilder, "sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
		HttpUploader.addHeaderOrEmpty(headBuilder, "common", NeoUtils.getCommon());

		//打点总服务器版本号(sdkVersionTime),  新SDK资源版本号 (newSDKResourceVersion)  requestId
		HttpUploader.addHeaderOrEmpty(headBuilder, "sdkVersionTime", NeoData.getInstance().getSdkVersionTime());
		HttpUploader.addHeaderOrEmpty(headBuilder, "newSDKResourceVersion", NeoData.getInstance().getNewSDKResourceVersion());
		HttpUploader.addHeaderOrEmpty(headBuilder, "requestId", UdpUtil.udpInterface.getRequestId());

		// headers() replaces every header on the builder. User-Agent is then removed and added
		// again so the request carries exactly one, the WebView default agent for
		// ContextUtil.context.
		Request request = builder.headers(headBuilder.build()).removeHeader("User-Agent")
				.addHeader("User-Agent", WebSettings.getDefaultUserAgent(ContextUtil.context))
				.url(url).build();
		// execute() is synchronous and blocks the calling thread. Android rejects network access
		// on the main thread by default, so callers must run this elsewhere.
		Response response = HttpUploader.client.newCall(request).execute();
		// 判断请求是否成功
		if (response.isSuccessful()) {
			// 获取返回的数据
			return response.body().string();
		} else {
			// On a non-2xx status the response is closed before the exception is thrown. On
			// success, reading body().string() consumes the body.
			NeoLog.e("doGet", "HTTP Request is not success, Response code is " + response.code(), "");
			response.close();
			throw new Exception("HTTP Request is not success, Response code is " + response.code());
		}
	}

	/**
	 * HTTP Post 获取内容
	 * 
	 * @param url
	 *            请求的URL地址
	 * @param params
	 *            POST表单的参数
	 */
	public String doPost(String url, Map params) {
		// Delegates entirely to HttpUploader.postForString and performs no connectivity check or
		// logging of its own.
		return HttpUploader.postForString(url, params);
	}

	/**
	 * HTTP post 发送请求
	 * @param url 请求的URL地址
	 * @param params POST表单的参数
	 * @param sign 签名
	 * @param postTimeout 超时时间
	 * @return 返回内容
	 */
	public String dataPost(String url, Map params, final String urlStr, final String sign, int postTimeout) throws Exception {
		// params must be non-null, because both the log line and keySet dereference it.
		if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
			ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getInstance().getString("Neo_poor_network"));
			return "";
		}
		NeoLog.i("dataPost", "url:" + url + " , params:" + params.toString(), "");
		OutputStream outputStream = null;
		OutputStreamWriter outputStreamWriter = null;
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		StringBuffer postData = new StringBuffer();
		// Uses the same unencoded key=value&... body format as post, with null values sent as
		// empty strings.
		Set<String> names = params.keySet();
		for(Iterator<String> iterator = names.iterator(); iterator.hasNext();) {
			String name = iterator.next();
			String value = params.get(name)!=null ? (params.get(name)+"") : "";
			postData.append(name).append("=").append(value);
			if(iterator.hasNext()) {
				postData.append("&");
			}
		}
		NeoLog.i("dataPost", "url post:" + url + "?" + postData.toString(), "");
		URL urlother = new URL(url);
		// The request goes to url through openConnection, so the instance proxy settings apply
		// here too.
		HttpURLConnection connection = (HttpURLConnection) openConnection(urlother);
		// 默认false
		connection.setDoOutput(true);
		connection.setDoInput(true);
		// 默认true
		connection.setUseCaches(false);
		// 默认GET
		connection.setRequestMethod("POST");

		connection.setRequestProperty("Accept-Charset", charset);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

		NeoLog.i("dataPost", "setRequestProperty SIGN:", sign);
		connection.setRequestProperty("SIGN", sign);//添加签名
		setHeader(connection, "gameId", NeoData.getInstance().getGameId());
		setHeader(connection, "opId", NeoData.getInstance().getOpId());
		setHeader(connection, "deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
		setHeader(connection, "LANG", AppHelper.getLanguage(NeoManager.getInstance().getContext()));
		setHeader(connection, "sdkVersion", NeoData.getInstance().getSdkVersion());
		setHeader(connection, "GAMEVERSION", SdkInitializer.getInstance().version);
		setHeader(connection, "machineModel", NeoUtils.getDeviceName());
		setHeader(connection, "sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
		setHeader(connection, "common", NeoUtils.getCommon());

		// 连接超时时间
		connection.setConnectTimeout(postTimeout);
		// 业务参数的超时时间
		connection.setReadTimeout(postTimeout);
		// postTimeout serves as both the connect and read timeout. Unlike post, this method has no
		// catch, so I/O errors and status failures propagate to the caller after the cleanup in
		// finally.
		String res = "";
		StringBuffer buffer = new StringBuffer();
		try {
			// 写入数据
			outputStream = connection.getOutputStream();
			outputStreamWriter = new OutputStreamWriter(outputStream);
			// 向HTTP的Body中放入参数
			outputStreamWriter.write(postData.toString());
			// The flush must happen before getResponseCode, so the form body is sent before the
			// status is awaited.
			outputStreamWriter.flush();
			// 读取返回结果
			if (connection.getResponseCode() >= 300) {
				NeoLog.e("dataPost", "HTTP Request is not success, Response code is " + connection.getResponseCode(), "");
				throw new Exception("HTTP Request is not success, Response code is " + connection.getResponseCode());
			}
			inputStream = connection.getInputStream();
			inputStreamReader = new InputStreamReader(inputStream);
			reader = new BufferedReader(inputStreamReader);
			while ((res = reader.readLine()) != null) {
				buffer.append(res);
			}
		} finally {
			if (outputStreamWriter != null) {
				outputStreamWriter.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
			if (reader != null) {
				reader.close();
			}
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			// Disconnecting in finally releases the connection whether the read succeeded or
			// threw.
			connection.disconnect();
		}
		return buffer.toString();
	}

	/**
	 * HTTP Get 请求, 携带 Bearer 令牌
	 * @param urlStr URL
	 * @return 返回内容
	 */
	public String msGet(String urlStr, final String sign) throws Exception {
		if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
			ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getInstance().getString("Neo_poor_network"));
			return "";
		}
		// The connection uses the default GET method and sends only the Authorization Bearer
		// header, none of the SDK identity headers.
		HttpURLConnection connection = (HttpURLConnection) openConnection(new URL(urlStr));
		connection.setRequestProperty("Authorization", "Bearer " + sign);
		// 默认0 连接超时设置
		connection.setConnectTimeout(Timeout);
		// 默认0 业务参数超时设置
		connection.setReadTimeout(socketTimeout);
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		StringBuffer buffer = new StringBuffer();

		// getResponseCode sends the request. For a status of 300 or above the connection is
		// dropped and an exception is thrown before any stream is opened.
		if (connection.getResponseCode() >= 300) {
			NeoLog.e("msGet", "HTTP Request is not success, Response code is " + connection.getResponseCode(), "");
			connection.disconnect();
			throw new Exception("HTTP Request is not success, Response code is " + connection.getResponseCode());
		}
		try {
			inputStream = connection.getInputStream();
			inputStreamReader = new InputStreamReader(inputStream);
			reader = new BufferedReader(inputStreamReader);
			String res = "";
			// Lines are joined without separators, the same as in post.
			while ((res = reader.readLine()) != null) {
				buffer.append(res);
			}

		} catch (Exception e) {
			NeoLog.e("msGet", "HTTP Request is not success, Exception is " + connection.getResponseCode(), "");
			// Read failures are rewrapped with the original message. The finally block still
			// closes the streams and disconnects.
			throw new Exception("HTTP Request is not success, Exception  is " + e.getMessage());
		} finally {
			if (reader != null) {
				reader.close();
			}
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			connection.disconnect();
		}
		return buffer.toString();
	}

	/**
	 * 构造get请求的url
	 * @param url 请求的url地址
	 * @param params 请求的参数
	 * @return 拼接参数后的url
	 */
	private String buildGetUrl(String url, Map<String, Object> params) {
		if (params == null || params.size() == 0) {
			return url;
		}
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(url);
		int i = 0;
		for (String string : params.keySet()) {
			if (i == 0) {
				stringBuffer.append("?");
			} else {
				stringBuffer.append("&");
			}
			stringBuffer.append(string);
			stringBuffer.append("=");
			Object object = params.get(string);
			stringBuffer.append(object);
			i++;
		}
		url = stringBuffer.toString();
		return url;
	}

	/**
	 * Http请求返回回调方法
	 * @param callback
	 * @param code
	 * @param reponse
	 */
	private void call(final LVCallback callback, final int code, final String reponse) {
		// getContext() returns an object with runOnUiThread, so the callback always runs on the UI
		// thread, whichever thread called call. callback must be non-null.
		NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				NeoLog.i("call", "do callback str:", reponse);
				callback.call(code, reponse);
			}
		});
	}

	/**
	 * 打开链接是否在代理服务器上
	 * @param url
	 */
	private URLConnection openConnection(URL url) throws IOException {
		// Both proxyHost and proxyPort must be set for the HTTP proxy to be used. With only one
		// set, the connection is direct.
		if (proxyHost != null && proxyPort != null) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
			return url.openConnection(proxy);
		} else {
			return url.openConnection();
		}
	}

	/**
	 * 初始化请求头
	 */
	public static void setHeader(HttpURLConnection connection, String key, String value) {
		// If setting the header throws, the key is set again with an empty value. The error is
		// logged for every key except "sign2".
		try {
			NeoLog.i("setHeader", "setRequestProperty "+key, value);
			connection.setRequestProperty(key, value);
		} catch (Exception e) {
			connection.setRequestProperty(key, "");
			if (!"sign2".equals(key)) {
				NeoLog.e("initHeader", "setRequestProperty " + key + " Exception", e.getMessage());
			}
		}
	}

    /**
     * HTTP post 发送请求
     * @param url 请求的URL地址
     * @param postData POST表单的参数
     * @param sign 签名
     * @return 返回内容
     */
    public String dataPost(String url, Map postData, String urlStr, String sign) throws SocketTimeoutException {
		// Builds an OkHttp form POST whose headers come from HttpUploader.buildHeaders(sign), with
		// the User-Agent replaced as in doGet. The body is returned whatever the HTTP status.
		String userAgent = HttpUploader.userAgent;
        final StringBuffer param = new StringBuffer();
        param.append("realUrl:").append(url);
        param.append(" , params:").append(postData.toString());

        NeoLog.i("doPost", param.toString(), "");

		if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
			ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getInstance().getString("Neo_poor_network"));
			return "";
		}

		// Stays "" when any exception other than SocketTimeoutException occurs, so that is what
		// the caller receives.
		String eventstr = "";

		{
			// The raw Map is treated as Map<String, Object>. Its keys are used as form names and
			// must therefore be Strings.
			Map<String, Object> params = postData;

			FormBody.Builder body = new FormBody.Builder();
			Set<String> names = params.keySet();
			for (Iterator<String> iterator = names.iterator(); iterator.hasNext(); ) {
				String name = iterator.next();
				String value = params.get(name) != null ? (params.get(name) + "") : "";
				// FormBody URL-encodes names and values, unlike the hand-built bodies in post and
				// the five-argument dataPost. Null values are sent as empty strings.
				body.add(name, value);
			}

			Request.Builder builder = new Request.Builder();

			Request request = builder
					.url(url)
					.headers(HttpUploader.buildHeaders(sign))
                .removeHeader("User-Agent")
                .addHeader("User-Agent", WebSettings.getDefaultUserAgent(ContextUtil.context))
					.post(body.build())
					.build();
			// A socket timeout is rethrown to the caller. Every other failure is printed, and the
			// method goes on to return the empty eventstr.
			try {
				Response response = HttpUploader.client.newCall(request).execute();
				eventstr = response.body().string();
			} catch (SocketTimeoutException ex) {
				throw ex;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return eventstr;
    }

}
