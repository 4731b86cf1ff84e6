package com.sohu.player;

import android.view.SurfaceView;

/**
 * Stand-in for the engine's GL render thread (a renderer, not rebuilt here): it keeps the calls
 * SohuMediaPlayer makes on its GL path and draws nothing. Nothing turns that path on
 * (mEnableGLRender is never set).
 */
public class SohuRenderThread implements SohuVideoRender.RenderCallback
{
	private SohuVideoRender mRenderer;
	private int mRenderMode;

	public SohuRenderThread(SurfaceView view)
	{
	}

	public void setRenderer(SohuVideoRender renderer)
	{
		mRenderer = renderer;
	}

	public void setRenderMode(int renderMode)
	{
		mRenderMode = renderMode;
	}

	public boolean enableGLES20()
	{
		return false;
	}

	@Override
	public void requestRender()
	{
	}

	public void surfaceCreated()
	{
	}

	public void surfaceChanged(int w, int h)
	{
	}

	public void surfaceDestroyed()
	{
	}

	public void requestExitAndWait()
	{
	}
}
