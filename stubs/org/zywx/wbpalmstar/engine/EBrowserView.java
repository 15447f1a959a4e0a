// Stand-in for the web engine's browser view, which the engine hands to each plug-in; the page
// receives the plug-in's script callbacks through loadUrl.
package org.zywx.wbpalmstar.engine;

import android.content.Context;
import android.webkit.WebView;

public class EBrowserView extends WebView {

    public EBrowserView(Context context) {
        super(context);
    }
}
