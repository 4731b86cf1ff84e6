/*
 * Holds one content entry: an id, a node id, a link id, a link type and its index, a link value, a
 * name, an image and a vv count. It can be sent as a Parcel, which is how ColumnListModel carries
 * its list, and it can be cloned.
 */
package com.sohu.sohuacademy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.sohu.sdk.common.toolbox.LogUtils;

public class NewContentModel extends AbsTemplateModel implements Parcelable, Cloneable {
    public static String TAG = NewContentModel.class.getSimpleName();
    public static final Parcelable.Creator<NewContentModel> CREATOR = new Parcelable.Creator<NewContentModel>() {
        public NewContentModel[] newArray(int size) {
            return new NewContentModel[size];
        }

        public NewContentModel createFromParcel(Parcel source) {
            return new NewContentModel(source);
        }
    };
    /**
     * Defaults to -1 for objects built with the no-argument constructor. The Parcel constructor
     * overwrites it with the value it reads.
     */
    private long vv = -1;
    private long id;
    private long nodeId;
    private long linkId;
    private int linkTypeIndex;
    private String linkType;
    private String linkValue;
    private String name;
    private String image;

    public NewContentModel() {
    }

    /**
     * The nine fields are read in exactly the order writeToParcel writes them: linkType, vv,
     * linkTypeIndex, id, linkId, nodeId, name, linkValue, image. If one side is moved without the
     * other, reads fall out of step. For example, swapping id and linkId in only one method would
     * silently exchange their values, and moving a string past a long would misread the bytes.
     */
    public NewContentModel(Parcel source) {
        this.linkType = source.readString();
        this.vv = source.readLong();
        this.linkTypeIndex = source.readInt();
        this.id = source.readLong();
        this.linkId = source.readLong();
        this.nodeId = source.readLong();
        this.name = source.readString();
        this.linkValue = source.readString();
        this.image = source.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.linkType);
        dest.writeLong(this.vv);
        dest.writeInt(this.linkTypeIndex);
        dest.writeLong(this.id);
        dest.writeLong(this.linkId);
        dest.writeLong(this.nodeId);
        dest.writeString(this.name);
        dest.writeString(this.linkValue);
        dest.writeString(this.image);
    }

    /**
     * The class implements Cloneable, so super.clone succeeds and the catch block does not run.
     * The copy is shallow, but every field is a primitive or an immutable String, so nothing is
     * shared in a way that matters. The method stays protected, so outside this class and package
     * it can only be reached through a subclass.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        NewContentModel model = null;
        try {
            model = (NewContentModel) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtils.e(TAG, "copy NewContentModel break out exception!", e);
        }
        return model;
    }

    public long getLinkId() {
        return linkId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getVv() {
        return vv;
    }

    public int getLinkTypeIndex() {
        return linkTypeIndex;
    }

    public void setLinkTypeIndex(int linkTypeIndex) {
        this.linkTypeIndex = linkTypeIndex;
    }

    public void setVv(long vv) {
        this.vv = vv;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public long getId() {
        return id;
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

    public String getLinkValue() {
        return linkValue;
    }

    public void setLinkValue(String linkValue) {
        this.linkValue = linkValue;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "NewContentModel [vv=" + vv + ", id=" + id + ", nodeId=" + nodeId + ", linkId="
                + linkId
                + ", linkTypeIndex=" + linkTypeIndex + ", linkType=" + linkType + ", linkValue="
                + linkValue
                + ", name=" + name + ", image=" + image + "]";
    }
}
