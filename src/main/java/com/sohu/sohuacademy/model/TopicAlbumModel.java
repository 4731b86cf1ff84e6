/*
 * Models one topic: its album items, background images, creation time, id, intro, logo, name,
 * channel string, template type and unMatchSize. It crosses Android components as a Parcelable,
 * with writeToParcel and the Parcel constructor keeping one shared field order. It can also be
 * shallow-cloned.
 */
package com.sohu.sohuacademy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.ArrayList;

/**
 * Adds Parcelable and Cloneable on top of AbsTemplateModel; only fields declared here are written
 * to the Parcel.
 */
public class TopicAlbumModel extends AbsTemplateModel implements Parcelable, Cloneable {

	// "background_image": "...",
	// "background_image_640x360": "...",
	// "created_time": 1485056076,
	// "id": 16,
	// "intro": "开课吧专题",
	// "logo": "",
	// "name": "专题1",
	// "templateType": "TOPIC_TEMPLATE",
	// "templateTypeIndex": 5,
	// "albums": [],

	private static final String TAG = TopicAlbumModel.class.getSimpleName();

	/**
	 * Holds the topic's content items; it is null until a setter, Gson or the Parcel constructor
	 * assigns it.
	 */
	private ArrayList<NewContentModel> albums;
	private String background_image;
	private String background_image_640x360;
	private long created_time;
	private long id;
	private String intro;
	private String logo;
	private String name;
	private String channel_ed;
	/**
	 * An int here, so it is written to and read from the Parcel with writeInt and readInt.
	 */
	private int templateType;

	private int unMatchSize;

	public ArrayList<NewContentModel> getAlbums() {
		return albums;
	}

	public void setAlbums(ArrayList<NewContentModel> albums) {
		this.albums = albums;
	}

	public String getBackground_image() {
		return background_image;
	}

	public void setBackground_image(String background_image) {
		this.background_image = background_image;
	}

	public String getBackground_image_640x360() {
		return background_image_640x360;
	}

	public void setBackground_image_640x360(String background_image_640x360) {
		this.background_image_640x360 = background_image_640x360;
	}

	public long getCreated_time() {
		return created_time;
	}

	public void setCreated_time(long created_time) {
		this.created_time = created_time;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTemplateType() {
		return templateType;
	}

	public void setTemplateType(int templateType) {
		this.templateType = templateType;
	}

	public int getUnMatchSize() {
		return unMatchSize;
	}

	public void setUnMatchSize(int unMatchSize) {
		this.unMatchSize = unMatchSize;
	}

	public String getChannel_ed() {
		return channel_ed;
	}

	public void setChannel_ed(String channel_ed) {
		this.channel_ed = channel_ed;
	}

	public TopicAlbumModel() {
		super();
	}

	/**
	 * Reads the list first, then the strings, longs and ints, in the exact order writeToParcel
	 * writes them. A reordered field on one side moves data into the wrong field or fails the
	 * read.
	 */
	public TopicAlbumModel(Parcel source) {
		// Parcel's readArrayList builds a new list, and gives null when a null list was written.
		this.albums = source.readArrayList(NewContentModel.class.getClassLoader());
		this.background_image = source.readString();
		this.background_image_640x360 = source.readString();
		this.created_time = source.readLong();
		this.id = source.readLong();
		this.intro = source.readString();
		this.logo = source.readString();
		this.name = source.readString();
		this.channel_ed = source.readString();
		this.templateType = source.readInt();
		this.unMatchSize = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the wire format the Parcel constructor expects. Keep the two methods in
	 * step when adding a field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(this.albums);
		dest.writeString(this.background_image);
		dest.writeString(this.background_image_640x360);
		dest.writeLong(this.created_time);
		dest.writeLong(this.id);
		dest.writeString(this.intro);
		dest.writeString(this.logo);
		dest.writeString(this.name);
		dest.writeString(this.channel_ed);
		dest.writeInt(this.templateType);
		dest.writeInt(this.unMatchSize);
	}

	@Override
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			LogUtils.e(TAG, "copy NewContentModel break out exception!", e);
		}
		return obj;
	}

	/**
	 * The static CREATOR lets Android rebuild single instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<TopicAlbumModel> CREATOR = new Parcelable.Creator<TopicAlbumModel>() {
		public TopicAlbumModel[] newArray(int size) {
			return new TopicAlbumModel[size];
		}

		public TopicAlbumModel createFromParcel(Parcel source) {
			return new TopicAlbumModel(source);
		}
	};

}
