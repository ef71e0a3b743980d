package com.allenex.app.exam.view.knowledge.bean;

/**
 * Body of a knowledge search reply (totalPage, totalRecord, knowledgeList). SearchResultActivity
 * only declares a field of this type and reads the body through JSONObject.
 */
public class KnowledgeList {
}
