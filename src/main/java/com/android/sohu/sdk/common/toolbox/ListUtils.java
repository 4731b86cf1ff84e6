/*
 * Treats a null collection as empty, so callers can test lists without a separate null check.
 */
package com.android.sohu.sdk.common.toolbox;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
