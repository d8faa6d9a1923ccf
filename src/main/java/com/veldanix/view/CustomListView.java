/*
 * A ListView with a pull-down header and a load-more footer, both run by its own touch and scroll
 * handling. Pulling at the top grows the header. Releasing it taller than its content calls
 * onRefresh; otherwise the header collapses. Reaching the footer when a scroll stops, or clicking
 * the footer, calls onLoadMore once. The caller ends each phase with stopRefresh or stopLoadMore,
 * and these clear the flags that block repeat calls.
 */
package com.veldanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.tachograph.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载的列表：下拉超过头部高度松开后调用 onRefresh，
 * 滚动到底部或点击底部时调用 onLoadMore
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 下拉距离与头部增高的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no finger position is known yet, and the move branch then starts from the current
	 * one.
	 */
	private float mLastY = -1;
	/** 本次触摸是否为下拉：下拉只加载上一页，不在滚动停止时加载下一页 */
	private boolean mPulledDown;

	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderProgress;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	private FooterView mFooterView;
	private boolean mEnablePullLoad;
	/**
	 * Set from startLoadMore until stopLoadMore or setPullLoadEnable, so a second scroll or click
	 * does not call onLoadMore again.
	 */
	private boolean mPullLoading;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new LinearLayout(context);
		mHeaderContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, mHeaderView, false);
		// The container starts at height 0 inside a wrapper, so the header takes no space until it
		// is pulled; setHeaderHeight changes only this height.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(mHeaderView, null, false);

		mFooterView = new FooterView(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Only the footer's content is hidden, so the footer view stays in the list until
		// setPullLoadEnable(true) shows it.
		mFooterView.show(false);
		addFooterView(mFooterView, null, false);
		setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterView.show(enable);
		if (enable) {
			mFooterView.setDataTip();
		}
	}

	public void setXListViewListener(IXListViewListener l, String tag) {
		mListViewListener = l;
	}

	/** 显示刷新状态并调用 onRefresh */
	public void startHeadMore() {
		mPullRefreshing = true;
		// Opens the header to exactly the content height, which is the threshold a pull must pass.
		setHeaderHeight(getHeaderContentHeight());
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderTime.setText(formatTime(System.currentTimeMillis()));
		}
		setHeaderHeight(0);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderProgress.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setDataTip();
		}
	}

	public FooterView getmFooterView() {
		return mFooterView;
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setLoading();
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderContentHeight() {
		int h = mHeaderContent.getHeight();
		// Before the first layout the height is 0, so the content is measured unconstrained
		// instead.
		if (h == 0) {
			mHeaderContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			h = mHeaderContent.getMeasuredHeight();
		}
		return h;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Negative heights, such as from pushing back up past closed, clamp to 0.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			// Each new touch clears the pull flag, so only a pull within this gesture blocks
			// load-more.
			mPulledDown = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderContainer.getLayoutParams().height;
			// A pull works only at the top of the list, with a listener set and no refresh
			// running. Once the header is open, upward moves (negative deltaY) shrink it again.
			if (mEnablePullRefresh && mListViewListener != null && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				mPulledDown = true;
				setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
				mHeaderHint.setText(mHeaderContainer.getLayoutParams().height > getHeaderContentHeight()
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				// Keeps the first row pinned while the header grows, so the list does not also
				// scroll.
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0) {
				// With 60-pixel content, a release at 75 pixels starts a refresh, and a release at
				// 40 closes the header. Up, cancel and every other non-down, non-move action land
				// here.
				if (mHeaderContainer.getLayoutParams().height > getHeaderContentHeight()) {
					startHeadMore();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so a last visible position of getCount() - 1
		// means the footer is on screen. The check is skipped after a pull, so pulling a short
		// list does not also load more.
		if (scrollState == SCROLL_STATE_IDLE && !mPulledDown && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** 列表底部：加载中、还有数据、没有更多数据 */
	public static class FooterView extends LinearLayout {

		private View mContent;
		private View mProgress;
		private TextView mHint;

		public FooterView(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
			mContent = findViewById(R.id.xlistview_footer_content);
			mProgress = findViewById(R.id.xlistview_footer_progressbar);
			mHint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
		}

		/** 显示"没有更多数据" */
		public void setNoDataTip() {
			mProgress.setVisibility(View.GONE);
			mHint.setText(R.string.list_no_data);
		}

		/** 显示"查看更多" */
		public void setDataTip() {
			mProgress.setVisibility(View.GONE);
			mHint.setText(R.string.xlistview_footer_hint_normal);
		}

		void setLoading() {
			mProgress.setVisibility(View.VISIBLE);
			mHint.setText(R.string.xlistview_header_hint_loading);
		}

		void show(boolean show) {
			mContent.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
