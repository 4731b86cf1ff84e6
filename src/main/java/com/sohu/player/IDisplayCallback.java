/*
 * Mirrors the SurfaceHolder.Callback methods so the engine can forward surface changes to its
 * user.
 */
package com.sohu.player;

import android.view.SurfaceHolder;

/**
 * Surface events of the engine's display view that the engine did not cause itself.
 */
public interface IDisplayCallback
{
	void surfaceCreated(SurfaceHolder holder);

	void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

	void surfaceDestoryed(SurfaceHolder holder);
}
