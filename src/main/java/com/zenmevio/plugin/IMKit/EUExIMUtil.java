/*
 * Helpers for the IM plugin: they map numeric type codes to RongIMClient conversation types, read
 * a string from the app's manifest meta-data, and build uppercase hex MD5 strings. md5 is the
 * shared core: isReg compares a code with an MD5 of the key, and both URL builders append a token
 * equal to md5(userId + appkey). getFriendsUrl reads its base from a mutable static field, so that
 * field must be set before it returns anything but null.
 */
package com.zenmevio.plugin.IMKit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.rong.imlib.RongIMClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EUExIMUtil  {
	

	/**
	 * 聊天类型
	 */
	public static RongIMClient.ConversationType strToTypeEum(String type){
		// Codes "1" to "6" map in order to PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE
		// and SYSTEM; null or any other string leaves this null.
		RongIMClient.ConversationType conversationType = null;
		if("1".equals(type)){
			conversationType = RongIMClient.ConversationType.PRIVATE;
		}else if("2".equals(type)){
			conversationType = RongIMClient.ConversationType.DISCUSSION;
		}else if("3".equals(type)){
			conversationType = RongIMClient.ConversationType.GROUP;
		}else if("4".equals(type)){
			conversationType = RongIMClient.ConversationType.CHATROOM;
		}else if("5".equals(type)){
			conversationType = RongIMClient.ConversationType.CUSTOMER_SERVICE;
		}else if("6".equals(type)){
			conversationType = RongIMClient.ConversationType.SYSTEM;
		}
		return conversationType;
	}
	
	/**
	 * 获取manifest文件appkey,参数：meta_key为appkey节点的name
	 */
	public static String getAppKey(Context context,String meta_key){
		String appkey = null;
		// Null comes back when the package lookup fails (the exception is swallowed), when there
		// is no meta-data, or when meta_key is absent.
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if(appInfo!=null){
				bundle = appInfo.metaData;
			}
			if(bundle!=null){
				appkey = bundle.getString(meta_key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return appkey;
	}
	
	private static final String MD5_CHARS = "0123456789abcdef";
	
	/**
	 * 获取MD5摘要对象
	 */
	public static MessageDigest getDigest() {
	    try {
	        return MessageDigest.getInstance("MD5");
	    } catch (final NoSuchAlgorithmException nsae) {
	        // Java platforms must provide MD5, so the checked exception is rethrown unchecked
	        // rather than declared.
	        throw new RuntimeException(nsae);
	    }
	}
	
	/**
	 * 获取摘要（大写十六进制MD5）
	 */
	public static String md5(final String s) {
	    final byte[] b = getDigest().digest(s.getBytes());
	    final StringBuilder sb = new StringBuilder();
	    for (int i = 0; i < b.length; i++) {
	        // The byte is sign-extended before >>>, so & 0xF keeps only the high nibble; byte 0xA7
	        // gives 'a' then '7', uppercased to "A7", and 16 bytes give 32 characters.
	        sb.append(MD5_CHARS.charAt((b[i] >>> 4) & 0xF));
	        sb.append(MD5_CHARS.charAt(b[i] & 0xF));
	    }
	    return sb.toString().toUpperCase();
	}
	
	
	/**
	 * 验证秘钥是否是指定应用包名注册的
	 */
	public static boolean isReg(Context context,String reg_code,String appKey){
		// The code matches only if it equals the uppercase MD5 of appKey followed by a fixed
		// package-name string.
		String data = appKey+"com.zenmevio.uexIM";
		String md5 = md5(data);
		return reg_code.equals(md5);
	}
	/**
	 * 字符串为null或"null"时返回"",否则返回原值
	 */
	public static String setStrNull(String str){
		// The value is lowercased before comparing, so "NULL" and "Null" also become "".
		if(str == null || "null".equals(str.toLowerCase())){
			return "";
		}
		return str;
	}

	public static String getFriendsUrl;
	public static String getUserInfoUrl;
	
	/**
	 * 获取好友列表
	 */
	public static String  getFriendsUrl(String appkey,String userId){
		if(getFriendsUrl == null){
			return null;
		}else{
			// userId "u1" with appkey "k" hashes "u1k"; userId goes into the query as given,
			// without URL encoding.
			String us = userId+appkey;
			String token = EUExIMUtil.md5(us);
			String url = getFriendsUrl+"?userId="+userId+"&token="+token;
			return url;
		}
	}
	
	/**
	 * 获取用户信息
	 */
	public static String  getUserInfoUrl(String serverUrl,String appkey,String userId){
		if(serverUrl == null){
			return null;
		}else{
			String us = userId+appkey;
			String token = EUExIMUtil.md5(us);
			String url = serverUrl+"?userId="+userId+"&token="+token;
			return url;
		}
	}
	
}
