/*
 * Sends HTTP GET, form POST and multipart upload requests for the app and returns each response
 * body as a string, retrying on network I/O errors. A static block builds one shared thread-safe
 * connection manager and parameter set, and every call wraps them in a fresh DefaultHttpClient.
 * Each request carries Keep-Alive, compression and a Cookie header taken from the cached
 * appCookie. After a 200 response, cookies the server set are joined into one string, saved to the
 * app's shared store and cache, and sent on later requests. invoke and invokeStr pack their
 * parameters as one JSON string in a field named "p" and POST it.
 */
package com.braletor.lmsp.android.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.braletor.lmsp.android.app.USMApplication;
import com.braletor.lmsp.android.tool.core.SimpleSSLSocketFactory;
import com.braletor.lmsp.android.tool.exception.AppException;
import com.braletor.lmsp.android.utils.ParserUtils;
import com.braletor.lmsp.android.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 *  httphelper，提供全APP一致性的http请求输出
 */
public class HttpHelper {
	/**
	 * Lazily created by getInstance; all request methods are static, so they read none of its
	 * state.
	 */
	private static HttpHelper instance;
	
	//连接超时20秒，读取数据超时20秒
	private final static int TIMEOUT_CONNECTION = 20000;
	private final static int TIMEOUT_SOCKET = 20000;
	/**
	 * Total attempts per request, not extra retries: with 3, a request is tried at most three
	 * times with two one-second pauses between.
	 */
	private final static int RETRY_TIME = 3;
	private final static int MAX_TOTAL = 20;
	/**
	 * Cached cookie header value; null until first read, then filled from the shared store or
	 * replaced after a response sets cookies.
	 */
	private static String appCookie;
	/**
	 * Built once from package and device details, then reused for the life of the process.
	 */
	private static String appUserAgent;
	/**
	 * Shared by every DefaultHttpClient that getHttpClient creates, so pooled connections and the
	 * MAX_TOTAL limit span all requests.
	 */
	private static ThreadSafeClientConnManager cm = null;
	private static HttpParams httpParams = null;
	
	private static final String ASC = "ascend";
	private static final String DESC = "descend";
	private static final String UTF_8 = "UTF-8";
	
	static {
		// Runs once at class load, before any request, so cm and httpParams are never null when
		// getHttpClient uses them.
		httpParams = new BasicHttpParams();
	    httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,HttpVersion.HTTP_1_1);
	    httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,TIMEOUT_CONNECTION);
	    httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT_SOCKET);
	    httpParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS,MAX_TOTAL);
	    HttpClientParams.setCookiePolicy(httpParams, CookiePolicy.BROWSER_COMPATIBILITY);
	    
	    SchemeRegistry schemeRegistry = new SchemeRegistry();
	    schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
	    // https uses SimpleSSLSocketFactory on port 443; its certificate handling is defined in
	    // that class.
	    schemeRegistry.register(new Scheme("https",SimpleSSLSocketFactory.getSocketFactory(), 443));
	    cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);  
	}

	/**
	 * Synchronized so that two threads that both see a null instance still end with one object;
	 * the check is repeated inside the lock.
	 */
	private static  synchronized void syncInit(){
		if (instance == null) {
			instance = new HttpHelper();
		}
	}
	
	public static HttpHelper getInstance() {
		if (instance == null) 
			syncInit();		
		return instance;
	}
	
	private static String getCookie(Context context){
		if(appCookie == null){
			// On the first read, falls back to an empty string when nothing is stored, so the
			// Cookie header is never built from null.
			appCookie = USMApplication.getInstance().getShare("cookie","");
		}
		return appCookie;
	}
	//获取UserAgent
	private static String getUserAgent(Context context){
		// An empty string also triggers a rebuild, so the value is recomputed until it is
		// non-empty.
		if(appUserAgent == null || appUserAgent.equals("")) {
			StringBuilder ua = new StringBuilder("OS");
			// Gives a value such as
			// OS/<versionName>_<versionCode>/Android/<release>/<model>/<appId>, one slash between
			// each part.
			ua.append('/'+USMApplication.getInstance().getPackageInfo().versionName+'_'+USMApplication.getInstance().getPackageInfo().versionCode);//App版本
			ua.append("/Android");//手机系统平台
			ua.append("/"+Build.VERSION.RELEASE);//手机系统版本
			ua.append("/"+Build.MODEL); //手机型号
			ua.append("/"+USMApplication.getInstance().getAppId());//客户端唯一标识 
			appUserAgent = ua.toString();
		}
		return appUserAgent;
	}

	/**
	 * A new map on each call, so a cookie saved by one request appears in the next request's
	 * header.
	 */
	private static Map<String,Object> getHttpHeader(Context context){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("Connection", "Keep-Alive");
		params.put("Cookie", getCookie(context));
		params.put("Accept-Encoding", "gzip,deflate,sdch");
		return params;
	}
	
	private static DefaultHttpClient getHttpClient(){
		// A new client per request starts with an empty cookie store, so the cookies read back
		// after execute are only those set by that response.
		DefaultHttpClient httpClient = new DefaultHttpClient(cm, httpParams);
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
		return httpClient;
	}
	
	/**
	 * An UnsupportedEncodingException is only printed, and the request is still returned; UTF-8 is
	 * always available, so the form entity is set in practice.
	 */
	private static HttpPost getHttpPost(Context context,String url, Map<String,Object> params){
		HttpPost httpPost = new HttpPost(url);
		Map<String,Object> headers = getHttpHeader(context);
		try {
			setHttpPostHeaderAndParams(httpPost,headers, params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpPost;
	}
	
	private static HttpGet getHttpGet(Context context,String url, Map<String,Object> params){
		// Query parameters are appended to the URL here; the GET request carries no entity.
		String URL = _MakeURL(url,params);
		HttpGet httpGet = new HttpGet(URL);
		Map<String,Object> headers = getHttpHeader(context);
		try {
			setHttpGetHeaderAndParams(httpGet,headers);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpGet;
	}
	
	private static HttpPost setHttpPostHeaderAndParams(HttpPost httpPost, Map<String,Object> headers,Map<String,Object> params) throws UnsupportedEncodingException{
		if (headers != null && !headers.isEmpty()) {	
			//添加头部信息
			for (Map.Entry<String, Object> header : headers.entrySet()) {
				// Header values are sent through toString, so a null value here would throw
				// NullPointerException.
				httpPost.addHeader(header.getKey(), header.getValue().toString());
			}
		}

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Each parameter value is converted with toString; a null value throws instead of
				// being sent as empty.
				nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
			}
		}
		// An entity is always set, even with no parameters, so the POST then has an empty form
		// body.
		httpPost.setEntity(new UrlEncodedFormEntity(nvps,UTF_8));

		return httpPost;
	}
	
	private static HttpGet setHttpGetHeaderAndParams(HttpGet httpGet, Map<String,Object> headers) throws UnsupportedEncodingException{
		if (headers != null && !headers.isEmpty()) {	
			//添加头部信息
			for (Map.Entry<String, Object> header : headers.entrySet()) {
				httpGet.addHeader(header.getKey(), header.getValue().toString());
			}
		}
		return httpGet;
	}	
	
	//连接URL
	private static String _MakeURL(String p_url, Map<String,Object> params) {
		if(params != null){
			StringBuilder url = new StringBuilder(p_url);
			if(url.indexOf("?") < 0)
				url.append('?');
			// HashMap key order is not fixed, so the order of query parameters can differ between
			// calls.
			for(String name : params.keySet()){
				url.append('&');
				url.append(name);
				url.append('=');
				url.append(String.valueOf(params.get(name)));
			}
			//不做URLEncode
			p_url = url.toString();
			p_url = p_url.replace("?&", "?");
		}
		return p_url;
	}
	//内部调用
	public static Map<String, Object> invoke(Context context,String url,String busiNo,Map<String,Object> params) throws AppException {
		// busiNo is written into the caller's own map, so the caller sees the added key after the
		// call.
		if(params == null)
			params = new HashMap<String, Object>();
		params.put("busiNo", busiNo);
		Map<String,Object> newParams = new HashMap<String,Object>();
		// Sends a single form field: busiNo "B1" with {a=1} posts p={"a":1,"busiNo":"B1"}, key
		// order not fixed.
		newParams.put("p", new JSONObject(params).toString());
		// Parses the body posted by post into a map; invokeStr returns the same body unparsed.
		return ParserUtils.jsonStrToMap(post(context, url, newParams));
	}
	//内部调用--字符串
	public static String invokeStr(Context context,String url,String busiNo,Map<String,Object> params) throws AppException {
		if(params == null)
			params = new HashMap<String, Object>();
		params.put("busiNo", busiNo);
		
		Map<String,Object> newParams = new HashMap<String,Object>();
		newParams.put("p", new JSONObject(params).toString());
		
		return post(context, url,newParams);
	}
	
	/**
	 * get实现
	 * @param url
	 * @return
	 * @throws AppException 
	 */
	public static String get(Context context,String url,Map<String,Object> params) throws AppException{
		String responseBody = "";
		int time = 0;
		do{
			HttpClient httpClient = null;
			HttpGet httpGet = null;
			try {
				httpClient =  getHttpClient();
				httpGet = getHttpGet(context,url,params);
				HttpResponse response = httpClient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				// A non-200 status is raised as an application error instead of being read as a
				// body.
				if(statusCode != HttpStatus.SC_OK){
					throw AppException.http(statusCode);
				}
				
				// 获得响应的session
				CookieStore cs = ((DefaultHttpClient) httpClient).getCookieStore();
				List<Cookie> cookies = cs.getCookies();
				
				String tmpcookies = getCookies(cookies);
				// Only replaces the cached cookie when this response set cookies; otherwise the
				// earlier value stays in use.
				if (!StringUtils.isEmpty(tmpcookies)) {
					USMApplication.getInstance().addShare("cookie", tmpcookies);
					appCookie = tmpcookies;
				}
				
				
				responseBody = getResponseBody(response);
				break;
			} catch (IOException e) {
				// Counts the failed attempt; after the third, the loop ends by throwing, not by
				// leaving through the while test.
				time++;
				if(time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1){
						// Restores the interrupt flag before giving up, so callers further up can
						// still see the thread was interrupted.
						Thread.currentThread().interrupt();
						throw AppException.network(e);
					}
					continue;
				}
				// 发生网络异常 
				Log.e("IOException", e.toString());
				e.printStackTrace();
				throw AppException.network(e);
			} finally {
				// 释放连接
				if (httpGet != null)
					httpGet.abort(); 
			}
		} while(time < RETRY_TIME);

		return responseBody;
	}
	
	/**
	 * post实现
	 * @param url
	 * @param params
	 * @return
	 * @throws AppException 
	 */
	public static String post(Context context,String url, Map<String,Object> params) throws AppException{
		String responseBody = "";
		int time = 0;
		do{
			HttpClient httpClient = null;
			HttpPost httpPost = null;
			try{
				httpClient = getHttpClient();
				httpPost =  getHttpPost(context,url,params);
				HttpResponse response = httpClient.execute(httpPost);
				int statusCode = response.getStatusLine().getStatusCode();
				if(statusCode != HttpStatus.SC_OK){
					throw AppException.http(statusCode);
				}
				// 获得响应的session
				CookieStore cs = ((DefaultHttpClient) httpClient).getCookieStore();
				List<Cookie> cookies = cs.getCookies();
				
				// 保存session
				
				String tmpcookies = getCookies(cookies);
				if (!StringUtils.isEmpty(tmpcookies)) {
					USMApplication.getInstance().addShare("cookie", tmpcookies);
					appCookie = tmpcookies;
				}
				
				responseBody = getResponseBody(response);
				break;
			} catch (IOException e) {
				time++;
				if(time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						Thread.currentThread().interrupt();
						throw AppException.network(e);
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				throw AppException.network(e);
			} finally {
				// 释放连接
				if (httpPost != null)
					httpPost.abort();
			}
		} while(time < RETRY_TIME);
		return responseBody;
	}
	
	/**
	 * 上传文件和参数
	 * @param url
	 * @param params
	 * @param files
	 * @return
	 * @throws AppException
	 */
	public static String post(Context context,String url, Map<String,Object> params, Map<String,File> files) throws AppException{
		String responseBody = "";
		int time = 0;
		do{
			HttpClient httpClient = null;
			HttpPost httpPost = null;
			try{
				httpClient = getHttpClient();
				// Passing null params gives an empty form entity, which setEntity below replaces
				// with the multipart entity.
				httpPost =  getHttpPost(context,url,null);
				MultipartEntity mEntity = new MultipartEntity();  
				//上传文件
				if(files != null) {
					for(Map.Entry<String, File> entry : files.entrySet()) {
						// Each file becomes one part named by its map key; the file is read when
						// the request is sent, so each retry reads it again.
						ContentBody cbFile = new FileBody(entry.getValue());
						mEntity.addPart(entry.getKey(), cbFile);
					}
				}
				//上传参数
				if(params != null) {
					for (Map.Entry<String, Object> m : params.entrySet()) {  
						// Text fields go as text/plain UTF-8 parts after the file parts in the
						// same body.
						mEntity.addPart(m.getKey(), new StringBody(m.getValue().toString(), "text/plain",Charset.forName("utf-8")));
					}  
				}
				httpPost.setEntity(mEntity);  				
				HttpResponse response = httpClient.execute(httpPost);
				int statusCode = response.getStatusLine().getStatusCode();
				if(statusCode != HttpStatus.SC_OK){
					throw AppException.http(statusCode);
				}
				
				// 获得响应的session
				CookieStore cs = ((DefaultHttpClient) httpClient).getCookieStore();
				List<Cookie> cookies = cs.getCookies();
				
				String tmpcookies = getCookies(cookies);
				if (!StringUtils.isEmpty(tmpcookies)) {
					USMApplication.getInstance().addShare("cookie", tmpcookies);
					appCookie = tmpcookies;
				}
				
				responseBody = getResponseBody(response);
				break;
			} catch (IOException e) {
				time++;
				if(time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						Thread.currentThread().interrupt();
						throw AppException.network(e);
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				throw AppException.network(e);
			} finally {
				// 释放连接
				if (httpPost != null)
					httpPost.abort();
			}
		} while(time < RETRY_TIME);
		return responseBody;
	}

	/**
	 * Joins name=value pairs with "; ", e.g. cookies a=1 and b=2 give "a=1; b=2", and an empty
	 * list gives "".
	 */
	public static String getCookies(List<Cookie> cookies) {
		StringBuilder header = new StringBuilder();
		
		for(Cookie c : cookies){
			header.append(header.length() > 0 ? "; " : "").append(c.getName()).append('=').append(c.getValue());
		}

		return header.toString();
	}
    
	/**
	 * 获取responsebody
	 * @param response
	 * @return
	 * @throws IOException
	 */
	private static String getResponseBody(HttpResponse response) throws IOException{
		String responseBody ="";
		HttpEntity entity;
		// A missing Content-Encoding header becomes "", which sends the body to the plain branch
		// below.
		String encoding = response.getEntity().getContentEncoding() == null ? "" : response.getEntity().getContentEncoding().getValue().toLowerCase();
		if (encoding.contains("gzip") || encoding.contains("deflate")) {
			InputStream is = response.getEntity().getContent();
			// When the header names both, gzip is chosen, since it is tested first.
			InputStream gZip = encoding.contains("gzip") ? new GZIPInputStream(is) : new InflaterInputStream(is);
			InputStreamReader ir = new InputStreamReader(gZip,"UTF-8");
			BufferedReader br = new BufferedReader(ir);
			StringBuilder sb = new StringBuilder();
			// Reads in 4096-char chunks until -1, so bodies of any length are gathered whole.
			char[] temp = new char[4096];
			int count;
			while((count = br.read(temp)) != -1)
				sb.append(temp, 0, count);
			
			ir.close();
			gZip.close();
			
			responseBody = sb.toString();
			// Encoding to UTF-8 bytes and decoding them again gives back the same string.
			responseBody = new String(responseBody.getBytes("UTF-8"),"UTF-8");

		}else{
			entity = response.getEntity();
			// Decodes as UTF-8 when the response names no charset; consumeContent then finishes
			// reading the entity.
			responseBody = EntityUtils.toString(entity, UTF_8);
			if(entity!=null)entity.consumeContent();
		}
		return responseBody;
	}
}
