/*
 * Callbacks from the playback engine for preparation, buffering, errors, progress, decoder
 * switches, size changes and diagnostic reports.
 */
package com.sohu.player;

/**
 * Engine events, delivered by SohuMediaPlayer on its handler's thread.
 */
public interface SohuMediaPlayerListener
{
	void onPrepared();

	void onBufferingStart();

	void onBufferingUpdate(int percent);

	void onErrorReport(int errorCode, int arg);

	void onComplete();

	void onUpdatePlayPosition(int pos);

	/** 0 software, 1 hardware. */
	void onDecodeTypeChange(int type);

	void onVideoSizeChanged(int width, int height);

	void onCatonAnalysis(String stat);

	void onUpdateDuration(int duration);

	void onDecoderStatusReport(int bitFlag, String report);
}
