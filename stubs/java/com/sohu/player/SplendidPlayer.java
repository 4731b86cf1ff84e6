package com.sohu.player;

import android.view.SurfaceView;

/**
 * Stand-in for the engine's system-player hook (the engine can't be had here): player type 4 hands
 * it the view the engine's platform player would draw on, and it only keeps it.
 */
public class SplendidPlayer
{
	private static SurfaceView sSurfaceView;

	public static void Uim_Set_Player_Surface(SurfaceView view)
	{
		sSurfaceView = view;
	}
}
