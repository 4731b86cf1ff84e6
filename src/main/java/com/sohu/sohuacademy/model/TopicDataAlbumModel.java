/*
 * Response wrapper that adds a TopicAlbumModel data payload to AbstractBaseModel.
 */
package com.sohu.sohuacademy.model;

public class TopicDataAlbumModel extends AbstractBaseModel {
	private TopicAlbumModel data;

	public TopicAlbumModel getData() {
		return data;
	}

	public void setData(TopicAlbumModel data) {
		this.data = data;
	}
}
