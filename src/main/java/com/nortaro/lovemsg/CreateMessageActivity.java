/*
 * Lets the user write a new message or edit an existing one from the "your message" tab, then
 * returns to the screen named by the CREATE_MSG_RETURN extra. The TAB_INDEX extra picks the mode:
 * -1 creates, any other value loads that entry for editing. Save runs ClickSaveMessage and then
 * backToPreviousPage. Cancel and Home first ask to save when the text has changed, and Back leaves
 * without asking. Alongside this, the screen loads a banner, sometimes shows an interstitial
 * behind a timed loading dialog, and keeps a looped sound playing while it is visible.
 */
package com.nortaro.lovemsg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CreateMessageActivity extends Activity {
	/**
	 * Tab data loaded from the database in onCreate. ClickSaveMessage replaces the data of two
	 * entries after a save.
	 */
	private ArrayList<TabObjFromDb> arTab;
	private List<View> lstControl;
	/**
	 * Position in arTab of the tab tagged TABDB_YOUR_MESSAGE. It is used to read the edited entry
	 * and to pass the tab tag back to the sender screen.
	 */
	private int curTabIndex = 0;
	private int currentLanguageIndex = 0;
	private Activity parentActivity;
	/**
	 * Taken from the TAB_INDEX extra: -1, the default, means a new message, and any other value is
	 * the entry being edited. After an edit save it moves to the entry's new position.
	 */
	private int index;
	/**
	 * Database id of the edited message. It is set only in edit mode and passed to updateMessage.
	 */
	private int editingId = -1;
	private EditText txtMsg;
	private Spinner spinnerLanguages;
	private Boolean isFirstLoadScreen = true;
	/**
	 * Compared in backToPreviousPage against CREATE_MSG_RETURN_SENDMSG and
	 * CREATE_MSG_RETURN_LISTMSG. Any other value makes that method do nothing.
	 */
	private String backPageParam;
	private InterstitialAd interstitial;
	private Dialog dialogLoading;
	/**
	 * Non-null only while a loading-dialog cycle runs. onDestroy relies on this to know whether
	 * there is a timer to cancel.
	 */
	private Timer timer = null;
	private int countTimerTick = 0;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_message);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		interstitial = new InterstitialAd(this);
		  interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		  // Each closed interstitial starts a new load, so isLoaded can be true again for a later
		  // loading-dialog cycle.
		  interstitial.setAdListener(new AdListener() {
	          @Override
	          public void onAdClosed() {
	        	  loadIntertitialAds();
	        	 
	          }
	      });
		  loadIntertitialAds();
		
		parentActivity = this;
		SoundManager.playLoopedSound(parentActivity);
		
		index = getIntent().getIntExtra("TAB_INDEX", -1);
		backPageParam = getIntent().getStringExtra("CREATE_MSG_RETURN");

		arTab = Helper.getListTabDataFromDb(this);
		curTabIndex = Helper.findTabByTag(arTab, Constants.TABDB_YOUR_MESSAGE);
		// Edit mode fills the text box from the stored entry, keeps its id and switches the title
		// to the update text.
		if (index >= 0) {
			EditText txtMsg = (EditText) findViewById(R.id.txtMsg);
			txtMsg.setText(arTab.get(curTabIndex).getData(this).get(index).getMessage());
			this.editingId = arTab.get(curTabIndex).getData(this).get(index).getId();
			TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
			txtTitle.setText(R.string.update_message_title);
		}
		txtMsg = (EditText)findViewById(R.id.txtMsg);		 
		resizeControl();
		// One draw in 16 (6.25%) opens the loading dialog with an interstitial. Otherwise a second
		// draw hits 1 in 300, so the exit-style dialog shows on about 15/16 × 1/300 = 1/320 of
		// launches.
		Random rand = new Random();
		int randomNumber = rand.nextInt(16);
		if(randomNumber==2)
		{
			showAdmobWithLoading();
		}
		else if(rand.nextInt(300)==2)
		{
			InterstitialInsideDialog interDialog = new InterstitialInsideDialog(this);
			interDialog.ShowDialogInterstitialExit();
		}
		
	}
	
	/**
	 * Covers the screen with a full-screen loading dialog and starts a one-second timer whose
	 * first tick fires at once. TimerAdmob_Tick counts these ticks to show the ad and then close
	 * the dialog.
	 */
	private void showAdmobWithLoading()
	{
		dialogLoading = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		 dialogLoading.setContentView(R.layout.dialog_loading);
		dialogLoading.show(); 
		timer = new Timer();
		timer.schedule(new TimerTask () {
	         public void run () {
	            TimerShowAdmob();
	         }
	      }, 0, 1000);
	}
	
	private void TimerShowAdmob()
	{
		// A TimerTask runs on the timer's background thread, so each tick is posted to the UI
		// thread, where the ad and the dialog may be touched.
		this.runOnUiThread(TimerAdmob_Tick);   
	}
	
	// Shows the interstitial on the second tick, closes the loading dialog on the third
	private Runnable TimerAdmob_Tick = new Runnable() { 
	    public void run() {
	    	countTimerTick++;
	    	// Ticks come at 0 s, 1 s and 2 s, so the ad appears about one second after the dialog.
	    	// A StartApp ad is shown instead when no AdMob interstitial has loaded yet.
	    	if(countTimerTick==2)
	    	{
	    		if (interstitial.isLoaded()) {
	    			interstitial.show();
	    		} else {
	    			StartAppAd.showAd(CreateMessageActivity.this);
	    		}
	    	}
	    	if(countTimerTick==3)
	    	{
	    		// Resetting the counter lets a later cycle start again from tick one. Nulling the
	    		// timer tells onDestroy that nothing is left to cancel.
	    		timer.cancel();
	    		timer = null;
	    		countTimerTick=0;
	    		dialogLoading.dismiss();
	    	}
	    	
	    }
	};	
	
	private void loadIntertitialAds() {
		AdRequest adRequest2 = new AdRequest.Builder().build();

		  interstitial.loadAd(adRequest2);
	}
	
	/**
	 * Only the Save and Cancel buttons are passed to Helper.resizeControls.
	 */
	private void resizeControl() {
		lstControl = new ArrayList<View>();
		Button btnSave = (Button) findViewById(R.id.btnSave);
		lstControl.add(btnSave);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		lstControl.add(btnCancel);
		Helper.resizeControls(lstControl, parentActivity);

	}
	
	/**
	 * Returns false only for empty or whitespace-only text. Callers choose where to go after a
	 * save, so only one screen is started.
	 */
	private boolean ClickSaveMessage()
	{
		String strMessage = txtMsg.getText().toString();
		if(strMessage != null)
		{
			strMessage = strMessage.trim();
		}
		
		if(strMessage.equals(""))
		{
			Toast toast = Toast.makeText(this, R.string.user_text_require, Toast.LENGTH_LONG);
			toast.show();
			return false;
		}
		
		DAOHelper database = new DAOHelper(parentActivity);

		// Edit mode writes the untrimmed field text to the row with editingId; the trimmed copy
		// only decides whether the text is empty. If no row changes, index keeps its old value.
		if (index >= 0) {
			int numberOfEffectedRow = database.updateMessage(
					txtMsg.getText().toString(), editingId);
			if (numberOfEffectedRow > 0) {
				List<MsgDao> lstYourMessage = database.getListMessageByCategory(Constants.YOUR_MESSAGE_ID);
				arTab.get(33).data = lstYourMessage;
				// The list is sorted by text, so the viewer opens at the edited message's new place.
				index = lstYourMessage.indexOf(new MsgDao(editingId, null, 0, Constants.YOUR_MESSAGE_ID, null, null));
			}

		} else {
			// New messages go through Helper.insertMessageToLocalDb with arTab, again using the
			// untrimmed text.
			Helper.insertMessageToLocalDb(database, "", arTab, txtMsg.getText().toString());
		}
		
		// The favourites list is reloaded after both an insert and an update, so the cached tab
		// data matches the database.
		List<MsgDao> alFavarite = database.getAlFavariteMessages();
		arTab.get(34).data = alFavarite;
		
		return true;
	}
	
	/**
	 * Saves, then goes back to the previous page with the success toast.
	 */
	public void OnSaveMessage_Click(View view) {
		boolean isSuccess = ClickSaveMessage();
		if(isSuccess == false) return;
		backToPreviousPage();
		
		// A non-negative index picks the update toast; otherwise the create toast is shown.
		if(index >= 0){
			Toast.makeText(this,R.string.update_message_success , Toast.LENGTH_LONG).show();
		}
		else{
			Toast.makeText(this,R.string.save_create_message_success , Toast.LENGTH_LONG).show();
		}
	}

	private void returnToListYourMessage() {
		Intent intent = new Intent(this, ListMessageActivity.class);
		intent.putExtra("CATEGORY_ID", Constants.YOUR_MESSAGE_ID);
		startActivity(intent);
		this.finish();
	}
	/**
	 * Reopens the sender screen on the same tab and entry. After an edit save, index is the
	 * entry's new sorted position.
	 */
	private void returnToCurrentYourMessage() {
		Intent intent = new Intent(parentActivity, SendMessageActivity.class);
		intent.putExtra("TAB_NAME", arTab.get(curTabIndex).tabTag);
		intent.putExtra("TAB_INDEX", index);
		startActivity(intent);
		this.finish();
	}

	public void OnCancel_Click(View view) {
        EditText txtMsg = (EditText)findViewById(R.id.txtMsg);
        // Asks before leaving when a new message has text, or when an edited message differs from
        // its stored text; otherwise it leaves at once. Agree leaves only if the save succeeds, so
        // empty text keeps the screen open and shows the toast.
        if(txtMsg.getText().toString().equals("") == false && index < 0 || (index >= 0 && arTab.get(curTabIndex).getData(this).get(index).getMessage().equals(txtMsg.getText().toString()) == false))
        {
        	new AlertDialog.Builder(this)
	    	.setMessage(R.string.confirm_save_title)
			.setCancelable(false)
	    	.setPositiveButton(R.string.agree,
	    			
	    		new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int which) {
	    	            	boolean isSuccess = ClickSaveMessage();
	    	            	if(isSuccess == false) return;
	    	            	backToPreviousPage();
	    	            }
	    		})
            .setNegativeButton(R.string.exit,
    	        new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int which) {
    	            	backToPreviousPage();
    	            }
	            }).show();  
        }
        else
        {
        	backToPreviousPage();
        }
	}
	
	public void OnGoHome_Click(View view) {
		EditText txtMsg = (EditText)findViewById(R.id.txtMsg);
        // Uses the same unsaved-text check as OnCancel_Click, but every path ends at the home
        // screen instead of the previous page.
        if(txtMsg.getText().toString().equals("") == false && index < 0 || (index >= 0 && arTab.get(curTabIndex).getData(this).get(index).getMessage().equals(txtMsg.getText().toString()) == false))
        {
        	new AlertDialog.Builder(this)
	    	.setMessage(R.string.confirm_save_title)
			.setCancelable(false)
	    	.setPositiveButton(R.string.agree,
	    			
	    		new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int which) {
	    	            	boolean isSuccess = ClickSaveMessage();
	    	            	if(isSuccess == false) return;
	    	            	goToHome();
	    	            }
	    		})
            .setNegativeButton(R.string.exit,
    	        new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int which) {
    	            	goToHome();
    	            }
	            }).show();  
        }
        else
        {
        	goToHome();
        }
	}
	
	/**
	 * Opens the home screen and finishes this one, whatever backPageParam holds.
	 */
	private void goToHome()
	{
		Intent intent = new Intent(parentActivity,
				HomeScreenActivity.class);
		parentActivity.startActivity(intent);
		parentActivity.finish();
	}
	
	private void backToPreviousPage()
	{
	 	if(backPageParam.equals("CREATE_MSG_RETURN_SENDMSG"))
		{
	 		returnToCurrentYourMessage();
		}
		else if(backPageParam.equals("CREATE_MSG_RETURN_LISTMSG"))
		{
			returnToListYourMessage();
		}
		 
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back stops the looped sound and goes through backToPreviousPage without a save prompt.
	    // Returning true stops the default Back handling from running as well.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	SoundManager.endLoopSound();
	    	backToPreviousPage();
	    	return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The looped sound plays only while the screen is in front: it starts here and in
		// onCreate, and stops in onPause and on Back.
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
