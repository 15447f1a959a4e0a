/*
 * Null- and blank-tolerant string helpers plus small parsers: emptiness checks on trimmed text,
 * defaulting, splitting into a self-keyed map, form-encoding a map, shallow JSON-to-map
 * conversion, and reading or appending URL query parameters. Most checks treat whitespace-only
 * text as empty, and isNotEmptyAndNull also treats the literal "null" as empty. URLUtil.sendPost
 * builds its request body with mapToUrlData.
 */
package com.zenmevio.plugin.IMKit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

	/**
	 * 判断字符串是不为空值
	 */
	public static boolean isNotEmptyAndNull(String str){
		return isNotEmptyAndNotassignStr(str,"null");
	}
	/**
	 * 判断字符串不为空字符串且不为指定值
	 */
	public static boolean isNotEmptyAndNotassignStr(String str,String str2){
		// str2 must be non-null; the match against it is case-sensitive and made on the trimmed
		// text, so " null " counts as empty.
		if(str==null||"".equals(str.trim())||str2.equals(str.trim())){
			return false;
		}
		return true;
	}


	/**
	 * 判断字符串是否为空字符串
	 */
	public static boolean isEmpty(String str){
		if(str==null||"".equals(str.trim())){
			return true;
		}
		return false;
	}
	/**
	 * 判断字符串是不为空字符串
	 */
	public static boolean isNotEmpty(String str){
		if(str==null||"".equals(str.trim())){
			return false;
		}
		return true;
	}

	/**
	 * 判断字符串是不为空字符串
	 */
	public static boolean isNotEmpty(String sql,String className,String describe){

		if(isNotEmpty(sql)&&isNotEmpty(className)&&isNotEmpty(describe)){
			return true;
		}
		return false;
	}

	/**
	 * 获取字符串可以为null则为"" 否则返回原值
	 */
	public static String setNull(String str){
		if(str==null){
			return "";
		}
		return str;
	}
	/**
	 * 获取字符串为null则返回str2 否则返回原值
	 */
	public static String setNull(String str,String str2){
		if(str==null){
			return str2;
		}
		return str;
	}



	/**
	 * 获取字符串为空时追加字符串,否则原值
	 */
	public static String setEmpty(String str,String str2){
		if(str==null||"".equals(str.trim())){
			return str2;
		}
		return str;
	}

	/**
	 * 字符串转Map格式
	 * */
	public static Map<String,String> strToHashMap(String msg,String flag){
		Map<String,String> map = new HashMap<String, String>();
		if ( isNotEmpty(msg)) {
			// flag is a regular expression, so "." or "|" must be escaped; "a,b,,a" with "," gives
			// {a=a, b=b}, since blank pieces are skipped and duplicates collapse.
			String[] str_arr = msg.split(flag);
			if(str_arr!=null){
				for (String str:str_arr) {
					if ( isNotEmpty(str)) {
						map.put(str, str);
					}
				}
			}
		}
		return map;
	}

	/**
	 * Map 转化数据
	 * */
	public static String mapToUrlData(Map<String, String> map) throws UnsupportedEncodingException{
		StringBuilder sb = new StringBuilder(255);
		if(map!=null&&!map.isEmpty()){
			int i = 0;
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String param = entry.getKey();
				// Only values are encoded, keys go in raw, and pair order follows the map's
				// iteration order; {k="a b"} gives "k=a+b", and a null or empty map gives "".
				String val = URLEncoder.encode(entry.getValue(), URLUtil.ENCODE);
				if (i==0) {
					sb.append(param+"="+val);
				}else {
					sb.append("&"+param+"="+val);
				}
				i++;
			}

		}

		return sb.toString();
	}
	/**
	 * double 格式化为两位小数
	 * */
	public static String doubleFormat2(double div){
		// Rounding is half-even and the separator follows the default locale, so 3.14159 gives
		// "3.14" and 0.125 gives "0.12".
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(div);
	}

	public static List<Map<String, Object>> jsonToListMap(String jsonStr){
		List<Map<String, Object>> list = null;
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			list = new ArrayList<Map<String,Object>>();
			Map<String, Object> map = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				// Every element must be a JSON object; any failure discards the whole result and
				// returns null, while an empty array gives an empty list.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				map = jsonToMap(jsonObject.toString());
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;

	}

	public static Map<String, Object> jsonToMap(String jsonStr){
		Map<String, Object> map = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator<String> keyIter= jsonObject .keys();
			String key;
			Object value ;
			map = new HashMap<String, Object>();
			while (keyIter .hasNext()) {
				key = keyIter.next();
				// Values stay as org.json types, so nested objects and arrays are not converted
				// into maps or lists.
				value = jsonObject.get(key);
				map.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}



	public static void main(String[] args) {


	}


	/**
	 * 通过url解析得到图片名称
	 */
	public static String getImageName(String imageUrl) {
		String imageName = "";
		if(isNotEmptyAndNull(imageUrl)){
			// Returns the text after the last '/', so "a/b.png" gives "b.png"; no slash or a
			// trailing slash gives "".
			int index = imageUrl.lastIndexOf("/");
			if(index>-1){
				imageName = imageUrl.substring(index+1);
			}
		}

		return imageName;
	}

	/**
	 * 获取Json数据
	 */
	public static String getJsonValue(JSONObject object,String name){
		String value = "";
		try {
			// isNull is true both for a missing key and for a JSON null, and either case yields
			// "".
			if(!(object.isNull(name))){
				value = object.getString(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * 查找URL参数
	 */
	public static String getUrlKeyValue(String key,String url){
		String value = "";
		int index = url.indexOf("?");
		if(index > -1){
			String query = url.substring(index + 1);
			String[] param_arr = query.split("&");
			if(param_arr!=null&&param_arr.length>0){
				for(String str:param_arr){
					// Pairs must split into exactly two parts, so "a=b=c" and "a=" are skipped;
					// when a key repeats, the last one wins, so "x?id=3&id=5" gives "5".
					String[] key_value_arr = str.split("=");
					if(key_value_arr!=null&&key_value_arr.length==2){
						String key_tmp = key_value_arr[0];
						String value_tmp = key_value_arr[1];
						if(isNotEmptyAndNull(key_tmp)&&key_tmp.equals(key)){
							value = value_tmp;
						}
					}
				}
			}
		}
		// A found value of "null" or blank text is reported as "".
		if(!isNotEmptyAndNull(value))
			value = "";

		return value;
	}

	public static String addUrlParam(String url,String key,String value){
		if(isNotEmptyAndNull(url)){
			// Key and value are joined without URL encoding; a blank or "null" url comes back
			// unchanged.
			String paramStr = key+"="+value;
			url = addUrlParam(url,paramStr);
		}
		return url;
	}

	public static String addUrlParam(String url,String paramStr){
		if(isNotEmptyAndNull(url)){
			int index = url.indexOf("?");
			// "x" becomes "x?k=v", while "x?a=1" becomes "x?a=1&k=v".
			if(index>-1){//包含？则直接&追加新参数
				url = url+"&"+paramStr;
			}else{
				url = url+"?"+paramStr;
			}
		}
		return url;
	}

}
