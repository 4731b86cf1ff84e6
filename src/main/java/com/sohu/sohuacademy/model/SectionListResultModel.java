/*
 * Response wrapper that adds one RecommendModel as its data payload to AbstractBaseModel.
 */
package com.sohu.sohuacademy.model;

public class SectionListResultModel extends AbstractBaseModel {
	private RecommendModel data;

	public RecommendModel getData() {
		return data;
	}

	public void setData(RecommendModel data) {
		this.data = data;
	}
}
