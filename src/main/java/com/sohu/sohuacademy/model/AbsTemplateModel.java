/*
 * Empty abstract base class that ColumnListModel and NewContentModel both extend as a common type.
 */
package com.sohu.sohuacademy.model;

public abstract class AbsTemplateModel {
}
