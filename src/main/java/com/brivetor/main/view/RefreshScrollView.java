/*
 * A ScrollView holds one child, so all content goes into an inner vertical LinearLayout whose
 * first child is the spinner; setupContainer appends views after it. dispatchTouchEvent only
 * watches the gesture and always passes it on, so scrolling works as usual. Once a pull has
 * started a refresh, later pulls do nothing until the owner calls stopRefresh.
 */
package com.brivetor.main.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.brivetor.main.util.DensityUtil;

/**
 * 可下拉刷新的ScrollView。内容按setupContainer的顺序竖直排列，上方是刷新时显示的加载圈。
 * 从顶部向下拉过PULL_DP后松手开始刷新并通知监听者；每次滚动都交给ScrollListener。
 */
public class RefreshScrollView extends ScrollView {
	private static final int PULL_DP = 60;

	private LinearLayout container;
	private ProgressBar progressBar;
	private boolean refreshing = false;
	private float downY;
	private boolean pullFromTop;
	private ScrollListener scrollListener;
	private OnRefreshScrollViewListener onRefreshScrollViewListener;

	public RefreshScrollView(Context context) {
		super(context);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		container.addView(progressBar, layoutParams);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setupContainer(View view) {
		container.addView(view);
	}

	public void startRefresh() {
		refreshing = true;
		progressBar.setVisibility(View.VISIBLE);
	}

	public void stopRefresh() {
		refreshing = false;
		progressBar.setVisibility(View.GONE);
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setOnRefreshScrollViewListener(OnRefreshScrollViewListener listener) {
		this.onRefreshScrollViewListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			// Only a gesture that begins with the content scrolled to the top can start a refresh.
			pullFromTop = getScrollY() == 0;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && pullFromTop && !refreshing
				&& onRefreshScrollViewListener != null
				&& ev.getY() - downY > DensityUtil.dp2px(getContext(), PULL_DP)) {
			startRefresh();
			onRefreshScrollViewListener.onRefresh();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// Every scroll change is passed on, with the new offsets first and the previous ones
			// after.
			scrollListener.scrollOritention(l, t, oldl, oldt);
		}
	}

	public interface ScrollListener {
		void scrollOritention(int l, int t, int oldl, int oldt);
	}

	public interface OnRefreshScrollViewListener {
		void onRefresh();
	}
}
