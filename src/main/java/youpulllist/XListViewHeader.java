/*
 * Pull-down header for XListView. The inflated container is added at height 0, and its layout
 * height is the visible pull distance. setState swaps the arrow, progress bar and hint text for
 * normal, ready and refreshing. mState starts at -1, so the constructor's first setState call
 * always takes effect.
 */
package youpulllist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsatix.R;

/**
 * 下拉刷新的头部
 */
public class XListViewHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private View mContainer;
	private View mContent;
	private ImageView mArrow;
	private ProgressBar mProgress;
	private TextView mHint;
	private TextView mTime;
	private int mState = -1;

	public XListViewHeader(Context context) {
		super(context);
		mContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		// Height 0 hides the header until a pull raises it through setVisibleHeight.
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mContent = mContainer.findViewById(R.id.xlistview_header_content);
		mArrow = (ImageView) mContainer.findViewById(R.id.xlistview_header_arrow);
		mProgress = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
		mHint = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mTime = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		// Skips repeated states, which XListView sets on every move event.
		if (state == mState)
			return;
		mState = state;
		mArrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		// The arrow points the other way only in the ready state.
		mArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_REFRESHING ? R.string.xlistview_header_hint_loading
						: R.string.xlistview_header_hint_normal);
	}

	public void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		// Clamped at 0, so an upward drag collapses the header instead of giving a negative
		// height.
		lp.height = Math.max(height, 0);
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Reads the layout height last stored by setVisibleHeight, not the measured height.
		return mContainer.getLayoutParams().height;
	}

	/**
	 * 内容部分的高度 (60dp)
	 */
	public int getContentHeight() {
		// Converted to pixels by screen density: for example, density 2.0 gives 120px, the
		// threshold XListView compares the visible height against.
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	public void setContentVisible(boolean visible) {
		// INVISIBLE, not GONE, so disabling refresh hides the content but keeps its layout space.
		mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setTime(String time) {
		mTime.setText(time);
	}
}
