package com.sohu.sohuacademy.model;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.ArrayList;

/**
 * The accessors below describe only the first item of contents; any later items are ignored by
 * them.
 */
public class SplashDataResultModel extends AbstractBaseModel implements Cloneable {
	//"data": {
//      "page": 0,
//      "size": 10,
//      "totalCount": 1,
//      "unMatchSize": 0,
//      "contents": [ ]
//	}	
	private static String TAG = SplashDataResultModel.class.getSimpleName();

	private int page;
	private int size;
	private int totalCount;
	/**
	 * Defaults to true; nothing in this class ever sets it to false.
	 */
	public boolean isHas_more = true;

	private ArrayList<NewContentModel> contents;

	/**
	 * Returns "" instead of throwing when ListUtils.isNotEmpty(contents) is false.
	 */
	public String getImage() {
		return ListUtils.isNotEmpty(contents) ? contents.get(0).getImage() : "";
	}

	/**
	 * Returns -1 when there is no first item, so -1 must never be a real link type index.
	 */
	public int getLinkTypeIndex() {
		return ListUtils.isNotEmpty(contents) ? contents.get(0).getLinkTypeIndex() : -1;
	}

	/**
	 * Returns -1 when there is no first item.
	 */
	public long getId() {
		return ListUtils.isNotEmpty(contents) ? contents.get(0).getId() : -1;
	}

	/**
	 * Returns the first item's link type, not a separate value field; it returns "" when the list
	 * is empty.
	 */
	public String getLinkValue() {
		return ListUtils.isNotEmpty(contents) ? contents.get(0).getLinkType() : "";
	}

	/**
	 * Creates and returns a copy of this <code>Object</code>. The default
	 * implementation returns a so-called "shallow" copy: It creates a new
	 * instance of the same class and then copies the field values (including
	 * object references) from this instance to the new instance. A "deep" copy,
	 * in contrast, would also recursively clone nested objects. A subclass that
	 * needs to implement this kind of cloning should call super.clone() to
	 * create the new instance and then create deep copies of the nested,
	 * mutable objects.
	 * 
	 */
	@Override
	public Object clone() {
		// Returns null if cloning fails; the failure is only logged under TAG.
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			LogUtils.e(TAG, "copy SplashDataResultModel break out exception!", e);
		}
		return obj;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<NewContentModel> getContents() {
		return contents;
	}

	public void setContents(ArrayList<NewContentModel> contents) {
		this.contents = contents;
	}

	@Override
	public String toString() {
		return "SplashDataResultModel [page=" + page + ", size=" + size + ", totalCount=" + totalCount + ", isHas_more=" + isHas_more + ", contents=" + contents + "]";
	}

}
