/*
 * A WebView that is always drawn on a transparent background, reports every touch event as
 * unhandled, and queues a redraw on each measure pass.
 */
package com.allenex.app.exam.view.exams.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
        // 透明背景
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 透明背景
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 透明背景
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The four-argument constructor passes privateBrowsing unchanged to WebView's matching
     * constructor.
     */
    public MyWebView(Context context, AttributeSet attrs, int defStyle,
                     boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        // 透明背景
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public boolean scrollable = true;

    public void setScrollable(boolean enable) {
        scrollable = enable;
    }

    // 不处理触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without calling super skips WebView's own touch handling, so this view
        // never reacts to touches itself and the gesture stays with its parent views.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        this.invalidate(); // 在onMeasure中调用这个方法重新绘制
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
