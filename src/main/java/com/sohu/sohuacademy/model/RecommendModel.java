/*
 * Models one recommendation module: its id, name, paging counters, template type and index, an
 * image, and the list of content items in it. It can be passed in a Parcel, cloned, and sorted by
 * id. The Parcel constructor and writeToParcel must keep one field order between them.
 */
package com.sohu.sohuacademy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.ArrayList;

/**
 * Comparable over Object, so compareTo receives any value and must check its type itself.
 */
public class RecommendModel extends AbsTemplateModel implements Parcelable, Cloneable, Comparable<Object> {

//	"id": 5043,
//    "totalCount": 24,
//    "page": 0,
//    "size": 24,
//    "unMatchSize": 0,
//    "templateType": "RECOM_TEMPLATE",
//    "templateTypeIndex": 1,
//    "name": "柚子议",
//    "image": null,
//    "contents": [ ]
	
	private long id;
	private int totalCount;
	private String name;
	/**
	 * Holds the module's items; it stays null until a setter, Gson or the Parcel constructor fills
	 * it.
	 */
	private ArrayList<NewContentModel> contents;
	private int unMatchSize;
	private int page;
	private int templateTypeIndex;
	private String templateType;
	private String image;
	

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getUnMatchSize() {
		return unMatchSize;
	}

	public void setUnMatchSize(int unMatchSize) {
		this.unMatchSize = unMatchSize;
	}

	public String getTemplateType() {
		return templateType;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}

	public int getTemplateTypeIndex() {
		return templateTypeIndex;
	}

	public void setTemplateTypeIndex(int templateTypeIndex) {
		this.templateTypeIndex = templateTypeIndex;
	}

	public long getId() {
		return id;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<NewContentModel> getContents() {
		return contents;
	}

	public void setContents(ArrayList<NewContentModel> contents) {
		this.contents = contents;
	}

	public RecommendModel() {
		super();
	}

	/**
	 * Reads id, the four ints, the three strings and then the list, in writeToParcel's order.
	 */
	public RecommendModel(Parcel source) {
		this.id = source.readLong();
		this.totalCount = source.readInt();
		this.unMatchSize = source.readInt();
		this.page = source.readInt();
		this.templateTypeIndex = source.readInt();
		this.templateType = source.readString();
		this.image = source.readString();
		this.name = source.readString();
		// Any exception while reading the list is swallowed, so contents is left null and the
		// other fields already read are kept.
		try {
			this.contents = source.readArrayList(NewContentModel.class.getClassLoader());
		} catch (Exception e) {
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeInt(this.totalCount);
		dest.writeInt(this.unMatchSize);
		dest.writeInt(this.page);
		dest.writeInt(this.templateTypeIndex);
		dest.writeString(this.templateType);
		dest.writeString(this.image);
		dest.writeString(this.name);
		// Writes each element with Parcel's generic value writing, so every NewContentModel must
		// be a type Parcel can write.
		dest.writeList(this.contents);
	}

	@Override
	public Object clone() {
		Object m = null;
		try {
			m = super.clone();
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return m;
	}

	public static final Parcelable.Creator<RecommendModel> CREATOR = new Parcelable.Creator<RecommendModel>() {
		public RecommendModel[] newArray(int size) {
			return new RecommendModel[size];
		}

		public RecommendModel createFromParcel(Parcel source) {
			return new RecommendModel(source);
		}
	};

	/**
	 * Orders RecommendModels by id, ascending. For example, ids 3 and 7 give -1 and ids 7 and 3
	 * give 1. Null or any other type gives -1.
	 */
	@Override
	public int compareTo(Object another) {
		if (this == another) {
			return 0;
		} else if (another != null && another instanceof RecommendModel) {
			RecommendModel model = (RecommendModel) another;
			if (this.id > model.id) {
				return 1;
			} else if (this.id < model.id) {
				return -1;
			} else {
				return 0;
			}
		}
		return -1;
	}

}
