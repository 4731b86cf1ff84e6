/*
 * Declares an empty abstract class with no fields or methods, usable only through subclasses.
 */
package com.sohu.sohuacademy.model;

public abstract class AbstractBaseBlankModel {
}
