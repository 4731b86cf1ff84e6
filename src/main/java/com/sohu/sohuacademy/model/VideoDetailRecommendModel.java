/*
 * A read-only holder for one recommendation tile: the two ids that locate the video, plus the
 * title, the image address and two display strings, all kept as text.
 */
package com.sohu.sohuacademy.model;

/**
 * One recommended video (VideoDetailRecommendResult.contentList), parsed from the JSON the MV SDK
 * delivers with message 200. A tap opens the video its ids name.
 */
public class VideoDetailRecommendModel {
	// {"nodeId":"7","contentId":"70","title":"...","imgUrl":"...","showTime":"12:30","videoView":"99"}

	private String nodeId;
	/**
	 * Together with nodeId this names the video to open, and both stay Strings as received.
	 */
	private String contentId;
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

	public String getNodeId() {
		return nodeId;
	}

	public String getContentId() {
		return contentId;
	}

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
