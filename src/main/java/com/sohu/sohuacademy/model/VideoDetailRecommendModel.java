package com.sohu.sohuacademy.model;

/**
 * One recommended video (VideoDetailRecommendResult.contentList), parsed from the JSON the MV SDK
 * delivers with message 200. Taps on it do nothing, so it carries no ids.
 */
public class VideoDetailRecommendModel {
	// {"title":"...","imgUrl":"...","showTime":"12:30","videoView":"99"}

	private String title;
	private String imgUrl;
	/**
	 * Duration text, shown as it is.
	 */
	private String showTime;
	/**
	 * Play count text, shown as it is.
	 */
	private String videoView;

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getShowTime() {
		return showTime;
	}

	public String getVideoView() {
		return videoView;
	}
}
