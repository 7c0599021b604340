/*
 * Shows stored messages one at a time, grouped into category tabs that are built from the
 * database, with a category spinner kept on the same position as the selected tab. Each tab object
 * in arTab holds its own message list and current index, so every tab keeps its place. The buttons
 * and horizontal swipes move that index with wraparound, and displayCurrentMessage then draws the
 * message and its favorite state. Other buttons send, share, copy, favorite, edit or delete the
 * message, writing through DAOHelper and then reloading the affected tab lists. Tab changes and
 * message displays also start interstitial ads by chance or by count, and a looped sound plays
 * while the screen is in the foreground.
 */
package com.nortaro.lovemsg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.util.Constants;
import com.nortaro.util.DAOHelper;
import com.nortaro.util.Helper;
import com.nortaro.util.InterstitialInsideDialog;
import com.nortaro.util.SoundManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SendMessageActivity extends Activity
{
	
	
	private HorizontalScrollView scrollView;
	/**
	 * Tabs are added to tabHost in this list's order, so a tab's position in tabHost is also its
	 * index here. Each entry's data and currentIndex hold that tab's messages and position.
	 */
	private ArrayList<TabObjFromDb> arTab;
	private TextView txtMsg;
	private Button btnFavor;
	private List<MsgDao> lstFavorite;
	private Button btnEdit, btnDelete, btnHome;
	private TabHost tabHost;	
	/**
	 * Recorded on ACTION_DOWN in pageFlip and compared with the ACTION_UP point to detect a swipe.
	 */
	private float downX, downY;
	private float upX, upY;
	private Activity parentActivity;
	/**
	 * Non-null only while a loading cycle runs, so showAdmobWithLoading, the tick and onDestroy
	 * use it to know whether dialogLoading is still showing.
	 */
	private Timer timer = null;
	private String signature;
	private boolean useSignature;
	private LinearLayout parentSendMsg;
	private Dialog dialogLoading;
	/**
	 * Counts the one-second ticks of the current loading cycle; it is reset to 0 whenever a cycle
	 * ends or is replaced.
	 */
	private int countTimerTick = 0;	
	/**
	 * Gathers every button and the spinner so Helper.resizeControls can size them together.
	 */
	private List<View> lstControl;
	private InterstitialAd interstitial;
	/**
	 * Index of the selected tab in arTab and tabHost; curTabIndex + 1 is passed on as the category
	 * id.
	 */
	private int curTabIndex = 0;	
	/**
	 * arTab position of the favorites tab; favorite checks and reloads always use this entry,
	 * whichever tab is shown.
	 */
	private int favTabIndex = 34;
	
	/**
	 * Static, so the empty-favorites toast is shown at most once per process, even across new
	 * instances of this screen.
	 */
	private static boolean isAlreadyShow = false;
	/**
	 * Lets the global layout listener scroll the tab strip only on its first call, once widths are
	 * known.
	 */
	boolean firstInit = true;
	private TextView txtCurrentIndex;
	/**
	 * Static count of displayed messages across instances; every 25th display starts a loading
	 * cycle.
	 */
	private static int countForShowInterstitial;
	/**
	 * Lets the spinner's first selection callback, which comes from setting it up, pass without
	 * changing the tab.
	 */
	private Boolean isFirstLoadScreen = true;
	/**
	 * Sets up ads, sound, signature settings and views, builds the tabs, then opens the tab named
	 * by the TAB_NAME extra at the message position given by TAB_INDEX.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_send_message); 
		
		AdView adView = (AdView) this.findViewById(R.id.adView); 
	    //Request for admob
	    adView.loadAd(new AdRequest.Builder().build());
	    
	    interstitial = new InterstitialAd(this);
	    
	    // Insert the Ad Unit ID
	    interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    
	    // Each close requests a new interstitial, so a later show can find one already loaded.
	    interstitial.setAdListener(new AdListener() {
	    	    	  
	    	  public void onAdClosed() {
	    		  loadIntertitialAds();
	    	  }
	    });	     
	    //Initiate Interstitial ad
	    this.loadIntertitialAds();
	    
		this.parentActivity = SendMessageActivity.this;
		
		SoundManager.playLoopedSound(this.parentActivity);
		
		txtCurrentIndex = (TextView)findViewById(R.id.txtCurrentIndex);		
		DAOHelper daoHelper = new DAOHelper(this.parentActivity);
		lstFavorite = daoHelper.getAlFavariteMessages();
		
		// The signature is appended to sent, shared and copied text only when IsUse is true and
		// the signature is not empty.
		SharedPreferences sharedPref = this.getSharedPreferences("Signature", Context.MODE_PRIVATE);
		signature = sharedPref.getString("Signature", "");
		useSignature = sharedPref.getBoolean("IsUse", false);
				
		//Set scroll effect to TextView
		txtMsg = (TextView)findViewById(R.id.txtMsg);
		txtMsg.setMovementMethod(new ScrollingMovementMethod());
		// pageFlip always returns false, so the text view still gets every event and its scrolling
		// movement keeps working alongside swipe detection.
		txtMsg.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) {
				return pageFlip(v, event);				
				}
		});
		
		
		
		//Add Click event to button		
		this.initButtons();		
	    parentSendMsg = (LinearLayout)findViewById(R.id.parentSendMsg);	    
		// nextInt(3) yields 0, 1 or 2, which pick background_1, background_2 or background_4.
		Random r = new Random();
	    int randomInt = r.nextInt(3);
		 if(randomInt ==0){
			 parentSendMsg.setBackgroundResource(R.drawable.background_1);
		 }
		 else if(randomInt ==1){
			 parentSendMsg.setBackgroundResource(R.drawable.background_2);
		 }
		 else
		 {	
			 parentSendMsg.setBackgroundResource(R.drawable.background_4);
		 }
		 	 
		 arTab = Helper.getListTabDataFromDb(this.parentActivity);		 	
		 scrollView = (HorizontalScrollView) this.findViewById(R.id.horizontalScrollView1);
		 tabHost = (TabHost)findViewById(R.id.tabHostListView);
	     tabHost.setup();
	     //Load Data To Tab
	     for (TabObjFromDb tabObj : arTab)
	     {			
			TabHost.TabSpec tabImg = tabHost.newTabSpec(tabObj.tabTag);
			tabImg.setContent(tabObj.tabID);
			tabImg.setIndicator("",(getResources().getDrawable(tabObj.tabResourceID)));
			tabHost.addTab(tabImg);
		 } 	     
	     //Get Current tab index. 
	     String tabName = getIntent().getStringExtra("TAB_NAME");
		 // The starting message position is stored on the tab before it is selected, so ChangeTab
		 // displays that message instead of the first.
		 curTabIndex = this.findTabIndex(tabName);
	     //Get Message index
		 int curIndex = getIntent().getIntExtra("TAB_INDEX", 0);
		 arTab.get(this.curTabIndex).currentIndex = curIndex;
		 //Set Current Tab will change current tab
		 tabHost.setCurrentTab(curTabIndex);
		 // The tab change listener is attached only later, so this explicit call is what renders
		 // the first tab.
		 this.ChangeTab(tabHost);
		 
		 // The tab strip has no width before layout, so the scroll waits for the first layout
		 // pass.
		 ViewTreeObserver vto = tabHost.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				
				public void onGlobalLayout() {
					if(firstInit)
					{						
						int tabWidth = findViewById(android.R.id.tabs).getWidth();
						// Multiplying before dividing keeps integer precision; for example, a 3500
						// px strip with 35 tabs and curTabIndex 10 scrolls to 3500 * 10 / 35 =
						// 1000 px.
						int scrollWidth = tabWidth * curTabIndex /arTab.size();
						scrollView.scrollTo(scrollWidth,0);
						firstInit = false;
					}
				} 
			});
	     
	   //Handle Tab changed
		 OnTabChangeListener tabListener = new OnTabChangeListener() {
				
				// Every user tab switch recomputes curTabIndex from the tab tag before ChangeTab
				// redraws the screen.
				public void onTabChanged(String tabId) {
					curTabIndex = findTabIndex(tabId);
					//Focus the Tab selected
					ChangeTab(tabHost);
				}
			};
		tabHost.setOnTabChangedListener(tabListener);
		
	}//#End OnCreate
	
	/**
	 * Covers the screen with a full-screen loading dialog and ticks once a second, starting at
	 * once. Tick 1 runs at 0 s, tick 2 at about 1 s shows an ad, and tick 3 at about 2 s ends the
	 * cycle, so the dialog stays up for about two seconds.
	 */
	private void showAdmobWithLoading()
	{
		// A cycle that is still running is stopped first, so one timer and one dialog remain.
		if (timer != null)
		{
			timer.cancel();
			countTimerTick = 0;
			dialogLoading.dismiss();
		}
		this.dialogLoading = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);		
		this.dialogLoading.setContentView(R.layout.dialog_loading);		
		this.dialogLoading.show();					
		timer = new Timer();		
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				TimerShowAdmob();				
			}
		};
        // The first tick runs with no delay, and later ticks follow every 1000 ms.
        timer.schedule(timerTask, 0, 1000);				
	}	
	
	/**
	 * Timer tasks run on a background thread, so the tick is posted to the UI thread, where the
	 * dialog and the ad calls are made.
	 */
	private void TimerShowAdmob()
	{
		runOnUiThread(TimerAdmob_Tick);
	}
	
	private Runnable TimerAdmob_Tick = new Runnable() {
			
			public void run() {
								
				SendMessageActivity.this.countTimerTick++;
			// On the second tick, a loaded interstitial is shown; otherwise StartAppAd.showAd is
			// called.
			if(SendMessageActivity.this.countTimerTick == 2)
			{
				if(interstitial.isLoaded())
				{
					interstitial.show();
				}
				else
				{
					StartAppAd.showAd(SendMessageActivity.this);
				}
			}		
			if(SendMessageActivity.this.countTimerTick == 3)
			{
				// Setting timer to null marks that no cycle is running, so the next cycle or
				// onDestroy does not dismiss the dialog again.
				SendMessageActivity.this.timer.cancel();
				SendMessageActivity.this.timer = null;
				SendMessageActivity.this.countTimerTick = 0;
				SendMessageActivity.this.dialogLoading.dismiss();
				
			}
		}
	};
		
	/**
	 * Requests a fresh interstitial; it is called once at startup and after each close.
	 */
	private void loadIntertitialAds()
	{
		AdRequest adRequest = new AdRequest.Builder().build();		
		interstitial.loadAd(adRequest);	
	}
	
	private void initButtons()
	{
    	lstControl = new ArrayList<View>();  	
    	Button btnSMS = (Button)this.findViewById(R.id.btnSMS);
    	lstControl.add(btnSMS);    	
    	//Handle click	    	
    	btnSMS.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {				
				PackageManager pm = parentActivity.getPackageManager();
				// SMS is offered only on devices that report telephony; other devices get a toast.
				if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) )
				{			
		    	String sms = txtMsg.getText().toString();
		    	if(useSignature && !signature.equals(""))
				{
					sms += signature;
				}
				// ACTION_VIEW with the mms-sms type opens a messaging app with the text filled in,
				// and the user still sends it there.
				Intent sendIntent=new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("sms_body", sms); 
				sendIntent.setType("vnd.android-dir/mms-sms");
		        startActivity(sendIntent); 
		        }
		    	else
		    	{
		    	// no telephone
		    		Toast.makeText(parentActivity, R.string.sms_not_support, Toast.LENGTH_LONG).show();
		    	}
		    }
		});
    	Button btnShare = (Button)this.findViewById(R.id.btnShare);
    	lstControl.add(btnShare);    	
    	//Handle click	    	
    	btnShare.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {				
				//Share message through other apps
		    	Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);  
		    	sendIntent.setType("text/plain");
		    	String msg = txtMsg.getText().toString();
		    	if(useSignature && !signature.equals(""))
				{
					msg += signature;
				}
				sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
				//COPY To Clipboard
				try
				{
					// The clipboard API splits at Honeycomb: older releases use
					// android.text.ClipboardManager.setText, newer ones use ClipData. Any failure
					// only shows a toast, and the share chooser below still opens.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					{
				        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				        clipboard.setText(msg);
					}
					else
					{
				        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				        android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", msg);
				        clipboard.setPrimaryClip(clip);
					}
				}
				catch (Exception e) {
					Toast.makeText(parentActivity, R.string.error_clipboard,Toast.LENGTH_LONG).show();
				}				
				startActivity(Intent.createChooser(sendIntent, "Share via"));								
		    }
		});    	
		Button btnNext = (Button)this.findViewById(R.id.btnNext);
    	lstControl.add(btnNext);    	
    	//Handle click	    	
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				SendMessageActivity.this.OnNext();				
		    }
		});
		Button btnBack = (Button)this.findViewById(R.id.btnBack);
    	lstControl.add(btnBack);    	
    	//Handle click	    	
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				SendMessageActivity.this.OnBack();				
		    }
		});
    	btnFavor = (Button)this.findViewById(R.id.btnFavor);
    	lstControl.add(btnFavor);    	
    	//Handle click	    	
		btnFavor.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The tag is set by displayCurrentMessage. UN_FAVORITE means the shown message is
				// not yet a favorite, so a click adds it; any other tag value takes the remove
				// branch.
				if("UN_FAVORITE".equals(btnFavor.getTag()))
	    		{
	    			// The target is the message at the current tab's currentIndex.
	    			SendMessageActivity.this.AddBookMark(arTab.get(curTabIndex).getData(parentActivity).get(arTab.get(curTabIndex).currentIndex));
	    			btnFavor.setBackgroundResource(R.drawable.icon_remove_fav);
	    			btnFavor.setTag("FAVORITE");
	    		}
	    		else
	    		{
	    			SendMessageActivity.this.RemoveBookmark(arTab.get(curTabIndex).getData(parentActivity).get(arTab.get(curTabIndex).currentIndex));	    			
	    			//Refresh Favorite Tab
	    			if(curTabIndex == favTabIndex)
	    			{	    				
	    				DAOHelper dao=new DAOHelper(parentActivity);
	    				arTab.get(curTabIndex).data = dao.getAlFavariteMessages();
	    				arTab.get(curTabIndex).currentIndex = 0;
		    			displayCurrentMessage();
	    			}
	    			if(curTabIndex != (arTab.size() - 1))
	    			{
	    				btnFavor.setBackgroundResource(R.drawable.icon_add_fav);
		    			btnFavor.setTag("UN_FAVORITE");
	    			}
	    		}
		    }
		});    	
		btnHome = (Button)findViewById(R.id.btnHome);
    	lstControl.add(btnHome);    	
    	//Handle click	    	
    	btnHome.setOnClickListener(new View.OnClickListener() {
    		
			public void onClick(View v) {
				// Starts the home screen and finishes this one, so it is not left on the back
				// stack.
				Intent intent = new Intent(parentActivity,HomeScreenActivity.class);				
				parentActivity.startActivity(intent);					
				parentActivity.finish();
			}
		});
    	
    	btnEdit = (Button)findViewById(R.id.btnEdit);
    	lstControl.add(btnEdit); 
    	btnEdit.setOnClickListener(new View.OnClickListener() {
    		
			public void onClick(View v) {
				Intent intent = new Intent(parentActivity,CreateMessageActivity.class);
				intent.putExtra("CREATE_MSG_RETURN", "CREATE_MSG_RETURN_SENDMSG");
				// The current message position in this tab is passed to the edit screen, and this
				// screen then finishes.
				intent.putExtra("TAB_INDEX", arTab.get(curTabIndex).currentIndex);
				parentActivity.startActivity(intent);
				parentActivity.finish();
			}
		});
    	
    	btnDelete = (Button)findViewById(R.id.btnDelete);
    	lstControl.add(btnDelete); 
    	btnDelete.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// The confirmation dialog cannot be cancelled, so only the agree or no button
				// closes it.
				new AlertDialog.Builder(SendMessageActivity.this)
                .setMessage(R.string.confirm_delete_message)
                .setCancelable(false)
                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton){
                    	//Delete current message
                    	int currIndex = arTab.get(curTabIndex).currentIndex;
                    	DAOHelper dao = new DAOHelper(parentActivity);
                    	// The message is deleted by id in the database and removed from the
                    	// in-memory list. Then the category list is reloaded using id curTabIndex
                    	// + 1 (tab 5 reads category 6). Favorites are reloaded too, because the
                    	// deleted message may have been one.
                    	dao.deleteMessage(arTab.get(curTabIndex).getData(SendMessageActivity.this).get(currIndex).getId());
                    	arTab.get(curTabIndex).getData(SendMessageActivity.this).remove(currIndex);
                    	arTab.get(curTabIndex).data = dao.getListMessageByCategory(curTabIndex + 1);
                    	arTab.get(favTabIndex).data = dao.getAlFavariteMessages();
	    				Toast.makeText(SendMessageActivity.this, R.string.delete_success,Toast.LENGTH_LONG).show();
	    				
	    				// Once the tab is empty, delete is hidden; edit is hidden only on tab 33.
	    				if(arTab.get(curTabIndex).getData(parentActivity).size() <= 0)
	    	    		{	    			    			
	    	    			btnDelete.setVisibility(View.GONE);
	    	    			//button edit only displays for user data tab
	    	    			if(curTabIndex == 33)
	    	    			{
	    	    				btnEdit.setVisibility(View.GONE);    					
	    	    			}
	    	    		}
	    				// Stepping back shows the neighbor before the deleted message. For
	    				// example, deleting index 3 of 6 leaves 5 messages and shows index 2, and
	    				// deleting index 0 wraps to the new last message.
	    				SendMessageActivity.this.OnBack();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
			}
		});
    	
    	Button btnCopy = (Button)this.findViewById(R.id.btnCopy);
    	lstControl.add(btnCopy);    	
    	//Handle click	    	
    	btnCopy.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The signature rule matches SMS and share; the success toast appears only after
				// the clipboard write.
				String msg = txtMsg.getText().toString();
		    	if(useSignature && !signature.equals(""))
				{
					msg += signature;
				}
				//COPY To Clipboard
				try
				{
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					{
				        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				        clipboard.setText(msg);
					}
					else
					{
				        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				        android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", msg);
				        clipboard.setPrimaryClip(clip);
					}
					Toast.makeText(parentActivity, R.string.copy_clipboard, Toast.LENGTH_LONG).show();
				}
				catch (Exception e) {
					Toast.makeText(parentActivity, R.string.error_clipboard,Toast.LENGTH_LONG).show();
				}
				
				
				
			    }
		});
    	Spinner spinnerCategory = (Spinner)this.findViewById(R.id.spinnerCategory);
    	lstControl.add(spinnerCategory);    	
    	initSpinner(spinnerCategory,this.parentActivity);
    	Helper.resizeControls(lstControl, this.parentActivity);
	}
	
	/**
	 * Builds one map per category with Helper.categoryToMapString and binds its categoryText key
	 * to text1. Spinner positions are used directly as tab indexes.
	 */
	private void initSpinner(Spinner spinner, Activity activity)
    {
    	int[] to = { android.R.id.text1 };
        String[] from = { "categoryText" };
        
        List<MsgCategoryDao> lstCategory = Helper.getAllCategory(activity);
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for(MsgCategoryDao cat: lstCategory)
        {
        	data.add(Helper.categoryToMapString(cat));	
        }
        SimpleAdapter scAdapter = new SimpleAdapter(activity,data,android.R.layout.simple_spinner_item,from,to);
        scAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(scAdapter);
        //Add select event for spinner        
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        		TextView selectedText;
        		try
        		{
        			// Hides the text of the selected item's view, so the closed spinner shows no
        			// label; any error here is ignored.
        			selectedText = ((TextView) parent.getChildAt(0));
        			if(selectedText != null) 
        			{
        				selectedText.setVisibility(TextView.GONE); 
        			} 
        		}
        		catch(Exception e){}        		
    			//Only another category changes the tab; the tab listener then runs ChangeTab
    			if(!isFirstLoadScreen && position != curTabIndex){
	    			curTabIndex = position;
	    			tabHost.setCurrentTab(curTabIndex);
	    			// Uses the same scroll formula as the first layout, so the chosen tab's icon
	    			// is brought into view.
	    			int tabWidth = findViewById(android.R.id.tabs).getWidth();
	    			int scrollWidth = tabWidth * curTabIndex /arTab.size();
	    			scrollView.scrollTo(scrollWidth,0);
    			}
    			isFirstLoadScreen = false;
    		}
    		public void onNothingSelected(AdapterView<?> parent) {}
    	}); 
    }
	
	private int findTabIndex(String tabName)
	{
		return Helper.findTabByTag(arTab, tabName);
	}
	
	/**
	 * Detects a horizontal swipe on the message. For example, a press at x=200 released at x=120
	 * gives deltaX 80 > 30, which is next, while a release at x=260 gives -60 < -30, which is
	 * back. Both cases also need vertical drift under 30. The result is always false, so the text
	 * view still handles the touch.
	 */
	public boolean pageFlip(View v, MotionEvent event)
	{		
		switch(event.getAction())
		{
	       	case MotionEvent.ACTION_DOWN:  
	        	  //get x and y cords of where the user pressed 
	        	  downX = event.getX();
	        	  downY = event.getY();	        	  
	        	  return false;
	        case MotionEvent.ACTION_UP:
	        	upX = event.getX();
	            upY = event.getY();
	            float deltaX = downX - upX;	           
	            float deltaY = downY - upY;	            
	            //Vertical movement under 30 counts as a horizontal flip
	            if (Math.abs(deltaY) < 30)
	            {
	            	if(deltaX < -30)
	            	{	            		
	                   OnBack();
	                   return false;
	            	}
	            	if(deltaX > 30)
	            	{	            		
	                   OnNext();
	                   return false;
	            	}
	            }
		}		
		return false;
   }
	
	/**
	 * Advances with wraparound: with 5 messages, index 4 becomes 5, which is past the end and
	 * resets to 0. Then the message is redrawn, animated and recounted.
	 */
	private void OnNext()
	{
		arTab.get(curTabIndex).currentIndex++;
		if(arTab.get(curTabIndex).currentIndex >= arTab.get(curTabIndex).getData(this).size())
		{
			arTab.get(curTabIndex).currentIndex = 0;
		}
		displayCurrentMessage();
		Helper.animateTextBox(this.parentActivity, txtMsg);
		updateCurrentIndexMsg();
	}
	
	/**
	 * Steps back with wraparound: index 0 becomes -1, which sets it to size - 1, the last message.
	 */
	private void OnBack()
	{		
		arTab.get(curTabIndex).currentIndex--;
		if(arTab.get(curTabIndex).currentIndex < 0)
		{
			arTab.get(curTabIndex).currentIndex = arTab.get(curTabIndex).getData(this).size() - 1;
		}
		displayCurrentMessage();
		Helper.animateTextBox(this.parentActivity, txtMsg);
		updateCurrentIndexMsg();		
	}
	
	/**
	 * First dims every tab to 0.8 alpha with the tab2 background, then gives the selected tab full
	 * alpha and tab3. Resetting all tabs first clears the previously selected one.
	 */
	public static void setTabColor(TabHost tabhost){  
        for(int i=0;i<tabhost.getTabWidget().getChildCount();i++){  
        	tabhost.getTabWidget().getChildAt(i).setAlpha(0.8f);  
             tabhost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab2); // unselected  
        }  
        tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setAlpha(1);  
        tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundResource(R.drawable.tab3); // selected  
   }
	
	
	
	/**
	 * On each tab change there is a 1 in 16 chance of a loading cycle, and otherwise a 1 in 300
	 * chance of the interstitial dialog. Button visibility is then reset and rebuilt for the tab
	 * kind, the message is shown and the tabs are recolored.
	 */
	private final void ChangeTab(TabHost tabHost)
	{
		Random r = new Random();
	    int randomInt = r.nextInt(16);
	    if (randomInt == 2)
	    	this.showAdmobWithLoading();
	    else
	    {
	    	randomInt =  r.nextInt(300);
	    	if (randomInt == 2)
	    		new InterstitialInsideDialog(this).ShowDialogInterstitialExit();
	    }

		//Keep the category spinner on this tab, so that any other category can be picked
		((Spinner)findViewById(R.id.spinnerCategory)).setSelection(curTabIndex);
		//Set beautiful font		
		Helper.setBeautifulFont(txtMsg, this.parentActivity);
		// Starts from a default state of favorite shown and edit and delete hidden; the checks
		// below then turn buttons on or off by tab kind.
		btnFavor.setVisibility(View.VISIBLE);		
		//Hide Edit button
		Button btnEdit = (Button)findViewById(R.id.btnEdit);
		btnEdit.setVisibility(View.GONE);
		//Hide delete button too
		Button btnDelete = (Button)findViewById(R.id.btnDelete);
		btnDelete.setVisibility(View.GONE);
			
		//Category. Left text
		if(arTab.get(curTabIndex).tabTag == Constants.TABDB_LOVE_ICON || arTab.get(curTabIndex).tabTag == Constants.TABDB_HEART_KISS)
		{
			Helper.setDefaultFont(txtMsg, this.parentActivity);
			txtMsg.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		else if(arTab.get(curTabIndex).tabTag == Constants.TABDB_FAVORITE)
		{	
			Helper.setDefaultFont(txtMsg, this.parentActivity);
			txtMsg.setGravity(Gravity.CENTER);
			// The empty-favorites toast is limited by the static flag; the user-message toast
			// below has no such limit.
			if(!isAlreadyShow)
			{
				if(arTab.get(curTabIndex).getData(this).size() == 0)
				{												
					Toast.makeText(this, R.string.no_favorite, Toast.LENGTH_LONG).show();
					isAlreadyShow = true;               					
				}
			}
		}
		else if(arTab.get(curTabIndex).tabTag == Constants.TABDB_YOUR_MESSAGE)
    	   {
    		   // The user-message tab offers edit only when it has messages, and never shows the
    		   // favorite button.
    		   if(arTab.get(curTabIndex).getData(this).size() == 0){
    			   Toast.makeText(this, R.string.no_user_data,Toast.LENGTH_LONG).show();               					
    		   }else{
    			   //Add Edit button
    			   btnEdit.setVisibility(View.VISIBLE);		    			   
    		   }    		                 					
    		   btnFavor.setVisibility(View.GONE);
	    }
		
		//Favorite tab doesn't display the delete button
		if(arTab.get(curTabIndex).tabTag != Constants.TABDB_FAVORITE)
		{
			// Any non-favorites tab with messages shows delete.
			if(arTab.get(curTabIndex).getData(parentActivity).size() > 0){
				//most categories display delete button
				
				btnDelete.setVisibility(View.VISIBLE);
		    			 
			}
		}
	    	   
		updateCurrentIndexMsg();
		
		LinearLayout toolbar = (LinearLayout)findViewById(R.id.toolbar);
		// An empty tab hides the toolbar and favorite button, and displayCurrentMessage clears the
		// text.
		if(arTab.get(curTabIndex).getData(this).size() > 0)
		{
			displayCurrentMessage();
			toolbar.setVisibility(LinearLayout.VISIBLE);
			
			if(arTab.get(curTabIndex).tabTag != Constants.TABDB_YOUR_MESSAGE)
			{
				btnFavor.setVisibility(View.VISIBLE);
			}						
		}
		else{		
			displayCurrentMessage();
			toolbar.setVisibility(LinearLayout.INVISIBLE);
			btnFavor.setVisibility(View.GONE);
		}
		setTabColor(tabHost);
	}
	 
	/**
	 * Adds the message only when the favorites list does not already contain it, then marks it in
	 * the database and reloads the favorites tab list.
	 */
	private void AddBookMark( MsgDao msg) {
		
		if(!arTab.get(favTabIndex).getData(this).contains(msg))
		{
			DAOHelper dao = new DAOHelper(parentActivity);
			dao.doFavoriteAction(Constants.FAVORITE_MARK, msg.getId());
			arTab.get(favTabIndex).data =  dao.getAlFavariteMessages();
			Toast.makeText(this, R.string.add_bookmark, Toast.LENGTH_SHORT).show();
		}					
	}
	
	/**
	 * Unmarks the message only when it is in the favorites list. On the favorites tab it restarts
	 * at index 0 and hides the toolbar once the list is empty.
	 */
	private void RemoveBookmark(MsgDao msg) {
		
		
		if(arTab.get(favTabIndex).getData(this).contains(msg))
		{									
			DAOHelper dao=new DAOHelper(parentActivity);
			dao.doFavoriteAction(Constants.UN_FAVORITE_MARK, msg.getId());
			arTab.get(favTabIndex).data = dao.getAlFavariteMessages();
			Toast.makeText(this, R.string.remove_bookmark, Toast.LENGTH_SHORT).show();
			//Favorite Tab		
			if(favTabIndex == curTabIndex)
			{				
				arTab.get(curTabIndex).currentIndex = 0;				
				updateCurrentIndexMsg();
				displayCurrentMessage();
				if(arTab.get(favTabIndex).getData(this).size() == 0)
				{
					LinearLayout toolbar = (LinearLayout)findViewById(R.id.toolbar);
					toolbar.setVisibility(LinearLayout.INVISIBLE);					
					btnFavor.setVisibility(View.GONE);
				}
			}			
		}					
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_send_message, menu);
		return true;
	}
		
	/**
	 * Zero-pads both numbers to at least two digits: index 4 of 7 shows "05 / 07", and index 11 of
	 * 120 shows "12 / 120". An empty tab shows "00 / 00".
	 */
	private void updateCurrentIndexMsg()
    {
    	//Display index of current message
    	String index ="00 / 00";
    	if(arTab.get(curTabIndex).getData(this).size() > 0)
    	{
    		// currentIndex >= 9 means the one-based number is at least 10, so no padding is
    		// needed.
    		if(arTab.get(curTabIndex).currentIndex >= 9)
    			index = String.valueOf(arTab.get(curTabIndex).currentIndex + 1);
    		else
    			index = "0" + String.valueOf(arTab.get(curTabIndex).currentIndex + 1);
    		index += " / ";
    		if(arTab.get(curTabIndex).getData(this).size() >= 10)
    			index += String.valueOf(arTab.get(curTabIndex).getData(this).size());
    		else
    			index += "0" + String.valueOf(arTab.get(curTabIndex).getData(this).size());
    	}
    	txtCurrentIndex.setText(index);
    	
    }
    
    /**
     * Every call counts toward the static total, including calls made from tab changes and
     * favorite updates. Each 25th call starts a loading cycle, and the other calls have a 1 in 400
     * chance of the interstitial dialog.
     */
    private void displayCurrentMessage()
    {  
    	
    	//Show ads with loading every 25 messages, otherwise rarely show the interstitial dialog
	    SendMessageActivity.countForShowInterstitial++;
	    if(countForShowInterstitial % 25 ==0)
	    {
	    	this.showAdmobWithLoading();
	    	
	    }
	    else
	    {
	    	Random randNum = new Random();
		    if (randNum.nextInt(400) == 2)
		    	new InterstitialInsideDialog(this).ShowDialogInterstitialExit();
	    }
		
    	if(arTab.get(curTabIndex).getData(this).size() > 0)
		{
    		//Remove the first line break of the message
    		String currentMsg = arTab.get(curTabIndex).getData(this).get(arTab.get(curTabIndex).currentIndex).getMessage();
    		// replaceFirst removes the first CR LF pair wherever it occurs in the message.
    		currentMsg =currentMsg.replaceFirst("\r\n", "");
			txtMsg.setText(currentMsg);
    		
    		
    		//Show the favorite state of the current message
    		if(arTab.get(favTabIndex).getData(this).contains(arTab.get(curTabIndex).getData(this).get(arTab.get(curTabIndex).currentIndex)))
    		{
    			btnFavor.setTag("FAVORITE");
    			btnFavor.setBackgroundResource(R.drawable.icon_remove_fav);
    		}
    		else
    		{
    			btnFavor.setTag("UN_FAVORITE");
    			btnFavor.setBackgroundResource(R.drawable.icon_add_fav);
    		}
		}
		else
		{
			txtMsg.setText("");					
		}
		// Scrolls the text back to the top, so a long earlier message does not leave the new one
		// scrolled down.
		txtMsg.scrollTo(0, 0);		
    }   
    
    private void loadAd(){
 	   
 	   AdRequest adRequest = new AdRequest.Builder().build();		
 	   interstitial.loadAd(adRequest);		
 	   
    } 
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back stops the sound and opens the message list for category curTabIndex + 1, then
	    // finishes. Returning true keeps the default back handling from also running.
	    if(keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	SoundManager.endLoopSound();
	    	Intent intent=new Intent(this.parentActivity,ListMessageActivity.class);
			intent.putExtra("CATEGORY_ID", (curTabIndex + 1));
			parentActivity.startActivity(intent);				
			parentActivity.finish();
	        return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
    public void onResume() {
        super.onResume();
        // The looped sound follows the foreground state: it starts in onResume and stops in
        // onPause.
        SoundManager.playLoopedSound(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SoundManager.endLoopSound();
    }

    @Override
    protected void onDestroy() {
        // A loading cycle that is still running ends with the screen.
        if (timer != null) {
            timer.cancel();
            dialogLoading.dismiss();
        }
        super.onDestroy();
    }
    
	
}//#Class
