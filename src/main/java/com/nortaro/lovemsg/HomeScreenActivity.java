/*
 * Builds the home menu: it loads a banner ad, starts the looped sound, prepares the exit
 * confirmation, wires the buttons, and hides the home cover while the stored launch count is below
 * four. Most buttons start another activity and then finish this one. The search button opens a
 * dialog that passes a search key and a spinner position to the search list. The back key and the
 * exit button both go through processOnExit, and onPause and onResume stop and restart the loop
 * sound.
 */
package com.nortaro.lovemsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.util.Constants;
import com.nortaro.util.Helper;
import com.nortaro.util.InternalPrDialog;
import com.nortaro.util.SoundManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeScreenActivity extends Activity {
	
	private Button btnOption;
	private Button btnHelp;
	private Button btnExit;
	private Button btnMoreApp;
	private Button btnTopApp;
	/**
	 * Collects the views handed to Helper.resizeControls; it must exist before
	 * initLoveMessageButtons runs, because that method appends to it.
	 */
	private List<View> lstControl;
	private String buttonTag;
	/**
	 * Holds this activity for the anonymous listeners, where this refers to the listener instead.
	 */
	private Activity parentActivity;
	private ImageView love_message_title;
	private InternalPrDialog internalPrDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages_screen);

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		
		// Set before InternalPrDialog is built, because that constructor receives it and the
		// listeners read it later.
		parentActivity = this;
		SoundManager.playLoopedSound(parentActivity);
		internalPrDialog = new InternalPrDialog(parentActivity);
		initButtons();
        
		// Prepares the confirm dialog before any back press or exit click can reach processOnExit.
		internalPrDialog.initConfirmDialog();
		SharedPreferences prefs = getSharedPreferences("apprater", 0);
		// A missing key reads as 0, so counts 0 to 3 hide the cover and 4 or more leave it
		// visible.
		Long l_launch_count = prefs.getLong("launch_count", 0);
		if (l_launch_count<4)
		{
			// Hide the home cover for the first launches
			 LinearLayout container =(LinearLayout) findViewById(R.id.containerHomeCover);
			 container.setVisibility(View.GONE);
		} 
	}
	
	private void initButtons() {
		// Created before initLoveMessageButtons so that its buttons are resized along with the
		// ones below.
		lstControl = new ArrayList<View>();
		
		initLoveMessageButtons();
		
		this.btnMoreApp = (Button) findViewById(R.id.btnMoreApp);
		lstControl.add(btnMoreApp);
		this.btnOption = (Button)findViewById(R.id.btnOption);
		lstControl.add(btnOption);
		
		this.btnHelp = (Button)findViewById(R.id.btnHelp);
		lstControl.add(btnHelp);
		
		this.btnExit = (Button)findViewById(R.id.btnExit);
		lstControl.add(btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				processOnExit();
			}
		});
		btnOption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parentActivity, SignatureActivity.class);
				parentActivity.startActivity(intent);
				parentActivity.finish();
				
			}
		});
		btnHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parentActivity, HelpActivity.class);
				parentActivity.startActivity(intent);
				parentActivity.finish();
				
			}
		});
		btnMoreApp.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent moreAppsIntent;
				// The market scheme is tried first; if no app handles it, the same intent gets the
				// web address, and a toast appears only when both attempts fail.
				moreAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=SampleStudio"));
				boolean marketFound = MyStartActivity(moreAppsIntent);

				if (!marketFound) {
					moreAppsIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio"));
					marketFound = MyStartActivity(moreAppsIntent);
					if (!marketFound) {
						Toast.makeText(parentActivity, "Could not open Android market, please install the market app.",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		
		
		love_message_title = (ImageView)findViewById(R.id.love_message_title);
		lstControl.add(love_message_title);
		

		// Runs after every view has been collected, so each one in the list gets resized in a
		// single pass.
		Helper.resizeControls(lstControl, this);
	}
	
	private void initLoveMessageButtons() {	
			Button btnLoveMessage = (Button) findViewById(R.id.btnLoveMessage);
	        lstControl.add(btnLoveMessage);
			btnLoveMessage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					
					// The constant is parsed as an int in startViewSmsActivity, so it must hold
					// digits.
					startViewSmsActivity(Constants.TABDB_LOVE_ICON);

				}
			});
			
			// The same local variable is reused for each button; every listener was already
			// attached, so reassigning it changes nothing.
			btnLoveMessage = (Button)findViewById(R.id.btnFavorite);
	        lstControl.add(btnLoveMessage);
			btnLoveMessage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					startViewSmsActivity(Constants.TABDB_FAVORITE);
					
				}
			});
			btnLoveMessage = (Button)findViewById(R.id.btnSearchMessage);
			btnLoveMessage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialogSearch();
					
				}
			});
	        lstControl.add(btnLoveMessage);
			btnLoveMessage = (Button)findViewById(R.id.btnLovePicture);
			btnLoveMessage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(parentActivity,LovePictureList.class);
					parentActivity.startActivity(intent);
					parentActivity.finish();
					
				}
			});
	        lstControl.add(btnLoveMessage);
		
	}
	
	private void showDialogSearch(){
		// A new dialog is built on each click, so earlier input is never kept.
		final Dialog dialog = new Dialog(parentActivity,R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_search);
		final EditText txtSearchKey = (EditText)dialog.findViewById(R.id.txtSearchKey);
		final Spinner spinnerCategory = (Spinner)dialog.findViewById(R.id.spinnerCategory);
		Button btnSearchMsg = (Button)dialog.findViewById(R.id.btnSearchMsg);
		TextView lblSearchKey = (TextView)dialog.findViewById(R.id.lblSearchKey);
		TextView lblCategory=(TextView)dialog.findViewById(R.id.lblCategory);
		initSearchSpinner(spinnerCategory,parentActivity);
		
		btnSearchMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String keyWord = txtSearchKey.getText().toString();
				// An empty key shows a toast and leaves the dialog open so the user can type
				// again.
				if(keyWord!=null&& !"".equals(keyWord)){
					Intent intent = new Intent(parentActivity,ListSearchMessageActivity.class);
					// This is a spinner position, not a category ID: position 0 is the added "All"
					// row, so the first real category is at position 1.
					intent.putExtra("CATEGORY_ID", spinnerCategory.getSelectedItemPosition());
					intent.putExtra("SEARCH_KEY", keyWord);
					parentActivity.startActivity(intent);
					dialog.dismiss();
					// The dialog is dismissed before the activity finishes, so it is not left
					// attached to a closing window.
					parentActivity.finish();
					
				}
				else {
					Toast.makeText(parentActivity, "Please input your search key!", Toast.LENGTH_LONG).show();
				}
			}
		});
		dialog.show();
	     // This local list shadows the field, so the home screen's own list is left untouched.
	     List<View> lstControl=new ArrayList<View>();
	     lstControl.add(txtSearchKey);
	     lstControl.add(spinnerCategory);
	     lstControl.add(btnSearchMsg);
	     lstControl.add(lblSearchKey);
	     lstControl.add(lblCategory);
		
		LinearLayout container =(LinearLayout)dialog.findViewById(R.id.containerSearch);
		ViewGroup.LayoutParams params = container.getLayoutParams();
		// Scales from a 640 by 960 design size; for example, a width of 640 with displayWidth 1080
		// and displayScale 2 gives 640*1080/640/2 = 540.
		int newWidthLayoutParam = (int)(params.width * Helper.displayWidth/640/ Helper.displayScale);
		int newHeightLayoutParam = (int) (params.height * Helper.displayHeight / 960 / Helper.displayScale);
		container.setLayoutParams( new FrameLayout.LayoutParams(newWidthLayoutParam, newHeightLayoutParam) );
		Helper.resizeControls(lstControl, parentActivity);
		
	}

	private void initSearchSpinner(Spinner spinner, Activity activity){
		String[] from = { "categoryText" };
		int[] to = { android.R.id.text1 };
		// Lay ve danh sach DTO
		List<MsgCategoryDao> lstAllCategory = Helper.getAllCategory(activity);
			// Tao thong tin cho cac dong
			List<Map<String, String>> lstData = new ArrayList<Map<String, String>>();
			// The "All" row with ID -1 is inserted first, ahead of the stored categories, which
			// shifts every category's position by one.
			Map<String, String> map = Helper.categoryToMapString(new MsgCategoryDao(-1, "All"));
			lstData.add(map);
		for (MsgCategoryDao dto : lstAllCategory) {
			map = Helper.categoryToMapString(dto);
			lstData.add(map);

		}
		SimpleAdapter adapter = new SimpleAdapter(activity, lstData, android.R.layout.simple_spinner_item, from, to);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	
	}
	
	/**
	 * Returns false only when no activity can handle the intent, which lets the caller try a
	 * fallback.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		try {
			startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
	
	
	private void startViewSmsActivity(String tabName){
        Intent intent = new Intent(parentActivity,ListMessageActivity.class);
        // Throws NumberFormatException if the constant is not numeric.
        intent.putExtra("CATEGORY_ID", Integer.parseInt(tabName));
        parentActivity.startActivity(intent);
        parentActivity.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the key, so the default back action does not finish the screen
		// and the exit dialog runs instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			processOnExit();
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Restarts the loop that onPause stopped.
		SoundManager.playLoopedSound(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		SoundManager.endLoopSound();
		
	}
	public void processOnExit() {
			// The sound stops as soon as the confirmation appears, before the user answers.
			internalPrDialog.ShowDialogConfirmExit();
			SoundManager.endLoopSound();
		}
}
