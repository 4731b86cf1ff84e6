/*
 * Adds a header that follows the finger and a footer with four modes to a ListView. Moves at the
 * top of the list drive the header from DONE through PULL_TO_REFRESH to RELEASE_TO_REFRESH; a
 * release past the header height enters REFRESHING and calls the refresh listener, and
 * onRefreshComplete returns the header to DONE. The footer mode is set from outside through
 * setFootViewAddMore, and loadMore switches the footer to loading before it calls the footer
 * listener, so one trigger yields one call. The class keeps the ListView's scroll listener slot
 * for itself and forwards events to the listener a caller sets.
 */
package com.sohu.sohuacademy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.sohuacademy.R;

/**
 * ListView with pull to refresh (a header pulled down from the top) and a "load more" footer. The
 * footer fires its listener when tapped and when it scrolls into view while there is more.
 */
public class PullRefreshView extends ListView {

	/** The header moves by the pulled distance divided by this. */
	private static final int RATIO = 2;

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private static final int FOOT_HIDE = 0;
	private static final int FOOT_MORE = 1;
	private static final int FOOT_LOADING = 2;
	private static final int FOOT_RETRY = 3;

	private View mHeaderView;
	private ImageView mHeaderCircle;
	private TextView mHeaderText;
	/**
	 * Measured once at construction; it serves both as the hidden offset and as the pull distance
	 * that arms a refresh.
	 */
	private int mHeaderHeight;
	private View mFootLoading;
	private TextView mFootText;

	/**
	 * When false, touches go straight to ListView and the header never moves.
	 */
	private boolean mCanPullRefresh = true;
	private int mState = DONE;
	private int mFootState = FOOT_HIDE;
	/**
	 * True while the current gesture started at, or has reached, the top of the list, so its moves
	 * count as a pull.
	 */
	private boolean mRecording;
	private float mStartY;

	private OnRefreshListener mRefreshListener;
	private OnClickFootViewListener mFootViewListener;
	private OnScrollListener mScrollListener;

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.vw_pull_list_header, this, false);
		mHeaderCircle = (ImageView) mHeaderView.findViewById(R.id.progress_pulldown_circle);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.tv_pull_to_refresh_text);
		// The header is measured before it is attached because its height is needed now to hide it
		// with a negative top padding.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		setHeaderPadding(-mHeaderHeight);
		addHeaderView(mHeaderView, null, false);

		View footView = inflater.inflate(R.layout.vw_pull_list_footer, this, false);
		mFootLoading = footView.findViewById(R.id.loading_layout);
		mFootText = (TextView) footView.findViewById(R.id.retry_textview);
		mFootText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footView, null, false);
		setFootState(FOOT_HIDE);

		// Reaching the bottom is seen here; a listener set from outside is called from this one.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				// The footer is the last row, so it is in view when the visible rows reach the end.
				if (mFootState == FOOT_MORE && visibleItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount
						&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
					// Posted instead of run inline, so the footer does not change during scroll
					// dispatch; the runnable checks the mode again because several posts can queue
					// up.
					post(mLoadMoreRunnable);
				}
			}
		});
	}

	private Runnable mLoadMoreRunnable = new Runnable() {
		@Override
		public void run() {
			if (mFootState == FOOT_MORE) {
				loadMore();
			}
		}
	};

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnClickFootViewListener(OnClickFootViewListener listener) {
		mFootViewListener = listener;
	}

	public void setCanPullRefresh(boolean canPullRefresh) {
		mCanPullRefresh = canPullRefresh;
	}

	/**
	 * Sets what the footer shows: nothing when isShow is false; otherwise a retry when isRetry, the
	 * "more" link when isHasMore, else the loading line. Retry and more call the footer listener.
	 */
	public void setFootViewAddMore(boolean isShow, boolean isHasMore, boolean isRetry) {
		if (!isShow) {
			setFootState(FOOT_HIDE);
		} else if (isRetry) {
			setFootState(FOOT_RETRY);
		} else if (isHasMore) {
			setFootState(FOOT_MORE);
		} else {
			setFootState(FOOT_LOADING);
		}
	}

	/**
	 * Ends a refresh: the header slides back out of view.
	 */
	public void onRefreshComplete() {
		changeHeaderState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCanPullRefresh && mState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mRecording = getFirstVisiblePosition() == 0;
				mStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Pulling starts once the top of the list is in view.
				if (!mRecording && getFirstVisiblePosition() == 0) {
					mRecording = true;
					mStartY = ev.getY();
				}
				if (mRecording) {
					// Example: with a 100px header, a finger 250px below the start gives an offset
					// of 125, so the state is RELEASE_TO_REFRESH, the padding 25 and the rotation
					// 450 degrees; at 120px the offset is 60, the state PULL_TO_REFRESH and the
					// padding -40.
					int offset = (int) (ev.getY() - mStartY) / RATIO;
					if (offset > 0) {
						changeHeaderState(offset >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						setHeaderPadding(offset - mHeaderHeight);
						mHeaderCircle.setRotation(offset * 360f / mHeaderHeight);
						setSelection(0);
						// Consuming the move keeps ListView from scrolling its rows while the
						// header is pulled.
						return true;
					} else if (mState != DONE) {
						changeHeaderState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mRecording = false;
				if (mState != DONE) {
					// The state changes before the listener runs, so a listener that calls
					// onRefreshComplete at once still ends in DONE.
					if (mState == RELEASE_TO_REFRESH) {
						changeHeaderState(REFRESHING);
						if (mRefreshListener != null) {
							mRefreshListener.onRefresh();
						}
					} else {
						changeHeaderState(DONE);
					}
					// The list saw no move, so it would take this as a tap on a row.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			default:
				break;
			}
		}
		// Always passed on, so ListView still scrolls and handles a release that was turned into a
		// cancel.
		return super.onTouchEvent(ev);
	}

	private void changeHeaderState(int state) {
		mState = state;
		switch (state) {
		case RELEASE_TO_REFRESH:
			mHeaderText.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			setHeaderPadding(0);
			mHeaderText.setText(R.string.loading);
			mHeaderCircle.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.clockwise_rotate_animation));
			break;
		case DONE:
			// A negative padding of the full height pushes the header out of view.
			setHeaderPadding(-mHeaderHeight);
			mHeaderCircle.clearAnimation();
			mHeaderText.setText(R.string.pull_to_refresh);
			break;
		default:
			mHeaderText.setText(R.string.pull_to_refresh);
			break;
		}
	}

	private void setHeaderPadding(int top) {
		mHeaderView.setPadding(0, top, 0, 0);
	}

	private void loadMore() {
		// Does nothing without a listener, and the footer keeps its current mode.
		if ((mFootState == FOOT_MORE || mFootState == FOOT_RETRY) && mFootViewListener != null) {
			// The footer switches to loading before the call, so further scrolls or taps cannot
			// fire again until a caller sets a new mode.
			setFootState(FOOT_LOADING);
			mFootViewListener.onClickFootView();
		}
	}

	private void setFootState(int state) {
		mFootState = state;
		mFootLoading.setVisibility(state == FOOT_LOADING ? View.VISIBLE : View.GONE);
		mFootText.setVisibility(state == FOOT_MORE || state == FOOT_RETRY ? View.VISIBLE : View.GONE);
		// The text is set even when hidden, so the HIDE and LOADING modes leave it on the more
		// string.
		mFootText.setText(state == FOOT_RETRY ? R.string.clickRefresh : R.string.more);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnClickFootViewListener {
		void onClickFootView();
	}
}
