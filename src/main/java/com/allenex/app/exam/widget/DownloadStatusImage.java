/*
 * FrameLayout that inflates the same download item layout as DownloadProgressImage and keeps
 * references to its stop and error icons. setProgress switches their visibility from a download
 * status constant compared against Constants.
 */
package com.allenex.app.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.allenex.app.exam.R;
import com.allenex.app.exam.common.Constants;

public class DownloadStatusImage extends FrameLayout {
    
    private View errorIcon;

    private View stopIcon;
	
    /**
     * Only this two-argument constructor is defined, the form that layout inflation calls.
     */
    public DownloadStatusImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(
                R.layout.book_download_item_progress_layout, null);
        stopIcon = view.findViewById(R.id.my_book_list_item_dl_pre_stop_iocn);
        errorIcon = view.findViewById(R.id.my_book_list_item_dl_pre_error_iocn);
        addView(view);
    }

    // Shows the stop or error icon depending on the download status code
    public void setProgress(int eventType){
        // While downloading, both icons are hidden. INVISIBLE keeps their space so the layout does
        // not shift. A status code that matches none of the three branches leaves both icons as
        // they were.
        if(eventType==Constants.BOOK_DOWNLOAD_ING_STATUS){
            stopIcon.setVisibility(View.INVISIBLE);
            errorIcon.setVisibility(View.INVISIBLE);
        }else if(eventType==Constants.BOOK_DOWNLOAD_PAUSE_STATUS){
        	stopIcon.setVisibility(View.VISIBLE);
            errorIcon.setVisibility(View.INVISIBLE);
        }else if(eventType==Constants.BOOK_DOWNLOAD_ERROR_STATUS){
        	stopIcon.setVisibility(View.INVISIBLE);
            errorIcon.setVisibility(View.VISIBLE);
        }
    }
}
