/*
 * Response wrapper that adds a RecommendResultModel payload to what AbstractBaseModel supplies.
 */
package com.sohu.sohuacademy.model;

/**
 * 首页推荐
 * 
 */
public class RecommendDataModel extends AbstractBaseModel {
	private RecommendResultModel data;

	public RecommendResultModel getData() {
		return data;
	}

	public void setData(RecommendResultModel data) {
		this.data = data;
	}

}
