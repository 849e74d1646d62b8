/*
 * A WebView that passes every scroll change to one optional ScrollInterface after the framework
 * has handled it. Setting a listener replaces the previous one, and null stops forwarding.
 */
package garrerix;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可以监听滚动的 WebView
 */
public class YouWebView extends WebView {

	private ScrollInterface mScrollInterface;

	public YouWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollInterface != null)
			mScrollInterface.onSChanged(l, t, oldl, oldt);
	}

	public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
		this.mScrollInterface = scrollInterface;
	}
}
