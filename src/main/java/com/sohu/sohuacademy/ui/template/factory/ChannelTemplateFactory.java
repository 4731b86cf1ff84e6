/*
 * Builds the channel page list by keeping, in order, each column of originalList that has content
 * and then appending one footer row tagged TEMPLATE_ID_FOOTER. Everything runs synchronously
 * inside createTemplate, which fills the reused field mColumnList and hands the listener a copy of
 * it. Any exception thrown during the pass is logged and the listener receives null instead.
 */
package com.sohu.sohuacademy.ui.template.factory;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuacademy.model.AbsTemplateModel;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * <p/>
 * Des: 频道页面模板创建工厂
 * <p/>
 */
public class ChannelTemplateFactory extends AbstractTemplateFactory {
    public final static String TYPE_HISTORY = "history";
    public final static String TYPE_PEND = "pend";
    public final static String TYPE_RECOMMEND = "recommend";

    private final static String TAG = ChannelTemplateFactory.class.getSimpleName();
    private ArrayList<RecommendModel> mColumnList = new ArrayList<RecommendModel>();
    private final Comparator<RecommendModel> COMPARATOR = new Comparator<RecommendModel>() {
        @Override
        public int compare(RecommendModel o1, RecommendModel o2) {
            return o1.compareTo(o2);
        }
    };

    @Override
    public void createTemplate(AbsTemplateModel parentModel, AbsTemplateModel model,
                               ITemplateListener iCreateTemplateListener) {
    }

    @Override
    public void createTemplate(AbsTemplateModel model, ITemplateListener iCreateTemplateListener,
                               int delayMills) {

    }

    @Override
    public void release() {
    }

    /**
     * **
     * 该方法主要是为了处理解析不同类型数据源，各种引用问题，主要是clone 类的引用和 清除只属于自己的数据集合
     */
    @Override
    public void createTemplate(final ArrayList historyList,
                               final ArrayList pendList,
                               final ArrayList recommendList,
                               final ArrayList originalList,
                               ITemplateListener iCreateTemplateListener) {
        long startTime = System.currentTimeMillis();
        LogUtils.d(TAG, "createTemplate  START");
        // mColumnList is reused by every call; the listener gets a copy, so the next call leaves
        // the list a previous listener received as it was.
        mColumnList.clear();
        // These unchecked generic casts cannot fail at run time because of erasure; a list holding
        // some other element type only fails when switchModelDataProcess iterates it inside the
        // try, which ends in a null callback.
        final ArrayList<NewContentModel> historyListTemp = (ArrayList<NewContentModel>) historyList;
        final ArrayList<NewContentModel> pendListTemp = (ArrayList<NewContentModel>) pendList;
        final ArrayList<NewContentModel> recommendListTemp = (ArrayList<NewContentModel>) recommendList;
        final ArrayList<RecommendModel> originalListTemp = (ArrayList<RecommendModel>) originalList;
        try {
            ArrayList<RecommendModel> list = switchModelDataProcess(historyListTemp, pendListTemp,
                    recommendListTemp, originalListTemp);
            mColumnList.addAll(list);
            //末尾追加footer模板
            RecommendModel footerModel = new RecommendModel();
            footerModel.setTemplateTypeIndex(TEMPLATE_ID_FOOTER);
            mColumnList.add(footerModel);
            long endTime = System.currentTimeMillis();
            LogUtils.d(TAG, "模板解析时间是:::  " + (endTime - startTime) + "ms");
            iCreateTemplateListener.createTemplateListener(new ArrayList<RecommendModel>(mColumnList));
        } catch (Exception e) {
            LogUtils.e(TAG, "exception break out!!!", e);
            iCreateTemplateListener.createTemplateListener(null);
        }
    }

    /**
     * Keeps each column whose contents are non-empty and drops the rest, preserving order; for
     * example columns A with 2 items, B with none and C with 1 give [A, C], and createTemplate
     * then appends the footer. The column objects themselves are returned, not copies. A null
     * column in originalList throws NullPointerException at getContents, which createTemplate
     * turns into a null callback.
     */
    private ArrayList<RecommendModel> switchModelDataProcess(ArrayList<NewContentModel> historyList,
                                                             ArrayList<NewContentModel> pendList,
                                                             ArrayList<NewContentModel> recommendList,
                                                             ArrayList<RecommendModel> originalList) {
        ArrayList<RecommendModel> cachelist = new ArrayList<RecommendModel>();
        if (!ListUtils.isEmpty(originalList)) {
            for (RecommendModel columnModel : originalList) {
                if (!ListUtils.isEmpty(columnModel.getContents())) {
                    ArrayList<NewContentModel> contents = columnModel.getContents();
                    if (!ListUtils.isEmpty(contents)) {
                        // Null items are only logged; the column is still kept with those entries
                        // in place.
                        for (NewContentModel model : contents) {
                            if (model == null) {
                                LogUtils.e(TAG, "model == null");
                            }
                        }
                    }
                    cachelist.add(columnModel);
                }
            }
        }
        return cachelist;
    }


    @Override
    public void createTemplate(AbsTemplateModel model, ITemplateListener iCreateTemplateListener) {

    }
}
