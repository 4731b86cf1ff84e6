/*
 * Adds two things to Fragment: a tag that every subclass must name, and a slot for a video detail
 * controller that stays null until it is set.
 */
package com.sohu.sohuacademy.ui.fragment;

import android.support.v4.app.Fragment;

import com.sohu.sohuacademy.ui.controller.VideoNewDetailController;

/**
 * Base of the app's fragments: each names the tag it is added under, and the video detail pages
 * can be handed the screen's controller.
 */
public abstract class BaseFragment extends Fragment {

    private VideoNewDetailController mVideoNewDetailController;

    /**
     * Abstract, so every concrete fragment has to supply its own tag.
     */
    public abstract String getFragmentTag();

    public VideoNewDetailController getVideoNewDetailController() {
        return mVideoNewDetailController;
    }

    public void setVideoNewDetailController(VideoNewDetailController videoNewDetailController) {
        this.mVideoNewDetailController = videoNewDetailController;
    }
}
