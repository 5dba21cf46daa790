/*
 * Runs a static web view task picked by the action code. Action 0 creates the static web view,
 * treating the target as a Context. Any other action destroys the target, treating it as a
 * WVUCWebView, and then marks its core destroyed.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;

public final class StaticWebViewRunnable implements Runnable {
	public final int action;
	public final Object target;

	public StaticWebViewRunnable(int i, Object obj) {
		action = i;
		target = obj;
	}

	@Override
	public final void run() {
		switch (action) {
		case 0:
			WVUCWebView.createStaticWebViewOnMainThread((Context) target);
			return;
		default:
			WVUCWebView instance = (WVUCWebView) target;
			WVUCWebView.destory(instance);
			instance.mIsCoreDestroy = true;
			return;
		}
	}
}
