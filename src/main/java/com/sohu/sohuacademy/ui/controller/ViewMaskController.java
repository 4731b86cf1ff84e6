/*
 * Switches a page between its content views and an error mask. showViewStatus records the
 * requested state; each of the three mask states hides the one or two content views and shows the
 * mask in loading, error or empty mode, while the normal state hides the mask and shows the
 * content again. The retry click listener is attached to the mask once, in the constructor, and
 * forwards each click to whichever refresh listener is set at that moment. Null views are skipped
 * throughout.
 */
package com.sohu.sohuacademy.ui.controller;

import android.view.View;

import com.sohu.sohuacademy.ui.view.ErrorMaskView;

/**
 * @Description 管理页面View遮罩的控制器
 */
public class ViewMaskController {

    /**
     * childView1 和 childView2   可以设置为  null
     * @param childView1  正常数据显示View
     * @param childView2  另一个随遮罩隐藏的View
     * @param maskView  蒙版View
     */
    public ViewMaskController(View childView1,View childView2, ErrorMaskView maskView) {
            // Either content view may be null; if the mask is null too, no retry listener is
            // attached and every mask update is skipped.
            this.mChildView1 = childView1;
            this.mChildView2 = childView2;
            this.mMaskView = maskView;
            initListener();
    }

    /**
     * Returns the last state given to showViewStatus or setmCurrentState, starting as
     * PAGER_NORMAL.
     */
    public PagerViewState getmCurrentState() {
        return mCurrentState;
    }

    /**
     * Only records the state; no view visibility changes here.
     */
    public void setmCurrentState(PagerViewState mCurrentState) {
        this.mCurrentState = mCurrentState;
    }

    public ViewMaskController(ErrorMaskView maskView){
        this(null,null,maskView);
    }

    public ViewMaskController(View childView1,ErrorMaskView maskView){
        this(childView1,null,maskView);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener){
        mRefreshListener = refreshListener;
    }

    public enum PagerViewState{
        EMPTY_LOADING,EMPTY_RETRY,EMPTY_BLANK,PAGER_NORMAL
    }

    private View mChildView1;
    private View mChildView2;
    private ErrorMaskView mMaskView;
    private PagerViewState mCurrentState = PagerViewState.PAGER_NORMAL;
    private OnRefreshListener mRefreshListener;

    /**
     * Example: EMPTY_RETRY hides both content views, shows the mask and puts it in error mode; a
     * later PAGER_NORMAL hides the mask and shows both views again.
     */
    public void showViewStatus(PagerViewState viewState){
        setmCurrentState(viewState);
        switch (viewState){
            case EMPTY_LOADING:
                showViewGone(mChildView1);
                showViewGone(mChildView2);
                showViewVisible(mMaskView);
                if(mMaskView!=null){
                    mMaskView.setLoadingStatus();
                }
                break;
            case EMPTY_RETRY:
                showViewGone(mChildView1);
                showViewGone(mChildView2);
                showViewVisible(mMaskView);
                if(mMaskView!=null){
                    mMaskView.setErrorStatus();
                }
                break;
            case EMPTY_BLANK:
                showViewGone(mChildView1);
                showViewGone(mChildView2);
                showViewVisible(mMaskView);
                if(mMaskView!=null){
                    mMaskView.setEmptyStatus();
                }
                break;
            case PAGER_NORMAL:
                showViewGone(mMaskView);
                showViewVisible(mChildView1);
                showViewVisible(mChildView2);
                break;
            default:
                break;
        }
    }

    /**
     * 点击蒙版的重试时，回调刷新监听
     */
    private void initListener() {
        if (mMaskView != null) {
            mMaskView.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after construction still
                    // receives retries; with none set, the click does nothing.
                    if (mRefreshListener != null) {
                        mRefreshListener.onRetryRefresh();
                    }
                }
            });
        }
    }

    /**
     * 在显示 Loading  或 Empty 或 空白时，请隐藏不需要显示的View
     */
    private void showViewGone(View view){
        if (view != null) {
            // setVisibility is called only when the view is not already GONE.
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示指定的View
     */
    private void showViewVisible(View view){
        if (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnRefreshListener{
        void onRetryRefresh();
    }
}
