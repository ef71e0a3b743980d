/*
 * Masks an input field by keeping the characters actually entered in codeStr and replacing what is
 * shown with placeholder characters, split into groups of eachLength by a delimiter. The layout
 * attributes set the group size, delimiter and placeholder; an empty or missing delimiter or
 * placeholder falls back to its default. Each draw compares the current text with oldText, the
 * last mask written, to see what was added or removed. It then rebuilds the mask and writes it
 * back. getCodeStr exposes the real value.
 */
package com.allenex.app.exam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

import com.allenex.app.exam.R;

/**
 * 输入框的样式
 */
public class MyEditText extends EditText {

    private static final int DEFULT_EACHLENGTH = 4;
    private static final String DEFULT_DELIMITER = " ";
    private static final String DEFULT_PLACEHOLDER = "#";
    private int eachLength;
    private String delimiter;
    private String placeHolder;
    private String codeStr;

    private String oldText = "";
    private boolean isFirstDraw = true;
    private boolean isDelete;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyEditText);

            eachLength = typedArray.getInt(R.styleable.MyEditText_eachLength, DEFULT_EACHLENGTH);

            delimiter = typedArray.getString(R.styleable.MyEditText_delimiter);
            if (delimiter == null || delimiter.equals("")) {
                delimiter = DEFULT_DELIMITER;
            }
            placeHolder = typedArray.getString(R.styleable.MyEditText_placeHolder);
            if (placeHolder == null || placeHolder.equals("")) {
                placeHolder = DEFULT_PLACEHOLDER;
            }
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String content = getText().toString();
        int conLength = content.length();
        // Only on a first draw with an empty field: starts the real value as the empty string so
        // later appends have a base.
        if (oldText.length() - conLength == 0 && isFirstDraw) {
            codeStr = content;
            isFirstDraw = false;
        }
        // A growth records the characters after the old text as the ones typed or pasted.
        if (conLength > oldText.length()) {
            codeStr += content.substring(oldText.length(), content.length());// 最后输入的字符
        }
        // A shrink keeps as many characters of the real value as the mask has left (its length
        // less its delimiters), whatever the number deleted.
        if (conLength < oldText.length()) {
            isDelete = true;
            // With eachLength 4, the mask "#### ##" (7) shrinking to length 6 keeps 6 - 6/5 = 5
            // real characters.
            codeStr = codeStr.substring(0, conLength - conLength / (eachLength + 1));
        }
        if (!content.equals(oldText)) {
            // 替换文字: one mask character for each character of the real value
            StringBuffer buffer = new StringBuffer();
            // The mask is n placeholders plus (n-1)/eachLength delimiters; for n = 6 and
            // eachLength 4 the loop runs i = 1..7 and builds "#### ##".
            for (int i = 1; i <= codeStr.length() + (codeStr.length() - 1) / eachLength; i++) {
                if (i % (eachLength + 1) == 0 && i == conLength && isDelete) {
                    continue;// 删除分隔符的一瞬间
                }
                if (i % (eachLength + 1) == 0) {
                    buffer.append(delimiter);
                    // Skips the position the delimiter took, so the placeholder appended next
                    // lands on the following position and i keeps matching the mask length.
                    i++;
                }
                buffer.append(placeHolder);
            }
            content = buffer.toString();
            oldText = content;
            // setText redraws, but the new content then equals oldText, so that draw leaves the
            // mask alone; the cursor is moved back to the end.
            setText(content);
            setSelection(content.length());
        }
        // Cleared so the deletion flag applies only to the draw that saw the shrink.
        isDelete = false;
        super.onDraw(canvas);
    }

    /**
     * Returns the unmasked characters; null before the first draw.
     */
    public String getCodeStr() {
        return codeStr;
    }

}
