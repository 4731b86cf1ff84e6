/*
 * Response wrapper whose data payload is a TopicResultModel, added to AbstractBaseModel.
 */
package com.sohu.sohuacademy.model;

public class TopicDataModel extends AbstractBaseModel {
	private TopicResultModel data;

	public TopicResultModel getData() {
		return data;
	}

	public void setData(TopicResultModel data) {
		this.data = data;
	}
}
