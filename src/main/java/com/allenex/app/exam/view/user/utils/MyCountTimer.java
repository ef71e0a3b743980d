/*
 * Counts down 60 seconds in one-second ticks on a verification-code button. During the count the
 * button is disabled and shows the seconds left; at the end it is re-enabled. The caller starts it
 * with start().
 */
package com.allenex.app.exam.view.user.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时：计时中按钮不可点，显示剩余秒数，结束后恢复
 */
public class MyCountTimer extends CountDownTimer {
    private TextView btn; //获取验证码按钮
    private int normalColor; //可点击时的颜色
    private int timingColor; //倒计时中的颜色

    public MyCountTimer(TextView btn, int normalColor, int timingColor) {
        // 60000 ms in total, with a tick every 1000 ms.
        super(60000, 1000);
        this.btn = btn;
        this.normalColor = normalColor;
        this.timingColor = timingColor;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);
        btn.setTextColor(timingColor);
        // Integer division rounds down: 59800 ms left shows 59秒后重新获取.
        btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        btn.setEnabled(true);
        btn.setTextColor(normalColor);
        btn.setText("重新获取验证码");
    }
}
