/*
 * Static HTTP helpers for the app: GET with a query string, multipart file upload, form-encoded
 * POST (asynchronous with a callback, or synchronous returning the raw body), plus an APK download
 * that reports back through a Handler. Each asynchronous entry point builds the parameter string
 * on the caller's thread, then starts a new Thread that reads the whole response into memory and
 * decodes it as UTF-8. Bodies are parsed as JSON whose "result" equal to "1" means success.
 * onSuccess is called on that worker thread, while onFailed and onConnectFailed are posted to the
 * Activity's UI thread, and only when an Activity is given. Shared static state is limited to the
 * JSON key names and the multipart boundary strings.
 */
package com.dorvaza.helper96156business.http;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class HttpTools {

	/**
	 * get请求
	 * 
	 * @param url
	 *            请求的url地址 ?之前的地址
	 * @param map
	 *            请求的参数集合
	 */
	public static void request(final Activity activity, String url, Map<String, String> map, boolean isshowdialog,
			final HttpRequestCallBack callback) {
		// No "?" is inserted here: each pair starts with "&", so url "u" with {a=1} becomes
		// "u&a=1", and a null map leaves the url unchanged.
		final String urlStr = url + (map != null ? getRequestParamStr(map) : "");
		// url拼接完毕后，开启线程访问web数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the new thread with no dialog and a fixed 8000 ms connect and read
				// timeout.
				httpGetRequest(urlStr, null, activity, 8000, callback);
			}
		}).start();
	}

	/**
	 * get请求
	 * 
	 * @param url
	 *            请求的url地址 ?之前的地址
	 * @param map
	 *            请求的参数集合
	 */
	public static void request(final Activity activity, String url, Map<String, String> map, boolean isshowdialog,
			final int timeout, final HttpRequestCallBack callback) {
		// Same URL building as the overload above; only the timeout, in milliseconds, comes from
		// the caller.
		final String urlStr = url + (map != null ? getRequestParamStr(map) : "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				httpGetRequest(urlStr, null, activity, timeout, callback);
			}
		}).start();
	}

	/**
	 * http请求，文件上传<br>
	 * 上传文件参数名 为file
	 * 
	 * @param activity
	 * @param url
	 * @param filePath
	 * @param params
	 * @param isshowdialog
	 * @param callback
	 */
	public static void fileUploadRequest(final Activity activity, final String url, final String filePath,
			final Map<String, String> params, boolean isshowdialog, final HttpRequestCallBack callback) {
		// 打印日志，便于调试
		String paramStr = "";
		// The joined string is built only for the log lines below; the map itself is what gets
		// sent as multipart fields.
		if (params != null) {
			paramStr = getRequestParamStr(params);
		}
		LogHelper.e(TAG, "fileupload, file path : " + filePath + "...params:" + paramStr);
		LogHelper.e(TAG, "fileupload, url : " + url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The url goes in as uploadFile's fourth argument, and no dialog is passed, so
				// nothing is cancelled afterwards.
				uploadFile(filePath, params, activity, url, callback, null);
			}
		}).start();
	}

	/**
	 * 解析参数列表成String，拼接url用
	 * 
	 * @param map
	 * @return
	 */
	public static String getRequestParamStr(Map<String, String> map) {
		// An empty map returns "". Otherwise pairs follow the map's iteration order, so a HashMap
		// gives no fixed order.
		String paramsStr = "";
		Iterator<Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> element = (Entry<String, String>) it.next();
			// Keys and values are joined as they are, with no URL encoding; a null value becomes
			// the text "null" through string concatenation.
			paramsStr += ("&" + element.getKey() + "=" + element.getValue());
		}
		return paramsStr;
	}

	private static String TAG = "HttpTools";

	/**
	 * Compared with equals against the "result" field, so success means that field reads exactly
	 * "1".
	 */
	private static String REQUEST_RESULT_SUCCESS = "1";
	private static String RESPONSE_RESULT = "result";
	private static String RESPONSE_DATA = "data";
	private static String RESPONSE_MSG = "msg";
	private static String RESPONSE_ISLAST = "isLast";

	/**
	 * get 请求工具方法
	 * 
	 * @param url
	 * @param dialog
	 * @param activity
	 */
	private static void httpGetRequest(String url, Dialog dialog, final Activity activity, int timeout,
			final HttpRequestCallBack callback) {
		// 打印访问的url
		LogHelper.e(TAG, "get,url:" + url);

		// Any failure in the block below, including a malformed URL, a timeout, an I/O error or a
		// body that is not JSON, ends in the catch and is reported as onConnectFailed.
		try {
			URL httpUrl = new URL(url);// 创建URL对象

			HttpURLConnection conection = (HttpURLConnection) httpUrl.openConnection();// 调用openConnection方法打开HttpURLConnection
			conection.setRequestMethod("GET");// 设置请求方法
			// The same value bounds both connecting and each read, so a slow server can take
			// longer than this in total.
			conection.setReadTimeout(timeout);
			conection.setConnectTimeout(timeout);
			// 获取服务器响应码：
			final int respCode = conection.getResponseCode();

			// Only status 200 reads the body; any other status reports onFailed with that code and
			// an empty message.
			if (respCode == 200) {
				// 获取服务器响应的数据：
				InputStream inputStream = conection.getInputStream();
				ByteArrayOutputStream streamRead = new ByteArrayOutputStream();
				if (inputStream != null) {
					byte[] buf = new byte[1024];
					int lenght = 0;
					while ((lenght = inputStream.read(buf)) != -1) {
						streamRead.write(buf, 0, lenght);
					}
				}
				inputStream.close();// 关闭流
				streamRead.close();
				// The whole body is buffered before decoding, so multi-byte UTF-8 characters are
				// never split across the 1 KB reads.
				String result = new String(streamRead.toByteArray(), "utf-8");// 服务器返回的响应数据
				LogHelper.e(TAG, "get,succes,result : " + result);
				JSONObject obj = new JSONObject(result);
				String response_result = "";
				// A missing "result" key leaves "", which falls through to the failure branch.
				if (obj.has(RESPONSE_RESULT)) {
					response_result = obj.getString(RESPONSE_RESULT);
				}
				// 请求是否成功
				if (REQUEST_RESULT_SUCCESS.equals(response_result)) {
					// onSuccess runs on this worker thread, not the UI thread, so the callback
					// must switch threads itself before touching views. A missing data or msg
					// becomes "" and a missing isLast becomes -1.
					if (callback != null) {
						callback.onSuccess(obj.has(RESPONSE_DATA) ? obj.getString(RESPONSE_DATA) : "",
								obj.has(RESPONSE_MSG) ? obj.getString(RESPONSE_MSG) : "",
								obj.has(RESPONSE_ISLAST) ? obj.getInt(RESPONSE_ISLAST) : -1);
					}
				} else {
					String msg = "";
					if (obj.has(RESPONSE_MSG)) {
						msg = obj.getString(RESPONSE_MSG);
					}
					// With no Activity there is no thread to post to, so a server-side failure
					// goes unreported. Here respCode is 200 even though the server flagged
					// failure.
					if (callback != null && activity != null) {
						final String msgStr = msg;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback.onFailed(respCode, msgStr);
							}
						});
					}
				}
			} else {
				LogHelper.e(TAG, "get,failed,resultcode : " + respCode);
				if (callback != null && activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onFailed(respCode, "");
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null && activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onConnectFailed();
					}
				});
				LogHelper.e(TAG, "get,failed,ConnectFailed,exception");
			}
		}
		// Cancelled on the worker thread after the callback has been dispatched. The GET overloads
		// always pass null, so this does nothing for them.
		if (dialog != null) {
			dialog.cancel();// 关闭加载条
		}
	}

	/**
	 * Each part opens with "--" + boundary + CRLF, and the body closes with "--" + boundary + "--"
	 * + CRLF, matching the Content-Type header set in uploadFile.
	 */
	private static String boundary = "*****";
	private static String twoHyphens = "--";
	private static String end = "\r\n";

	/**
	 * 上传文件工具方法
	 * 
	 * @param params
	 *            其他参数
	 */
	private static void uploadFile(String filePath, Map<String, String> params, final Activity activity, String ac,
			final HttpRequestCallBack callback, Dialog dialog) {

		// Steps must run in this order: headers before the output stream is opened, then the file
		// part, the string parts, and finally the closing delimiter from paramsEnd.
		try {
			URL httpUrl = new URL(ac);// 创建URL对象
			HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();// 调用openConnection方法打开HttpURLConnection
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// 写文件参数
			HashMap<String, File> fileMap = new HashMap<String, File>();
			// The key is the path, but writeFileParams ignores keys and always names the part
			// "file".
			fileMap.put(filePath, new File(filePath));
			writeFileParams(fileMap, dos);
			// 写其他参数
			if (params != null) {
				writeStringParams(params, dos);
			}
			paramsEnd(dos);
			dos.flush();

			// Reading the response code completes the request, so all body writes must come before
			// this call.
			final int resultCode = conn.getResponseCode(); // 获取响应码
			if (resultCode == HttpURLConnection.HTTP_OK) {
				// 获取服务器响应的数据：
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream streamRead = new ByteArrayOutputStream();
				if (inputStream != null) {
					byte[] buf = new byte[1024];
					int lenght = 0;
					while ((lenght = inputStream.read(buf)) != -1) {
						streamRead.write(buf, 0, lenght);
					}
				}
				inputStream.close();// 关闭流
				streamRead.close();
				String result = new String(streamRead.toByteArray(), "utf-8");// 服务器返回的响应数据
				Log.i(TAG, "uploadfile,succes,result : " + result);
				JSONObject obj = new JSONObject(result);
				// Unlike the GET and POST paths, getString throws when "result" is missing, and
				// the caller then sees onConnectFailed instead of onFailed.
				String response_result = obj.getString("result");
				if ("1".equals(response_result)) {
					if (callback != null) {
						callback.onSuccess(obj.has("data") ? obj.getString("data") : "",
								obj.has("msg") ? obj.getString("msg") : "",
								obj.has("isLast") ? obj.getInt("isLast") : -1);
					}
				} else {
					String msg = "";
					if (obj.has("msg")) {
						msg = obj.getString("msg");
					}
					if (callback != null && activity != null) {
						final String msgStr = msg;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback.onFailed(resultCode, msgStr);
							}
						});
					}
				}
			} else {
				Log.i(TAG, "uploadfile,failed,resultcode : " + resultCode);
				if (callback != null && activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onFailed(resultCode, "");
						}
					});
				}
			}
			// Reached only when no exception occurred earlier in the try block.
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null && activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onConnectFailed();
					}
				});
				Log.i(TAG, "uploadfile,failed,ConnectFailed,exception");
			}
		}
		if (dialog != null) {
			dialog.cancel();// 关闭加载条
		}
	}

	/**
	 * UTF-8编码
	 * 
	 * @param params
	 * @param dos
	 * @throws Exception
	 */
	private static void writeStringParams(Map<String, String> params, DataOutputStream dos) throws Exception {
		Set<String> keySet = params.keySet();
		for (String name : keySet) {
			String value = params.get(name);
			// Each field is written as delimiter, disposition header, blank line, then the value
			// and CRLF.
			dos.writeBytes(twoHyphens + boundary + end);
			// writeBytes keeps only the low eight bits of each char, so field names should be
			// ASCII.
			dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + end);
			dos.writeBytes(end);
			// URL-encoding turns the value into ASCII, so writeBytes loses nothing. For example,
			// "a b" is sent as "a+b".
			dos.writeBytes(URLEncoder.encode(value) + end);
		}
	}

	/**
	 * 上传的文件的时候要将文件名等信息传给服务器
	 * 
	 * @param fileParams
	 * @param dos
	 * @throws Exception
	 */
	private static void writeFileParams(Map<String, File> fileParams, DataOutputStream dos) throws Exception {
		Set<String> keySet = fileParams.keySet();
		for (String name : keySet) {
			File value = fileParams.get(name);
			dos.writeBytes(twoHyphens + boundary + end);
			/*
			 * 这里重点注意： name里面的值为服务器端需要的key 只有这个key 才可以得到对应的文件 filename 是文件的名字，包含后缀名
			 */
			dos.writeBytes(
					"Content-Disposition: form-data; name=\"file\"; filename=\"" + URLEncoder.encode(value.getName()) + "\""
							+ end);
			// The header block ends with the blank line written next; the raw file bytes follow
			// it.
			dos.writeBytes("Content-Type: " + getContentType(value) + end);
			dos.writeBytes(end);
			// The whole file is held in memory, so uploading costs at least its full size in heap.
			byte[] bytes = getBytes(value);
			LogHelper.i(TAG, "uploadfile , file length:" + bytes.length);
			dos.write(getBytes(value));
			// The CRLF after the data ends this part, before the next delimiter.
			dos.writeBytes(end);
		}
	}

	/**
	 * Reads the file in 1 KB chunks until EOF. A missing file throws FileNotFoundException, which
	 * reaches uploadFile's catch and becomes onConnectFailed.
	 */
	private static byte[] getBytes(File o) throws Exception {
		FileInputStream fis = new FileInputStream(o);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len = 0;
		while ((len = fis.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		fis.close();
		return bos.toByteArray();
	}

	/**
	 * Returns the same generic type whatever the file is.
	 */
	private static String getContentType(File o) throws Exception {
		return "application/octet-stream";
	}

	private static void paramsEnd(DataOutputStream dos) throws Exception {
		// The trailing "--" after the boundary tells the server no more parts follow.
		dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
		dos.writeBytes(end);
	}

	/**
	 * POST 请求
	 * 
	 * @param url
	 * @param map
	 */
	public static void post(String url, Map<String, String> map) {
		String params = "";
		if (map != null) {
			// Passing false drops the leading "&", so {a=1,b=2} becomes "a=1&b=2" in map order.
			params = HttpTools.getRequestParamStr(map, false);
		}
		LogHelper.e(TAG, "httppost,url:" + url + ",content : " + params);
		final String uri = url;
		final String content = params;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Fire-and-forget: no callback is given, and the raw body returned by postRequest
				// is discarded.
				postRequest(uri, content);
			}
		}).start();
	}

	/**
	 * POST 请求
	 * 
	 * @param url
	 * @param map
	 */
	public static void post(final Activity activity, String url, Map<String, ?> map, boolean isshowdialog,
			final HttpRequestCallBack callback) {
		String params = "";
		// Values may be of any type, because each is turned into text by string concatenation.
		if (map != null) {
			params = HttpTools.getRequestParamStr(map, false);
		}
		Dialog dialog = null;
		// 加载框只能在主线程创建；在回调（工作线程）里发起的请求不显示加载框
		if (isshowdialog && activity != null && Looper.myLooper() == Looper.getMainLooper()) {
			dialog = LoadingDialogUtil.loadingDialog(activity);
			dialog.show();
		}
		final String uri = url;
		final String content = params;
		final Dialog cancelable = dialog;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Uses a 64000 ms timeout. The dialog, if one was shown, is handed over so that
				// postRequest cancels it when done.
				postRequest(uri, content, cancelable, activity, 64000, callback);
			}
		}).start();
	}

	/**
	 * POST请求，同步方法<br> *注意：非主线程调用
	 * 
	 * @param url
	 * @param map
	 * @return
	 */
	public static String postForResult(String url, Map<String, String> map) {
		String params = "";
		if (map != null) {
			params = HttpTools.getRequestParamStr(map, false);
		}
		LogHelper.e(TAG, "httppost,url:" + url + ",content : " + params);
		// Blocks the calling thread until the response arrives or fails. Returns "" on any failure
		// or error status.
		return postRequest(url, params);
	}

	/**
	 * 新版http请求post
	 * 
	 * @param uri
	 *            地址
	 * @param params
	 *            字符串参数
	 * @param dialog
	 *            对话框
	 * @param activity
	 *            Activity
	 * @param timeout
	 *            访问超时时间
	 * @param callback
	 *            回调
	 * @return 返回请求的原始String
	 */
	private static String postRequest(String uri, String params, Dialog dialog, final Activity activity, int timeout,
			final HttpRequestCallBack callback) {
		// Stays "" unless a 200 body is read; it is set before JSON parsing, so a 200 body that is
		// not JSON is still returned while onConnectFailed fires.
		String result = "";
		// 判断是否新服务器地址，新服务器需要进行安全码验证
		if (HttpUrls.isNewServer) {
			// The key parameter is appended as one concatenated string, with no separator added
			// here. It is joined with "&" only when other parameters already exist, so an empty
			// params gives just the key pair.
			if (TextUtils.isEmpty(params)) {
				params = params + GlobalData.SAFE_KEY_PARAM_NAME + GlobalData.SAFE_KEY;
			} else {
				params = params + "&" + GlobalData.SAFE_KEY_PARAM_NAME + GlobalData.SAFE_KEY;
			}
		}

		// The log masks the key by swapping its value for "***" while keeping the parameter name.
		LogHelper.e(TAG, "httppost,url:" + uri + ",paramStr : " + params.replace(
				GlobalData.SAFE_KEY_PARAM_NAME + GlobalData.SAFE_KEY, GlobalData.SAFE_KEY_PARAM_NAME + "***"));
		try {
			URL httpUrl = new URL(uri);// 创建URL对象
			HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();// 调用openConnection方法打开HttpURLConnection
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setReadTimeout(timeout);
			conn.setConnectTimeout(timeout);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			conn.setRequestProperty("User-Agent", "phone");
			OutputStream out = conn.getOutputStream();
			// getBytes uses the platform default charset, which on Android is UTF-8 and matches
			// the declared content type.
			out.write(params.getBytes());
			out.flush();

			// 获取服务器状态码：
			final int resoCode = conn.getResponseCode();
			// 如果请求成功返回200，否则返回的是404等
			if (200 == resoCode) {
				// 获取服务器响应的数据：
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream streamRead = new ByteArrayOutputStream();
				if (inputStream != null) {
					byte[] buf = new byte[1024];
					int lenght = 0;
					while ((lenght = inputStream.read(buf)) != -1) {
						streamRead.write(buf, 0, lenght);
					}
				}
				inputStream.close();// 关闭流
				streamRead.close();
				out.close();
				result = new String(streamRead.toByteArray(), "utf-8");// 服务器返回的响应数据
				LogHelper.e(TAG, "post request success,url: " + uri + ",resoCode : " + resoCode + ",result : " + result);
				JSONObject obj = new JSONObject(result);
				// A missing "result" gives "" and the failure branch, instead of an exception.
				String response_result = obj.has(RESPONSE_RESULT) ? obj.getString(RESPONSE_RESULT) : "";
				if (REQUEST_RESULT_SUCCESS.equals(response_result)) {
					if (callback != null) {
						callback.onSuccess(obj.has(RESPONSE_DATA) ? obj.getString(RESPONSE_DATA) : "",
								obj.has(RESPONSE_MSG) ? obj.getString(RESPONSE_MSG) : "",
								obj.has(RESPONSE_ISLAST) ? obj.getInt(RESPONSE_ISLAST) : -1);
					}
				} else {
					String msg = "";
					if (obj.has(RESPONSE_MSG)) {
						msg = obj.getString(RESPONSE_MSG);
					}
					// respCode is 200 in this branch; the message comes from the server's "msg"
					// field or is "".
					if (callback != null && activity != null) {
						final String msgStr = msg;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback.onFailed(resoCode, msgStr);
							}
						});
					}
				}
			} else {
				LogHelper.e(TAG, "post failed,url : " + uri + ",resultcode : " + resoCode);
				if (callback != null && activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onFailed(resoCode, "");
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.e(TAG, "post,failed,ConnectFailed,exception, url:" + uri + "\nerror:" + e.toString());
			if (callback != null && activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onConnectFailed();
					}
				});
			}
		}
		// Cancel happens on the worker thread after onSuccess has already run, but possibly before
		// a posted onFailed has run.
		if (dialog != null) {
			dialog.cancel();// 关闭加载条
		}
		// Returned to callers of this overload, though post discards it.
		return result;
	}

	/**
	 * http请求post
	 * 
	 * @param uri
	 *            地址
	 * @param params
	 *            字符串参数
	 * @return
	 */
	private static String postRequest(String uri, String params) {
		// 添加安全码参数
		if (TextUtils.isEmpty(params)) {
			params = params + GlobalData.SAFE_KEY_PARAM_NAME + GlobalData.SAFE_KEY;
		} else {
			params = params + "&" + GlobalData.SAFE_KEY_PARAM_NAME + GlobalData.SAFE_KEY;
		}
		LogHelper.e(TAG, "httppost,url:" + uri + ",paramStr : " + params.replace(
				GlobalData.SAFE_KEY_PARAM_NAME + GlobalData.SAFE_KEY, GlobalData.SAFE_KEY_PARAM_NAME + "***"));
		String result = "";
		try {
			URL httpUrl = new URL(uri);// 创建URL对象
			HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();// 调用openConnection方法打开HttpURLConnection
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Fixed 64000 ms for both connecting and each read.
			conn.setReadTimeout(64000);
			conn.setConnectTimeout(64000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			conn.setRequestProperty("User-Agent", "phone");
			OutputStream out = conn.getOutputStream();
			out.write(params.getBytes());
			out.flush();
			// 获取服务器响应的数据：
			InputStream inputStream = conn.getInputStream();
			ByteArrayOutputStream streamRead = new ByteArrayOutputStream();
			if (inputStream != null) {
				byte[] buf = new byte[1024];
				int lenght = 0;
				while ((lenght = inputStream.read(buf)) != -1) {
					streamRead.write(buf, 0, lenght);
				}
			}
			inputStream.close();// 关闭流
			streamRead.close();
			out.close();
			result = new String(streamRead.toByteArray(), "utf-8");// 服务器返回的响应数据
			LogHelper.e(TAG, "httppost,result : " + result);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.e(TAG, e.toString());
		}
		// "" means failure or an empty body; callers cannot tell the two apart.
		return result;
	}

	public static void downloadApk(final Handler handler) {
		LogHelper.i("update", "downloadApk");

		// When external storage is not mounted, no thread starts and the handler gets no message
		// at all.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			new Thread() {
				public void run() {
					HttpURLConnection conn = null;
					InputStream is = null;// 获取到的输入流
					FileOutputStream fos = null;// 输出流
					// mkdir creates only this last directory level.
					String dirPath = Environment.getExternalStorageDirectory().getPath() + "/jdzxl";
					File file = new File(dirPath);
					if (!file.exists()) {// 判断文件目录是否存在
						file.mkdir();
					}
					String apkPath = dirPath + "/jdapp.apk";
					File apkFile = new File(apkPath);
					// Any earlier download is removed so that the new bytes never append to stale
					// content.
					if (apkFile.exists()) {
						apkFile.delete();
					}

					try {
						apkFile.createNewFile();
						URL url = new URL("");
						conn = (HttpURLConnection) url.openConnection();
						is = conn.getInputStream();
						fos = new FileOutputStream(apkFile);

						// Copies in 4 KB chunks straight to the file, so the APK is never held
						// whole in memory.
						byte[] bytes = new byte[1024 * 4];
						int hasRead = 0;
						while ((hasRead = is.read(bytes)) != -1) {
							fos.write(bytes, 0, hasRead);
						}
						fos.flush();// 强制刷新

						// what=1 carries the saved path in obj; the handler runs this on its own
						// Looper's thread, not this worker.
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = apkPath;
						handler.sendMessage(msg);
					} catch (Exception e) {
						// Any failure sends what=2 with no obj. A partially written file may
						// remain on disk.
						Message msg = Message.obtain();
						msg.what = 2;
						handler.sendMessage(msg);
						e.printStackTrace();
					} finally {
						// Closing happens on both paths: the file stream first, then the input,
						// then the connection.
						try {
							if (fos != null) {
								fos.close();
							}
							if (is != null) {
								is.close();
							}
							if (conn != null) {
								conn.disconnect();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}.start();
		}
	}

	/**
	 * 解析参数列表成String
	 * 
	 * @param map
	 * @param isGet
	 *            true时以?开头，否则去掉开头的&
	 * @return
	 */
	public static String getRequestParamStr(Map<String, ?> map, boolean isGet) {
		// Same joining as the one-argument version; the flag only changes the first character.
		String paramsStr = "";
		Iterator<? extends Entry<String, ?>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, ?> element = it.next();
			paramsStr += ("&" + element.getKey() + "=" + element.getValue());
		}
		// Example: pairs give "&a=1&b=2"; true turns this into "?a=1&b=2", and false into
		// "a=1&b=2".
		if (isGet) {
			// An empty map gives "", which fails the length test, so both modes return "" and no
			// lone "?" is produced.
			if (paramsStr.length() > 1) {
				paramsStr = "?" + paramsStr.substring(1);
			}
		} else if (paramsStr.length() > 1) {
			paramsStr = paramsStr.substring(1);
		}
		return paramsStr;
	}

}
