/*
 * Sends HTTP requests to the game's server and returns each response body with its status code as
 * a WebServiceResponse. The three POST variants and the one GET share the same steps. Each builds
 * a DefaultHttpClient for HTTP/1.1, sets Content-Type and a Device-Info header from the
 * application object, executes the request and reads the body line by line. When a user id is
 * stored in shared preferences, each then appends a JSON-like log record to the application's
 * logger list. postAPIResponseHMAC first calls getEncodedParams, which signs the parameters with
 * HMAC-SHA256 under a key from the native pwsStr and joins body, hex signature and URL-encoded
 * timestamp into one separator-delimited string that the caller splits apart again. Each request
 * method stores the latest status in resposeCode, and request failures are caught and returned as
 * an empty body with status 500.
 */
package com.jalsafen.wordsearch.aphone;

import android.content.Context;

import com.jalsafen.wordsearch.aphone.utils.Urlconstants;
import com.jalsafen.wordsearch.aphone.utils.Utils;
import com.jalsafen.wordsearch.aphone.utils.WordSearchApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class WebService {
	Context mContext;
	/**
	 * Starts at 500 and is overwritten by each request method with the status of the request it
	 * just executed; getAPIResponse returns this field, which holds that call's status because it
	 * was set earlier in the same call.
	 */
	int resposeCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;
	/**
	 * Application object cast in the constructor; it supplies the Device-Info header value and the
	 * shared logger list that every request method appends to.
	 */
	WordSearchApplication appUtils;
	
	/**
	 * Lowercase digit table indexed by a 4-bit nibble value from 0 to 15, used by asHex.
	 */
	private final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
	
	static { System.loadLibrary("pws"); }
	/**
	 * Native function from the library loaded by the static initializer above; getEncodedParams
	 * uses the first 64 characters of its result as the HMAC key, and if the library cannot be
	 * loaded the class fails to initialize with an UnsatisfiedLinkError.
	 */
	public static native String pwsStr();
	
	/**
	 * The cast requires the application object to be a WordSearchApplication, otherwise
	 * construction throws ClassCastException.
	 */
	public WebService(Context applicationContext) {
		mContext = applicationContext;
		appUtils = (WordSearchApplication) mContext.getApplicationContext();
	}
	
	/**
	 * Only params is signed; the timestamp is appended afterwards unsigned. The result is params,
	 * separator, hash, separator, timestamp, with the literal text |$|SEPARATOR|$| as separator,
	 * so params must not contain that text or the indexes in postAPIResponseHMAC's split shift.
	 */
	public String getEncodedParams(String params) {
		Calendar cal = Calendar.getInstance();
		Date currentTime = cal.getTime();

		// Locale.US keeps the day and month names in English whatever the device locale is.
		String timeStamp = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(currentTime);
		System.out.println("localTime:" + timeStamp);

		// URL-encode the timestamp, sending spaces as %20 instead of +
		try {
			// URLEncoder turns spaces into + and encodes the comma, the colons and the sign of the
			// zone offset as %2C, %3A and %2B; the replaceAll runs after encoding, so only the
			// space-derived + signs become %20 and an offset such as +0530 stays %2B0530.
			timeStamp = URLEncoder.encode(timeStamp, "UTF-8").replaceAll("\\+",
					"%20");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this path is not expected;
			// if it were reached the unencoded timestamp would be used.
			e.printStackTrace();
		}
		if (params.equals("")) {

		} else {

		}
		// Stays empty if MAC setup throws, which leaves an empty middle field in the returned
		// string.
		String hash = "";

		String hashkey = pwsStr();
		try {

			Mac hmAC = Mac.getInstance("HmacSHA256");
			// Key bytes use the platform default charset; a key string shorter than 64 characters
			// makes substring throw StringIndexOutOfBoundsException, which these catches do not
			// handle, so it propagates to the caller.
			SecretKeySpec key = new SecretKeySpec(hashkey.substring(0,64).getBytes(), hmAC.getAlgorithm());
			hmAC.init(key);
			// The MAC input is params in the default charset; the 32-byte SHA-256 result becomes a
			// 64-character hex string.
			byte[] result = hmAC.doFinal(params.getBytes());
			hash = asHex(result);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		params = params + "|$|SEPARATOR|$|" + hash + "|$|SEPARATOR|$|"
				+ timeStamp;
		return params;
	}
	
	/**
	 * Each byte becomes two lowercase hex digits, high nibble first. Example: byte -89 (0xA7)
	 * gives (0xA7 & 0xF0) >>> 4 = 10, so 'a', and 0xA7 & 0x0F = 7, so '7', producing "a7"; the
	 * masks strip the sign extension a negative byte gets when widened to int.
	 */
	private String asHex(byte[] buf) {
		final char[] hexChars = new char[2 * buf.length];

		for (int n = 0; n < buf.length; ++n) {
			hexChars[n * 2] = HEX_CHARS[(buf[n] & 0xF0) >>> 4];
			hexChars[(n * 2) + 1] = HEX_CHARS[buf[n] & 0x0F];
		}

		return new String(hexChars);
	}
	
	/**
	 * url must already end in a query prefix such as ? or &, because timestamp= is appended
	 * directly. encodeResponse only selects the request body's charset: UTF-8 when true, otherwise
	 * StringEntity's default.
	 */
	public WebServiceResponse postAPIResponseHMAC(String url, String reqParams,boolean encodeResponse) {
		try
		{
			StringBuilder strRequestResponseHeader = new StringBuilder();
			
			String paramsList = getEncodedParams(reqParams);
			
			// The split yields params, hex hash and timestamp in that order; an empty reqParams
			// still gives an empty first element because the separator matched at the start has
			// nonzero width, and an empty hash survives as an empty middle element.
			String params = paramsList.split("\\|\\$\\|SEPARATOR\\|\\$\\|")[0];
			// Despite its name this holds the hex HMAC of the params, not the key.
			String hashkey = paramsList.split("\\|\\$\\|SEPARATOR\\|\\$\\|")[1];
			String timestamp = paramsList.split("\\|\\$\\|SEPARATOR\\|\\$\\|")[2];
			
			HttpParams params1 = new BasicHttpParams();
			params1.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			HttpClient client = new DefaultHttpClient(params1);
			url = url+"timestamp="+timestamp;
			System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxx: "+url + " "+hashkey);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Content-Type","application/json");
			httpPost.setHeader("Device-Info", appUtils.getDeviceInfo());
			// Sends the hex HMAC after a fixed scheme label; the body set below is exactly the
			// params string that was signed.
			httpPost.setHeader("Authorization", "Perk Word Search "+hashkey);
			if(encodeResponse)
				httpPost.setEntity(new StringEntity(params, "UTF-8"));
			else
				httpPost.setEntity(new StringEntity(params));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Recorded before the body is read, so if reading fails the field keeps this status
			// while the method returns 500.
			resposeCode = statusCode;
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));

			StringBuffer sb = new StringBuffer("");

			String line = "";

			// Each line is re-terminated with the platform separator, so original line endings are
			// normalized and a non-empty body always ends with a separator.
			String NL = System.getProperty("line.separator");

			while ((line = reader.readLine()) != null) {
				sb.append(line + NL);
			}
			reader.close();
			String result = sb.toString();
			
			// Logging runs only when a non-empty user id is stored; any error while logging is
			// printed and does not change the returned response.
			if(!(Utils.sharedPreferences.getString("prefUserId", "").length() <= 0)){
				try{
					Header[] headers = httpPost.getAllHeaders();
					int i=0;
					// The counter i only suppresses the leading comma, giving pairs such as
					// "Content-Type": "application/json", "Device-Info": "..." built from the
					// request's own headers.
					for (Header header : headers) {
				          if(i==0){
				        	  strRequestResponseHeader.append("\""+header.getName()+"\": \""+header.getValue()+"\"");
				          }else{
				        	  strRequestResponseHeader.append(", \""+header.getName()+"\": \""+header.getValue()+"\"");
				          }
				          i++;
				    }
					String strLogData = "";
					
					// Login and register calls log an empty params field; other calls log params
					// plus timestamp through JSONObject.quote, which escapes quotes and
					// backslashes inside that field.
					if(!url.contains(Urlconstants.LOGIN_URL) && !url.contains(Urlconstants.REGISTER_URL)){
						strLogData = "{\"url\":\""+url+"\", \"params\":"+JSONObject.quote(reqParams+"&timestamp="+timestamp)+", \"request_method\":\"POST\", " +
							"\"request_headers\":{"+strRequestResponseHeader.toString()+"}, " +
							"\"response_code\":\""+String.valueOf(statusCode)+"\"}";
					}else{
						strLogData = "{\"url\":\""+url+"\", " +
							"\"params\":\"\", \"request_method\":\"POST\"" +
							", \"request_headers\":{"+strRequestResponseHeader.toString()+"}" +
							", \"response_code\":\""+String.valueOf(statusCode)+"\"}";
					}
					
					// Keep at most the 50 most recent log entries
					if(appUtils.getLoggerList().size() > 49){
						// With exactly 50 entries, indexes 1 to 49 (49 entries) are copied, the
						// list is refilled with them and the new record is appended, so index 0,
						// the oldest, drops and the size stays 50.
						ArrayList<String> mlistTemp = new ArrayList<String>();
						for(int i1=1; i1 < 50; i1++){
							mlistTemp.add(appUtils.getLoggerList().get(i1));
						}
						appUtils.getLoggerList().clear();
						appUtils.getLoggerList().addAll(mlistTemp);
						appUtils.getLoggerList().add(strLogData);
						mlistTemp.clear();
					}else{
						appUtils.getLoggerList().add(strLogData);
					}
				}catch(Exception e){e.printStackTrace();}
			}

			return new WebServiceResponse(result, statusCode);

		}
		catch(Exception e)
		{
			e.printStackTrace();
			return new WebServiceResponse("", HttpStatus.SC_INTERNAL_SERVER_ERROR);	
		}
		
	}
	
	/**
	 * getParams is appended to url unchanged, so the caller supplies any ? and encoding. Unlike
	 * the POST methods, the reader is closed in a finally block and the status is returned from
	 * resposeCode after the try.
	 */
	public WebServiceResponse getAPIResponse(String url,String getParams) {
		
		String result = "";
		StringBuilder strRequestResponseHeader = new StringBuilder();
		
		try
		{
			HttpParams params = new BasicHttpParams();
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);

			HttpClient client = new DefaultHttpClient(params);
			
			HttpGet httpgetRequest = new HttpGet(url+getParams);
			httpgetRequest.setHeader("Content-Type","application/x-www-form-urlencoded");
			httpgetRequest.setHeader("Device-Info", appUtils.getDeviceInfo());
	
			HttpResponse response = client.execute(httpgetRequest);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			resposeCode = statusCode;
			
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));
			try
			{	
				StringBuffer sb = new StringBuffer("");
	
				String line = "";
	
				String NL = System.getProperty("line.separator");
	
				while ((line = reader.readLine()) != null) {
					sb.append(line + NL);
				}
				result = sb.toString();
			}
			finally
				{
					reader.close();
				}
			
			// Logging for GET requests
			if(!(Utils.sharedPreferences.getString("prefUserId", "").length() <= 0)){
				try{
					Header[] headers = httpgetRequest.getAllHeaders();
					int i=0;
					for (Header header : headers) {
				          if(i==0){
				        	  strRequestResponseHeader.append("\""+header.getName()+"\": \""+header.getValue()+"\"");
				          }else{
				        	  strRequestResponseHeader.append(", \""+header.getName()+"\": \""+header.getValue()+"\"");
				          }
				          i++;
				    }
					// GET records place getParams between quotes without escaping, and there is no
					// login or register exception here.
					String strLogData = "{\"url\":\""+url+"\", \"params\":\""+getParams+"\", \"request_method\":\"GET\", " +
							"\"request_headers\":{"+strRequestResponseHeader.toString()+"}, " +
							"\"response_code\":\""+String.valueOf(statusCode)+"\"}";
					
					// Keep at most the 50 most recent log entries
					if(appUtils.getLoggerList().size() > 49){
						ArrayList<String> mlistTemp = new ArrayList<String>();
						for(int i1=1; i1 < 50; i1++){
							mlistTemp.add(appUtils.getLoggerList().get(i1));
						}
						appUtils.getLoggerList().clear();
						appUtils.getLoggerList().addAll(mlistTemp);
						appUtils.getLoggerList().add(strLogData);
						mlistTemp.clear();
					}else{
						appUtils.getLoggerList().add(strLogData);
					}
				}catch(Exception e){e.printStackTrace();}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return new WebServiceResponse("", HttpStatus.SC_INTERNAL_SERVER_ERROR);	
		}
		return new WebServiceResponse(result, resposeCode);
		
	}
	
	/**
	 * Sends params form-encoded with no signature; the timestamp computed here only appears in the
	 * log record and is never sent.
	 */
	public WebServiceResponse postAPIResponse(String url, String params,boolean encodeResponse) {
		StringBuilder strRequestResponseHeader = new StringBuilder();
		
		Calendar cal = Calendar.getInstance();
		Date currentTime = cal.getTime();

		String timeStamp = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(currentTime);
		// URL-encode the timestamp, sending spaces as %20 instead of +
		try {
			timeStamp = URLEncoder.encode(timeStamp, "UTF-8").replaceAll("\\+",
					"%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		try
		{						
			HttpParams params1 = new BasicHttpParams();
			params1.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			HttpClient client = new DefaultHttpClient(params1);
			
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Content-Type","application/x-www-form-urlencoded");
			httpPost.setHeader("Device-Info", appUtils.getDeviceInfo());
			if(encodeResponse)
				httpPost.setEntity(new StringEntity(params, "UTF-8"));
			else
				httpPost.setEntity(new StringEntity(params));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			resposeCode = statusCode;
			System.out.println("pretio ad code=="+statusCode);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));

			StringBuffer sb = new StringBuffer("");

			String line = "";

			String NL = System.getProperty("line.separator");

			while ((line = reader.readLine()) != null) {
				sb.append(line + NL);
			}
			reader.close();
			System.out.println("response status code=====>"+statusCode);
			String result = sb.toString();
			if(!(Utils.sharedPreferences.getString("prefUserId", "").length() <= 0)){
				try{
					Header[] headers = httpPost.getAllHeaders();
					int i=0;
					for (Header header : headers) {
				          if(i==0){
				        	  strRequestResponseHeader.append("\""+header.getName()+"\": \""+header.getValue()+"\"");
				          }else{
				        	  strRequestResponseHeader.append(", \""+header.getName()+"\": \""+header.getValue()+"\"");
				          }
				          i++;
				    }
					String strLogData = "";
					if(!url.contains(Urlconstants.LOGIN_URL) && !url.contains(Urlconstants.REGISTER_URL)){
						// Here params is placed between quotes without JSONObject.quote, unlike
						// the JSON and HMAC variants.
						strLogData = "{\"url\":\""+url+"\", \"params\":\""+params+"&timestamp="+timeStamp+"\", \"request_method\":\"POST\", " +
								"\"request_headers\":{"+strRequestResponseHeader.toString()+"}, " +
								"\"response_code\":\""+String.valueOf(statusCode)+"\"}";
					}else{
						strLogData = "{\"url\":\""+url+"\", " +
								"\"params\":\"\", \"request_method\":\"POST\"" +
								", \"request_headers\":{"+strRequestResponseHeader.toString()+"}" +
								", \"response_code\":\""+String.valueOf(statusCode)+"\"}";
					}
					
					// Keep at most the 50 most recent log entries
					if(appUtils.getLoggerList().size() > 49){
						ArrayList<String> mlistTemp = new ArrayList<String>();
						for(int i1=1; i1 < 50; i1++){
							mlistTemp.add(appUtils.getLoggerList().get(i1));
						}
						appUtils.getLoggerList().clear();
						appUtils.getLoggerList().addAll(mlistTemp);
						appUtils.getLoggerList().add(strLogData);
						mlistTemp.clear();
					}else{
						appUtils.getLoggerList().add(strLogData);
					}
				}catch(Exception e){e.printStackTrace();}
			}
			System.out.println("pretio ad=====>"+statusCode);
			return new WebServiceResponse(result, statusCode);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return new WebServiceResponse("", HttpStatus.SC_INTERNAL_SERVER_ERROR);	
		}
		
	}
	
	/**
	 * Same flow as postAPIResponse but with a JSON content type and the logged params escaped via
	 * JSONObject.quote; the timestamp again only appears in the log record.
	 */
	public WebServiceResponse postAPIResponseJSON(String url, String params,boolean encodeResponse) {
		try
		{
			StringBuilder strRequestResponseHeader = new StringBuilder();
			
			Calendar cal = Calendar.getInstance();
			Date currentTime = cal.getTime();

			String timeStamp = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(currentTime);

			// URL-encode the timestamp, sending spaces as %20 instead of +
			try {
				timeStamp = URLEncoder.encode(timeStamp, "UTF-8").replaceAll("\\+",
						"%20");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpParams params1 = new BasicHttpParams();
			params1.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			HttpClient client = new DefaultHttpClient(params1);
			
			HttpPost httpPost = new HttpPost(url);
			
			httpPost.setHeader("Content-Type","application/json");
			httpPost.setHeader("Device-Info", appUtils.getDeviceInfo());
			if(encodeResponse)
				httpPost.setEntity(new StringEntity(params, "UTF-8"));
			else
				httpPost.setEntity(new StringEntity(params));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			resposeCode = statusCode;
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));

			StringBuffer sb = new StringBuffer("");

			String line = "";

			String NL = System.getProperty("line.separator");

			while ((line = reader.readLine()) != null) {
				sb.append(line + NL);
			}
			reader.close();
			String result = sb.toString();
			
			if(!(Utils.sharedPreferences.getString("prefUserId", "").length() <= 0)){
				try{
					Header[] headers = httpPost.getAllHeaders();
					int i=0;
					for (Header header : headers) {
				          if(i==0){
				        	  strRequestResponseHeader.append("\""+header.getName()+"\": \""+header.getValue()+"\"");
				          }else{
				        	  strRequestResponseHeader.append(", \""+header.getName()+"\": \""+header.getValue()+"\"");
				          }
				          i++;
				    }
					String strLogData = "";
					if(!url.contains(Urlconstants.LOGIN_URL) && !url.contains(Urlconstants.REGISTER_URL)){
						strLogData = "{\"url\":\""+url+"\", \"params\":"+JSONObject.quote(params+"&timestamp="+timeStamp)+", \"request_method\":\"POST\", " +
								"\"request_headers\":{"+strRequestResponseHeader.toString()+"}, " +
								"\"response_code\":\""+String.valueOf(statusCode)+"\"}";
					}else{
						strLogData = "{\"url\":\""+url+"\", " +
								"\"params\":\"\", \"request_method\":\"POST\"" +
								", \"request_headers\":{"+strRequestResponseHeader.toString()+"}" +
								", \"response_code\":\""+String.valueOf(statusCode)+"\"}";
					}
					
					// Keep at most the 50 most recent log entries
					if(appUtils.getLoggerList().size() > 49){
						ArrayList<String> mlistTemp = new ArrayList<String>();
						for(int i1=1; i1 < 50; i1++){
							mlistTemp.add(appUtils.getLoggerList().get(i1));
						}
						appUtils.getLoggerList().clear();
						appUtils.getLoggerList().addAll(mlistTemp);
						appUtils.getLoggerList().add(strLogData);
						mlistTemp.clear();
					}else{
						appUtils.getLoggerList().add(strLogData);
					}
				}catch(Exception e){e.printStackTrace();}
			}
			return new WebServiceResponse(result, statusCode);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return new WebServiceResponse("", HttpStatus.SC_INTERNAL_SERVER_ERROR);	
		}
		
	}
	
}
