/*
 * Picks the image path for list, detail, banner and search items from a NewContentModel. Each of
 * the nine accessors returns the model's single image, or null for a null model, so every screen
 * gets the same picture for an item.
 */
package com.sohu.sohuacademy.util;

import com.sohu.sohuacademy.model.NewContentModel;

public final class ImageSelectTools {

    public static String getFocusItemImagePath(NewContentModel model) {
        return model == null ? null : model.getImage();
    }

    public static String getVideoItemImagePath(NewContentModel model) {
        return model == null ? null : model.getImage();
    }

    public static String getTopicItemImagePath(NewContentModel model) {
        return model == null ? null : model.getImage();
    }

    public static String getTopicDetailIteHorImagePath(NewContentModel model) {
        return model == null ? null : model.getImage();
    }

    public static String getRankDetailItemHorImagePath(NewContentModel model) {
        return model == null ? null : model.getImage();
    }

    public static String getRankDetailBannerImagePath(NewContentModel model) {
        return model == null ? null : model.getImage();
    }

    public static String getColumnDetailPortItemImagePath(NewContentModel model) {
        return model == null ? null : model.getImage();
    }

    public static String getTopicDetailPortItemImagePath(NewContentModel model) {
        return model == null ? null : model.getImage();
    }

    public static String getSearchPortItemImagePath(NewContentModel model) {
        return model == null ? null : model.getImage();
    }

}
