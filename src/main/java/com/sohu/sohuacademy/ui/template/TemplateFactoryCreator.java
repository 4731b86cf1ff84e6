/*
 * Hands out one template factory per page type, created on first request and cached in a static
 * array so later requests for the same type get the same instance.
 */
package com.sohu.sohuacademy.ui.template;

import com.sohu.sohuacademy.ui.template.factory.AbstractTemplateFactory;
import com.sohu.sohuacademy.ui.template.factory.ChannelTemplateFactory;
import com.sohu.sohuacademy.ui.template.factory.ColumnTemplateFactory;
import com.sohu.sohuacademy.ui.template.factory.TopicTemplateFactory;

public class TemplateFactoryCreator {

    public static final int FACTORY_TYPE_RECOMMAND = 0;
    public static final int FACTORY_TYPE_TOPIC = 1;
    public static final int FACTORY_TYPE_COLUMN = 2;

    /**
     * Only slots 0 to 2 are ever filled, so types 3 and 4 return null, and a type below 0 or above
     * 4 throws ArrayIndexOutOfBoundsException at the first lookup.
     */
    private static AbstractTemplateFactory[] factoryList = new AbstractTemplateFactory[5];

    public static AbstractTemplateFactory getTemplateFactory(int factoryType) {
        if (factoryList[factoryType] != null) {
            return factoryList[factoryType];
        }
        // Reached only on a cache miss; for example type 2 builds a ColumnTemplateFactory once,
        // and every later call with 2 returns that same object.
        switch (factoryType) {
            case FACTORY_TYPE_RECOMMAND:
                factoryList[factoryType] = new ChannelTemplateFactory();
                break;
            case FACTORY_TYPE_COLUMN:
                factoryList[factoryType] = new ColumnTemplateFactory();
                break;
            case FACTORY_TYPE_TOPIC:
                factoryList[factoryType] = new TopicTemplateFactory();
                break;
        }
        return factoryList[factoryType];
    }
}
