/*
 * Builds the topic page list: an optional banner row for the topic itself, followed by the topic's
 * items laid out three to a row. switchModelDataProcess turns the incoming RecommendModel into up
 * to two groups, banner first. createTemplate adds a banner group as it is, while
 * createChildTemplate and createContentTemplate cut an item group into rows, each a clone of the
 * group holding its own slice. cacheList and mRowsCount carry the partial row and the finished-row
 * count between those helpers. Finished rows gather in mColumnList, and the listener gets a copy,
 * or null if anything threw.
 */
package com.sohu.sohuacademy.ui.template.factory;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuacademy.model.AbsTemplateModel;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p/>
 * Des: 专题页面模板创建工厂
 * <p/>
 */
public class TopicTemplateFactory extends AbstractTemplateFactory {
    private final static String TAG = TopicTemplateFactory.class.getSimpleName();
    private static final int STRUCTURE_ROW = 1;//行数

    private static final int STRUCTURE_THREE_COLUMNS = 3;//每行条目数

    /**
     * Reused across calls, the listener getting a copy; cacheList is the row being filled;
     * mRowsCount counts finished rows in the current group.
     */
    private ArrayList<RecommendModel> mColumnList = new ArrayList<RecommendModel>();
    private ArrayList<NewContentModel> cacheList = new ArrayList<NewContentModel>();
    private AtomicInteger mRowsCount = new AtomicInteger();

    @Override
    public void createTemplate(ArrayList historyList,
                               ArrayList pendList,
                               ArrayList recommendList,
                               ArrayList originalList,
                               ITemplateListener iCreateTemplateListener) {

    }

    @Override
    public void createTemplate(AbsTemplateModel model, ITemplateListener iCreateTemplateListener,
                               int delaymills) {

    }

    @Override
    public void createTemplate(AbsTemplateModel parentModel, AbsTemplateModel originalModel,
                               ITemplateListener iCreateTemplateListener) {
    }

    @Override
    public void createTemplate(final AbsTemplateModel originalModel, ITemplateListener iCreateTemplateListener) {
        long startTime = System.currentTimeMillis();
        LogUtils.d(TAG, "createTemplate  START");
        mColumnList.clear();
        try {
            // The cast is inside the try, so a model that is not a RecommendModel ends in a null
            // callback.
            ArrayList<RecommendModel> list = switchModelDataProcess((RecommendModel) originalModel);
            // For a first-page topic with 7 items the output is the banner, two full rows of
            // three, and one row holding the seventh item with unMatchSize 1.
            for (RecommendModel groupModel : list) {
                if (groupModel.getTemplateTypeIndex() == TEMPLATE_ID_HOR_BANNER) {
                    mColumnList.add(groupModel);//directly add into content
                } else if (groupModel.getTemplateTypeIndex() == TEMPLATE_ID_PORT_THREE) {
                    createChildTemplate(mColumnList, groupModel, STRUCTURE_ROW,
                            STRUCTURE_THREE_COLUMNS, TEMPLATE_ID_PORT_THREE);
                } else {
                    // Any group that is neither a banner nor TEMPLATE_ID_PORT_THREE is still cut
                    // into rows of STRUCTURE_THREE_COLUMNS under TEMPLATE_ID_PORT_THREE, exactly
                    // like the branch above.
                    createChildTemplate(mColumnList, groupModel, STRUCTURE_ROW,
                            STRUCTURE_THREE_COLUMNS, TEMPLATE_ID_PORT_THREE);
                }
            }
            long endTime = System.currentTimeMillis();
            LogUtils.d(TAG, "模板解析时间是:::  " + (endTime - startTime) + "ms");
            iCreateTemplateListener.createTemplateListener(new ArrayList<RecommendModel>(mColumnList));
        } catch (Exception e) {
            LogUtils.e(TAG, "exception break out!!!", e);
            iCreateTemplateListener.createTemplateListener(null);
        }
    }

    /**
     * **
     * 按行数和每行条目数进行排版
     *
     * @param mColumnList 数据源集合
     * @param groupModel  实体类
     * @param rows        行数
     * @param columns     每行子节点数量
     * @param templateId  模板id
     * @return error 返回错误决断
     */
    private int createChildTemplate(ArrayList<RecommendModel> mColumnList,
                                    RecommendModel groupModel, int rows,
                                    int columns, int templateId) {
        // Returns -1 and adds nothing when the group has no contents; otherwise it passes on
        // createContentTemplate's result, which createTemplate does not read.
        int error = -1;
        if (!ListUtils.isEmpty(groupModel.getContents())) {
            LogUtils.d(TAG, "createContentTemplate ======= " + groupModel.getContents());
            error = createContentTemplate(mColumnList, groupModel, rows, columns, templateId);
        }

        return error;
    }

    private int createContentTemplate(ArrayList<RecommendModel> mColumnList,
                                      RecommendModel groupModel, int rows, int limit,
                                      int templateId) {
        // With limit 3 and rows 1: 2 items take the first path and become one row with unMatchSize
        // 2, returning -1. 3 items take the third path and become one full row, returning 0. 7
        // items become two full rows plus a one-item row.
        int error = -1;
        int groupSize = groupModel.getContents().size();
        LogUtils.d(TAG, "groupSize ======= " + groupSize);
        if (groupSize < limit) {
            //不足一行
            createExceptionChildList(mColumnList, groupModel, templateId, false);
        } else {
            // With a group of at least limit items, this holds only when rows is above 1, since
            // groupSize / limit is then at least 1; the whole list then goes into one row without
            // unMatchSize.
            if (groupSize / limit < rows) {
                //不足要求的行数
                createExceptionChildList(mColumnList, groupModel, templateId, true);
            } else {
                cacheList.clear();
                ArrayList<NewContentModel> childList = groupModel.getContents();
                int childSize = childList.size();
                for (int i = 0; i < childSize; i++) {
                    // The counter rises exactly when a row completes at i equal to limit-1,
                    // 2*limit-1 and so on, so i / limit never exceeds it; with limit 3, indices 0
                    // to 2 compare against 0 and indices 3 to 5 against 1.
                    if (i / limit <= mRowsCount.get()) {
                        createChildList(mColumnList, cacheList, childList, groupModel, i, limit,
                                templateId);
                        if (i % limit == limit - 1) {//达到每行实际条数添加行数计数
                            mRowsCount.incrementAndGet();
                        }
                        // Emits the leftover items as a final short row with unMatchSize set; when
                        // the count is a multiple of limit, cacheList is already empty here and
                        // nothing is added.
                        if (i == childSize - 1 && cacheList.size() != 0) {
                            addToColumnListModel(mColumnList, cacheList, groupModel, templateId,
                                    false);//最后一行不满limit个的可能情况
                        }
                    }

                }
            }
            // The reset makes the next group's row count start from zero.
            mRowsCount.set(0);
            error = 0;
        }

        return error;
    }

    /***
     * 属于一行的条目放入到缓存集合中，满一行后将这行放到mColumnList集合中
     * *
     */
    private void createChildList(ArrayList<RecommendModel> columnList,
                                 ArrayList<NewContentModel> cacheList,
                                 ArrayList<NewContentModel> childList,
                                 RecommendModel groupModel,
                                 int i, int limit, int templateId) {
        // A row is emitted as soon as cacheList holds limit items, and emitting it also clears
        // cacheList for the next row.
        cacheList.add(childList.get(i));
        if (cacheList.size() == limit) {
            addToColumnListModel(mColumnList, cacheList, groupModel, templateId, true);
        }
    }

    /**
     * add to 内容集合中
     */
    private void addToColumnListModel(ArrayList<RecommendModel> columnList,
                                      ArrayList<NewContentModel> cacheList,
                                      RecommendModel groupModel, int templateId,
                                      boolean complete) {
        RecommendModel tempModel = (RecommendModel) groupModel.clone();
        tempModel.setTemplateTypeIndex(templateId);
        if (!complete) {
            //记录未满一行的条目数量
            tempModel.setUnMatchSize(cacheList.size());
        }
        // cacheList is cleared just below and reused for the next row, so each row must keep its
        // own copy or every row would share one list that ends up empty.
        ArrayList<NewContentModel> tempList = (ArrayList<NewContentModel>) cacheList.clone();
        tempModel.setContents(tempList);
        columnList.add(tempModel);
        cacheList.clear();
    }

    /**
     * ***
     * 添加到内容集合中
     */
    private void createExceptionChildList(ArrayList<RecommendModel> columnList,
                                          RecommendModel groupModel, int templateId,
                                          boolean complete) {
        // Puts the whole group into one row with a copied contents list holding the same item
        // objects; unMatchSize is set only when the group is shorter than one row.
        RecommendModel tempModel = (RecommendModel) groupModel.clone();
        ArrayList<NewContentModel> tempList = (ArrayList<NewContentModel>) groupModel.getContents()
                .clone();
        tempModel.setTemplateTypeIndex(templateId);
        if (!complete) {
            //记录未满一行的条目数量
            tempModel.setUnMatchSize(tempList.size());
        }
        tempModel.setContents(tempList);
        columnList.add(tempModel);
    }

    @Override
    public void release() {
        // Both working lists are null afterwards, so release has to be the last call made on this
        // instance.
        if (mColumnList != null) {
            mColumnList.clear();
            mColumnList = null;
        }
        if (cacheList != null) {
            cacheList.clear();
            cacheList = null;
        }
    }

    /**
     * **
     * 该方法主要是为了处理解析不同类型数据源，各种引用问题，主要是clone 类的引用和 清除只属于自己的数据集合
     */

    private ArrayList<RecommendModel> switchModelDataProcess(RecommendModel originalModel) {
        ArrayList<RecommendModel> cachelist = new ArrayList<RecommendModel>();
        // The banner is built only when the page is at most 1 and the id is positive, so a page-2
        // request returns just the item group. The banner holds a single item carrying the topic's
        // own name, id and image.
        if (originalModel.getPage() <= 1 && originalModel.getId() > 0) {
            RecommendModel topicModel = new RecommendModel();
            NewContentModel bannerModel = new NewContentModel();
            bannerModel.setName(originalModel.getName());
            bannerModel.setId(originalModel.getId());
            bannerModel.setImage(originalModel.getImage());
            ArrayList<NewContentModel> albums = new ArrayList<NewContentModel>();
            albums.add(bannerModel);
            topicModel.setContents(albums);
            topicModel.setTemplateTypeIndex(TEMPLATE_ID_HOR_BANNER);
            cachelist.add(topicModel);
        }

        LogUtils.d(TAG, "第二模板数量===================  "
                + (originalModel.getContents() == null ? 0
                : originalModel.getContents().size()));

        if (!ListUtils.isEmpty(originalModel.getContents())) {
            // The clone gets a new list, but it holds the same item objects, so setNodeId below
            // also changes the items in originalModel's own contents.
            RecommendModel topicModel = (RecommendModel) originalModel.clone();
            ArrayList<NewContentModel> contentList = new ArrayList<NewContentModel>();
            contentList.addAll(originalModel.getContents());
            if (!ListUtils.isEmpty(contentList)) {
                for (NewContentModel model : contentList) {
                    if (model == null) {
                        LogUtils.e(TAG, "model == null");
                    } else {
                        // Each item records the topic's id, read from the clone, as its node id;
                        // null items are only logged and stay in the list, so they are later
                        // placed into rows like the others.
                        model.setNodeId(topicModel.getId());
                    }
                }
            }
            // With no contents this group is skipped, and a topic past page 1 then yields an empty
            // list to the listener.
            topicModel.setTemplateTypeIndex(TEMPLATE_ID_PORT_THREE);
            topicModel.setContents(contentList);
            cachelist.add(topicModel);
        }

        return cachelist;
    }

}
