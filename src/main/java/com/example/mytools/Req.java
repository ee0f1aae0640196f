/*
 * Splits a request string such as "path?key1=value1&key2=value2" into its path and a map of
 * URL-decoded parameters. parse separates the path at the first '?', getParamsMap walks the query
 * one '&'-separated pair at a time, and decode keeps the raw text when decoding fails. For
 * duplicate keys the last value wins in the HashMap.
 */
package com.example.mytools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装http请求数据
 */
public class Req {
	private String requestURI;
	private Map<String, String> parameterMap;
	
	public Req() {
		this("");
	}
	
	public Req(String requestURI) {
		this.requestURI = requestURI;
		parameterMap = new HashMap<String, String>();
	}
	
	/**
	 * Keeps the given map object itself, so later changes by the caller show through
	 * getParamValue.
	 */
	public Req(String requestURI, Map<String, String> parameterMap) {
		this.requestURI = requestURI;
		this.parameterMap = parameterMap;
	}
	
	public boolean existsParameter(String name) {
		return parameterMap.containsKey(name);
	}
	
	public String getParamValue(String name) {
		return parameterMap.get(name);
	}
	
	public String getURI() {
		return requestURI;
	}
	
	/**
	格式如：path?key1=value1&key2=value2
	*/
	public static Req parse(String rawURI, String encoding) {
		// Null or empty input gives null instead of a Req; input without '?' becomes a path with
		// an empty map.
		if (rawURI == null || rawURI.length() == 0)
			return null;
		//将QUERY_STRING从URL中分离出来
		int qPos = rawURI.indexOf('?');
		if (qPos == -1)
			return new Req(rawURI);
		String requestURI = rawURI.substring(0, qPos);
		
		String queryString = rawURI.substring(qPos+1, rawURI.length());
		return new Req(requestURI, getParamsMap(queryString, encoding));
	}
		
	private static Map<String, String> getParamsMap(String queryString, String encoding) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		if (queryString == null || queryString.length() <=0)
			return paramsMap;
		int ampersandPos = 0;
		do {
			//将（下一个）&之间的字符串取出来
			String key = "";
			String value = "";
			// For "a=1&b=2": the first pass finds '&' at 3, sets ampersandPos to 4 and takes
			// "a=1". The second pass finds no '&', so ampersandPos becomes 0, "b=2" is taken from
			// 4 to the end, and the loop stops.
			int prePos = ampersandPos == 0 ? 0 : ampersandPos;
			ampersandPos = queryString.indexOf('&', prePos) + 1;
			String kvString = "";
			if (ampersandPos > 0)
				kvString = queryString.substring(prePos, ampersandPos-1);
			else
				kvString = queryString.substring(prePos);//未找到'&'
			//将key和value分开
			String[] pair = kvString.split("=");
			// "k=" splits to ["k"] because split drops trailing empty strings, so its value is "".
			// An empty pair, as after a trailing '&', puts an entry under key "".
			key = decode(pair[0], encoding);
			value = pair.length == 1 ? "" : decode(pair[1], encoding);
			paramsMap.put(key, value);
		} while (ampersandPos > 0);
		return paramsMap;
	}
	
	private static String decode(String s, String encoding) {
		try {
			// URLDecoder turns '+' into a space and %XX sequences into bytes in the given
			// encoding. A malformed sequence throws IllegalArgumentException, and an unknown
			// encoding throws UnsupportedEncodingException; both leave the text unchanged.
			return URLDecoder.decode(s, encoding);
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
	
}
