/*
 * Checks EUExIMUtil's static helpers under Robolectric. It covers mapping numeric strings to
 * conversation types, reading meta-data values from the test app's manifest, the uppercase MD5
 * digest and the registration-code check, building server URLs that append a userId and an MD5
 * token, and turning null strings into empty ones. The static getFriendsUrl address is shared by
 * all tests, so an @After method resets it.
 */
package com.zenmevio.plugin.IMKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;


import io.rong.imlib.RongIMClient.ConversationType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EUExIMUtilTest {

    /**
     * Resets the static server address set in serverUrlsCarryTheUsersToken, so later tests see it
     * unset (null) again.
     */
    @After
    public void clearServer() {
        EUExIMUtil.getFriendsUrl = null;
    }

    @Test
    public void conversationTypes() {
        ConversationType[] expected = {ConversationType.PRIVATE, ConversationType.DISCUSSION,
                ConversationType.GROUP, ConversationType.CHATROOM, ConversationType.CUSTOMER_SERVICE,
                ConversationType.SYSTEM};
        // Codes are 1-based: "1" gives PRIVATE and so on up to "6", which gives SYSTEM. Any other
        // text, such as "7", or null gives null.
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], EUExIMUtil.strToTypeEum(String.valueOf(i + 1)));
        }
        assertNull(EUExIMUtil.strToTypeEum("7"));
        assertNull(EUExIMUtil.strToTypeEum(null));
    }

    @Test
    public void appKeyComesFromTheManifest() {
        Context context = RuntimeEnvironment.getApplication();
        // The expected value must match the JPUSH_APPKEY meta-data in the manifest that
        // Robolectric loads for the test app. A key with no entry gives null, not an exception.
        assertEquals("a14567fbf26d1c83e05d7d33", EUExIMUtil.getAppKey(context, "JPUSH_APPKEY"));
        assertNull(EUExIMUtil.getAppKey(context, "NO_SUCH_KEY"));
    }

    @Test
    public void md5AndWrongRegistrationCode() {
        // The standard MD5 test vector for "abc", which shows the digest is returned as uppercase
        // hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", EUExIMUtil.md5("abc"));
        Context context = RuntimeEnvironment.getApplication();
        // Neither a plain "0" nor the MD5 of the key alone passes as a valid registration code.
        assertFalse(EUExIMUtil.isReg(context, "0", "key"));
        assertFalse(EUExIMUtil.isReg(context, EUExIMUtil.md5("key"), "key"));
    }

    @Test
    public void serverUrlsCarryTheUsersToken() {
        // The token is the MD5 of the user id followed by the key, here "u1" + "key".
        String token = EUExIMUtil.md5("u1key");
        // While no address is configured, the URL is null rather than a partial string.
        assertNull(EUExIMUtil.getFriendsUrl("key", "u1"));
        EUExIMUtil.getFriendsUrl = "http://127.0.0.1/friends";
        assertEquals("http://127.0.0.1/friends?userId=u1&token=" + token, EUExIMUtil.getFriendsUrl("key", "u1"));
        // For user info the base address is passed in, and a null base gives null.
        assertNull(EUExIMUtil.getUserInfoUrl(null, "key", "u1"));
        assertEquals("http://h/info?userId=u1&token=" + token, EUExIMUtil.getUserInfoUrl("http://h/info", "key", "u1"));
    }

    @Test
    public void setStrNull() {
        // Both null and the literal text "NULL" become "", while other text is returned unchanged.
        assertEquals("", EUExIMUtil.setStrNull(null));
        assertEquals("", EUExIMUtil.setStrNull("NULL"));
        assertEquals("x", EUExIMUtil.setStrNull("x"));
    }
}
