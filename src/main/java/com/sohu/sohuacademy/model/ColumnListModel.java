/*
 * Holds a list of NewContentModel entries with a count, a template type, an unmatched size and a
 * channel string. It can be sent as a Parcel and cloned.
 */
package com.sohu.sohuacademy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.ArrayList;

public class ColumnListModel extends AbsTemplateModel implements Cloneable, Parcelable {
	private static final String TAG = ColumnListModel.class.getSimpleName();
	private int count;
	private ArrayList<NewContentModel> results;
	private int templateType;
	private int unMatchSize;
    private String channel_ed;
  
	/**
	 * The only constructor. It reads the three values in the same order writeToParcel writes them,
	 * so reordering either side makes fields take each other's values.
	 */
	public ColumnListModel(Parcel source) {
		// Each entry was written as a Parcelable, so the NewContentModel class loader is needed to
		// find its CREATOR while rebuilding the list.
		this.results = source.readArrayList(NewContentModel.class.getClassLoader());
		this.count = source.readInt();
		this.unMatchSize = source.readInt();
	}

	public static final Parcelable.Creator<ColumnListModel> CREATOR = new Parcelable.Creator<ColumnListModel>() {
		public ColumnListModel[] newArray(int size) {
			return new ColumnListModel[size];
		}

		public ColumnListModel createFromParcel(Parcel source) {
			return new ColumnListModel(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only results, count and unMatchSize go into the parcel, so templateType and channel_ed
		// come back as 0 and null.
		dest.writeList(this.results);
		dest.writeInt(this.count);
		dest.writeInt(this.unMatchSize);
	}
	
  	/**
  	 * The class implements Cloneable, so super.clone succeeds and null is not returned. The copy
  	 * is shallow, and the results list is shared with the original.
  	 */
  	@Override
    public Object clone() {
        ColumnListModel model = null;
        try{
            model = (ColumnListModel)super.clone();
        }catch(CloneNotSupportedException e) {
        	LogUtils.e(TAG, "copy NewContentModel break out exception!", e);    
        }
        return model;  
    }

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<NewContentModel> getResults() {
		return results;
	}

	public void setResults(ArrayList<NewContentModel> results) {
		this.results = results;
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
	
	
}
