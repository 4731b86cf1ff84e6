package com.sohu.player;

import android.view.SurfaceView;

/**
 * Java side of the engine's system-player mode (player type 4): holds the view that the engine's
 * platform player draws on; the engine reads it from here.
 */
public class SplendidPlayer
{
	private static SurfaceView sSurfaceView;

	public static void Uim_Set_Player_Surface(SurfaceView view)
	{
		sSurfaceView = view;
	}
}
