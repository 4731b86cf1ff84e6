/*
 * Declares no fields or methods, so instances carry no data of their own.
 */
package com.sohu.sohuacademy.model;

public class VideoInfoBaseModel {

}
