/*
 * Holds one series entry as parsed text plus a selected flag, the only field with a setter, so a
 * list can mark the entry that is playing; instances are Serializable under a fixed version id.
 */
package com.sohu.sohuacademy.model;

import java.io.Serializable;

/**
 * One entry of a series list (VideoSeriesResult.resultList), parsed from the JSON the MV SDK
 * delivers with message 61.
 */
public class VideoSingleIntro implements Serializable {
	// {"nodeId":"7","contentId":"70","name":"Ep 1","imgUrl":"..."}

	private static final long serialVersionUID = 1L;

	private String nodeId;
	private String contentId;
	private String name;
	private String imgUrl;
	/**
	 * Client-side state: whether this entry is the one playing. Not sent by the SDK, so it starts
	 * as false.
	 */
	private boolean selected;

	public String getNodeId() {
		return nodeId;
	}

	public String getContentId() {
		return contentId;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Setting one entry leaves the flags of all other entries as they were, so clearing the
	 * previous entry is the caller's job.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
