/*
 * Footer row for XListView. It inflates its layout into itself and switches between a hint text
 * and a progress view by state. The bottom margin of its content view carries the pull-up distance
 * that XListView reads and writes.
 */
package youpulllist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsatix.R;

/**
 * 加载更多的底部
 */
public class XListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private View mContent;
	private View mProgress;
	private TextView mHint;

	public XListViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
		mContent = findViewById(R.id.xlistview_footer_content);
		mProgress = findViewById(R.id.xlistview_footer_progressbar);
		mHint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		// Only LOADING shows progress and hides the hint; READY and NORMAL differ only in the hint
		// text.
		mProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	public void setBottomMargin(int height) {
		// LayoutParams here is LinearLayout.LayoutParams, so the cast holds only while the
		// content's parent is a LinearLayout.
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		// Negative values clamp to 0, so the margin can never go below zero.
		lp.bottomMargin = Math.max(height, 0);
		mContent.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
	}

	public void show(boolean visible) {
		// GONE removes the content's space, so a disabled footer takes no height.
		mContent.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		// The listener goes on both the footer and its content, so a tap on either one starts
		// loading.
		mContent.setOnClickListener(l);
		if (l == null) {
			// Setting a listener makes a view clickable, and clearing it does not undo that, so
			// clickability is reset here.
			setClickable(false);
			mContent.setClickable(false);
		}
	}
}
