package com.nortaro.lovemsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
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

/**
 * Message list screen with one tab per category loaded from the database. The tab index is
 * category ID minus 1, so ID 1 maps to tab 0 and the favorites ID 35 maps to tab 34.
 */
public class ListMessageActivity extends Activity{
	private ArrayList<TabObjFromDb> arTab;
	private TabHost tabHost;
	private int currentCategory;
	private int curTabIndex;
	private int favTabIndex;
	private Activity parentActivity;
	private HorizontalScrollView scrollView;
	private Spinner spinnerCategory;
	private List<MsgCategoryDao> lstAllCategory;
	private List<View> lstControl;
	private TextView txtNumOfMsg;
	private Dialog dialogLoading;

	/**
	 * These flags are static, so each empty-category toast is shown at most once per process, not
	 * once per activity instance.
	 */
	private static boolean isAlreadyShow=false;
	private static boolean isShowUserData=false;
	private InterstitialAd interstitial;
	
	public ListMessageActivity(){
		curTabIndex=0;
		// Index of the favorites tab, which matches category ID 35 minus 1.
		favTabIndex=34;
	}
	/** Called when the activity is first created. */
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_list_message);
	    	AdView adView = (AdView) this.findViewById(R.id.adView);
	        AdRequest adRequestBanner = new AdRequest.Builder().build();
	        adView.loadAd(adRequestBanner);
	        
	        interstitial = new InterstitialAd(this);
	    	interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	        // Each time an interstitial is closed, the next one is loaded, so one is normally
	        // ready for the next ad check.
	        interstitial.setAdListener(new AdListener() {
	        	@Override
	        	public void onAdClosed() {
	        	                loadIntertitialAds();
	        	            }


	        	});
	        loadIntertitialAds();
	        
	    	parentActivity = this;
	    	
	    	SoundManager.playLoopedSound(parentActivity);

	        // Defaults to category 1, which means tab 0, when no CATEGORY_ID extra is present. The
	        // -1 "All" position sent from the home search would give index -2, but that value goes
	        // to the search activity, not here.
	        currentCategory=parentActivity.getIntent().getIntExtra("CATEGORY_ID", 1);
	        lstAllCategory = Helper.getAllCategory(parentActivity);
	        txtNumOfMsg = (TextView)findViewById(R.id.txtNumOfMsg);
	        spinnerCategory = (Spinner)findViewById(R.id.spinnerCategory);
	        arTab = Helper.getListTabDataFromDb(this);
	        
	        // Both migrations must run after arTab is loaded, because they read and update its
	        // favorites data. A failure is logged and the screen continues.
	        try {
				this.checkAddNewFavoriteDataTable();
				
				this.checkAddNewUserDataTable();
			} catch (Exception e) {
				e.printStackTrace();
			}   
	        // Tao cac tab
	        tabHost = (TabHost) findViewById(R.id.tabHostListView);
	        tabHost.setup();
	
	        //initialize horizontal scroll view
	        scrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
	        
	        for (TabObjFromDb tab:arTab)
	        {
	        	TabHost.TabSpec specs = tabHost.newTabSpec(tab.tabTag);
                specs.setContent(tab.tabID);
	        	specs.setIndicator("", getResources().getDrawable(tab.tabResourceID));
                tabHost.addTab(specs);
	        }
	        
	        String strTab = getIntent().getStringExtra("TAB_NAME");
	        // currentCategory must be between 1 and arTab.size(). Any other value makes the later
	        // arTab and lstAllCategory lookups fail.
	        curTabIndex=currentCategory-1;
	        
	        tabHost.setCurrentTab(curTabIndex);
	        ChangeTab(tabHost);
	        
	        //scroll to the current tab on the first layout
	        tabHost.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					// Scrolls only on the first layout pass, once the tab widget has a width.
					// Later layouts must not reset the user's scroll position.
					if(firstInit==true)
					{	 
						// The offset assumes all tabs are the same width. For example, a 3400 px
						// widget with 34 tabs at index 10 scrolls to 1000 px.
						int scrollWidth = ((TabWidget) findViewById(android.R.id.tabs)).getWidth()*curTabIndex/arTab.size();
						scrollView.scrollTo(scrollWidth, 0);
				        
				        firstInit=false;
					}
				}
			});
	        //set up action for scroll view when click tab header
	        TabHost.OnTabChangeListener ot = new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					// The index is looked up by tag because the listener only receives the tag
					// string.
					curTabIndex=findTabIndex(tabId);
			        ChangeTab(tabHost);
				}
			};
			tabHost.setOnTabChangedListener(ot);
	        
	        // tao cac button
	        initButtons();
	        ListView listView = (ListView)findViewById(R.id.lstMsg);
	        listView.setDivider(null);
	        listView.setDividerHeight(0);
	        listView.setCacheColorHint(0);
	 
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	                //set  TabName intent value to taget SendMessage Activity
	            	Intent intent = new Intent(parentActivity,SendMessageActivity.class);
	                // Passes the tag of the current tab and the clicked row position, so the send
	                // screen can find the same message.
	                intent.putExtra("TAB_NAME", arTab.get(curTabIndex).tabTag);
					intent.putExtra("TAB_INDEX", arg2);
	                parentActivity.startActivity(intent);
					parentActivity.finish();
	            }
	        });
	    }
	 
	 //check and add new favorite data table
	 private void checkAddNewFavoriteDataTable(){
		 	//get share preferences to check if new favorite data was marged
			SharedPreferences pre = getSharedPreferences("NewFavoriteData", 0);
		    // This one-time flag is stored in its own preferences file. It is set to 1 only after
		    // the merge loop finishes without an exception, so a failed merge is tried again on
		    // the next launch.
		    int checkAddNewFavoriteData = pre.getInt("isAddNewFavoriteData",0);
			//check checkAddNewFavoriteData flag
		    if(checkAddNewFavoriteData!=1){
		    	
			   //if not marged new data, start to process merging  
		    	//First, init data for all tabs
				ArrayList<TabObjFromFile> arTabAllFile = Helper.initTabData(this);
		    	
		    	// Entry 17 of the file-based tab data holds the old favorites. When that list is
		    	// empty, the flag is never set and the check runs again on every start.
		    	if(arTabAllFile.get(17).getData(this).size()>0){
		    		//Extract new data
		    		try{
		    			for(String favstr:arTabAllFile.get(17).getData(this)){
		    				// Only strings longer than 16 characters are used, so that
		    				// substring(4, 15) is always in range. The 11 characters at indices 4
		    				// to 14 are taken as the message ID.
		    				if(favstr.length()>16){
		    					//get ID
		    					//the ID is taken from a fixed position in the stored favorite string
		    					String id= favstr.substring(4, 15);
		    					//  Find msg object by msgID
		    					List<MsgDao> lstMsg = new DAOHelper(parentActivity).searchMessage(id,0);
		    					if(lstMsg!=null && lstMsg.size()>0){
		    						AddBookMark(lstMsg.get(0));
		    					}
		    				}
		    			}
		    			// Marged Done, set checkAddNewFavoriteData flag to 1
		    			SharedPreferences.Editor edit = pre.edit();
		    			edit.putInt("isAddNewFavoriteData", 1);
		    			edit.commit();
		    			
		    			//refresh data
		    			DAOHelper helper = new DAOHelper(parentActivity);
		    			//refresh tab favorite data in memory
		    			arTab.get(favTabIndex).data = helper.getAlFavariteMessages();
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
		    	}
		    }
		 }
	 
	 //Add a message to bookmark or favorite
	 private void AddBookMark(MsgDao DAO){
		 //check double add
		 if(arTab.get(favTabIndex).getData(this).contains(DAO)==false){
			//get ID and add to db
			int id = DAO.getId();
			DAOHelper helper = new DAOHelper(parentActivity);
			helper.doFavoriteAction(Constants.FAVORITE_MARK,id); // add to favorite
		 }	
	 }
	 
	 //check and add new user_data table
	 private void checkAddNewUserDataTable(){
		 //get share preferences to check if new user data was marged
	    	SharedPreferences pre = getSharedPreferences("NewUserData", 0);
		    // Same one-time pattern as the favorites merge, but for entry 16 of the file-based tab
		    // data. The flag is set only after every row is inserted.
		    int isMergeNewUserData = pre.getInt("isMergeNewUserData",0);
		    //check checkMergeNewDataFlag flag
		    if(isMergeNewUserData!=1){
		    	
			   //if not marged new data, start to process merging  
		    	//First, init data for all tabs
				ArrayList<TabObjFromFile> arTabAllFile = Helper.initTabData(this);
		    	
				if(arTabAllFile.get(16).getData(this).size()>0){
		    		//Extract new data
		    		try{
		    			for(String s:arTabAllFile.get(16).getData(this)){
		    				Helper.insertMessageToLocalDb(new DAOHelper(parentActivity), "", arTab, s);  
		    			}
		    			
		    			// Marged Done, set isMergeNewUserData flag to 1
		    			SharedPreferences.Editor edit = pre.edit();
		    			edit.putInt("isMergeNewUserData", 1);
		    			edit.commit();
		    			
		    			//refresh tab favorite data in memory, since own messages are stored as favorites
		    			arTab.get(favTabIndex).data = new DAOHelper(parentActivity).getAlFavariteMessages();
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
		    	}
		    }
	  }
	 /**
	  * Full-screen loading dialog with a 1 s timer. Tick 2 shows the AdMob interstitial, or a
	  * StartApp ad if none is loaded, and tick 3 cancels the timer and dismisses the dialog.
	  */
	 private void showAdmobWithLoading() {
   	 // A cycle that is still running is stopped first, so one timer and one dialog remain.
   	 if (timer != null) {
   		 timer.cancel();
   		 countTimerTick = 0;
   		 dialogLoading.dismiss();
   	 }
   	 dialogLoading = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
   	 dialogLoading.setContentView(R.layout.dialog_loading);
   	 dialogLoading.show();
   	 timer = new Timer();
   	 timer.schedule(new TimerTask() {
   		 @Override
   		 public void run() {
   			 TimerShowAdmob();
   		 }

   	 }, 0, 1000);
    }
	 private int countTimerTick = 0;
	 private void TimerShowAdmob() {
	    	// Timer callbacks run on a background thread, so the ad and dialog work is posted to
	    	// the UI thread.
	    	ListMessageActivity.this.runOnUiThread(TimerAdmob_Tick);
	    }
	 private Boolean isFirstLoadScreen = true;
	 boolean firstInit = true;
	    private Timer timer = null;
	    private Runnable TimerAdmob_Tick = new Runnable() {
	        public void run() {
	            countTimerTick++;

	            if (countTimerTick == 2) {
	                if (interstitial.isLoaded()) {
	             // Show the ad if it's ready.
	                interstitial.show();
	                } else {
	                    StartAppAd.showAd(ListMessageActivity.this);
	                   }
	            }
	            if (countTimerTick == 3) {

	            	timer.cancel();
	                timer = null;
	                countTimerTick = 0;
	       	     dialogLoading.dismiss();
	            }
	        }
	    };
	    private void loadIntertitialAds(){
	    	
	    	AdRequest adRequest = new AdRequest.Builder()
	    			.build();
	    	interstitial.loadAd(adRequest);
	    	
	    }
	   	public void initButtons()
		{
			lstControl = new ArrayList<View>();

			// Thiet lap su kien cho nut HOME
			Button listHome = (Button)findViewById(R.id.btnListHome);
			lstControl.add(listHome);
			listHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(parentActivity, HomeScreenActivity.class);
					parentActivity.startActivity(intent);
					parentActivity.finish();
				}
			});

			// Thiet lap su kien cho nut ADD
			Button btnAdd = (Button)findViewById(R.id.btnAddMessage);
			lstControl.add(btnAdd);
			
			// Cai dat spinner
			lstControl.add(spinnerCategory);
			initSpinner(spinnerCategory, parentActivity);

			// Resize cac control
			Helper.resizeControls(lstControl, parentActivity);
		}

		private void initSpinner(Spinner spinner, Activity activity){
			String[] from = { "categoryText" };
			int[] to = { android.R.id.text1 };
			
			// Lay ve danh sach DTO
			List<MsgCategoryDao> lstAllCategory = Helper.getAllCategory(activity);
			
			// Tao thong tin cho cac dong
			List<Map<String, String>> lstData = new ArrayList<Map<String, String>>();
			Map<String, String> map;
			for (MsgCategoryDao dto : lstAllCategory) {
				map = Helper.categoryToMapString(dto);
				lstData.add(map);

			}
			SimpleAdapter adapter = new SimpleAdapter(activity, lstData, android.R.layout.simple_spinner_item, from, to);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setSelection(curTabIndex);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
					try{
						((TextView)arg0.getChildAt(0)).setVisibility(View.GONE); 
					}catch(Exception ex){
						
					}
					// Skips the selection callback that fires when the adapter is first set, so
					// opening the screen does not override the tab chosen from the intent. Only
					// another category changes the tab, and the tab listener then runs ChangeTab.
					if(!isFirstLoadScreen && arg2 != curTabIndex){
						// The spinner position is used directly as the tab index, so the category
						// order must match the tab order.
						curTabIndex = arg2;
						tabHost.setCurrentTab(curTabIndex);
			        	int scrollWidth = ((TabWidget) findViewById(android.R.id.tabs)).getWidth()*curTabIndex/arTab.size();
						scrollView.scrollTo(scrollWidth, 0);
					}
					isFirstLoadScreen = false;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

		
		}
		//Search the Tab object by using tab tag
		private int findTabIndex(String tag){
			return Helper.findTabByTag(arTab, tag);
			
		}
		
		/**
		 * Dims every tab, then restores full alpha and the selected background on the current tab
		 * only.
		 */
		public static void setTabColor(TabHost tabhost) {
		    for(int i=0;i<tabhost.getTabWidget().getChildCount();i++)
		    {
		    	tabhost.getTabWidget().getChildAt(i).setAlpha(0.8f);
		    	tabhost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab2); //unselected
		    	
		    }
		    tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setAlpha(1f);
		    tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundResource(R.drawable.tab3); // selected
		    
		}
		
		//change current tab in tab host
		private void ChangeTab(TabHost tabhost)
		{
			//showing ads at random
						Random rand = new Random();
						// Roughly 1 in 16 tab changes shows the timed ad. Otherwise about 1 in 300
						// shows the internal dialog, so at most one of the two runs per change.
						if(rand.nextInt(16)==2)
							showAdmobWithLoading();
						else
							if(rand.nextInt(300)==2){
								InterstitialInsideDialog adsInternal = new InterstitialInsideDialog(this);
						    	adsInternal.ShowDialogInterstitialExit();
						    }

						
			//update number of messages in the current category
	    	txtNumOfMsg.setText(lstAllCategory.get(curTabIndex).getCategoryText() + " (" + arTab.get(curTabIndex).getData(this).size() + ")");
	    	//tell the user once when the favorite or user data category is empty
	    	if (Constants.TABDB_FAVORITE.equals(arTab.get(curTabIndex).tabTag))
	    	{
	    		if(isAlreadyShow==false && arTab.get(curTabIndex).getData(this).size()==0){
		    		Toast.makeText(this, R.string.no_favorite, Toast.LENGTH_LONG).show();
		    		isAlreadyShow = true;
				}
	    	}else{
	    		if (Constants.TABDB_YOUR_MESSAGE.equals(arTab.get(curTabIndex).tabTag)){
	    			if(isShowUserData==false && arTab.get(curTabIndex).getData(this).size()==0){
	    	    		Toast.makeText(this, R.string.no_user_data, Toast.LENGTH_LONG).show();
	    	    		isShowUserData = true;
	    	    	}
	    		}
	    	}
	    	
	    	//highlight the current tab, and keep the spinner on it so that any other category can be picked
			setTabColor(tabhost);
			spinnerCategory.setSelection(curTabIndex);			
			// A new adapter is built on every tab change, so the list always shows the selected
			// category's current data.
			List<SmsMessage> list = Helper.convertDaoToSmsMessage(arTab.get(curTabIndex).getData(this));        
	        MessageListAdapter adapter = new MessageListAdapter(this,list);
	        ListView listView = (ListView)findViewById(R.id.lstMsg);
	        listView.setAdapter(adapter);
		}  
		
		private void loadAd() {
	    	 
	        AdRequest adRequest = new AdRequest.Builder()
	    			 .build();
	    	interstitial.loadAd(adRequest);
	    }
		
		/**
		 * Tells the create screen to come back to this list afterwards. This screen finishes here,
		 * and the create screen is expected to start it again.
		 */
		public void OnAddMessage_Click(View v){
			Intent intent = new Intent(this,CreateMessageActivity.class);
			intent.putExtra("CREATE_MSG_RETURN", "CREATE_MSG_RETURN_LISTMSG");
			this.startActivity(intent);
			this.finish();
		}
			
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.activity_send_message, menu);
			return true;
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// Back stops the sound and goes to the home screen instead of the previous activity.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				SoundManager.endLoopSound();
				
				Intent intent = new Intent(this,HomeScreenActivity.class);
				startActivity(intent);
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		@Override
		public void onResume() {
			super.onResume();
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
		
}
