// Stand-in for the web engine's browser activity, which shows the app's pages.
package org.zywx.wbpalmstar.engine;

import android.app.Activity;

public class EBrowserActivity extends Activity {
}
