/*
 * Drives a bottom popup over the reader screen with two panels in one content view: a progress
 * panel for moving within and between table-of-contents entries, and a settings panel for screen
 * brightness, base font size and page-turn animation. The constructor inflates the layout and
 * wires every listener once. showProgressPop and showSetPop choose the visible panel, apply day or
 * night colours and refresh the controls from the reader's current state. Chapter navigation
 * builds lists from the book's TOC tree on first use: one flat list when no top-level entry has
 * children, otherwise top-level entries plus one flattened list per entry. Each jump leaves an
 * invisible bookmark, moves the book view to the target entry's paragraph and stores the position,
 * then recomputes tocTree_next, which bounds the in-chapter seek bar.
 */
package com.allenex.app.exam.view.read;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allenex.app.exam.R;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.ZLTreeAdapter;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * Holds the popup and all its widgets for the FBReader activity passed in, and is the click
 * listener for the brightness, chapter, font size and animation controls, dispatching on view id
 * in onClick.
 */
@SuppressWarnings("ResourceType")
public class ReadSettingPop implements View.OnClickListener {

    /**
     * Both flags are set by checkFirstOrLastChapter and read by calculateChapterNum to decide
     * which neighbours exist.
     */
    private boolean isFiratChapter = false;
    private boolean isLastChapter = false;
    /**
     * True once initTOCTreeAdapter finds any top-level TOC entry with children; it selects whether
     * navigation uses simpleTocTreeList or the parent and child lists.
     */
    private boolean hasChild = false;
    private FBReader fbReader;
    private View contentView;
    private PopupWindow popupWindow;
    private LinearLayout linearLayout_progress;
    private LinearLayout linearLayout_set;
    private LinearLayout linearLayout_body;
    //当前阅读的进度
    private SeekBar seekBar_progress;
    private TextView textView_name;
    private TextView textView_progress;
    private TextView textView_now;
    private ImageView imageView_pre;
    private ImageView imageView_next;

    private SeekBar seekBar_liangdu;
    private ImageView imageView_dis;
    private ImageView imageView_add;

    private TextView textView_dis;
    private TextView textView_add;
    private TextView textView_anim_real;
    private TextView textView_anim_fugai;
    private TextView textView_anim_slide;
    private TextView textView_anim_none;
    private TextView textView_zihaodaxiao;

    /**
     * The entry after the current one, as chosen by getNextChapterIndex or gotoNextChapter, or the
     * current entry itself when no later entry exists; showPorgressInfo uses it to pick the seek
     * bar's end.
     */
    private TOCTree tocTree_next;
    /**
     * Target of the most recent backward jump in gotoLastChapter.
     */
    private TOCTree tocTree_last;

    /**
     * Book TOC root cached by initTOCTreeAdapter; a non-null value means the navigation lists were
     * already built.
     */
    private TOCTree root;
    private CalculateChapterAdapter calculateChapterAdapter;
    private ZLTextView.PagePosition pagePosition;
    /**
     * True only between the start and the end of a user drag on the progress bar.
     */
    private volatile boolean myIsInProgress;
    /**
     * Compared against the view's start cursor when a progress drag ends; a bookmark is added only
     * when it is non-null and differs.
     */
    private ZLTextWordCursor myStartPosition;
    /**
     * Base style font size option, fetched in showSettingInfo the first time the settings panel
     * opens, so the font size buttons depend on showSetPop having run.
     */
    private ZLIntegerRangeOption integerRangeOption;
    /**
     * Gates brightness changes so that the bar drives the screen only while the user is dragging
     * it.
     */
    private boolean myIsBrightnessAdjustmentInProgress;
    /**
     * Built only when hasChild is false; it stays null otherwise.
     */
    private List<TOCTree> simpleTocTreeList;//普通的
    /**
     * Built only when hasChild is true, holding the top-level entries in book order.
     */
    private List<TOCTree> parentTocTreeList;//有父子的
    /**
     * One list per entry of parentTocTreeList at the same index, holding that entry first and then
     * all its descendants depth first, so index 1 is its first child when it has one.
     */
    private List<List<TOCTree>> childTocTreeList;//有父子的子情况
    /**
     * Paragraph indices of neighbouring adapter items, filled in by calculateChapterNum.
     */
    private int nextChapterNum;
    private int lastChapterNum;

    /**
     * All widgets and listeners are created here, so they exist before either show method is
     * called.
     */
    public ReadSettingPop(FBReader instance) {
        this.fbReader = instance;
        initPop();
    }

    /**
     * The null check makes this a one-time setup even if it is called again.
     */
    private void initPop() {
        if (popupWindow == null) {
            // Inflated without a parent; the size comes from the PopupWindow constructor below.
            contentView = LayoutInflater.from(fbReader).inflate(R.layout.read_setting_pop, null);
            textView_zihaodaxiao = (TextView) contentView.findViewById(R.id.read_setting_zihaodaxiao);
            linearLayout_body = (LinearLayout) contentView.findViewById(R.id.read_setting_body);
            linearLayout_progress = (LinearLayout) contentView.findViewById(R.id.read_setting_pop_progress_body);
            linearLayout_set = (LinearLayout) contentView.findViewById(R.id.read_setting_pop_set_body);

            seekBar_progress = (SeekBar) contentView.findViewById(R.id.read_progress_sb);
            textView_name = (TextView) contentView.findViewById(R.id.read_setting_pop_chapterName_tv);
            textView_progress = (TextView) contentView.findViewById(R.id.read_setting_pop_progress_tv);
            imageView_pre = (ImageView) contentView.findViewById(R.id.read_setting_pop_lastChapter_img);
            imageView_next = (ImageView) contentView.findViewById(R.id.read_setting_pop_nextChapter_img);

            seekBar_liangdu = (SeekBar) contentView.findViewById(R.id.read_liangdu_sb);
            imageView_dis = (ImageView) contentView.findViewById(R.id.read_setting_pop_disLiangdu_img);
            imageView_add = (ImageView) contentView.findViewById(R.id.read_setting_pop_addLiangdu_img);

            textView_dis = (TextView) contentView.findViewById(R.id.read_setting_pop_disFontSize_tv);
            textView_add = (TextView) contentView.findViewById(R.id.read_setting_pop_addFontSize_tv);
            textView_now = (TextView) contentView.findViewById(R.id.read_setting_pop_nowFontSize_tv);

            textView_anim_none = (TextView) contentView.findViewById(R.id.read_setting_anim_none);
            textView_anim_fugai = (TextView) contentView.findViewById(R.id.read_setting_anim_fugai);
            textView_anim_slide = (TextView) contentView.findViewById(R.id.read_setting_anim_slide);
            textView_anim_real = (TextView) contentView.findViewById(R.id.read_setting_anim_real);

            // Full width and as tall as its content. A background drawable together with
            // outside-touchable and focusable lets a touch outside the popup dismiss it.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);

            //监听滑动条
            seekBar_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Marks the start of a user drag on the progress bar.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    myIsInProgress = true;
                }

                // When the drag ends the widget is reset and repainted so the page reached is
                // drawn. An invisible bookmark and the stored position are recorded only if the
                // remembered start differs from the new start cursor, and the remembered start is
                // then cleared.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    fbReader.myFBReaderApp.getViewWidget().reset();
                    fbReader.myFBReaderApp.getViewWidget().repaint();
                    myIsInProgress = false;
                    if (myStartPosition != null && !myStartPosition.equals(fbReader.myFBReaderApp.getTextView().getStartCursor())) {
                        fbReader.myFBReaderApp.addInvisibleBookmark(myStartPosition);
                        fbReader.myFBReaderApp.storePosition();
                    }
                    myStartPosition = null;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                    // Only user moves act here; the setProgress calls in showPorgressInfo arrive
                    // with fromuser false and so do not move the book.
                    if (fromuser) {
                        // The target is the current entry's paragraph index plus progress plus
                        // one, so an entry at 40 with progress 5 gives 46. Before the first entry
                        // there is none, and the bar (shown full) moves nothing.
                        if (fbReader.myFBReaderApp.getCurrentTOCElement() != null) {
                            gotoPagePer(fbReader.myFBReaderApp.getCurrentTOCElement().getReference().ParagraphIndex + progress + 1);
                        }

                        // Same zero-max guard as in showPorgressInfo, which keeps the percentage
                        // from dividing by zero.
                        if (seekBar.getMax() == 0) {
                            textView_progress.setText("100%");
                        } else {
                            // Integer percentage, truncated: progress 5 on a max of 19 gives 500 /
                            // 19 = 26%.
                            textView_progress.setText((progress * 100 / seekBar.getMax()) + "%");
                        }
                        // Read again after the jump so that the label follows whichever entry the
                        // reader now reports as current.
                        TOCTree currentNode = fbReader.myFBReaderApp.getCurrentTOCElement();
                        //更新名称
                        if (currentNode != null) {
                            textView_name.setText(currentNode.getText());
                        }
                    }
                }

                private void gotoPage(int page) {
                    final ZLTextView view = fbReader.myFBReaderApp.getTextView();
                    if (page == 1) {
                        view.gotoHome();
                    } else {
                        view.gotoPage(page);
                    }
                }

                private void gotoPagePer(int page) {
                    final ZLTextView view = fbReader.myFBReaderApp.getTextView();
                    view.gotoPageByPec(page);
                }
            });

            //监听屏幕亮度
            seekBar_liangdu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Arms brightness changes for the duration of this drag.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    myIsBrightnessAdjustmentInProgress = true;
                }

                // Clears the drag flag, so later programmatic progress changes leave the screen
                // brightness alone.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (myIsBrightnessAdjustmentInProgress) {
                        myIsBrightnessAdjustmentInProgress = false;
                    }
                }

                // Brightness is applied on every step of a user drag, passing the bar's 0 to 100
                // value, as set up in showSettingInfo, straight to the view widget.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                    if (fromuser && myIsBrightnessAdjustmentInProgress) {
                        fbReader.myFBReaderApp.getViewWidget().setScreenBrightness(progress);
                    }
                }
            });

            imageView_dis.setOnClickListener(this);
            imageView_add.setOnClickListener(this);

            imageView_pre.setOnClickListener(this);
            imageView_next.setOnClickListener(this);

            textView_dis.setOnClickListener(this);
            textView_add.setOnClickListener(this);

            textView_anim_fugai.setOnClickListener(this);
            textView_anim_slide.setOnClickListener(this);
            textView_anim_none.setOnClickListener(this);
            textView_anim_real.setOnClickListener(this);
        }
    }

    /**
     * Shows the progress panel. The TOC lists must exist before getNextChapterIndex runs, and
     * tocTree_next must be set before showPorgressInfo reads it for the bar's end, so these three
     * calls keep this order.
     */
    public void showProgressPop() {
        checkDayNight();
        linearLayout_progress.setVisibility(View.VISIBLE);
        linearLayout_set.setVisibility(View.GONE);
        popupWindow.showAtLocation(fbReader.findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
        initTOCTreeAdapter();
        getNextChapterIndex();
        showPorgressInfo();
    }

    /**
     * Shows the settings panel, highlights the stored animation and loads brightness and font
     * size. showSettingInfo also caches integerRangeOption, which the font size buttons need.
     */
    public void showSetPop() {
        checkDayNight();
        linearLayout_set.setVisibility(View.VISIBLE);
        linearLayout_progress.setVisibility(View.GONE);

        popupWindow.showAtLocation(fbReader.findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
        selectePurItem();
        showSettingInfo();
    }

    /**
     * Recolours only the body background and the font size labels: resource colours in night mode,
     * plain white and black in day mode.
     */
    public void checkDayNight() {
        if (fbReader.isNightMode) {
            linearLayout_body.setBackgroundColor(fbReader.getResources().getColor(R.color.text_color_primary));
            textView_add.setTextColor(fbReader.getResources().getColor(R.color.read_night_text_gray));
            textView_dis.setTextColor(fbReader.getResources().getColor(R.color.read_night_text_gray));
            textView_now.setTextColor(fbReader.getResources().getColor(R.color.read_night_text_gray));
            textView_zihaodaxiao.setTextColor(fbReader.getResources().getColor(R.color.read_night_text_gray));
        } else {
            linearLayout_body.setBackgroundColor(Color.WHITE);
            textView_add.setTextColor(Color.BLACK);
            textView_dis.setTextColor(Color.BLACK);
            textView_now.setTextColor(Color.BLACK);
            textView_zihaodaxiao.setTextColor(Color.BLACK);
        }
    }

    /**
     * Fills the progress panel from the current TOC entry. The bar counts paragraphs from just
     * after the current entry up to the one before the next: with the current entry at 40 and
     * tocTree_next at 60 the max is 60 - 40 - 1 = 19, and a pagePosition1 of 45 gives progress 5.
     */
    private void showPorgressInfo() {
        final ZLTextView view = fbReader.myFBReaderApp.getTextView();
        pagePosition = view.pagePosition();
        view.pagePositionPecInt();
        //更新名称
        TOCTree currentNode = fbReader.myFBReaderApp.getCurrentTOCElement();
        if (currentNode != null) {
            textView_name.setText(currentNode.getText());
        } else {
            textView_name.setText("未命名");
        }

        //更新后的进度
        if (currentNode != null) {
            // tocTree_next equals the current entry when no later entry exists, so the end comes
            // from pagePosition2 instead of a next entry's paragraph.
            if (tocTree_next == fbReader.myFBReaderApp.getCurrentTOCElement()) {
                seekBar_progress.setMax(view.pagePosition2() - fbReader.myFBReaderApp.getCurrentTOCElement().getReference().ParagraphIndex - 1);
            } else {
                seekBar_progress.setMax(tocTree_next.getReference().ParagraphIndex - fbReader.myFBReaderApp.getCurrentTOCElement().getReference().ParagraphIndex - 1);
            }
            // Max is set before progress because a SeekBar clamps progress to its current max.
            seekBar_progress.setProgress(view.pagePosition1() - currentNode.getReference().ParagraphIndex);

            // When the current entry and the next entry's paragraph leave nothing between them the
            // max is 0, which is shown as complete rather than divided by.
            if (seekBar_progress.getMax() == 0) {
                textView_progress.setText("100%");
            } else {
                textView_progress.setText(seekBar_progress.getProgress() * 100 / seekBar_progress.getMax() + "%");
            }

        } else {
            // With no current entry the bar is shown full at 100%, and onProgressChanged will not
            // jump because it needs a current entry.
            seekBar_progress.setProgress(1);
            seekBar_progress.setMax(1);
            textView_progress.setText("100%");
        }

    }

    /**
     * The brightness bar spans 0 to 100 and starts at the widget's current brightness; the font
     * size option is looked up once and reused.
     */
    private void showSettingInfo() {
        if (integerRangeOption == null) {
            integerRangeOption = fbReader.myFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption;
        }

        seekBar_liangdu.setMax(100);
        seekBar_liangdu.setProgress(fbReader.myFBReaderApp.getViewWidget().getScreenBrightness());

        updateFontSize();
    }

    /**
     * Shows the option's value as read back after any change, so the label matches what the option
     * holds.
     */
    private void updateFontSize() {
        textView_now.setText(integerRangeOption.getValue() + "");
    }

    /**
     * Dispatches on view id. Brightness buttons step the bar by 2 and apply its value; animation
     * labels clear every highlight, highlight the tapped one and store its animation; font buttons
     * change the base size by 2, then clear text caches and repaint so pages are laid out again at
     * the new size.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read_setting_pop_lastChapter_img:
                gotoLastChapter();
                break;
            case R.id.read_setting_pop_nextChapter_img:
                gotoNextChapter();
                break;

            case R.id.read_setting_pop_disLiangdu_img:
                // The value read back after setProgress is the clamped one, so at 1 a decrease
                // applies 0 rather than -1, and at 99 an increase applies 100.
                seekBar_liangdu.setProgress(seekBar_liangdu.getProgress() - 2);
                fbReader.myFBReaderApp.getViewWidget().setScreenBrightness(seekBar_liangdu.getProgress());
                break;
            case R.id.read_setting_pop_addLiangdu_img:
                seekBar_liangdu.setProgress(seekBar_liangdu.getProgress() + 2);
                fbReader.myFBReaderApp.getViewWidget().setScreenBrightness(seekBar_liangdu.getProgress());
                break;

            // Each label maps to one animation: none to none, real to curl, fugai to slide, slide
            // to shift; selectePurItem uses the same mapping in reverse.
            case R.id.read_setting_anim_none:
                clearSelecte();
                textView_anim_none.setTextColor(fbReader.getResources().getColor(R.color.color_primary));
                textView_anim_none.setBackgroundResource(R.drawable.read_anim_select);
                fbReader.myFBReaderApp.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.none);
                break;
            case R.id.read_setting_anim_real:
                clearSelecte();
                textView_anim_real.setTextColor(fbReader.getResources().getColor(R.color.color_primary));
                textView_anim_real.setBackgroundResource(R.drawable.read_anim_select);
                fbReader.myFBReaderApp.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.curl);
                break;
            case R.id.read_setting_anim_fugai:
                clearSelecte();
                textView_anim_fugai.setTextColor(fbReader.getResources().getColor(R.color.color_primary));
                textView_anim_fugai.setBackgroundResource(R.drawable.read_anim_select);
                fbReader.myFBReaderApp.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.slide);
                break;
            case R.id.read_setting_anim_slide:
                clearSelecte();
                textView_anim_slide.setTextColor(fbReader.getResources().getColor(R.color.color_primary));
                textView_anim_slide.setBackgroundResource(R.drawable.read_anim_select);
                fbReader.myFBReaderApp.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.shift);
                break;
            // integerRangeOption is set only by showSettingInfo, so these two cases expect the
            // settings panel to have been opened first.
            case R.id.read_setting_pop_disFontSize_tv:
                integerRangeOption.setValue(integerRangeOption.getValue() - 2);
                fbReader.myFBReaderApp.clearTextCaches();
                fbReader.myFBReaderApp.getViewWidget().repaint();
                updateFontSize();
                break;
            case R.id.read_setting_pop_addFontSize_tv:
                integerRangeOption.setValue(integerRangeOption.getValue() + 2);
                fbReader.myFBReaderApp.clearTextCaches();
                fbReader.myFBReaderApp.getViewWidget().repaint();
                updateFontSize();
                break;
        }
    }

    //存在父子，不论是普通，还是付子，还是子，都行
    public void gotoLastChapter() {
        initTOCTreeAdapter();
        // Top-level entries are searched first; each child list also starts with its top-level
        // entry, but any top-level entry is caught here before the second search runs.
        if (hasChild) {
            boolean isFindOut = false;
            top:
            for (int i = 0; i < parentTocTreeList.size(); i++) {
                if (parentTocTreeList.get(i) == fbReader.myFBReaderApp.getCurrentTOCElement()) {
                    isFindOut = true;
                    if (i == 0) {
                        toastMsg("当前已是第一章");
                    } else {
                        // Going back from a top-level entry lands on the previous top-level
                        // entry's last direct subtree when it has children, otherwise on that
                        // entry itself: a previous entry with children A1 and A2 gives A2.
                        if (parentTocTreeList.get(i - 1).hasChildren()) {
                            tocTree_last = parentTocTreeList.get(i - 1).subtrees().get(parentTocTreeList.get(i - 1).subtrees().size() - 1);
                        } else {
                            tocTree_last = parentTocTreeList.get(i - 1);
                        }
                        // The invisible bookmark records where the reader was before the jump; the
                        // book view then moves to the start of the target paragraph, is shown, and
                        // its position is stored.
                        fbReader.myFBReaderApp.addInvisibleBookmark();
                        fbReader.myFBReaderApp.BookTextView.gotoPosition(tocTree_last.getReference().ParagraphIndex, 0, 0);
                        fbReader.myFBReaderApp.showBookTextView();
                        fbReader.myFBReaderApp.storePosition();
                    }
                    break top;
                }
            }
            if (!isFindOut) {
                t:
                for (int i = 0; i < childTocTreeList.size(); i++) {
                    for (int j = 0; j < childTocTreeList.get(i).size(); j++) {
                        if (childTocTreeList.get(i).get(j) == fbReader.myFBReaderApp.getCurrentTOCElement()) {
                            if (i == 0 && j == 0) {
                                toastMsg("当前已是第一章");
                                break t;
                            } else if (i == 0 && j > 0) {
                                tocTree_last = childTocTreeList.get(i).get(j - 1);
                            } else if (i > 0 && j == 0) {
                                if (childTocTreeList.get(i - 1).size() > 0) {
                                    tocTree_last = childTocTreeList.get(i - 1).get(childTocTreeList.get(i - 1).size() - 1);
                                } else {
                                    tocTree_last = parentTocTreeList.get(i);
                                }
                            } else if (i > 0 && j > 0) {
                                tocTree_last = childTocTreeList.get(i).get(j - 1);
                            }

                            fbReader.myFBReaderApp.addInvisibleBookmark();
                            fbReader.myFBReaderApp.BookTextView.gotoPosition(tocTree_last.getReference().ParagraphIndex, 0, 0);
                            fbReader.myFBReaderApp.showBookTextView();
                            fbReader.myFBReaderApp.storePosition();
                            break t;
                        }
                    }
                }
            }

        } else {
            // Flat book: the previous list item is the target, and the first item only shows a
            // toast.
            for (int i = 0; i < simpleTocTreeList.size(); i++) {
                if (simpleTocTreeList.get(i) == fbReader.myFBReaderApp.getCurrentTOCElement()) {
                    if (i == 0) {
                        toastMsg("当前已是第一章");
                    } else {
                        tocTree_last = simpleTocTreeList.get(i - 1);
                        fbReader.myFBReaderApp.addInvisibleBookmark();
                        fbReader.myFBReaderApp.BookTextView.gotoPosition(tocTree_last.getReference().ParagraphIndex, 0, 0);
                        fbReader.myFBReaderApp.showBookTextView();
                        fbReader.myFBReaderApp.storePosition();
                    }
                }
            }
        }
        // Runs even when nothing moved, so tocTree_next and the bar always match the current entry
        // after a tap.
        getNextChapterIndex();
        showPorgressInfo();
    }

    //存在父子，不论是普通，还是付子，还是子，都行
    public void gotoNextChapter() {
        initTOCTreeAdapter();
        //跳转到下一章
        if (!hasChild) {
            for (int i = 0; i < simpleTocTreeList.size(); i++) {
                if (simpleTocTreeList.get(i) == fbReader.myFBReaderApp.getCurrentTOCElement()) {
                    if (i == simpleTocTreeList.size() - 1) {
                        toastMsg("当前已是最后一章");
                    } else {
                        tocTree_next = simpleTocTreeList.get(i + 1);
                        fbReader.myFBReaderApp.addInvisibleBookmark();
                        fbReader.myFBReaderApp.BookTextView.gotoPosition(tocTree_next.getReference().ParagraphIndex, 0, 0);
                        fbReader.myFBReaderApp.showBookTextView();
                        fbReader.myFBReaderApp.storePosition();
                    }
                    break;
                }
            }
        } else {
            boolean isFind = false;
            top:
            for (int i = 0; i < parentTocTreeList.size(); i++) {
                if (parentTocTreeList.get(i) == fbReader.myFBReaderApp.getCurrentTOCElement()) {
                    isFind = true;
                    // A last top-level entry that has children continues to its first direct
                    // subtree instead of ending.
                    if (i == parentTocTreeList.size() - 1) {
                        if (parentTocTreeList.get(i).hasChildren()) {
                            tocTree_next = parentTocTreeList.get(i).subtrees().get(0);
                            fbReader.myFBReaderApp.addInvisibleBookmark();
                            fbReader.myFBReaderApp.BookTextView.gotoPosition(tocTree_next.getReference().ParagraphIndex, 0, 0);
                            fbReader.myFBReaderApp.showBookTextView();
                            fbReader.myFBReaderApp.storePosition();
                        } else {
                            toastMsg("当前已是最后一章");
                        }
                    } else {
                        // From a top-level entry with children the target is index 1 of its
                        // flattened list, its first child; otherwise it is the next top-level
                        // entry.
                        tocTree_next = parentTocTreeList.get(i).hasChildren() ? childTocTreeList.get(i).get(1) : parentTocTreeList.get(i + 1);
                        fbReader.myFBReaderApp.addInvisibleBookmark();
                        fbReader.myFBReaderApp.BookTextView.gotoPosition(tocTree_next.getReference().ParagraphIndex, 0, 0);
                        fbReader.myFBReaderApp.showBookTextView();
                        fbReader.myFBReaderApp.storePosition();
                    }
                    break top;
                }
            }
            if (!isFind) {
                t:
                for (int i = 0; i < childTocTreeList.size(); i++) {
                    for (int j = 0; j < childTocTreeList.get(i).size(); j++) {
                        if (childTocTreeList.get(i).get(j) == fbReader.myFBReaderApp.getCurrentTOCElement()) {
                            // Deeper entries step through their flattened list; after a list's
                            // last item comes the next top-level entry, and the last item of the
                            // last list is the end of the TOC.
                            if ((i + 1 == childTocTreeList.size()) && (j + 1 == childTocTreeList.get(i).size())) {
                                toastMsg("当前已是最后一章");
                            } else {
                                if (j + 1 == childTocTreeList.get(i).size()) {
                                    tocTree_next = parentTocTreeList.get(i + 1);
                                } else {
                                    tocTree_next = childTocTreeList.get(i).get(j + 1);
                                }
                                fbReader.myFBReaderApp.addInvisibleBookmark();
                                fbReader.myFBReaderApp.BookTextView.gotoPosition(tocTree_next.getReference().ParagraphIndex, 0, 0);
                                fbReader.myFBReaderApp.showBookTextView();
                                fbReader.myFBReaderApp.storePosition();
                            }
                            break t;
                        }
                    }
                }
            }
        }
        // Refreshes tocTree_next and the bar whether or not a jump happened.
        getNextChapterIndex();
        showPorgressInfo();
    }


    /**
     * Builds the navigation data once from the book model's TOC root, with the root field acting
     * as the done flag; the adapter is created over a ListView that is never shown. For top-level
     * entries A, B (child B1) and C, hasChild becomes true, the parents are [A, B, C] and the
     * child lists are [A], [B, B1] and [C].
     */
    public void initTOCTreeAdapter() {
        if (root == null) {
            root = fbReader.myFBReaderApp.Model.TOCTree;
            calculateChapterAdapter = new CalculateChapterAdapter(new ListView(fbReader), root);

            for (TOCTree tocTree : root.subtrees()) {
                if (tocTree.hasChildren()) {
                    hasChild = true;
                    break;
                }
            }

            if (hasChild) {
                parentTocTreeList = new ArrayList<>();
                parentTocTreeList.addAll(root.subtrees());
                childTocTreeList = new ArrayList<>();
                for (TOCTree tocTree : root.subtrees()) {
                    childTocTreeList.add(diguiListTocTreeData(tocTree));
                }
            } else {
                simpleTocTreeList = new ArrayList<>();
                simpleTocTreeList.addAll(root.subtrees());
            }

        }
    }

    /**
     * Classifies the book view's start paragraph against the adapter's items: before item 1's
     * paragraph counts as the first chapter, at or past the last item's paragraph as the last, and
     * calculateChapterNum then fills in the neighbours.
     */
    private void checkFirstOrLastChapter() {
        int pageCurrent = fbReader.myFBReaderApp.BookTextView.getStartCursor().getParagraphIndex();
        int firstPage = ((TOCTree) calculateChapterAdapter.getItem(1)).getReference().ParagraphIndex;
        int lastPage = ((TOCTree) calculateChapterAdapter.getItem(calculateChapterAdapter.getCount() - 1)).getReference().ParagraphIndex;
        if (pageCurrent < firstPage) {
            isFiratChapter = true;
        } else {
            isFiratChapter = false;
        }

        if (pageCurrent >= lastPage) {
            isLastChapter = true;
        } else {
            isLastChapter = false;
        }

        calculateChapterNum(pageCurrent);
    }

    /**
     * For a middle position it finds the item i whose paragraph is at or before pageCurrent while
     * item i+1's is after, and stores the paragraphs of items i-1 and i+1: with items at 0, 10, 30
     * and 50 and pageCurrent 15, i is 1, lastChapterNum becomes 0 and nextChapterNum 30. At an end
     * only the neighbour that exists is set.
     */
    private void calculateChapterNum(int pageCurrent) {
        if (!isFiratChapter && !isLastChapter) {
            for (int i = 1; i < calculateChapterAdapter.getCount(); i++) {
                if (pageCurrent >= ((TOCTree) calculateChapterAdapter.getItem(i)).getReference().ParagraphIndex &&
                        pageCurrent < ((TOCTree) calculateChapterAdapter.getItem(i + 1)).getReference().ParagraphIndex) {
                    lastChapterNum = ((TOCTree) calculateChapterAdapter.getItem(i - 1)).getReference().ParagraphIndex;
                    nextChapterNum = ((TOCTree) calculateChapterAdapter.getItem(i + 1)).getReference().ParagraphIndex;
                    return;
                }
            }
        } else {
            if (isFiratChapter) {
                nextChapterNum = ((TOCTree) calculateChapterAdapter.getItem(1)).getReference().ParagraphIndex;
            } else if (isLastChapter) {
                lastChapterNum = ((TOCTree) calculateChapterAdapter.getItem(calculateChapterAdapter.getCount() - 2)).getReference().ParagraphIndex;
            }
        }
    }

    private void toastMsg(String msg) {
        Toast.makeText(fbReader, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tree adapter over the TOC root, used here for getItem and getCount; its getView builds no
     * row views.
     */
    private class CalculateChapterAdapter extends ZLTreeAdapter {
        CalculateChapterAdapter(ListView list, TOCTree root) {
            super(list, root);
        }


        @SuppressWarnings("ResourceType")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;

        }
    }

    /**
     * Resets all four animation labels to black text on the unselected background so that only the
     * next highlighted one stands out.
     */
    private void clearSelecte() {
        textView_anim_real.setTextColor(Color.BLACK);
        textView_anim_real.setBackgroundResource(R.drawable.read_anim_unselect);

        textView_anim_fugai.setTextColor(Color.BLACK);
        textView_anim_fugai.setBackgroundResource(R.drawable.read_anim_unselect);

        textView_anim_slide.setTextColor(Color.BLACK);
        textView_anim_slide.setBackgroundResource(R.drawable.read_anim_unselect);

        textView_anim_none.setTextColor(Color.BLACK);
        textView_anim_none.setBackgroundResource(R.drawable.read_anim_unselect);
    }

    /**
     * Highlights the label whose animation matches the stored option by its enum name; any other
     * name leaves every label as it is.
     */
    private void selectePurItem() {

        switch (fbReader.myFBReaderApp.PageTurningOptions.Animation_2.getValue().toString()) {
            case "curl":
                textView_anim_real.setTextColor(fbReader.getResources().getColor(R.color.color_primary));
                textView_anim_real.setBackgroundResource(R.drawable.read_anim_select);
                break;

            case "slide":
                textView_anim_fugai.setTextColor(fbReader.getResources().getColor(R.color.color_primary));
                textView_anim_fugai.setBackgroundResource(R.drawable.read_anim_select);
                break;

            case "shift":
                textView_anim_slide.setTextColor(fbReader.getResources().getColor(R.color.color_primary));
                textView_anim_slide.setBackgroundResource(R.drawable.read_anim_select);
                break;

            case "none":
                textView_anim_none.setTextColor(fbReader.getResources().getColor(R.color.color_primary));
                textView_anim_none.setBackgroundResource(R.drawable.read_anim_select);
                break;
        }
    }

    /**
     * Sets tocTree_next by the same rules as gotoNextChapter but without moving. Where
     * gotoNextChapter would show a toast, the current entry itself is stored, which makes
     * showPorgressInfo use pagePosition2 as the end; if the current entry is in no list,
     * tocTree_next keeps its earlier value.
     */
    private void getNextChapterIndex() {
        if (!hasChild) {
            for (int i = 0; i < simpleTocTreeList.size(); i++) {
                if (simpleTocTreeList.get(i) == fbReader.myFBReaderApp.getCurrentTOCElement()) {
                    if (i == simpleTocTreeList.size() - 1) {
                        tocTree_next = fbReader.myFBReaderApp.getCurrentTOCElement();
                        break;
                    } else {
                        tocTree_next = simpleTocTreeList.get(i + 1);
                        break;
                    }
                }
            }
        } else {
            boolean isFind = false;
            top:
            for (int i = 0; i < parentTocTreeList.size(); i++) {
                if (parentTocTreeList.get(i) == fbReader.myFBReaderApp.getCurrentTOCElement()) {
                    isFind = true;
                    if (i == parentTocTreeList.size() - 1) {
                        if (parentTocTreeList.get(i).hasChildren()) {
                            tocTree_next = parentTocTreeList.get(i).subtrees().get(0);
                        } else {
                            tocTree_next = fbReader.myFBReaderApp.getCurrentTOCElement();
                        }
                    } else {
                        if (parentTocTreeList.get(i).hasChildren()) {
                            tocTree_next = childTocTreeList.get(i).get(1);
                        } else {
                            tocTree_next = parentTocTreeList.get(i + 1);
                        }
                    }
                }
            }
            if (!isFind) {
                t:
                for (int i = 0; i < childTocTreeList.size(); i++) {
                    for (int j = 0; j < childTocTreeList.get(i).size(); j++) {
                        if (childTocTreeList.get(i).get(j) == fbReader.myFBReaderApp.getCurrentTOCElement()) {
                            if ((i + 1 == childTocTreeList.size()) && (j + 1 == childTocTreeList.get(i).size())) {
                                tocTree_next = fbReader.myFBReaderApp.getCurrentTOCElement();
                            } else {
                                if (j + 1 == childTocTreeList.get(i).size()) {
                                    tocTree_next = parentTocTreeList.get(i + 1);
                                } else {
                                    tocTree_next = childTocTreeList.get(i).get(j + 1);
                                }
                            }
                            break t;
                        }
                    }
                }
            }
        }
    }

    /**
     * Flattens an entry and all its descendants depth first, each entry before its children: A
     * with children A1 (child A1a) and A2 gives [A, A1, A1a, A2]. The result always starts with
     * the entry passed in, which is why index 1 is the first child.
     */
    private List<TOCTree> diguiListTocTreeData(TOCTree tocTree) {
        List<TOCTree> tocTrees = new ArrayList<>();
        tocTrees.add(tocTree);
        if (tocTree.hasChildren()) {
            List<TOCTree> childTrees = tocTree.subtrees();
            for (int i = 0; i < childTrees.size(); i++) {
                if (childTrees.get(i).hasChildren()) {
                    tocTrees.addAll(diguiListTocTreeData(childTrees.get(i)));
                } else {
                    tocTrees.add(childTrees.get(i));
                }
            }
        }
        return tocTrees;
    }
}
