/*
 * Blocking HTTP helpers that send a form POST or a plain GET and return the response body as a
 * single string. Line breaks are dropped because lines are read with readLine and joined. Errors
 * are printed, not thrown, so the caller gets whatever was read so far, often "".
 */
package com.zenmevio.plugin.IMKit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class URLUtil {

	/**
	 * 字符集
	 */
	public static final String ENCODE = "UTF8";

	/**
	 * 访问URL
	 */
	public static String sendPost(String sendUrl,Map<String, String> params){
		StringBuilder sb = new StringBuilder(256);
		BufferedReader reader = null;
		OutputStream os = null;
		try{
			URL url = new URL(sendUrl);
			URLConnection urlConn = url.openConnection();
			((HttpURLConnection) urlConn).setRequestMethod("POST");
			urlConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			urlConn.setConnectTimeout(60000);
			urlConn.setReadTimeout(60000);
			// A body is written only when there are parameters, and before getInputStream, which
			// sends the request.
			if(params!=null&&!params.isEmpty()){
				os = urlConn.getOutputStream();
				os.write(StringUtil.mapToUrlData(params).getBytes(ENCODE));
				os.flush();
				os.close();
			}
			// Any I/O error, including an HTTP error status, lands in the catch and returns only
			// what was read before it.
			InputStream is = urlConn.getInputStream();
			if(is!=null){
				reader = new BufferedReader(new InputStreamReader(is,ENCODE));
				String result = null;
				while ((result = reader.readLine())!=null) {
					sb.append(result);
				}
			}
		}catch(Exception  e){
			e.printStackTrace();
		}finally{
			try {
				if(os!=null)os.close();
				if(reader!=null)reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

    /**
     * 
     * 发送get请求
     * 
     * */
    public static String sendGet(String sendUrl){
        StringBuilder sb = new StringBuilder(256);
        BufferedReader reader = null;
        try {
            URL url = new URL(sendUrl);
            // openStream uses the connection's default settings, since no timeouts are set here.
            reader = new BufferedReader(new InputStreamReader
                        (url.openStream(),ENCODE));
            String line;
            while((line=reader.readLine())!=null){
                sb.append(line);
            }
        }catch (MalformedURLException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
	
}
