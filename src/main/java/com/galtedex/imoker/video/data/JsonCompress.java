/*
 * Gzip helpers that carry compressed bytes inside Java strings. compress gzips the UTF-8 bytes and
 * maps each output byte to one ISO-8859-1 char, and unCompress reverses that mapping before
 * gunzipping, so compress output returns through unCompress unchanged. main fetches a response,
 * passes it to unCompress and prints the sizes and text.
 */
package com.galtedex.imoker.video.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Gzip compression helpers for JSON strings.
 */
public class JsonCompress {

	public static void main(String[] args) throws IOException {
		URL url = new URL(
				"http://203.0.113.16:90/iepg/getAssetList?zip=1&version=V001&resolution=1280*720&terminalType=2&queryType=0&pageSize=30&curPage=1&assetType=0&originName=0&publishDate=0&catalogId=51524&orderTag=1");
		
		URLConnection conn = url.openConnection();
		InputStream in = conn.getInputStream();
		StringWriter sw = new StringWriter();
		IOUtils.copy(new InputStreamReader(in, "UTF-8"), sw);
		String zipData = sw.toString();		
		System.out.println("zip  size:" + zipData.length());	
		String json = unCompress(zipData);
		System.out.println("json size:" + json.length());
		System.out.println(json);
	}

	/**
	 * Gzip-compresses a string; the result is returned as ISO-8859-1 text.
	 */
	public static String compress(String str) throws IOException {
		// Null or empty input is returned as is, so an empty string never becomes a gzip header.
		if (str == null || str.length() <= 0)
			return str;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes("UTF-8"));
		// close must come before toString so that the deflater writes its final block and trailer
		// into out.
		gzip.close();
		return out.toString("ISO-8859-1");
	}

	/**
	 * Decompresses an ISO-8859-1 encoded gzip string into UTF-8 text.
	 */
	public static String unCompress(String str) throws IOException {
		if (str == null || str.length() <= 0)
			return str;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ISO-8859-1 maps chars 0-255 to the same byte values, so the bytes written by compress
		// come back exactly.
		ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		while ((n = gunzip.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

}
