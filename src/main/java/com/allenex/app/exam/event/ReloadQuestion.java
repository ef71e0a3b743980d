package com.allenex.app.exam.event;

/**
 * 重新写入本地题目(答案,我的答案)
 */
public class ReloadQuestion {

}
