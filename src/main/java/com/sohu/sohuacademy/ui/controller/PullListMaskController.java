/*
 * Switches between a mask view and a pull list so that exactly one is visible, and forwards the
 * refresh, load-more and retry listeners to the view that owns each. showViewStatus maps each
 * state to a visibility swap and then one call on the view just shown: mask states pick the
 * loading, error or empty content, and list states set the footer mode or end a refresh.
 */
package com.sohu.sohuacademy.ui.controller;

import android.view.View;

import com.sohu.sohuacademy.ui.view.ErrorMaskView;
import com.sohu.sohuacademy.ui.view.PullRefreshView;

/**
 * @Description 管理列表页遮罩的控制器
 * The list twin of ViewMaskController: the empty states hide the list under the mask, the list
 * states show the list and set its refresh header and footer.
 */
public class PullListMaskController {

    public PullListMaskController(PullRefreshView listView, ErrorMaskView maskView) {
        this.mListView = listView;
        this.mMaskView = maskView;
    }

    /**
     * The EMPTY states hide the list entirely, for a page with no rows to show, while the LIST
     * states keep the rows on screen.
     */
    public enum ListViewState {
        EMPTY_LOADING, EMPTY_RETRY, EMPTY_BLANK, LIST_NORMAL_HAS_MORE, LIST_NO_MORE, LIST_REFRESH_COMPLETE, LIST_RETRY
    }

    private PullRefreshView mListView;
    private ErrorMaskView mMaskView;

    public void setOnRefreshListener(PullRefreshView.OnRefreshListener refreshListener) {
        mListView.setOnRefreshListener(refreshListener);
    }

    public void setOnLoadMoreListener(PullRefreshView.OnClickFootViewListener loadMoreListener) {
        mListView.setOnClickFootViewListener(loadMoreListener);
    }

    /**
     * 点击蒙版的重试时，回调此监听
     */
    public void setOnRetryClickListener(View.OnClickListener retryListener) {
        mMaskView.setOnRetryClickListener(retryListener);
    }

    public void showViewStatus(ListViewState viewState) {
        switch (viewState) {
            case EMPTY_LOADING:
                showMask();
                mMaskView.setLoadingStatus();
                break;
            case EMPTY_RETRY:
                showMask();
                mMaskView.setErrorStatus();
                break;
            case EMPTY_BLANK:
                showMask();
                mMaskView.setEmptyStatus();
                break;
            case LIST_NORMAL_HAS_MORE:
                showList();
                // Shows the footer with its more text, which also starts loading by itself once
                // the footer scrolls into view.
                mListView.setFootViewAddMore(true, true, false);
                break;
            case LIST_NO_MORE:
                showList();
                // With isShow false the footer is hidden completely, so no further page can be
                // requested from it.
                mListView.setFootViewAddMore(false, false, false);
                break;
            case LIST_REFRESH_COMPLETE:
                showList();
                // Only the header is reset, and the footer keeps whatever mode was set before.
                mListView.onRefreshComplete();
                break;
            case LIST_RETRY:
                showList();
                // Retry takes priority over has-more in setFootViewAddMore, so the footer shows
                // the tap-to-retry text.
                mListView.setFootViewAddMore(true, false, true);
                break;
            default:
                break;
        }
    }

    private void showMask() {
        mListView.setVisibility(View.GONE);
        mMaskView.setVisibility(View.VISIBLE);
    }

    private void showList() {
        mMaskView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }
}
