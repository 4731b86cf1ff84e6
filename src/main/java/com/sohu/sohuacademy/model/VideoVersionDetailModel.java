package com.sohu.sohuacademy.model;

/**
 * Per-quality detail of VideoVersionModel. Nothing reads it, so it declares no members.
 */
public class VideoVersionDetailModel {
}
