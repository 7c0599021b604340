/*
 * Shows the results of a message search one at a time. The user steps through them with buttons or
 * horizontal swipes, and can send, share, copy or favorite the shown text. onCreate reads the tab
 * list, the signature preferences and the TAB_INDEX, CATEGORY_ID and SEARCH_KEY extras, runs the
 * search, then calls displayCurrentMessage and updateCurrentIndexMsg. Each later move goes through
 * OnNext or OnBack, which wrap currentIndex and repeat those two calls. Favorite state is read
 * from and written to the tab at favTabIndex, and that tab's cached list is reloaded after each
 * change.
 */
package com.nortaro.lovemsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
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

public class SendSearchMessageActivity extends Activity {

    /**
     * Search results used for sizes: the wrap-around of currentIndex and the "n / total" counter
     * are based on this list's size.
     */
    private List<SmsMessage> lstSearchMessages;
    private TextView txtMsg;
    private Button btnEdit, btnDelete, btnHome, btnFavor;
    private Activity parentActivity;
    private ArrayList<TabObjFromDb> arTab;
    private LinearLayout parentSendMsg;
    private List<View> lstControl;
    /**
     * The same search results as DAO objects; the shown text and the favorite lookups read this
     * list at currentIndex.
     */
    private List<MsgDao> lstMsgDao;
    private int categoryId;
    private String searchKey;
    private InterstitialAd interstitial;
    private Dialog dialogLoading;
    private Timer timer = null;
    private TextView txtCurrentIndex;
    /**
     * Counts timer ticks of the current loading cycle; it is reset to 0 when a cycle ends so the
     * next cycle starts over.
     */
    private int countTimerTick = 0;
    private String signature;
    private boolean useSignature;
    /**
     * Static, so it keeps counting displayed messages across every instance of this screen for as
     * long as the process lives, not just the current one.
     */
    private static int countForShowInterstitial;
    boolean firstInit = true;
    /**
     * Position of the shown message, first taken from the TAB_INDEX extra and then moved by OnNext
     * and OnBack.
     */
    private int currentIndex = 0;
    // The tab's index that displays the favorite messages
    private int favTabIndex = 34;
    /**
     * Runs once per timer tick on the UI thread. The timer fires first at once, so tick 2 comes
     * about one second after the loading dialog opens and shows the interstitial if it is ready,
     * else the fallback ad; tick 3, about a second later, ends the cycle.
     */
    private Runnable TimerAdmob_Tick = new Runnable() {
        @Override
        public void run() {
            countTimerTick++;
            if (countTimerTick == 2) {
                if (interstitial.isLoaded())
                    interstitial.show();
                else
                    StartAppAd.showAd(SendSearchMessageActivity.this);
            }

            if (countTimerTick == 3) {
                // Setting timer to null tells onDestroy that no loading cycle is running any more.
                timer.cancel();
                timer = null;
                countTimerTick = 0;
                dialogLoading.dismiss();
            }
        }
    };
    /**
     * Touch-down coordinates kept between the ACTION_DOWN and ACTION_UP events so pageFlip can
     * measure the swipe distance.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendsearch_message);

        // Look up the AdView as a resource and load a request.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Set Ad Listener to use the callbacks below
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadIntertitialAds();

            }
        });
        loadIntertitialAds();

        parentActivity = this;
        // The looped sound starts here and again in onResume, and is stopped in onPause and on the
        // back key.
        SoundManager.playLoopedSound(parentActivity);
        txtCurrentIndex = (TextView) findViewById(R.id.txtCurrentIndex);
        // Reads the same preferences file and keys that SignatureActivity loads; with nothing
        // stored the signature is empty and unused.
        SharedPreferences settings = getSharedPreferences("Signature", 0);
        signature = settings.getString("Signature", "");
        useSignature = settings.getBoolean("IsUse", false);

        txtMsg = (TextView) findViewById(R.id.txtMsg);
        // Lets long messages scroll inside the box; the touch listener below returns false so this
        // scrolling still receives the events.
        txtMsg.setMovementMethod(new ScrollingMovementMethod());
        txtMsg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return pageFlip(v, event);
            }
        });
        // Must run before displayCurrentMessage, because btnFavor is assigned here and the display
        // step sets its tag and icon.
        initButtons();
        // Need to initial the data for the send-message screen
        arTab = Helper.getListTabDataFromDb(this);
        parentSendMsg = (LinearLayout) findViewById(R.id.parentSendMsg);

        // Get the current displaying index of the message box content
        currentIndex = parentActivity.getIntent().getIntExtra("TAB_INDEX", -1);

        // The Category Id of the search-message
        categoryId = parentActivity.getIntent().getIntExtra("CATEGORY_ID", -1);
        searchKey = parentActivity.getIntent().getStringExtra("SEARCH_KEY");
        // Refresh the lstSearchMsg
        lstMsgDao = new DAOHelper(parentActivity).searchMessage(searchKey,
                categoryId);
        lstSearchMessages = Helper.convertDaoToSmsMessage(lstMsgDao);

        displayCurrentMessage();
        updateCurrentIndexMsg();
    }

    private void showAdmobWithLoading() {
        dialogLoading = new Dialog(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogLoading.setContentView(R.layout.dialog_loading);
        dialogLoading.show();

        // The timer fires immediately and then every 1000 ms on its own background thread, which
        // is why each tick is handed to the UI thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerShowAdmob();
            }
        }, 0, 1000);
    }

    // Runs the ad timer tick on the UI thread
    private void TimerShowAdmob() {
        // The tick shows an ad and dismisses a dialog, which Android only allows from the UI
        // thread, not from the Timer's thread.
        runOnUiThread(TimerAdmob_Tick);
    }

    private void loadIntertitialAds() {
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }

    // Initials the Next, Back, Favorite, Share, Sms, Home buttons with the
    // coordinate positions.
    private void initButtons() {
        // Every button is collected here so Helper.resizeControls can size them all at the end of
        // this method.
        lstControl = new ArrayList<View>();
        // Display the Sms Screen
        Button btnSms = (Button) findViewById(R.id.btnSMS);
        lstControl.add(btnSms);
        btnSms.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only devices reporting the telephony feature get the messaging screen; others
                // see a toast instead.
                if (parentActivity
                        .getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    // Append the signature if existing.
                    String content = txtMsg.getText().toString();
                    // The signature is appended with no separator, only when enabled and
                    // non-empty; for example "Hi" and "-Sam" become "Hi-Sam".
                    if (useSignature && !signature.equals(""))
                        content += signature;
                    // A view intent with the mms-sms type and the sms_body extra opens the
                    // messaging app with the text already filled in.
                    Intent sms = new Intent(Intent.ACTION_VIEW);
                    sms.putExtra("sms_body", content);
                    sms.setType("vnd.android-dir/mms-sms");
                    startActivity(sms);
                } else {
                    Toast.makeText(parentActivity, R.string.sms_not_support,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // Displays the Share screen.
        Button btnShare = (Button) findViewById(R.id.btnShare);
        lstControl.add(btnShare);
        btnShare.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Share the selected message
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                String content = txtMsg.getText().toString();
                if (useSignature && !signature.equals(""))
                    content += signature;
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);

                try {
                    // Before Honeycomb only the older text ClipboardManager exists; newer versions
                    // use ClipData with the content ClipboardManager.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboard.setText(content);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData
                                .newPlainText("Copied Text", content);
                        clipboard.setPrimaryClip(clip);
                    }

                } catch (Exception ex) {
                    Toast.makeText(parentActivity, R.string.error_clipboard,
                            Toast.LENGTH_LONG).show();
                }

                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });

        // Displays the Next message screen
        Button btnNext = (Button) findViewById(R.id.btnNext);
        lstControl.add(btnNext);
        btnNext.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                OnNext();
            }
        });

        // Displays the Back message screen
        Button btnBack = (Button) findViewById(R.id.btnBack);
        lstControl.add(btnBack);
        btnBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                OnBack();
            }
        });

        // Add the message to favorite/bookmark.
        btnFavor = (Button) findViewById(R.id.btnFavor);
        lstControl.add(btnFavor);
        btnFavor.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Nothing to bookmark when the search has no results
                if (lstMsgDao.isEmpty())
                    return;
                // favorite Action
                if ("UN_FAVORITE".equals(btnFavor.getTag())) {
                    AddBookMark(lstMsgDao.get(currentIndex));
                    btnFavor.setBackgroundResource(R.drawable.icon_remove_fav);
                    btnFavor.setTag("FAVORITE");
                } else {
                    // Remove a bookmark if exists.
                    RemoveBookmark(lstMsgDao.get(currentIndex));
                    btnFavor.setBackgroundResource(R.drawable.icon_add_fav);
                    btnFavor.setTag("UN_FAVORITE");
                }
            }
        });

        // Home button goes back to the home screen.
        btnHome = (Button) findViewById(R.id.btnHome);
        lstControl.add(btnHome);
        btnHome.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Opens the home screen and finishes this one, so back from home does not return
                // here.
                Intent intent = new Intent(parentActivity,
                        HomeScreenActivity.class);
                parentActivity.startActivity(intent);
                parentActivity.finish();
            }
        });

        // Copy button
        Button btnCopy = (Button) findViewById(R.id.btnCopy);
        lstControl.add(btnCopy);
        btnCopy.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Same text building and clipboard handling as the share button, but it confirms
                // success with a toast and opens no chooser.
                String content = txtMsg.getText().toString();
                if (useSignature && !signature.equals(""))
                    content += signature;
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboard.setText(content);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData
                                .newPlainText("Copied Text", content);
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(parentActivity, R.string.copy_clipboard,
                            Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Toast.makeText(parentActivity, R.string.error_clipboard,
                            Toast.LENGTH_LONG).show();
                }

            }
        });
        // Runs only after all buttons are in lstControl, so every one of them gets resized.
        Helper.resizeControls(lstControl, parentActivity);
    }

    // For Screen swipe right, left
    public boolean pageFlip(View v, MotionEvent event) {
        // A swipe counts only when the finger moves under 30 px vertically and over 30 px
        // horizontally. For example, down at x=200 and up at x=120 gives deltaX 80, so OnNext
        // runs; down at 120 and up at 200 gives -80, so OnBack runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }

            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                float deltaX = downX - upX;
                float deltaY = downY - upY;

                if (Math.abs(deltaY) < 30) {

                    // left or right
                    if (deltaX < -30) {

                        OnBack();
                        break;
                    }
                    if (deltaX > 30) {

                        OnNext();
                        break;
                    }
                } else {
                    break;
                }
            }
        }

        // Returning false leaves the event unconsumed, so the TextView still handles it and its
        // scrolling keeps working.
        return false;
    }

    /**
     * Wraps past the end: with 5 results, index 4 becomes 0. With no results the index also
     * becomes 0 and the display shows empty text.
     */
    private void OnNext() {
        currentIndex++;
        if (currentIndex >= lstSearchMessages.size()) {
            currentIndex = 0;
        }
        displayCurrentMessage();
        Helper.animateTextBox(parentActivity, txtMsg);
        updateCurrentIndexMsg();
    }

    /**
     * Wraps before the start: with 5 results, index 0 becomes 4.
     */
    private void OnBack() {
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = lstSearchMessages.size() - 1;
        }
        displayCurrentMessage();
        Helper.animateTextBox(parentActivity, txtMsg);
        updateCurrentIndexMsg();
    }

    /**
     * Paints every tab as unselected first, then the current tab as selected; in the reverse order
     * the loop would overwrite the selected look.
     */
    public static void setTabColor(TabHost tabhost) {

        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i)
                    .setBackgroundResource(R.drawable.tab2); // unselected
        }

        tabhost.getTabWidget()
                .getChildAt(tabhost.getCurrentTab())
                .setBackgroundResource(R.drawable.tab3); // selected
    }

    // Add the selected message to favorite
    private void AddBookMark(MsgDao message) {
        // Acts only when the message is missing from the favorites tab's cached list, so repeated
        // clicks cause no second database write or toast.
        if (!arTab.get(favTabIndex).getData(this).contains(message)) {
            DAOHelper dbHelper = new DAOHelper(parentActivity);

            // FAVORITE_MARK marks the message as a favorite and UN_FAVORITE_MARK clears it. The
            // tab's cached list is then reloaded so later contains checks see the change.
            dbHelper.doFavoriteAction(Constants.FAVORITE_MARK, message.getId());
            arTab.get(favTabIndex).data = dbHelper.getAlFavariteMessages();

            // Display a message to inform to user.
            Toast.makeText(this, R.string.add_bookmark, Toast.LENGTH_SHORT).show();
        }
    }

    // Remove a bookmark if exists
    private void RemoveBookmark(MsgDao message) {
        // Acts only when the cached favorites list holds the message; otherwise nothing is written
        // and no toast appears.
        if (arTab.get(favTabIndex).getData(this).contains(message)) {
            DAOHelper dbHelper = new DAOHelper(parentActivity);
            dbHelper.doFavoriteAction(Constants.UN_FAVORITE_MARK, message.getId());
            arTab.get(favTabIndex).data = dbHelper.getAlFavariteMessages();
            Toast.makeText(this, R.string.remove_bookmark, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflate the menu; this adds items to the action bar if it is present.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_send_message, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    // Update message current index
    private void updateCurrentIndexMsg() {

        // Default text shown when the search found nothing.
        String strIndex = "00" + " / " + "00";
        if (lstSearchMessages.size() > 0) {
            // Pads both numbers to two digits. For example, index 2 of 7 shows "03 / 07"; index 8
            // shows "09" but index 9 shows "10", and 120 results show "120".
            strIndex = currentIndex >= 9 ? String.valueOf(currentIndex + 1) : "0"
                    + String.valueOf(currentIndex + 1);
            strIndex += " / " + (lstSearchMessages.size() >= 10 ? String.valueOf(lstSearchMessages.size())
                                            : "0" + String.valueOf(lstSearchMessages.size()));
        }

        txtCurrentIndex.setText(strIndex);
    }

    // Display the current message at the current index
    private void displayCurrentMessage() {
        Random rn = new Random();
        // Counts every display, including the first one from onCreate. The 25th, 50th and later
        // displays start the loading dialog with an interstitial; otherwise there is a 1-in-400
        // chance of the other ad dialog.
        countForShowInterstitial++;

        // Show the advertise via the Interstitial Ad
        if (countForShowInterstitial % 25 == 0) {
            // Every 25th displayed message shows the interstitial ad.
            showAdmobWithLoading();
        } else if (rn.nextInt(400) == 2) {
            InterstitialInsideDialog dialog = new InterstitialInsideDialog(this);
            dialog.ShowDialogInterstitialExit();
        }

        if (lstSearchMessages.size() > 0) {
            // replaceFirst takes a regular expression and removes only the first CRLF wherever it
            // occurs; for example "\r\nHello\r\nWorld" becomes "Hello\r\nWorld".
            txtMsg.setText(lstMsgDao.get(currentIndex).getMessage().replaceFirst("\r\n", ""));
            // Keeps the favorite button's tag and icon matching whether the shown message is in
            // the favorites tab's list.
            if (arTab.get(favTabIndex).getData(this).contains(lstMsgDao.get(currentIndex))) {
                btnFavor.setTag("FAVORITE");
                btnFavor.setBackgroundResource(R.drawable.icon_remove_fav);
            } else {
                btnFavor.setTag("UN_FAVORITE");
                btnFavor.setBackgroundResource(R.drawable.icon_add_fav);
            }
        }
        else {
            txtMsg.setText("");
        }

        // Resets the scroll so each newly shown message starts at its top.
        txtMsg.scrollTo(0, 0);
    }

    // Load the ads
    private void loadAd() {
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        interstitial.loadAd(adRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stops the sound and returns to the result list with the same category and search key,
        // then finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SoundManager.endLoopSound();
            // Handle the back button
            Intent intent = new Intent(parentActivity,
                    ListSearchMessageActivity.class);
            intent.putExtra("CATEGORY_ID", categoryId);
            intent.putExtra("SEARCH_KEY", searchKey);
            parentActivity.startActivity(intent);
            parentActivity.finish();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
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
