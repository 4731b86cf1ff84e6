package com.sohu.sohuacademy.model;

/**
 * Parent model type expected by ColumnTemplateFactory. No member is read, so it declares none.
 */
public class NewSectionModel extends AbsTemplateModel {
}
