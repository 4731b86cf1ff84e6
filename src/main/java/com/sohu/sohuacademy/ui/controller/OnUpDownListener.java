/*
 * Callback pair that reports upward and downward scroll events to a listener.
 */
package com.sohu.sohuacademy.ui.controller;

public interface OnUpDownListener {

    /**
     * 向上滑动的事件
     */
    public void onScrollUp();

    /**
     * 向下滑动的事件
     */
    public void onScrollDown();
}
