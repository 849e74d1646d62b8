/*
 * ListView with one pull-down header and a load-more footer. onTouchEvent tracks finger travel in
 * mLastY and grows the header height or the footer bottom margin by the travel divided by
 * OFFSET_RADIO. On release it either fires onRefresh or onLoadMore through IXListViewListener or
 * snaps back. mPullRefreshing and mPullLoading stay true until the owner calls stopRefresh or
 * stopLoadMore, which blocks repeated triggers in the meantime. Tapping the footer also starts
 * loading when loading is enabled.
 */
package youpulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 下拉刷新, 上拉 (或点击底部) 加载更多的 ListView; 只添加一个头部
 */
public class XListView extends ListView {

	/**
	 * Damping divisor: a 90px finger move changes the header height or footer margin by 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Footer bottom margin, in pixels, that must be exceeded at release before more is loaded.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private XListViewHeader mHeaderView;
	private XListViewFooter mFooterView;
	private IXListViewListener mListener;
	/**
	 * -1 means no gesture is in progress; onTouchEvent seeds it from the first event it sees if
	 * ACTION_DOWN was missed.
	 */
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new XListViewHeader(context);
		// Added as non-selectable rows, so the header is always position 0 and the footer is
		// always the last position counted by getCount.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new XListViewFooter(context);
		addFooterView(mFooterView, null, false);
		// Loading starts disabled, which hides the footer content until the owner enables it.
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.setContentVisible(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.show(enable);
		if (enable) {
			// Enabling clears any stale loading flag and resets the footer hint.
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterView.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			// Collapses the header fully; the owner calls this when its refresh is done.
			mHeaderView.setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	private void startLoadMore() {
		// Prevents a second load while one runs and ignores taps while loading is disabled.
		if (mPullLoading || !mEnablePullLoad)
			return;
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListener != null)
			mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1)
			mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows only while row 0 is visible and the finger moves down, or while an
			// already open header is being shrunk. For example, a deltaY of 36px adds 20px of
			// height.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				mHeaderView.setVisibleHeight(mHeaderView.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				// Keeps the list pinned to the top while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// Upward moves give a negative delta, so subtracting it grows the margin;
				// setBottomMargin clamps at 0.
				mFooterView.setBottomMargin(mFooterView.getBottomMargin() - (int) (deltaY / OFFSET_RADIO));
				mFooterView.setState(mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA
						? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
			}
			break;
		default:
			// Any action other than down or move, such as up or cancel, ends the gesture.
			mLastY = -1;
			if (mHeaderView.getVisibleHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListener != null)
						mListener.onRefresh();
				}
				// While refreshing, the header stays open at its content height; otherwise it
				// collapses to 0.
				mHeaderView.setVisibleHeight(mPullRefreshing ? mHeaderView.getContentHeight() : 0);
			}
			if (mFooterView.getBottomMargin() > 0) {
				if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA)
					startLoadMore();
				// The footer margin always snaps back on release, whether or not loading started.
				mFooterView.setBottomMargin(0);
			}
			break;
		}
		// The event is always passed on, so normal scrolling and clicks still happen.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
