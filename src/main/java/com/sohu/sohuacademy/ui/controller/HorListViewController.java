/*
 * Builds all children straight from the adapter and rebuilds them on every data change or adapter
 * swap, reusing only the old child at the same index. Measuring sums the child widths and takes
 * the tallest height; layout places the children edge to edge and derives the furthest scroll
 * offset, which bounds drags and flings. A gesture begins in onInterceptTouchEvent, which claims
 * only mostly horizontal moves past the touch slop, and continues in onTouchEvent, while
 * computeScroll advances a fling one frame at a time.
 */
package com.sohu.sohuacademy.ui.controller;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Horizontal list: every item view of its adapter is a direct child, laid out left to right at the
 * width its layout params ask for, and the row scrolls sideways by drag and fling. Taps go to the
 * item views.
 */
public class HorListViewController extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private final OverScroller mScroller;
    private final int mTouchSlop;
    /**
     * Created lazily on the first touch event and recycled in endDrag, so it lives for one gesture
     * at most.
     */
    private VelocityTracker mVelocityTracker;
    private float mLastX;
    private float mDownY;
    private boolean mDragging;
    /**
     * The largest allowed scrollX, recomputed in every layout; it is 0 when the content fits,
     * which stops both dragging and flinging.
     */
    private int mMaxScrollX;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public HorListViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        fillChildren();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Rebinds every item; the child at the same index is handed back to the adapter for reuse.
     */
    private void fillChildren() {
        // The old children are copied out before removal so that getView can be offered the one at
        // the same index as its convert view; positions beyond the old count get null.
        View[] oldChildren = new View[getChildCount()];
        for (int i = 0; i < oldChildren.length; i++) {
            oldChildren[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < oldChildren.length ? oldChildren[i] : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A layout-time add avoids one layout request per child, and the single requestLayout
            // below covers them all; params the adapter left unset default to wrap width and full
            // height.
            addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
        }
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingV = getPaddingTop() + getPaddingBottom();
        // An exact height is passed down so children can match the row's height; otherwise
        // children get an unspecified height and choose their own.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int contentWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Fixed widths are honored exactly, while wrap or match widths get an unspecified
            // spec, so each child takes its natural width and the row may grow wider than the
            // view.
            int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, getChildMeasureSpec(childHeightSpec, paddingV, lp.height));
            contentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // resolveSize uses an exact width as given and caps the width at an at-most limit, and the
        // overflow becomes scroll range. Example: three 200px children with no padding and an
        // exact 480 give a measured width of 480.
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + paddingV, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Example: content ending at 600 with no right padding in a view 480 wide gives a maximum
        // of 120; content narrower than the view gives 0. The scrollTo below pulls back an offset
        // that is now too large.
        mMaxScrollX = Math.max(0, left + getPaddingRight() - (r - l));
        scrollTo(Math.min(getScrollX(), mMaxScrollX), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mDownY = ev.getY();
                // A touch during a fling stops it and takes the gesture.
                mDragging = !mScroller.isFinished();
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mLastX);
                // Both distances are measured from the down point, because mLastX is set here only
                // on down. Children keep taps and vertical moves until the horizontal move beats
                // both the slop and the vertical distance.
                if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    startDrag(ev);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mLastX) > mTouchSlop) {
                    startDrag(ev);
                }
                if (mDragging) {
                    // A finger moving left lowers X, so mLastX minus X is positive and raises
                    // scrollX to reveal items further right; the result is clamped to the range 0
                    // to mMaxScrollX.
                    int scrollX = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(scrollX, mMaxScrollX)), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // The velocity is in pixels per second because of
                    // computeCurrentVelocity(1000), and it is negated because a leftward fling has
                    // negative velocity but must raise scrollX; the min and max X keep the fling
                    // within the drag range.
                    mScroller.fling(getScrollX(), 0, (int) -mVelocityTracker.getXVelocity(), 0, 0, mMaxScrollX, 0, 0);
                    postInvalidateOnAnimation();
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        mLastX = ev.getX();
        // The enclosing list must not take the gesture as a vertical scroll.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void endDrag() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
