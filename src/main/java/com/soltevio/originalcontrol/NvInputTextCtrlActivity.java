/*
 * Shows a full-window text entry bar for a native caller, and returns what the user typed to
 * native code as HTML. The native side first calls SetInputTextParam and SetEmotionArray, which
 * fill static bitmaps, the scale ratio, button labels and the control type; then
 * CreateInputTextCtrl starts the activity with size, font and text extras. onCreate stacks a
 * transparent tap-to-cancel area, a splitter, the input row and an optional emotion panel. User
 * actions go out through sendInputTextCtrlAction. State changes come back as package-local
 * broadcasts that MsgReceiver applies to the send button and the edit text.
 */
package com.soltevio.originalcontrol;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.video360.R;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class NvInputTextCtrlActivity extends Activity {
	
	private static final String TAG					= "NvInputTextCtrlActivity";
	/**
	 * Values of the "id" extra, which MsgReceiver uses to tell the three kinds of broadcast apart.
	 */
	private static final int SetPlaceHolderTextNotifyID = 1;
	private static final int SetCurrentTextNotifyID		= 2;
	private static final int SetActionNotifyID			= 3;
	/**
	 * Action codes passed to the native sendInputTextCtrlAction; send, sending, retry,
	 * sendcomplete and cancel are also decoded from the "action" extra in MsgReceiver.
	 */
	private static final int InputTextCtrlActionID_emotion		= 1;
	private static final int InputTextCtrlActionID_keyboard		= 2;
	private static final int InputTextCtrlActionID_send			= 3;
	private static final int InputTextCtrlActionID_sending		= 4;
	private static final int InputTextCtrlActionID_retry		= 5;
	private static final int InputTextCtrlActionID_sendcomplete	= 6;
	private static final int InputTextCtrlActionID_cancel		= 7;
	private static final int InputTextCtrlActionID_hide			= 8;
	/**
	 * Any type other than Normal adds the emotion button and panel, and gives the keyboard a Send
	 * key instead of Done.
	 */
	private static final int InputTextCtrlType_Normal			= 1;
	private static final int InputTextCtrlType_Comment			= 2;
	
	EditText	m_editText;
	ImageButton	m_padBtn;
	Button		m_sendBtn;
	TextView	m_tipsText;
	// resource resolution ratio
	private static double		m_dRatio;
	
	/**
	 * Each m_img* holds the raw decoded image, and its m_new* partner is that image scaled to a
	 * square of 19 * ratio pixels; a non-null m_img* means the pair has already been built.
	 */
	private static Bitmap		m_imgSmile;
	private static Bitmap		m_newImgSmile;
	private static Bitmap		m_imgSending;
	private static Bitmap		m_newImgSending;
	private static Bitmap		m_imgPad;
	private static Bitmap		m_newImgPad;
	private static Bitmap		m_imgSendComplete;
	private static Bitmap		m_newImgSendComplete;
	/**
	 * Button labels as "tag:label" pairs separated by ";", parsed by SetTextToButton.
	 */
	private static String		m_btnText;
	private static int			m_inputTextCtrlType;
	private MsgReceiver			msgReceiver;
	private LinearLayout		m_inputTextLayout;
	private	View				m_mChildOfContent;
	/**
	 * Visible window height seen on the last layout pass; it starts at 0, so the first pass always
	 * runs the keyboard check.
	 */
	private int					m_usableHeightPrevious;
	private boolean				isSoftKeyboardShown;
	/**
	 * Keyboard height in pixels used to size the emotion panel; 400 until the emotion button
	 * measures the real keyboard.
	 */
	private int					m_keyboardHeight;
	/**
	 * Requested visibility of the emotion panel; the NvLayout measure callback applies it.
	 */
	private int					m_Emotionvisiable;
	EmotionView					m_EmotionView = null;
	
	/**
	 * Host activity recorded by CreateInputTextCtrl; onCreate changes its soft input mode.
	 */
	private static Activity		m_mainActivity;

	native private static void sendInputTextCtrlAction(int actionID, String sendText);
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

     	// Must run before setContentView, or the window feature request throws.
     	requestWindowFeature(Window.FEATURE_NO_TITLE);

     	m_inputTextLayout = new LinearLayout(this);
     	m_inputTextLayout.setOrientation(LinearLayout.HORIZONTAL);
         
     	// Sets the host window to ignore the keyboard, so only this activity reacts to it; any
     	// exception (for example a null m_mainActivity when CreateInputTextCtrl was bypassed) is
     	// swallowed.
     	try{
     		m_mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
     	}
     	catch(Exception ex){
     		
     	}
     	
     	Log.d("PageTitle Activity", "SetInputTextParam begin" + m_dRatio);
		Intent intent = this.getIntent();
		// Extras written by CreateInputTextCtrl; the font size is in pixels, because Init_EditText
		// applies it with COMPLEX_UNIT_PX.
		int iCtrlWidth = intent.getIntExtra("width", 1);
		int iCtrlHeight = intent.getIntExtra("height", 1);
		int iFontSize = intent.getIntExtra("fontsize", 15);
		String strholder = intent.getStringExtra("holdertext");
		String strCurrent = intent.getStringExtra("currenttext");
		
		if(m_inputTextCtrlType != InputTextCtrlType_Normal) //add emotion button
		{
			 // Emotion button width is 19 * ratio + 56 pixels, for example 94 px at ratio 2.
			 LinearLayout.LayoutParams LP_FF = new LinearLayout.LayoutParams(
					 (int)(19 * m_dRatio + 56) , LinearLayout.LayoutParams.FILL_PARENT);
			 m_inputTextLayout.addView(Init_EmotionButton(iFontSize), LP_FF);
		}
		
		// The weight of 10000 lets the edit text take all width left over by the fixed-width
		// emotion and send buttons.
		LinearLayout.LayoutParams EP_FF = new LinearLayout.LayoutParams(								
				LinearLayout.LayoutParams.WRAP_CONTENT,
				(int)(40 * m_dRatio), 10000);
		EP_FF.gravity = Gravity.CENTER;
		m_inputTextLayout.addView(Init_EditText(strholder, iFontSize, strCurrent), EP_FF);
		
		 // The send button column is 48 * ratio pixels wide; Init_SendButton must run after
		 // Init_EditText because it reads m_editText.
		 LinearLayout.LayoutParams SP_FF = new LinearLayout.LayoutParams(
				 (int)(48 * m_dRatio) , LinearLayout.LayoutParams.FILL_PARENT);
		 
		m_inputTextLayout.addView(Init_SendButton(iFontSize), SP_FF);
		m_inputTextLayout.setBackgroundColor(Color.rgb(229, 229, 229)); 

		NvLayout allLayOut = Init_LayOut();
		
		// A transparent button fills every pixel above the input row, because of its weight of
		// 10000 in the vertical layout; tapping it cancels the control just like Back.
		Button tempBtn = new Button(this);
		tempBtn.setBackgroundColor(Color.TRANSPARENT);
		tempBtn.setId(NvInputTextCtrlUtils.GetCtrlID());
		
		// add button listener
		tempBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String output = convertStringToHtml(m_editText.getText());
				sendInputTextCtrlAction(InputTextCtrlActionID_cancel, output);
				ExitActivity();
		    }
		});
		
		LinearLayout.LayoutParams VP1_FF = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 10000);
		allLayOut.addView(tempBtn, VP1_FF);
		
		View spliter = new View(this);
		spliter.setBackgroundColor(Color.rgb(229, 229, 229));
		
		// The splitter is kept at least 1 px high, for example ratio 0.75 gives 0, which is raised
		// to 1.
		int iSpliter_H = (int)(1 * m_dRatio);
		if(iSpliter_H < 1)	iSpliter_H = 1;
		
		LinearLayout.LayoutParams VPS_FF = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, iSpliter_H);
				
		allLayOut.addView(spliter, VPS_FF);
		
		LinearLayout.LayoutParams VP_FF = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, iCtrlHeight);
		m_inputTextLayout.setId(NvInputTextCtrlUtils.GetCtrlID());
		allLayOut.addView(m_inputTextLayout, VP_FF);
		
		if(m_inputTextCtrlType != InputTextCtrlType_Normal) //add emotionview
		{
			LinearLayout.LayoutParams VP2_FF = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					
			allLayOut.addView(Init_EmotionView(), VP2_FF);
		}
		
		setContentView(allLayOut);
		
		// This window resizes when the keyboard opens, which the global layout listener relies on
		// to detect it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED  
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);    
		
		//new Broadcast
		msgReceiver = new MsgReceiver();  
		IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("com.soltevio.originalcontrol.RECEIVER");  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        	registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
        	registerReceiver(msgReceiver, intentFilter);
        }
		
		isSoftKeyboardShown = false;
		m_Emotionvisiable = View.GONE;
		m_keyboardHeight = 400;
		Init_GlobalLayoutListener(allLayOut);
		
		// Waits 500 ms so the window has attached before the keyboard is requested; the task runs
		// on the Timer's background thread.
		Timer timer = new Timer();    
        timer.schedule(new TimerTask() {    

         @Override    

         public void run() {    

           InputMethodManager inputManager =   
            (InputMethodManager) m_editText.getContext().  
            getSystemService(Context.INPUT_METHOD_SERVICE);   

           inputManager.showSoftInput(m_editText, 0);   

          }    

        }, 500);
    }

	@Override
	protected void onDestroy() {
		unregisterReceiver(msgReceiver); 
		super.onDestroy();
	}
	
	/**
	 * Back behaves like a tap on the empty area: it reports the current text as cancel and exits.
	 */
	public void onBackPressed() {
		//get text and source code
		String output = convertStringToHtml(m_editText.getText());
		sendInputTextCtrlAction(InputTextCtrlActionID_cancel, output);
		ExitActivity();
	}
	
	/**
	 * Must be called after setContentView, since it takes the content frame's first child, which
	 * is allLayOut. Each time the visible height changes, a covered area over a quarter of the
	 * root height counts as the keyboard being shown. For example, root 2000 and visible 1200 give
	 * 800 covered, which is more than 500, so the keyboard counts as shown.
	 */
	public void Init_GlobalLayoutListener(NvLayout allLayOut) {
	  
		 m_mChildOfContent = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);

		 allLayOut.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

         public void onGlobalLayout() {
        	 Rect r = new Rect();
        	 m_mChildOfContent.getWindowVisibleDisplayFrame(r);
	         int currentVisibleHeight = r.bottom - r.top;

	         if (currentVisibleHeight != m_usableHeightPrevious) {
	             int screenHeight = m_mChildOfContent.getRootView().getHeight();
	             int coveredHeight = screenHeight - currentVisibleHeight;
	             
	             if (coveredHeight > screenHeight/4) { //show keyboard
            		 isSoftKeyboardShown = true;
	            	 int elTop = m_inputTextLayout.getTop();
	                 int elBottom = m_inputTextLayout.getBottom();
	                 // Pan distance is how far the row's bottom lies below the visible height,
	                 // capped by the row's top and by the covered height. For example, bottom 1900
	                 // and visible 1200 give 700; with top 1800 and covered 800 it stays 700.
	                 int elPixelsCovered = elBottom - currentVisibleHeight;
	                 if (elPixelsCovered > 0) {
	                     int panUpPixels = elPixelsCovered;
	
	                     if (panUpPixels > elTop) {
	                         panUpPixels = elTop;
	                     }
	
	                     if (panUpPixels > coveredHeight) {
	                         panUpPixels = coveredHeight;
	                     }

	                     //pan the content up so the input row stays visible
	                     m_mChildOfContent.setY(-panUpPixels);
	                 }
        	     
	             } else { //hide keyboard	
            		 // Native is told "hide" only on a real shown-to-hidden change, and not when
            		 // the keyboard closed because the emotion panel was requested in its place.
            		 if(isSoftKeyboardShown == true && m_Emotionvisiable == View.GONE){
            			sendInputTextCtrlAction(InputTextCtrlActionID_hide, ""); 
            		 }
            		 isSoftKeyboardShown = false;
	                 m_mChildOfContent.setY(0);
	             }
	        	 m_usableHeightPrevious = currentVisibleHeight;
	         }
          }
        });
	}
	
	/**
	 * The click asks for the panel only when it is hidden and the keyboard is up; otherwise the
	 * request is GONE. The keyboard height is measured before the toggle, as display height minus
	 * the visible bottom. toggleSoftInput then flips the keyboard, and the NvLayout measure pass
	 * shows or hides the panel.
	 */
	private View Init_EmotionButton(int iFontSize) {
		m_padBtn = new ImageButton(this);
		m_padBtn.setImageBitmap(m_newImgSmile);
		m_padBtn.setAdjustViewBounds(true);
		m_padBtn.setScaleType(ImageView.ScaleType.CENTER);
		m_padBtn.setBackgroundColor(Color.TRANSPARENT);
		m_padBtn.setTag("smile");
		m_padBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				int nEmotionVisiable = View.GONE;
				if(m_EmotionView.getVisibility() == View.GONE){
					if(isSoftKeyboardShown == true){
						nEmotionVisiable = View.VISIBLE;
						m_padBtn.setImageBitmap(m_newImgPad);
					}
				}
				else{
					m_padBtn.setImageBitmap(m_newImgSmile);
				}
				
				Rect r = new Rect();  
				NvInputTextCtrlActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);  
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int keyBoardH = metrics.heightPixels - r.bottom;

				m_Emotionvisiable = nEmotionVisiable;
				m_keyboardHeight = keyBoardH;
				
				//show or hidden soft input window
				InputMethodManager inputManager =   
						(InputMethodManager) m_editText.getContext().  
						getSystemService(Context.INPUT_METHOD_SERVICE);   
				
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); 				
		    }
		});
		
		return m_padBtn;
	}
	
	/**
	 * strCurrentText must be non-null, because isEmpty is called on it directly; the "currenttext"
	 * extra supplies it.
	 */
	private View Init_EditText(String strholder, int iFontSize, String strCurrentText) {
		m_editText = new EditText(this);
		m_editText.setHint(strholder);
		m_editText.setHintTextColor(Color.rgb(192, 192, 192));
		m_editText.setBackgroundColor(Color.rgb(255, 255, 255));
		m_editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, iFontSize);
		Log.d("PageTitle Activity", "Init_EditText" + iFontSize);
		m_editText.setPadding((int)(m_dRatio * 10), 0, (int)(m_dRatio * 10), 0);
		Drawable shape = getResources().getDrawable(R.drawable.rounded_edittext);
		m_editText.setBackground(shape);
		
		if(!strCurrentText.isEmpty()){
			m_editText.setText(convertHtmlToString(strCurrentText));
			
			// The cursor is placed after layout, at the trimmed text length; for example "ab  "
			// puts it at 2.
			m_editText.post(new Runnable() {  
			    @Override  
			    public void run() {                  
			        String tmp = m_editText.getText().toString();  
			        int len = tmp.trim().length();                  
			        m_editText.setSelection(len);              
			     }  
			});  
		}
		
		m_editText.setSingleLine(true);  
		m_editText.setHorizontallyScrolling(false);
		if(m_inputTextCtrlType != InputTextCtrlType_Normal){
			m_editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
		}
		else{
			m_editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		m_editText.setHeight((int)(114 * m_dRatio));
	
		// Send, Done or a hardware Enter each act as a tap on the send button, but only while it
		// is enabled; the event is consumed in all three cases.
		m_editText.setOnEditorActionListener(new EditText.OnEditorActionListener(){    
		     
	            @Override  
	            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
	            	boolean bReturn = false;
	            	
	            	if((actionId == EditorInfo.IME_ACTION_SEND)   
	                        || (actionId == EditorInfo.IME_ACTION_DONE)){
	            		//simulate buttonClick
	            		if(m_sendBtn.isEnabled()) m_sendBtn.callOnClick();
	                    bReturn = true;  
	                  } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {  

	                    //simulate buttonClick
	            		if(m_sendBtn.isEnabled()) m_sendBtn.callOnClick();
	                    
	                    bReturn = true;  
	                  }  

	                return bReturn;  

	                }  

	        });
		
		    // Keeps the send button enabled and teal only while the field has text; setText calls
		    // from MsgReceiver also go through this.
		    m_editText.addTextChangedListener(new TextWatcher() {	
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() > 0) {
						m_sendBtn.setEnabled(true);
						m_sendBtn.setTextColor(Color.rgb(54, 209, 203));
					} 
					else {		
						m_sendBtn.setEnabled(false);
						m_sendBtn.setTextColor(Color.rgb(140, 140, 140));
					}		
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
				}
				
				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		    
		    // Tapping the field while the panel is open requests the panel to close on the next
		    // measure pass and restores the smile icon.
		    m_editText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					//soft keyboard show
					if(m_EmotionView != null && m_EmotionView.getVisibility() == View.VISIBLE){
						m_Emotionvisiable = View.GONE;
						m_padBtn.setImageBitmap(m_newImgSmile);
					}
			    }
			});

		    return m_editText;
	}
	
	/**
	 * The initial enabled state and colour come from text already placed by Init_EditText.
	 */
	private View Init_SendButton(int iFontSize) {
		 LinearLayout Layout = new LinearLayout(this);
		 Layout.setOrientation(LinearLayout.VERTICAL);
		 
			//add send button
		int textlength = m_editText.getText().length();
							
		LinearLayout.LayoutParams SP_FF = new LinearLayout.LayoutParams(
					 LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
		m_sendBtn = new Button(this);
		m_sendBtn.setTextColor(textlength > 0 ? Color.rgb(54, 209, 203) : Color.rgb(140, 140, 140));
		m_sendBtn.setBackgroundColor(Color.TRANSPARENT);
		m_sendBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(14 * m_dRatio));
		m_sendBtn.setEnabled(textlength > 0 ? true : false);
		m_sendBtn.setPadding(0, 0, 0, 0);
		m_sendBtn.setTag("send");
			
		SetTextToButton(m_sendBtn);
		
		Layout.addView(m_sendBtn, SP_FF);
		m_sendBtn.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {	
				//get text and source code	
				String tag = (String)v.getTag();
				// Comparing with == works here because every tag is set from a string literal, and
				// Java interns literals. "sending" ignores taps while native is busy, and other
				// tags do nothing.
				if(tag == "send"){
					String output = convertStringToHtml(m_editText.getText());
					sendInputTextCtrlAction(InputTextCtrlActionID_send, output);
				}else if(tag == "sending"){
				}
				else if(tag == "retry"){
					String output = convertStringToHtml(m_editText.getText());
					sendInputTextCtrlAction(InputTextCtrlActionID_retry, output);
				}
			 }
		});
		 
		 return Layout;
	}
	
	/**
	 * Requires SetEmotionArray to have filled NvInputTextCtrlUtils.m_emotionArray first; an emoji
	 * is inserted at the cursor as an <img> whose height equals the font size, decoded into an
	 * image span by convertHtmlToString.
	 */
	private View Init_EmotionView(){
		m_EmotionView = new EmotionView(getApplicationContext());   
   		m_EmotionView.setVisibility(View.GONE);   
   		m_EmotionView.setBackgroundColor(Color.WHITE);   
   		m_EmotionView.setOnCorpusSelectedListener(new EmotionView.OnCorpusSelectedListener() {  
   			@Override  
   			public void onCorpusSelected(int emojiID) {  
   				// Only the upper bound of the index is checked.
   				if(emojiID < NvInputTextCtrlUtils.m_emotionArray.length){
   					String iconPath = NvInputTextCtrlUtils.m_emotionArray[emojiID];
   					int iFontSize = (int)m_editText.getTextSize();
   					
   					int cp = m_editText.getSelectionStart();
   					String strPs = String.format("<img src=\"%s\" height=\"%d\">", iconPath, iFontSize);
   					m_editText.getText().insert(cp, convertHtmlToString(strPs));  
   				}   			
   			}

			@Override
			public void onCorpusDeleted() {
				  if(m_editText.length() > 0) 
			      {
					int cp = m_editText.getSelectionStart();
					// nothing to delete when the cursor is at the start
					if(cp > 0){
						m_editText.getText().delete(cp -1, cp);
					}
			      }  
			}  
   		});  
   		
   		return m_EmotionView;
	}
	
	/**
	 * The measure callback applies the requested panel visibility and, when the panel is to show,
	 * resizes it to the last keyboard height so it takes the keyboard's place.
	 */
	private NvLayout Init_LayOut() {
		NvLayout allLayOut = new NvLayout(this);
		allLayOut.setOrientation(LinearLayout.VERTICAL);
		allLayOut.setOnMeasureListener(new NvLayout.OnMeasureListener() {  
	            @Override  
	            public void onMeasureProcess(int maxHeight, int preHeight, int nowHeight) {  
	                if (m_EmotionView != null) {   
	                    if (m_keyboardHeight != m_EmotionView.getViewHeight() && m_Emotionvisiable == View.VISIBLE) {   
	                    	m_EmotionView.setViewHeight(m_keyboardHeight); 
	                    }  
	                    m_EmotionView.setVisibility(m_Emotionvisiable);  
	                }  
	            }  
	        });  
		return allLayOut;
	}
	
	/**
	 * After 500 ms on a Timer thread it toggles the keyboard and finishes with a fade.
	 */
	private void ExitActivity() {
		Timer timer = new Timer();    
	    timer.schedule(new TimerTask() {    

	     @Override    

	     public void run() {    
	       InputMethodManager inputManager =   
	        (InputMethodManager) m_editText.getContext().  
	        getSystemService(Context.INPUT_METHOD_SERVICE);  
	       
	       inputManager.toggleSoftInput(0, 0); 
	       
	       finish();    
	       overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	      }    

	    }, 500);
	}
	
	/**
	 * Html.toHtml wraps paragraphs as <p dir="...">; the regex strips the dir attribute and the
	 * whitespace before it, so '<p dir="ltr">hi</p>' becomes '<p>hi</p>'.
	 */
	private String convertStringToHtml(Editable text) {
		String source = Html.toHtml(text);
		String matchreg = "\\s*<\\s*p\\s+dir\\s*=([^>]*)\\s*>";
		String replacestr = "<p>";
		source = source.replaceAll(matchreg, replacestr);
		return source;
	}

	/**
	 * Image sources are loaded from the app's assets, with an "assets:/" prefix of 8 characters
	 * removed, so "assets:/e/a.png" opens "e/a.png". If loading throws, a null drawable is
	 * returned; a loaded drawable gets a square of font-size pixels.
	 */
	public CharSequence convertHtmlToString(String strHtml) {    	
		CharSequence htmldata = Html.fromHtml(strHtml,
				new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						String filePath = source;
						Drawable drawable = null;
						try {
							if(filePath.startsWith("assets:/"))
							{
								filePath = filePath.substring(8);
							}
							InputStream is = NvInputTextCtrlActivity.this.getApplicationContext().
									getAssets().open(filePath);
							drawable = Drawable.createFromStream(is, "");
						} catch (Exception e) {
							return drawable;
						}
						int iFontSize = (int)m_editText.getTextSize();
						drawable.setBounds(0, 0, iFontSize, iFontSize);
						return drawable;
					}
				}, null);

		return htmldata;
	}
	

	/**
	 * Shows the bitmap centred as the button background; with brotate it spins endlessly about its
	 * centre, once per second, until clearAnimation is called in MsgReceiver.
	 */
	public void SetBitmapToButton(Button btn, Bitmap bp, boolean brotate)
	{
		BitmapDrawable bd = new BitmapDrawable(bp);       
		bd.setTargetDensity(bp.getDensity());       
		bd.setGravity(Gravity.CENTER);          
		btn.setBackgroundDrawable(bd);	
				
		if(brotate)
		{
			AnimationSet aset = new AnimationSet(true);
			RotateAnimation rotate = new RotateAnimation(0, 360, 
					RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotate.setRepeatCount(-1);	
			rotate.setDuration(1000);
			aset.addAnimation(rotate);
			btn.startAnimation(aset);
		}
	}
	
	/**
	 * For example, m_btnText "send:Send;retry:Retry" and tag "retry" give the label "Retry".
	 * Entries without a colon are skipped, the first match wins, and with no match the text is
	 * left as it was.
	 */
	public void SetTextToButton(Button btn)
	{
		String tag = (String)btn.getTag();
		String[] textlist = m_btnText.split(";");
		for(int i=0; i<textlist.length; i++){
			String[] itemList = textlist[i].split(":");
			if(itemList.length >= 2){
				if(tag.equals(itemList[0])){
					btn.setText(itemList[1]);
					break;
				}
			}
		}
	}

	/**
	 * Must run before CreateInputTextCtrl, since onCreate reads the ratio, type, labels and
	 * bitmaps. Each byte array holds raw ARGB_8888 pixels for a square of its given width, so it
	 * needs at least width * width * 4 bytes. Images are built only on the first call; later calls
	 * still update the ratio, text, type and dots.
	 */
	public static void SetInputTextParam(byte []imgSmile, int iWidthSmile, 
			byte []imgPad, int iWidthPad, byte []imgSending, int iWidthSending,
			byte []imgSendComplete, int iWidthSendComplete,
			String strBtnText, double dRatio, int inputTextCtrlType){
		// Icon side is 19 * ratio pixels, for example 38 px at ratio 2.
		int iWidth = (int)(19 * dRatio );
		
		if(m_imgSmile == null){
			ByteBuffer bytebuffer = ByteBuffer.wrap(imgSmile);
			m_imgSmile = Bitmap.createBitmap(iWidthSmile, iWidthSmile, Bitmap.Config.ARGB_8888);
			m_imgSmile.copyPixelsFromBuffer(bytebuffer);
			m_newImgSmile = Bitmap.createScaledBitmap(m_imgSmile, iWidth, iWidth, true);
		}
		
		if(m_imgPad == null){			
			ByteBuffer bytebuffer = ByteBuffer.wrap(imgPad);
			m_imgPad = Bitmap.createBitmap(iWidthPad, iWidthPad, Bitmap.Config.ARGB_8888);
			m_imgPad.copyPixelsFromBuffer(bytebuffer);
			m_newImgPad = Bitmap.createScaledBitmap(m_imgPad, iWidth, iWidth, true);
		}
		
		if(m_imgSending == null){
			ByteBuffer bytebuffer = ByteBuffer.wrap(imgSending);
			m_imgSending = Bitmap.createBitmap(iWidthSending, iWidthSending, Bitmap.Config.ARGB_8888);
			m_imgSending.copyPixelsFromBuffer(bytebuffer);
			m_newImgSending = Bitmap.createScaledBitmap(m_imgSending, iWidth, iWidth, true);
		}
		
		if(m_imgSendComplete == null){
			ByteBuffer bytebuffer = ByteBuffer.wrap(imgSendComplete);
			m_imgSendComplete = Bitmap.createBitmap(iWidthSendComplete, iWidthSendComplete, Bitmap.Config.ARGB_8888);
			m_imgSendComplete.copyPixelsFromBuffer(bytebuffer);
			m_newImgSendComplete = Bitmap.createScaledBitmap(m_imgSendComplete, iWidth, iWidth, true);
		}
		
		m_btnText = strBtnText;
		m_dRatio = dRatio;
		m_inputTextCtrlType = inputTextCtrlType;
		NvInputTextCtrlUtils.m_dRatio = dRatio;
		// Both 18 px dot bitmaps are rebuilt on every call, in light and darker grey.
		NvInputTextCtrlUtils.m_imgPagePoint = CreateDotImage(Color.rgb(214, 214, 214)); 
		NvInputTextCtrlUtils.m_imgSelectedPagePoint = CreateDotImage(Color.rgb(140, 140, 140)); 
	}
	
	/**
	 * Draws an anti-aliased filled circle of radius 9 centred in a transparent 18x18 bitmap;
	 * returns null if creation throws.
	 */
	public static Bitmap CreateDotImage(int nColor) {
		Bitmap result = null;
	   try{
			Bitmap output = Bitmap.createBitmap(18, 18, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
			RectF rectF = new RectF(rect);
	
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(nColor);
			canvas.drawCircle(9, 9, 9, paint);
		result = output;
	   }
	   catch (Exception e) {
		     Log.e(TAG, e.getMessage());
	   }
		
		return result;
	}
	
	/**
	 * Runs only while the array is unset, so later calls change nothing; the background bitmap is
	 * built only from non-empty pixel data, and exceptions are logged.
	 */
	public static void SetEmotionArray(byte[] emotionBack, int iBackWidth, String[] strEmotionArr) {
		try{		
			if(NvInputTextCtrlUtils.m_emotionArray == null){
				NvInputTextCtrlUtils.m_emotionArray = new String[strEmotionArr.length];
				for(int i = 0; i < strEmotionArr.length; i++){
					NvInputTextCtrlUtils.m_emotionArray[i] = strEmotionArr[i];
				}
				
				//create emotionBack
				if(emotionBack.length > 0){
					ByteBuffer bytebuffer = ByteBuffer.wrap(emotionBack);
					NvInputTextCtrlUtils.m_imgEmotionBack = Bitmap.createBitmap(iBackWidth, iBackWidth, Bitmap.Config.ARGB_8888);
					NvInputTextCtrlUtils.m_imgEmotionBack.copyPixelsFromBuffer(bytebuffer);
				}
			}
		}
		catch (Exception e) {
		     Log.e(TAG, e.getMessage());
	   }
	}

	/**
	 * Stores the host activity statically so onCreate can change its soft input mode.
	 */
	public static void CreateInputTextCtrl(Activity activity, int iCtrlWidth, int iCtrlHeight, 
			int iFontsize, String strholder, String strCurrent) {
		Log.d(TAG, "CreateInputTextCtrl begin");		
		Intent mainActivityIntent = new Intent(activity, NvInputTextCtrlActivity.class);
				
		mainActivityIntent.putExtra("width", iCtrlWidth);
		mainActivityIntent.putExtra("height", iCtrlHeight);
		mainActivityIntent.putExtra("fontsize", iFontsize);
		mainActivityIntent.putExtra("holdertext", strholder);
		mainActivityIntent.putExtra("currenttext", strCurrent);
		m_mainActivity = activity;
		activity.startActivity(mainActivityIntent); 
		
		Log.d(TAG, "CreateInputTextCtrl end");
	}

	/**
	 * Each sender limits the broadcast to this package with setPackage, matching the unexported
	 * receiver.
	 */
	public static void SetActionToControl(Activity activity, int actionState) {
		Intent intent = new Intent("com.soltevio.originalcontrol.RECEIVER");//set broadcast action  
        intent.setPackage(activity.getPackageName());
        intent.putExtra("id", SetActionNotifyID);
        intent.putExtra("action", actionState);
        activity.sendBroadcast(intent);
	}
	
	public static void SetPlaceHolderText(Activity activity, String placeHolderText) {
		Log.d(TAG, "SetPlaceHolderText begin");		
		Intent intent = new Intent("com.soltevio.originalcontrol.RECEIVER");//set broadcast action  
		intent.setPackage(activity.getPackageName());
		intent.putExtra("id", SetPlaceHolderTextNotifyID);
		intent.putExtra("placeHolderText", placeHolderText);
		activity.sendBroadcast(intent);
	}

	public static void SetCurrentText(Activity activity, String currentText) {
		Intent intent = new Intent("com.soltevio.originalcontrol.RECEIVER");//set broadcast action  
		intent.setPackage(activity.getPackageName());
		intent.putExtra("id", SetCurrentTextNotifyID);
		intent.putExtra("currenttext", currentText);
		activity.sendBroadcast(intent);
	}
	
	/**
	 * An inner class, so it acts directly on this activity's views. Unknown ids and actions are
	 * ignored.
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override  
	    public void onReceive(Context context, Intent intent) {  
			Log.d(TAG, "BroadcastReceiver begin");
			int iID = intent.getIntExtra("id", -1);
			if(iID == SetActionNotifyID){
				int action = intent.getIntExtra("action", -1);
				// Puts the button back to its text label after a send, in grey.
				if(action == InputTextCtrlActionID_send){
					m_sendBtn.clearAnimation();
					m_sendBtn.setTextColor(Color.rgb(140, 140, 140));
					m_sendBtn.setTag("send");
					SetTextToButton(m_sendBtn);
					m_sendBtn.setBackgroundColor(Color.TRANSPARENT);
				}
				else if(action == InputTextCtrlActionID_sending){
					// The "sending" tag makes taps ignored while the spinner shows.
					m_sendBtn.setTag("sending");
					m_sendBtn.setText("");
					SetBitmapToButton(m_sendBtn, m_newImgSending, true);
				}
				else if(action == InputTextCtrlActionID_retry){
					m_sendBtn.clearAnimation();
					m_sendBtn.setTag("retry");
					SetTextToButton(m_sendBtn);	
					m_sendBtn.setTextColor(Color.rgb(54, 209, 203));
					m_sendBtn.setBackgroundColor(Color.TRANSPARENT);				
				}
				else if(action == InputTextCtrlActionID_sendcomplete){
					m_sendBtn.clearAnimation();
					// The completion icon shows only during the 500 ms before ExitActivity
					// finishes the activity.
					m_sendBtn.setTag("sendsuc");	
					m_sendBtn.setText("");
					SetBitmapToButton(m_sendBtn, m_newImgSendComplete, false);
					ExitActivity();
				}
				else if(action == InputTextCtrlActionID_cancel){
					m_sendBtn.clearAnimation();
					m_sendBtn.setTag("cancel");	
					//get text and source code
					String output = convertStringToHtml(m_editText.getText());
					sendInputTextCtrlAction(InputTextCtrlActionID_cancel, output);
					ExitActivity();
				}
			}
			else if(iID == SetPlaceHolderTextNotifyID){
				String placeholders = intent.getStringExtra("placeHolderText");
				m_editText.setHint(placeholders);
			}
			else if(iID == SetCurrentTextNotifyID){
				String currentText = intent.getStringExtra("currenttext");
				// Replacing the text runs the TextWatcher, so the send button's enabled state
				// follows the new text.
				m_editText.setText(convertHtmlToString(currentText));
			}
	    }  
	}
}
