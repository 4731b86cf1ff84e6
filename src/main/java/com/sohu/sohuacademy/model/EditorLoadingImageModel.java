/*
 * Holds a loading image's URL string, a has_more flag, a nested LoadingMoreModel and a channel
 * string. It supports cloning, and toString prints every field except channel_ed.
 */
package com.sohu.sohuacademy.model;

import com.android.sohu.sdk.common.toolbox.LogUtils;

public class EditorLoadingImageModel implements Cloneable {
	private static final String TAG = EditorLoadingImageModel.class.getSimpleName();
	
	private boolean has_more;
	private String image;
	private LoadingMoreModel more;
    private String channel_ed;
    
    /**
     * The copy gets its own LoadingMoreModel through that class's clone, while the image and
     * channel_ed strings are shared. A null more stays null in the copy.
     */
    @Override
    public Object clone() {
        EditorLoadingImageModel model = null;
        try{
            model = (EditorLoadingImageModel)super.clone();
            if(more != null) {
            	model.more = (LoadingMoreModel)more.clone();
            }
        }catch(CloneNotSupportedException e) {
        	LogUtils.e(TAG, "copy EditorLoadingImageModel break out exception!", e);    
        }
        return model;  
    }

    public String getChannel_ed() {
        return channel_ed;
    }
    
	public String getImage() {
		return image;
	}
	
	public LoadingMoreModel getMore() {
		return more;
	}
	
	public boolean isHas_more() {
		return has_more;
	}
	
	public void setChannel_ed(String channel_ed) {
		this.channel_ed = channel_ed;
	}
	
	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public void setMore(LoadingMoreModel more) {
		this.more = more;
	}

	@Override
	public String toString() {
		return "EditorLoadingImageModel [has_more=" + has_more + ", image="
				+ image + ", more=" + more + "]";
	}
	
	
}
