/*
 * Serializable result of a video series query: a total count kept as a String, and the list of
 * VideoSingleIntro entries.
 */
package com.sohu.sohuacademy.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoSeriesResult implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms compatible while the class layout is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String contentCount; // 返回结果总个数
	private ArrayList<VideoSingleIntro> resultList;

	public String getContentCount() {
		return contentCount;
	}

	public void setContentCount(String contentCount) {
		this.contentCount = contentCount;
	}

	public ArrayList<VideoSingleIntro> getResultList() {
		return resultList;
	}

	public void setResultList(ArrayList<VideoSingleIntro> resultList) {
		this.resultList = resultList;
	}

	/**
	 * Wraps both values in quotes, even the list. A null field prints as the text null inside
	 * quotes.
	 */
	@Override
	public String toString() {
		return "{contentCount=\"" + contentCount + "\", resultList=\""
				+ resultList + "\"}";
	}

}
