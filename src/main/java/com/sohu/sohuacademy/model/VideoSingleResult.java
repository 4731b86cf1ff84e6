/*
 * Holds one video's detail as parsed text: the ids, name, description, view count, a single play
 * address, a download address and a set of per-quality addresses. Only the address fields have
 * setters, so callers can replace the addresses after parsing while the identity and text fields
 * stay as received.
 */
package com.sohu.sohuacademy.model;

import java.io.Serializable;

/**
 * Detail of one video, parsed from the JSON the MV SDK delivers with message 71.
 */
public class VideoSingleResult implements Serializable {
	// {"nodeId":"7","contentId":"70","name":"...","desc":"...","videoView":"1234",
	// "playUrl":null,"downloadUrl":null,
	// "play_urls":{"normal":"...","high":"...","shigh":"...","ohigh":"...","4m":"..."}}

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as Strings: the controller runs Long.parseLong on both ids.
	 */
	private String nodeId;
	private String contentId;
	private String name;
	private String desc;
	/**
	 * Play count as text, shown as it is.
	 */
	private String videoView;
	/**
	 * This is null in the sample reply; setPlayUrl lets a caller fill it later and getPlayUrl
	 * reads it back.
	 */
	private String playUrl;
	/**
	 * This field has a setter but no getter, so outside the class its value shows only through
	 * toString.
	 */
	private String downloadUrl;
	/**
	 * PlayUrlsModel is not Serializable, so serializing an object with play_urls set fails. It is
	 * deliberately not transient, because Gson skips transient fields.
	 */
	private PlayUrlsModel play_urls;

	public String getNodeId() {
		return nodeId;
	}

	public String getContentId() {
		return contentId;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getVideoView() {
		return videoView;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public PlayUrlsModel getPlay_urls() {
		return play_urls;
	}

	public void setPlay_urls(PlayUrlsModel play_urls) {
		this.play_urls = play_urls;
	}

	/**
	 * Prints every field, and play_urls appears through its own toString.
	 */
	@Override
	public String toString() {
		return "VideoSingleResult [nodeId=" + nodeId + ", contentId=" + contentId + ", name=" + name
				+ ", desc=" + desc + ", videoView=" + videoView + ", playUrl=" + playUrl
				+ ", downloadUrl=" + downloadUrl + ", play_urls=" + play_urls + "]";
	}
}
