/*
 * Lays out one column section for the column page as rows of two items. createTemplate wraps the
 * incoming ColumnListModel as a single group typed TEMPLATE_ID_PORT_THREE. createChildTemplate and
 * createContentTemplate then cut the group's results into rows, each row a clone of the group
 * holding its own slice of items. The fields cacheList and mRowsCount carry the row being filled
 * and the count of finished rows between those helpers, so one call must finish before another
 * starts on the same instance. Finished rows collect in mColumnList, and the listener gets a copy,
 * or null if anything threw.
 */
package com.sohu.sohuacademy.ui.template.factory;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuacademy.model.AbsTemplateModel;
import com.sohu.sohuacademy.model.ColumnListModel;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.NewSectionModel;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p/>
 * Des: 栏目页面模板创建工厂
 * <p/>
 */
public class ColumnTemplateFactory extends AbstractTemplateFactory {
    private final static String TAG = ColumnTemplateFactory.class.getSimpleName();
    /**
     * Reused across calls, the listener getting a copy; cacheList holds the row being
     * filled; mRowsCount counts finished rows within one group and is reset after it.
     */
    private ArrayList<ColumnListModel> mColumnList = new ArrayList<ColumnListModel>();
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
    public void createTemplate(final AbsTemplateModel parentModel,
                               final AbsTemplateModel originalModel,
                               ITemplateListener iCreateTemplateListener) {
        long startTime = System.currentTimeMillis();
        LogUtils.d(TAG, "createTemplate  START");
        mColumnList.clear();

        try {
            // The casts are inside the try, so a parent that is not a NewSectionModel or a model
            // that is not a ColumnListModel ends in a null callback rather than an exception to
            // the caller.
            ArrayList<ColumnListModel> list = switchModelDataProcess((NewSectionModel) parentModel,
                    (ColumnListModel) originalModel);
            // Both branches pass the same arguments, so every group is cut into rows of two items
            // tagged TEMPLATE_ID_PORT_THREE, whatever its template type.
            for (ColumnListModel groupModel : list) {
                if (groupModel.getTemplateType() == TEMPLATE_ID_PORT_THREE) {
                    createChildTemplate(mColumnList, groupModel, 1, 2, TEMPLATE_ID_PORT_THREE);
                } else {
                    createChildTemplate(mColumnList, groupModel, 1, 2, TEMPLATE_ID_PORT_THREE);
                }
            }
            long endTime = System.currentTimeMillis();
            LogUtils.d(TAG, "模板解析时间是:::  " + (endTime - startTime) + "ms");
            iCreateTemplateListener.createTemplateListener(new ArrayList<ColumnListModel>(mColumnList));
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
    private int createChildTemplate(ArrayList<ColumnListModel> mColumnList,
                                    ColumnListModel groupModel, int rows,
                                    int columns, int templateId) {
        // Returns -1 and adds nothing when the group has no results; otherwise it passes on
        // createContentTemplate's result, which the caller here does not read.
        int error = -1;
        if (!ListUtils.isEmpty(groupModel.getResults())) {
            LogUtils.d(TAG, "createContentTemplate ======= " + groupModel.getResults());
            error = createContentTemplate(mColumnList, groupModel, rows, columns, templateId);
        }

        return error;
    }

    private int createContentTemplate(ArrayList<ColumnListModel> mColumnList,
                                      ColumnListModel groupModel, int rows, int limit,
                                      int templateId) {
        // Chooses one of three cases by size: fewer than limit items become one short row marked
        // with unMatchSize, fewer than rows full rows become one row holding the whole list, and
        // anything larger is cut into rows of limit. The method returns 0 whenever groupSize
        // reaches limit, and -1 in the short-row case even though a row was added. With limit 2, a
        // group of 1 takes the first path and a group of 5 the third.
        int error = -1;
        int groupSize = groupModel.getResults().size();
        LogUtils.d(TAG, "groupSize ======= " + groupSize);
        if (groupSize < limit) {
            //不足一行
            createExceptionChildList(mColumnList, groupModel, templateId, false);
        } else {
            if (groupSize / limit < rows) {
                //不足要求的行数
                createExceptionChildList(mColumnList, groupModel, templateId, true);
            } else {
                cacheList.clear();
                ArrayList<NewContentModel> childList = groupModel.getResults();
                int childSize = childList.size();
                for (int i = 0; i < childSize; i++) {
                    // mRowsCount rises exactly when a row completes at i equal to limit-1,
                    // 2*limit-1 and so on, so i / limit never gets ahead of it; with limit 2 the
                    // pairs run 0<=0, 0<=0, 1<=1, 1<=1, 2<=2 as i goes from 0 to 4.
                    if (i / limit <= mRowsCount.get()) {
                        createChildList(mColumnList, cacheList, childList, groupModel, i, limit,
                                templateId);
                        if (i % limit == limit - 1) {//达到每行实际条数添加行数计数
                            mRowsCount.incrementAndGet();
                        }
                        // Flushes a trailing partial row: with limit 2 and 5 items, rows [0,1] and
                        // [2,3] go out full and item 4 becomes a third row with unMatchSize 1.
                        // When the count is a multiple of limit, the last full row has already
                        // emptied cacheList and nothing extra is added.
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
    private void createChildList(ArrayList<ColumnListModel> columnList,
                                 ArrayList<NewContentModel> cacheList,
                                 ArrayList<NewContentModel> childList,
                                 ColumnListModel groupModel,
                                 int i, int limit, int templateId) {
        // A row is emitted as soon as cacheList holds limit items, and emitting it also empties
        // cacheList for the next row.
        cacheList.add(childList.get(i));
        if (cacheList.size() == limit) {
            addToColumnListModel(mColumnList, cacheList, groupModel, templateId, true);
        }
    }

    private void createExceptionChildList(ArrayList<ColumnListModel> columnList,
                                          ColumnListModel groupModel, int templateId,
                                          boolean complete) {
        // Puts the whole group into one row; the results list is copied so the row owns its own
        // list, though the items in it are the same objects. unMatchSize is set only when the
        // group is shorter than one row.
        ColumnListModel tempModel = (ColumnListModel) groupModel.clone();
        ArrayList<NewContentModel> tempList = (ArrayList<NewContentModel>) groupModel.getResults()
                .clone();
        tempModel.setTemplateType(templateId);
        if (!complete) {
            //记录未满一行的条目数量
            tempModel.setUnMatchSize(tempList.size());
        }
        tempModel.setResults(tempList);
        columnList.add(tempModel);
    }

    /**
     * add to 内容集合中
     */
    private void addToColumnListModel(ArrayList<ColumnListModel> columnList,
                                      ArrayList<NewContentModel> cacheList,
                                      ColumnListModel groupModel, int templateId,
                                      boolean complete) {
        ColumnListModel tempModel = (ColumnListModel) groupModel.clone();
        tempModel.setTemplateType(templateId);
        if (!complete) {
            //记录未满一行的条目数量
            tempModel.setUnMatchSize(cacheList.size());
        }
        // The copy is needed because cacheList is cleared just below and refilled for the next
        // row; storing cacheList itself would leave every row sharing one list that ends up empty.
        ArrayList<NewContentModel> tempList = (ArrayList<NewContentModel>) cacheList.clone();
        tempModel.setResults(tempList);
        columnList.add(tempModel);
        cacheList.clear();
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

    private ArrayList<ColumnListModel> switchModelDataProcess(NewSectionModel parentModel,
                                                              ColumnListModel originalModel) {
        // Yields at most one group, a clone of originalModel typed TEMPLATE_ID_PORT_THREE with its
        // own copy of the results list; with no results it returns an empty list and the listener
        // receives an empty list. The loop below only logs null items or a null parentModel and
        // changes nothing.
        ArrayList<ColumnListModel> cachelist = new ArrayList<ColumnListModel>();
        if (!ListUtils.isEmpty(originalModel.getResults())) {
            ColumnListModel columnModel = (ColumnListModel) originalModel.clone();
            ArrayList<NewContentModel> contentList = new ArrayList<NewContentModel>();
            contentList.addAll(originalModel.getResults());
            columnModel.setTemplateType(TEMPLATE_ID_PORT_THREE);
            columnModel.setResults(contentList);
            ArrayList<NewContentModel> contents = originalModel.getResults();
            if (!ListUtils.isEmpty(contents)) {
                for (NewContentModel model : contents) {
                    if (model == null) {
                        LogUtils.e(TAG, "model == null");
                    } else {
                        if (parentModel == null) {
                            LogUtils.e(TAG, "model == null");
                        }
                    }
                }
            }
            cachelist.add(columnModel);
        }

        return cachelist;
    }

    @Override
    public void createTemplate(AbsTemplateModel model, ITemplateListener iCreateTemplateListener) {
    }

}
