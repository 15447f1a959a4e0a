package com.zenmevio.plugin.jpush;

import android.content.Context;

import com.zenmevio.plugin.IMKit.EUExIMUtil;
import com.zenmevio.plugin.IMKit.StringUtil;

import java.util.regex.Pattern;

/**
 * String and manifest helpers of the push plugin.
 */
public class JPushUtil {

    /**
     * JPush's rule for a tag or an alias: letters, digits, "_", Chinese characters and @!#$&*+=.|
     */
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

    /**
     * Blank strings such as " " count as empty, not only null and "".
     */
    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }

    /**
     * Needs a non-null string. Empty fails, and so does one with a space, like "bad alias"; "北京"
     * passes.
     */
    public static boolean isValidTagAndAlias(String s) {
        return TAG_ALIAS.matcher(s).matches();
    }

    public static String getAppKey(Context context, String metaKey) {
        return EUExIMUtil.getAppKey(context, metaKey);
    }

    public static String md5(String s) {
        return EUExIMUtil.md5(s);
    }
}
