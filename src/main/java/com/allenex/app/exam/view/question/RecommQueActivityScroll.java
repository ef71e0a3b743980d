/*
 * Shows the recommended answered questions for one question as rows in a pull-to-refresh scroll
 * view, with the data fetched over the network. Every fetch goes through getData, which posts a
 * task with code 24 to ApiClient. The shared handler parses the reply, stores the rows in
 * lisMyQuestionObjs and rebuilds the views in freshContentView. Each row measures its answer after
 * layout and posts code 2; once the count reaches the row count, checkIsShowAllContentBt sets the
 * expand buttons. The ask button posts a code 25 check, a permitted ask opens the edit screen for
 * a result, and a successful result stops further asks.
 */
package com.allenex.app.exam.view.question;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.core.util.LogUtils;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.app.BaseActivity;
import com.allenex.app.exam.view.question.bean.Question;
import com.allenex.app.exam.view.question.util.QuestionParserUtil;
import com.allenex.app.exam.view.question.view.RefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * @todo 本题答疑推荐
 */
public class RecommQueActivityScroll extends BaseActivity implements RefreshScrollView.OnRefreshScrollViewListener
{

    private RefreshScrollView refreshScrollView;
    private ImageView imageView_back;
    private TextView textView_title,  textView_hint,textView_que;
    private ProgressBar progressBar;
    private LinearLayout linearLayout_pic_body;
    private RelativeLayout relativeLayout_hint_body;
    /**
     * Parsed rows of the latest successful list reply. It stays null until the first list arrives,
     * and getData uses that to decide whether to show the loading spinner.
     */
    private List<Question> lisMyQuestionObjs;
    /**
     * measuredCount counts answer measurements reported since the last rebuild. The code 2 handler
     * compares it with the row count before running the button pass.
     */
    private int examId,subjectId,measuredCount;
    private String questionId;
    /**
     * subjectPass value from the last list reply; only "1" lets a tap on the ask button through in
     * onClick.
     */
    private String subjectPass;
    private AlertDialog.Builder builder;
    /**
     * Request code used when the edit screen is opened from the code 25 reply.
     */
    private int requestCode=11;
    /**
     * Set once the edit screen returns RESULT_OK; after that checkCanAsk only shows a toast
     * instead of asking the server.
     */
    private boolean isAskSuccess=false; 
    private String mimeType = "text/html";  
    private String encoding = "utf-8";
    private ArrayList<View> viewList=new ArrayList<View>();
    /**
     * list_allBt and list_web are filled in row order by freshContentView, one entry per row, so
     * position i matches lisMyQuestionObjs position i. list_web holds the answer WebView for table
     * content and the HtmlTextView otherwise.
     */
    private List<TextView> list_allBt=new ArrayList<TextView>();
    private List<View> list_web =new ArrayList<View>();
    /**
     * Collapsed answer height of 220 px. This object, like the wrap-content one below, is shared
     * by every row that uses it.
     */
    private RelativeLayout.LayoutParams layoutParams_content = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 220);//内容高度
    private RelativeLayout.LayoutParams layoutParams_contentAll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//展示全部
    private int index;
    /**
     * Refusal text from the first code 25 reply whose code was not 1; it is kept and reused for
     * later toasts.
     */
    private String isCanAskHint;
    /**
     * Guards the button pass so it runs at most once per load.
     */
    private boolean isSetAllBt=false;


    @Override
    protected void onCreate( Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState);
        setContentView( R.layout.question_recommand_main);
        // Id of the question whose recommendations are shown; it is sent with both the list
        // request and the can-ask check.
        questionId=getIntent().getStringExtra( "questionId");
        // A refresh time is recorded here only when none is stored yet; every response with what
        // 24 stores its own. The refresh header displays this value in initView and after it.
        if (SharedPrefHelper.getInstance().getRecommandQuestionTime()==null) {
            SimpleDateFormat sm=new SimpleDateFormat("MM-dd HH:mm:ss");
            SharedPrefHelper.getInstance().setRecommandQuestionTime(sm.format(new Date()));
        }
        // initView must run before initData, because getData uses the hint views and refresh view
        // that initView looks up.
        initView();
        initData();
    }
    


    @Override
    public void onClick( View v)
    {
        switch (v.getId())
        {
            case R.id.top_title_left:
                finish();
            break;
            case R.id.top_title_right:
                // Asking requires a login and a subjectPass of "1" from the last reply; otherwise
                // the tap does nothing.
                if (SharedPrefHelper.getInstance().isLogin()&&subjectPass!=null&&subjectPass.equals("1")) {
                    checkCanAsk();
                }
            break;
            // The placeholder body also works as a retry button after a failure or an empty
            // result.
            case R.id.recommand_ques_list_picBody:
            	getData();
            break;
        }
    }



    @Override
    public void initData()
    {
    	getData();
    }



    @Override
    public void initView()
    {
        examId = SharedPrefHelper.getInstance().getExamId();
        subjectId = SharedPrefHelper.getInstance().getSubjectId();
        // When entry came from a scan and both scan ids are present, they replace the stored exam
        // and subject ids. Integer.valueOf throws if either one is not a decimal number.
        if (appContext.getIsScanTakIn()&&appContext.getScanExamId()!=null&&appContext.getScanSubjectId()!=null) {
            examId = Integer.valueOf(appContext.getScanExamId());
            subjectId = Integer.valueOf(appContext.getScanSubjectId());
          }
        refreshScrollView=(RefreshScrollView) findViewById(R.id.recommande_scrol);
        refreshScrollView.setRefreshTime(SharedPrefHelper.getInstance().getRecommandQuestionTime());
        refreshScrollView.setOnRefreshScrollViewListener(this);
        imageView_back=(ImageView) findViewById(R.id.top_title_left);
        imageView_back.setOnClickListener(this);
        imageView_back.setVisibility( View.VISIBLE);
        textView_que=(TextView) findViewById(R.id.top_title_right);
        textView_que.setOnClickListener(this);
        // Stays hidden until a list reply reports subjectPass "1".
        textView_que.setVisibility(View.INVISIBLE);
        textView_title=(TextView) findViewById(R.id.top_title_text);
        textView_title.setText("本题答疑推荐");

        // Built once here and shown by onActivityResult after a successful ask.
        builder= new AlertDialog.Builder(this);
        builder.setTitle("提示：");
        builder.setMessage("猜不到您想去哪，请自己选择哦!");
        builder.setNegativeButton("我的答疑", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent =new Intent(RecommQueActivityScroll.this,MyQuestionList.class);
				intent.putExtra("isFromRecommand", true);
				startActivity(intent);
			}
		});
        builder.setPositiveButton("返回原题", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//返回原题
				finish();
			}
		});
      //--> 暂无记录页面
        relativeLayout_hint_body=(RelativeLayout) findViewById(R.id.recommand_ques_list_lodingBody);
        progressBar=(ProgressBar) findViewById(R.id.recommand_ques_list_pb);
        linearLayout_pic_body=(LinearLayout) findViewById(R.id.recommand_ques_list_picBody);
        linearLayout_pic_body.setOnClickListener(this);
        textView_hint=(TextView) findViewById(R.id.recommand_ques_list_pic_tvHint);
        //--> 我要提问按钮非登录先隐藏按钮操作
        if (!SharedPrefHelper.getInstance().isLogin()) {
                textView_que.setVisibility(View.INVISIBLE);
        }
    }
    
    
    /*
     *判断是否展示全文按钮
     */
    private void checkIsShowAllContentBt(){

    	// Uses the showAllAns states: 0 means the answer fits and the button is hidden, 1 means
    	// collapsed to 220 px with "全文", and 2 means expanded with "收起". Any other value leaves
    	// the views untouched. Position i of list_allBt and list_web is read as belonging to
    	// question i.
    	for (int i = 0; i < lisMyQuestionObjs.size(); i++) {
        	if (lisMyQuestionObjs.get(i).getShowAllAns()==0) {
				list_allBt.get(i).setVisibility(View.GONE);
			}else if (lisMyQuestionObjs.get(i).getShowAllAns()==1) {
				list_allBt.get(i).setText("全文");
				// WebView answers are clipped only here, because their picture listener records a
				// state but sets no size.
				list_web.get(i).setLayoutParams(layoutParams_content);
			}else if (lisMyQuestionObjs.get(i).getShowAllAns()==2) {
				list_allBt.get(i).setText("收起");
				list_web.get(i).setLayoutParams(layoutParams_contentAll);
			}
		}
    }

    /*
     *填充内容视图到滚动条中
     */
    private void freshContentView(){
    	// Resets the count and the three lists so the new reply starts from empty, and the button
    	// pass waits for this load's measurements.
    	measuredCount=0;
    	viewList.clear();
    	list_allBt.clear();
    	list_web.clear();
    	for (int i = 0; i < lisMyQuestionObjs.size(); i++) {
    		index=i;
    		final View view=LayoutInflater.from(this).inflate(R.layout.question_recommand_list_item, null);
    		final WebView webView_que=(WebView) view.findViewById(R.id.list_item_quetContentWeb);
    		final WebView webView_anw=(WebView) view.findViewById(R.id.list_item_anwContentWeb);
    		final HtmlTextView htmlTextView_ques=(HtmlTextView) view.findViewById(R.id.list_item_quetContentHtml);
    		final HtmlTextView htmlTextView_answ=(HtmlTextView) view.findViewById(R.id.list_item_anwContentHtml);
    		// The row position goes into the tags because the loop variable changes and cannot be
    		// captured by the anonymous listeners below; they read it back with getTag.
    		htmlTextView_answ.setTag(i);
    		// Caching is turned off for both WebViews, and text is decoded as UTF-8 to match the
    		// encoding passed to loadDataWithBaseURL.
    		webView_que.getSettings().setAppCacheEnabled(false);  
            webView_que.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
            webView_que.getSettings().setDefaultTextEncodingName("UTF-8");
    		webView_anw.getSettings().setAppCacheEnabled(false);
    		webView_anw.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
    		webView_anw.getSettings().setDefaultTextEncodingName("UTF-8");	
    		final TextView textView_time=(TextView) view.findViewById(R.id.list_item_time);
    		final TextView textView_queTime=(TextView) view.findViewById(R.id.list_item_quesTime);
    		final TextView textView_allContent=(TextView) view.findViewById(R.id.list_item_allContent);
    		textView_allContent.setTag(i);
    		list_allBt.add(textView_allContent);
			ImageView imageView=(ImageView) view.findViewById(R.id.list_item_jinghuaImg);
			LinearLayout linearLayout_contentBody=(LinearLayout) view.findViewById(R.id.list_item_contentBody);
			//精华主题
			if (lisMyQuestionObjs.get(i).getEssence()!=null&&lisMyQuestionObjs.get(i).getEssence().equals("1")) {
				imageView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams layoutParams_parent= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams_parent.setMargins(0, 50, 0, 0);
				linearLayout_contentBody.setLayoutParams(layoutParams_parent);
			}else {
				imageView.setVisibility(View.GONE);
				RelativeLayout.LayoutParams layoutParams_parent= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams_parent.setMargins(0, 0, 0, 0);
				linearLayout_contentBody.setLayoutParams(layoutParams_parent);
			}
	        
			// Handles table answers shown in a WebView. Each new picture compares the content
			// height with the view height: for example, 150 against 220 gives state 0, and
			// anything at or above the view height gives 1. It then counts one measurement and
			// posts code 2. It can fire more than once per row, and the handler check uses >=.
			webView_anw.setPictureListener(new WebView.PictureListener() {
				
				@Override
				public void onNewPicture(WebView w, Picture p) {
					if (webView_anw.getVisibility()==View.VISIBLE) {
						int content_height=w.getContentHeight();
						int totle_height=w.getHeight();
						if (content_height<totle_height) {
							lisMyQuestionObjs.get((Integer)htmlTextView_answ.getTag()).setShowAllAns(0);
							
						}else {
							lisMyQuestionObjs.get((Integer)htmlTextView_answ.getTag()).setShowAllAns(1);
						}	
						measuredCount++;
						handler.sendEmptyMessage(2);
					}
				}
			});
	         // Handles HTML answers. It measures once, on the first layout where the state is
	         // still -1. A height of 220 or more, such as 300, is clipped to 220 with "全文" and
	         // state 1; a smaller height sets 0 and hides the button. The listener then removes
	         // itself, so later layouts are not counted again.
	         ViewTreeObserver viewTreeObserver = htmlTextView_answ.getViewTreeObserver();
	         viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					 if(htmlTextView_answ.getVisibility()==View.VISIBLE&&lisMyQuestionObjs.get((Integer)htmlTextView_answ.getTag()).getShowAllAns()==-1){
		                    if(htmlTextView_answ.getHeight() >=220){
		                    	lisMyQuestionObjs.get((Integer)htmlTextView_answ.getTag()).setShowAllAns(1);
		                    	htmlTextView_answ.setLayoutParams(layoutParams_content);
		                    	textView_allContent.setText("全文");
		                    }else{
		                    	lisMyQuestionObjs.get((Integer)htmlTextView_answ.getTag()).setShowAllAns(0);
		                    	textView_allContent.setVisibility(View.GONE);
		                    }
		                    measuredCount++;
		                    handler.sendEmptyMessage(2);
		                    htmlTextView_answ.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		                }
				}
			});

			
			// Toggles between collapsed (1) and expanded (2); any state other than 1, including 2,
			// collapses. The view to resize is picked by the same "</td>" test that chose how the
			// answer was rendered.
			textView_allContent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (lisMyQuestionObjs.get((Integer)textView_allContent.getTag()).getShowAllAns()==1) {
						lisMyQuestionObjs.get((Integer)textView_allContent.getTag()).setShowAllAns(2);
						textView_allContent.setText("收起");
						if (lisMyQuestionObjs.get((Integer)textView_allContent.getTag()).getAnswer().contains("</td>")) {
							webView_anw.setLayoutParams(layoutParams_contentAll);
						}else {
							htmlTextView_answ.setLayoutParams(layoutParams_contentAll);
						}
					}else {
						lisMyQuestionObjs.get((Integer)textView_allContent.getTag()).setShowAllAns(1);
						if (lisMyQuestionObjs.get((Integer)textView_allContent.getTag()).getAnswer().contains("</td>")) {
							webView_anw.setLayoutParams(layoutParams_content);
						}else {
							htmlTextView_answ.setLayoutParams(layoutParams_content);
						}
						textView_allContent.setText("全文");
					}	
				}
			});  
			
		// Content containing "</td>" goes to the WebView and any other content to the
		// HtmlTextView. Both are wrapped in the same grey 15px font tag.
		if (lisMyQuestionObjs.get(i).getContent().contains("</td>")) {
			webView_que.setVisibility(View.VISIBLE); 
			webView_que.loadDataWithBaseURL("","<font color='#808080' style='font-size:15px;'>"+lisMyQuestionObjs.get(i).getContent()+"</font>", mimeType, encoding, ""); 
		}else {
			htmlTextView_ques.setVisibility(View.VISIBLE);
			htmlTextView_ques.setHtmlFromString("<font color='#808080' style='font-size:15px;'>"+lisMyQuestionObjs.get(i).getContent()+"</font>", new HtmlTextView.RemoteImageGetter());
		}
		// The same test picks the answer view, and that view is what list_web stores for this row.
		if (lisMyQuestionObjs.get(i).getAnswer().contains("</td>")) {
			webView_anw.setVisibility(View.VISIBLE); 
			list_web.add(webView_anw);
			webView_anw.loadDataWithBaseURL("", "<font color='#808080' style='font-size:15px;'>"+lisMyQuestionObjs.get(i).getAnswer()+"</font>", mimeType, encoding, ""); 
		}	else {
			list_web.add(htmlTextView_answ);
			htmlTextView_answ.setVisibility(View.VISIBLE);
			htmlTextView_answ.setHtmlFromString("<font color='#808080' style='font-size:15px;'>"+lisMyQuestionObjs.get(i).getAnswer()+"</font>", new HtmlTextView.RemoteImageGetter());
		}
		textView_time.setText(lisMyQuestionObjs.get(i).getAnswerTime());
		textView_queTime.setText(lisMyQuestionObjs.get(i).getInterval());
    	viewList.add(view);
		}
    	// All rows are handed to the scroll view at once, after the loop finishes.
    	refreshScrollView.refreshContainer(viewList);
    }
    

	/**
	 * Receives ApiClient results on the looper of the thread that creates the activity, keyed by
	 * msg.what: 24 is the list reply, 0 shows the failure state, 2 is a row measurement and 25 is
	 * the can-ask reply.
	 */
	private Handler handler = new Handler()
    {
        public void handleMessage( Message msg)
        {
            if (msg.what == 1)
            {

            }
            else if (msg.what == 0)
            {
            	if (refreshScrollView.isRefreshing()) {
					refreshScrollView.stopRefresh();
				}
            	refreshScrollView.stopRefresh();
            	relativeLayout_hint_body.setVisibility(View.VISIBLE);
            	progressBar.setVisibility(View.GONE);
				linearLayout_pic_body.setVisibility(View.VISIBLE);
				textView_hint.setText("更新失败，点击重试");
            }
            else if (msg.what == 24)
            { 
            	try {
            		viewList.clear();
                	isSetAllBt=false;
            		if (refreshScrollView.isRefreshing()) {
    					refreshScrollView.stopRefresh();
    				}
            		// The refresh time is stamped before parsing, so it updates even when the
            		// reply is rejected or malformed.
            		SharedPrefHelper.getInstance().setRecommandQuestionTime(new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
            		refreshScrollView.setRefreshTime(SharedPrefHelper.getInstance().getRecommandQuestionTime());
            		String result=(String) msg.obj;
                	JSONObject jObject=new JSONObject(result);
                	// Only result.code 1 counts as success. Any other code shows the retry hint,
                	// and a parse error reaches the catch, which shows the same hint plus a toast.
                	if (jObject.getJSONObject("result").getInt("code")==1) {
                		if (jObject.has("body")) {
                			JSONObject bodyJObject=jObject.getJSONObject("body");
                			// optString returns an empty string when subjectPass is absent, which
                			// keeps the ask button hidden.
                			subjectPass=bodyJObject.optString("subjectPass");
                			if (!subjectPass.equals("1")) {
                				textView_que.setVisibility(View.INVISIBLE);
							}else {
								textView_que.setVisibility(View.VISIBLE);
							}
                			if (bodyJObject.has("questionAnswerList")) {
								JSONArray questionArray=bodyJObject.getJSONArray("questionAnswerList");
								lisMyQuestionObjs=QuestionParserUtil.parseQueArray(questionArray, true);
								freshContentView();
								// The loading cover is removed 500 ms after the rows are added,
								// not at once.
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										relativeLayout_hint_body.setVisibility(View.GONE);
									}
								}, 500);
	
							}else {
								// A body without questionAnswerList, or a reply with no body,
								// shows "暂无内容" in the placeholder.
								progressBar.setVisibility(View.GONE);
								linearLayout_pic_body.setVisibility(View.VISIBLE);
								textView_hint.setText("暂无内容");
							}
						}else {
							progressBar.setVisibility(View.GONE);
							linearLayout_pic_body.setVisibility(View.VISIBLE);
							textView_hint.setText("暂无内容");
						}
					}else {
						relativeLayout_hint_body.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						linearLayout_pic_body.setVisibility(View.VISIBLE);
						textView_hint.setText("更新失败，点击重试");
					}
				} catch (Exception e) {
					relativeLayout_hint_body.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					linearLayout_pic_body.setVisibility(View.VISIBLE);
					textView_hint.setText("更新失败，点击重试");
					Toast.makeText(RecommQueActivityScroll.this, "更新失败，点击重试", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
            }else if(msg.what == 2){
            	// Runs the button pass at most once per load, once every row has been measured (measuredCount
            	// counts them). isSetAllBt is reset each time a response with what 24 arrives.
            	if ((measuredCount>=lisMyQuestionObjs.size())&&!isSetAllBt) {
            		isSetAllBt=true;
            		//判断各个是否需要展现全部按钮
            		checkIsShowAllContentBt();
				}
            }else if(msg.what == 25){
            	String result=(String) msg.obj;
            	LogUtils.i("isCanAskResult", result);
				try {
					// Reads result.code; 1 means asking is allowed and opens the edit screen in
					// mode 0 for this question.
					JSONObject JObject=new JSONObject(result).getJSONObject("result");
					if (JObject.getInt("code")==1) {
						Intent intent =new Intent(RecommQueActivityScroll.this,MyQuesModifyActivity.class);
						intent.putExtra("questionId", questionId);
						intent.putExtra("mode", 0);
						// choiceType and examinationId are forwarded from this activity's own
						// intent as strings, becoming "0" when absent.
						intent.putExtra("choiceType", ""+RecommQueActivityScroll.this.getIntent().getIntExtra("choiceType", 0));
						intent.putExtra("examinationId", ""+RecommQueActivityScroll.this.getIntent().getIntExtra("examinationId", 0));
						startActivityForResult(intent,requestCode);
					}else {
						// Only the first refusal message is kept, so later refusals show that
						// first text.
						if (isCanAskHint==null) {
							isCanAskHint=JObject.getString("msg");
						}	
						Toast.makeText(RecommQueActivityScroll.this, isCanAskHint, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }
    };
    
    /*
     *获取数据
     */
    private void getData(){
    	if (NetworkUtil.isNetworkAvailable(appContext)) {
    		// The loading cover and spinner appear only when no rows exist yet. A pull refresh
    		// with rows already shown leaves them in view while the request runs.
    		if (lisMyQuestionObjs==null||lisMyQuestionObjs.size()==0) {
				relativeLayout_hint_body.setVisibility(View.VISIBLE);
    			progressBar.setVisibility(View.VISIBLE);
    			linearLayout_pic_body.setVisibility(View.GONE);
			}
            // The request carries the user id, exam id, question id and subject id, and its reply
            // reaches the handler as code 24.
            Task ts_message = new Task(24, URLs.recommand_question(SharedPrefHelper.getInstance().getUserId(),""+examId, questionId, ""+subjectId));
            ApiClient.getData( ts_message, handler);
		}else {
			// Without a network connection no request is made; the retry hint is shown and the
			// refresh header is closed right away.
			relativeLayout_hint_body.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			linearLayout_pic_body.setVisibility(View.VISIBLE);
			textView_hint.setText("网络异常,点击重试");
			refreshScrollView.stopRefresh();
			Toast.makeText(RecommQueActivityScroll.this, "网络异常", Toast.LENGTH_SHORT).show();
		}
    }


    @Override
    public void onRefresh()
    {
    	// Pull-to-refresh and the retry tap both go through getData, so both share the same reply
    	// handling.
    	getData();
    }
    
    /*
     *检测是否允许提问
     */
    private void checkCanAsk(){
    	// Before a successful ask, each tap queries the server, with the reply coming back as code
    	// 25. After one, only a toast is shown: the cached refusal text if there is one, otherwise
    	// a fixed waiting message.
    	if (!isAskSuccess) {
    		if (NetworkUtil.isNetworkAvailable(appContext)) {
    			Task ts_message = new Task(25, URLs.isCanAsk(SharedPrefHelper.getInstance().getUserId(),questionId));
                ApiClient.getData( ts_message, handler);
			}else {
				Toast.makeText(RecommQueActivityScroll.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}else {
			if (isCanAskHint!=null) {
				Toast.makeText(RecommQueActivityScroll.this, isCanAskHint, Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(RecommQueActivityScroll.this, "此题您已提问，请耐心等待老师回答！", Toast.LENGTH_SHORT).show();
			}
		}
    	
    }
    /*
     *提问成功
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A successful ask blocks further asks and shows the dialog
    	// that offers the user's question list or a return to the original question.
    	if (resultCode==RESULT_OK) {
    		isAskSuccess=true;
			builder.create().show();
		}
    }
}
