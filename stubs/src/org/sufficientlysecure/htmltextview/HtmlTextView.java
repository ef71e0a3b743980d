/*
 * Stand-in for the html-textview library's HtmlTextView (not served by any reachable registry).
 * Only the members the app calls: setHtmlFromString hands the HTML to android.text.Html, and
 * RemoteImageGetter fetches nothing, so an <img> shows the platform's placeholder picture.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlFromString(String html, Html.ImageGetter imageGetter) {
        setText(Html.fromHtml(html, imageGetter, null));
    }

    public static class RemoteImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            return null;
        }
    }
}
