/*
 * Plain holder of the identity, quality, start position and decoder choice of one video.
 */
package com.sohu.player;

/**
 * One video for the engine. OpenMovie and the preload call read these fields by name.
 */
public class SohuMediaPlayerItem
{
	public String path;
	public String vid;
	public String site;
	public String idOther;
	/** One of SohuMediaPlayer's FF_*_DEF_VIDEO values. */
	public int defType;
	/** Start position in ms. */
	public int startPos;
	/** 0 software, 1 hardware. */
	public int decodeType;
}
