package com.sohu.sohuacademy.model;

/**
 * Payload type of TopicDataModel. Nothing reads it and no request parses into it, so it declares
 * no members.
 */
public class TopicResultModel {
}
