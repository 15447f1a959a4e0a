/*
 * Drives the EUExJGPush plugin under Robolectric the way the web engine would. Each page call goes
 * through reflection with a String[] of arguments, the main looper is drained, and the script URLs
 * handed to the browser view are collected in page. Log entries under the "JPushInterface" tag
 * show which SDK calls the plugin made. Broadcasts addressed to this app's package play the pushes
 * that reach the plugin. Together these check argument validation, callback payloads, notification
 * clearing and the handling of each push action.
 */
package com.zenmevio.plugin.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.zywx.wbpalmstar.engine.EBrowserActivity;
import org.zywx.wbpalmstar.engine.EBrowserView;

@RunWith(RobolectricTestRunner.class)
public class EUExJGPushTest {
    /**
     * Holds the script URLs passed to loadUrl, in order. assertPage compares this list and then
     * clears it, so each assertion sees only new callbacks.
     */
    private final List<String> page = new ArrayList<String>();
    private Application app;
    private EUExJGPush plugin;

    @Before
    public void createPlugin() {
        app = RuntimeEnvironment.getApplication();
        // Overriding loadUrl records jsCallback's output instead of loading it into a WebView.
        plugin = new EUExJGPush(app, new EBrowserView(app) {
            @Override
            public void loadUrl(String url) {
                page.add(url);
            }
        });
    }

    private void call(String method, String... args) throws Exception {
        // Plugin methods are public, take one String[] and are found by name. The cast to Object
        // stops varargs from spreading args into separate parameters.
        EUExJGPush.class.getMethod(method, String[].class).invoke(plugin, (Object) args);
        // Work the plugin posts to the main thread only runs once the paused looper is idled, so
        // this must happen before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPage(String... scripts) {
        List<String> expected = new ArrayList<String>();
        // The plugin's callback names carry the uexJGPush. prefix, and jsCallback adds
        // "javascript:" before the name and ";" after it.
        for (String script : scripts) expected.add("javascript:uexJGPush." + script + ";");
        assertEquals(expected, page);
        page.clear();
    }

    private List<String> sdkLog() {
        List<String> messages = new ArrayList<String>();
        // Only the SDK's own tag is read, so the plugin's logs under JPUSH_TAG do not count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPushInterface")) messages.add(item.msg);
        return messages;
    }

    private void push(Intent intent) {
        // setPackage makes the broadcast explicit to this app, so it reaches this app's receiver.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initWithoutAValidCodeDoesNotStartPush() throws Exception {
        // An invalid 32-character code, no argument, and two arguments each yield cbInit with '0'.
        // The SDK is never touched in any of these cases: there is no log entry and no
        // registration ID.
        call("init", "0123456789ABCDEF0123456789ABCDEF");
        call("init");
        call("init", "a", "b");
        assertPage("cbInit(0,0,'0')", "cbInit(0,0,'0')", "cbInit(0,0,'0')");
        assertTrue(sdkLog().isEmpty());
        assertEquals("", JPushInterface.getRegistrationID(app));
    }

    @Test
    public void setNotifyStyle() throws Exception {
        // Style 1 gives DEFAULT_SOUND, 2 gives DEFAULT_VIBRATE and 6 gives a defaults value of 6.
        // Each builder also gets FLAG_AUTO_CANCEL.
        call("setNotifyStyle", "1");
        call("setNotifyStyle", "2");
        call("setNotifyStyle", "6");
        int flags = Notification.FLAG_AUTO_CANCEL;
        assertEquals(List.of("setDefaultPushNotificationBuilder defaults=" + Notification.DEFAULT_SOUND + " flags=" + flags,
                "setDefaultPushNotificationBuilder defaults=" + Notification.DEFAULT_VIBRATE + " flags=" + flags,
                "setDefaultPushNotificationBuilder defaults=6 flags=" + flags), sdkLog());
    }

    @Test
    public void setLatestNotificationNumber() throws Exception {
        call("setLatestNotificationNumber", "3");
        assertEquals(List.of("setLatestNotificationNumber 3"), sdkLog());
    }

    @Test
    public void getRegIdIsEmptyBeforeRegistration() throws Exception {
        // Nothing has registered in this fresh app, so the stored ID is "" and the callback
        // carries an empty string.
        call("getRegId");
        assertPage("cbGetRegId(0,0,'')");
    }

    @Test
    public void setAlias() throws Exception {
        // The callback JSON reports code "0" and echoes the alias.
        call("setAlias", "alice_1");
        assertPage("cbSetAlias(0,0,'{\"code\":\"0\",\"alias\":\"alice_1\"}')");
        // An empty alias, an alias containing a space (not an allowed character) and a null alias
        // all produce no callback. The single SDK log entry shows that none of them reached
        // setAliasAndTags.
        call("setAlias", "");
        call("setAlias", "bad alias");
        call("setAlias", (String) null);
        assertPage();
        assertEquals(1, sdkLog().size());
    }

    @Test
    public void setTagsDropsRepeatsAndInvalidTags() throws Exception {
        // Repeats are dropped and first-seen order is kept. "b c" fails the tag pattern because of
        // its space, and Chinese characters pass, which leaves "a,b,北京".
        call("setTags", "a,b,a,b c,北京");
        assertPage("cbSetTags(0,0,'{\"code\":\"0\",\"tags\":\"a,b,北京\"}')");
        // A blank list sends nothing and gives no callback.
        call("setTags", " ");
        assertPage();
    }

    @Test
    public void setTagsWithAliasTakesEitherPart() throws Exception {
        // Empty tags are still reported as "" together with the alias. When the alias argument is
        // missing, the JSON leaves out the alias key entirely.
        call("setTagsWithAlias", "a,b", "alice");
        call("setTagsWithAlias", "", "alice");
        call("setTagsWithAlias", "a");
        assertPage("cbSetTagsWithAlias(0,0,'{\"code\":\"0\",\"tags\":\"a,b\",\"alias\":\"alice\"}')",
                "cbSetTagsWithAlias(0,0,'{\"code\":\"0\",\"tags\":\"\",\"alias\":\"alice\"}')",
                "cbSetTagsWithAlias(0,0,'{\"code\":\"0\",\"tags\":\"a\"}')");
    }

    @Test
    public void clearNotifications() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three notifications with ids 1 to 3 are posted directly, so the number left after
        // clearing can be counted.
        for (int id = 1; id <= 3; id++) manager.notify(id, new Notification.Builder(app, "push").build());
        call("clearNotifyById", "2");
        assertNull(shadowOf(manager).getNotification(2));
        assertEquals(2, shadowOf(manager).size());
        // A non-numeric id clears nothing. The method must also not throw, since call would
        // surface that as an exception and fail the test.
        call("clearNotifyById", "x");
        assertEquals(2, shadowOf(manager).size());
        call("clearAllNotifies");
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void resumeAndPauseAreReported() throws Exception {
        // Both lifecycle calls are forwarded to the SDK in the same order.
        call("onResume");
        call("onPause");
        assertEquals(List.of("onResume", "onPause"), sdkLog());
    }

    @Test
    public void setPushTime() throws Exception {
        // The days "1,,3" become the set [1, 3], with the empty piece skipped. A missing day list
        // gives an empty set. A start hour after the end hour (22 to 8) is rejected and never
        // reaches the SDK.
        call("setPushTime", "8", "22", "1,,3");
        call("setPushTime", "9", "20");
        call("setPushTime", "22", "8", "1");
        assertEquals(List.of("setPushTime [1, 3] 8-22", "setPushTime [] 9-20"), sdkLog());
    }

    @Test
    public void setSilenceTimeNeedsFourNumbers() throws Exception {
        // Four numbers pass straight through as 22:30-7:0 and no toast appears. Two arguments, or
        // a non-number among four, each show the plugin's error toast once and skip the SDK.
        call("setSilenceTime", "22", "30", "7", "0");
        assertEquals(List.of("setSilenceTime 22:30-7:0"), sdkLog());
        assertEquals(0, ShadowToast.shownToastCount());
        call("setSilenceTime", "22", "30");
        call("setSilenceTime", "22", "30", "7", "x");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sdkLog().size());
    }

    @Test
    public void pushStatus() throws Exception {
        // Each status read back equals the last value set, so the stop and resume state is kept
        // between calls.
        call("setPushStatus", "0");
        call("getPushStatus");
        call("setPushStatus", "1");
        call("getPushStatus");
        assertPage("cbGetPushStatus(0,0,'0')", "cbGetPushStatus(0,0,'1')");
    }

    @Test
    public void pushesReachThePage() {
        // The registration broadcast becomes cbGetFirstRegId carrying the ID.
        push(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "r1"));
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "t")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "hi")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":1}")
                .putExtra(JPushInterface.EXTRA_MSG_ID, "5")
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, "text"));
        // A message without title, extra or id is filled in with "" for the title, {} for extra
        // and "-1" for msgId.
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "bare")
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, "text"));
        // The notification ID is put in as an int, and the notify JSON carries it as the number 7,
        // not as a string.
        Intent notification = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "t")
                .putExtra(JPushInterface.EXTRA_ALERT, "mail")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{}")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        push(notification);
        assertPage("cbGetFirstRegId(0,0,'r1')",
                "cbReceiveMessage(0,0,'{\"title\":\"t\",\"content\":\"hi\",\"extra\":{\"k\":1},\"msgId\":\"5\",\"contentType\":\"text\"}')",
                "cbReceiveMessage(0,0,'{\"title\":\"\",\"content\":\"bare\",\"extra\":{},\"msgId\":\"-1\",\"contentType\":\"text\"}')",
                "cbReceiveNotify(0,0,'{\"title\":\"t\",\"content\":\"mail\",\"extra\":{},\"notifyId\":7}')");

        // Copying the notification intent and switching its action to OPENED reuses its extras.
        // The plugin reports the msgId to the SDK, starts EBrowserActivity as a new, top-cleared
        // task that carries the original extras, and sends cbClickNotify with the same payload as
        // the receive callback.
        push(new Intent(notification).setAction(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m9"));
        assertEquals(List.of("reportNotificationOpened m9"), sdkLog());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertEquals("mail", started.getStringExtra(JPushInterface.EXTRA_ALERT));
        assertPage("cbClickNotify(0,0,'{\"title\":\"t\",\"content\":\"mail\",\"extra\":{},\"notifyId\":7}')");

        // Rich-push and connection-change broadcasts produce no page callback. The connection
        // change is only logged under JPUSH_TAG.
        push(new Intent(JPushInterface.ACTION_RICHPUSH_CALLBACK).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        push(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        assertPage();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(JPushConstants.JPUSH_TAG);
        assertTrue(logs.get(logs.size() - 1).msg.endsWith("connected state change to true"));
    }

    @Test
    public void pushBeforeAnyPluginIsOnlyLogged() {
        // Clearing the static instance that pushes are forwarded to plays a push arriving before
        // any page has created the plugin. The receiver then only logs the message.
        EUExJGPush.eUexJPush = null;
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "early"));
        assertPage();
        assertTrue(ShadowLog.getLogsForTag(JPushConstants.JPUSH_TAG).get(0).msg.endsWith("early"));
    }
}
