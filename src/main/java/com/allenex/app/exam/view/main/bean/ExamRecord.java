package com.allenex.app.exam.view.main.bean;

import java.io.Serializable;

/**
 * 首页返回的做题记录（examRecord），客户端不读取其内容
 */
public class ExamRecord implements Serializable {
}
