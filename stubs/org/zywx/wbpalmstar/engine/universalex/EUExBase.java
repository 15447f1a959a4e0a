// Stand-in for the web engine's plug-in base class: it holds the context and the page's browser
// view, and hands results to the page as script calls.
package org.zywx.wbpalmstar.engine.universalex;

import android.content.Context;

import org.zywx.wbpalmstar.engine.EBrowserView;

public abstract class EUExBase {
    protected Context mContext;
    private final EBrowserView mBrowserView;

    public EUExBase(Context context, EBrowserView view) {
        mContext = context;
        mBrowserView = view;
    }

    protected abstract boolean clean();

    /** Runs name(opId,dataType,'data') in the page. */
    public void jsCallback(String name, int opId, int dataType, String data) {
        String escaped = data == null ? "" : data.replace("\\", "\\\\").replace("'", "\\'");
        mBrowserView.loadUrl("javascript:" + name + "(" + opId + "," + dataType + ",'" + escaped + "');");
    }
}
