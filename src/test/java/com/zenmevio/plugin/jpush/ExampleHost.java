/*
 * Runs a script of plugin calls and pushes under Robolectric and prints what happens instead of
 * asserting. Each non-blank line of the calls file that does not start with # either sends an
 * explicit broadcast built from the line's extras or invokes the named plugin method by
 * reflection. After each line the host drains the main looper and prints any page script, new
 * toast, thrown exception or started activity. Logs are streamed to stdout, so SDK and plugin log
 * lines appear in order with this output.
 */
package com.zenmevio.plugin.jpush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.zywx.wbpalmstar.engine.EBrowserView;

/**
 * Example host: plays the web engine and Android for the push plugin on a calls file
 * (-Dcalls=FILE). A line "method|arg|..." is a page's uexJGPush.method(...) call; a line
 * "broadcast|action|key=value|..." is a push that JPush delivers to this app.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        // Sending ShadowLog to System.out interleaves SDK and plugin log lines with the host's own
        // output.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        EBrowserView view = new EBrowserView(app) {
            @Override
            public void loadUrl(String url) {
                System.out.println("  page: " + url);
            }
        };
        EUExJGPush plugin = new EUExJGPush(app, view);
        // Without -Dcalls, example/calls.txt is read relative to the working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")),
                StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // The toast count is taken before the line runs, so only a toast raised by this line
            // is printed.
            int toasts = ShadowToast.shownToastCount();
            // The limit of -1 keeps trailing empty fields, so "setAlias|" passes one empty
            // argument instead of none.
            String[] parts = line.split("\\|", -1);
            if ("broadcast".equals(parts[0])) {
                Intent intent = new Intent(parts[1]).setPackage(app.getPackageName());
                for (String extra : Arrays.copyOfRange(parts, 2, parts.length)) {
                    // The split happens at the first "=" only, so values may themselves contain
                    // "=". A field without "=" has no keyValue[1], and the run stops there.
                    String[] keyValue = extra.split("=", 2);
                    // Whole-number values go in as int extras, so a notification ID arrives as an
                    // int. Digits beyond int range make parseInt throw.
                    if (keyValue[1].matches("-?\\d+")) intent.putExtra(keyValue[0], Integer.parseInt(keyValue[1]));
                    else intent.putExtra(keyValue[0], keyValue[1]);
                }
                app.sendBroadcast(intent);
            } else {
                try {
                    EUExJGPush.class.getMethod(parts[0], String[].class)
                            .invoke(plugin, (Object) Arrays.copyOfRange(parts, 1, parts.length));
                } catch (InvocationTargetException e) {
                    System.out.println("  threw: " + e.getCause());
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            // getNextStartedActivity takes the intent off Robolectric's queue, so each activity
            // start is printed once.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) System.out.println("  started: " + started.getComponent().getClassName());
        }
    }
}
