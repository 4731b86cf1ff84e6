/*
 * Defines the contract shared by the page template factories: each turns model data into a flat
 * list of row models tagged with a template id, and delivers that list through an
 * ITemplateListener rather than a return value. The constants are the template ids the factories
 * stamp on rows, and the createTemplate overloads cover the different input shapes the pages
 * supply.
 */
package com.sohu.sohuacademy.ui.template.factory;

import com.sohu.sohuacademy.model.AbsTemplateModel;

import java.util.ArrayList;

public abstract class AbstractTemplateFactory {
    public static final int TEMPLATE_ID_GALLERY = 0;
    public static final int TEMPLATE_ID_TOPIC = 1;
    public static final int TEMPLATE_ID_HORLISTVIEW_BRAND = 2;

    public static final int TEMPLATE_ID_HORLISTVIEW = 3;
    public static final int TEMPLATE_ID_FOOTER = 6;
    public static final int TEMPLATE_ID_HOR_BANNER = 7;

    public static final int TEMPLATE_ID_PORT_THREE = 8;

    protected static final int DELAY_MILLS = 800;
    public static final int TEMPLATE_COUNT = 14;

    /**
     * Among the shown subclasses, Channel builds rows in this four-list form, Column in the
     * parent-and-model form and Topic in the single-model form; their other overloads have empty
     * bodies.
     */
    public abstract <T> void createTemplate(ArrayList<? extends AbsTemplateModel> historyList,
                                            ArrayList<? extends AbsTemplateModel> pendList,
                                            ArrayList<? extends AbsTemplateModel> recommendList,
                                            ArrayList<? extends AbsTemplateModel> originalList,
                                            ITemplateListener<T> iCreateTemplateListener);

    public abstract <T> void createTemplate(AbsTemplateModel model,
                                            ITemplateListener<T> iCreateTemplateListener);

    public abstract <T> void createTemplate(AbsTemplateModel model,
                                            ITemplateListener<T> iCreateTemplateListener,
                                            int delaymills);

    public abstract <T> void createTemplate(AbsTemplateModel parentModel, AbsTemplateModel model,
                                            ITemplateListener<T> iCreateTemplateListener);

    public abstract void release();

    /**
     * The shown implementations call this synchronously, before createTemplate returns, passing a
     * fresh copy of their row list on success or null when an exception was caught.
     */
    public interface ITemplateListener<T> {
        void createTemplateListener(ArrayList<T> result);
    }


}
