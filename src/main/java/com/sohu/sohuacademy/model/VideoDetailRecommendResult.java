/*
 * Holds a list of VideoDetailRecommendModel items through one getter and setter pair. It extends
 * no base model, and the list is null until it is set.
 */
package com.sohu.sohuacademy.model;

import java.util.ArrayList;

public class VideoDetailRecommendResult {
	private ArrayList<VideoDetailRecommendModel> contentList;

	public ArrayList<VideoDetailRecommendModel> getContentList() {
		return contentList;
	}

	public void setContentList(
			ArrayList<VideoDetailRecommendModel> contentList) {
		this.contentList = contentList;
	}

}
