/*
 * Holds the log tag that the plugin and its receiver share.
 */
package com.zenmevio.plugin.jpush;

public class JPushConstants {

    public static final String JPUSH_TAG = "uexJPush";
}
