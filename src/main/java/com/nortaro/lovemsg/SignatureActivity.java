/*
 * Edits the signature that the message screen appends to outgoing text. LoadSignature fills the
 * text field and checkbox from the Signature preferences, and the checkbox enables or disables the
 * field. OnOkClick passes both to Helper.SaveSignature, while OnCancelClick does not; either one
 * then returns to the home screen. The screen also offers rate and more-apps links that try the
 * store app first and fall back to a web address, and on opening it may show an ad behind a timed
 * loading dialog.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.util.Helper;
import com.nortaro.util.InterstitialInsideDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SignatureActivity extends Activity {

    private Activity parentActivity;
    private List<View> lstControl;
    private TextView txtMsg;
    private CheckBox chkIsUse;
    private Dialog dialogLoading;
    private InterstitialAd interstitial;
    private Timer timer = null;
    private int countTimerTick = 0;
    /**
     * Same two-second cycle as the message screen: tick 2 shows the interstitial only if loaded,
     * with no fallback ad, and tick 3 stops the timer, resets the counter and closes the dialog.
     */
    private Runnable TimerAdmob_Tick = new Runnable() {
        @Override
        public void run() {
            countTimerTick++;
            if (countTimerTick == 2) {
                if (interstitial.isLoaded())
                    interstitial.show();
            }

            if (countTimerTick == 3) {
                timer.cancel();
                timer = null;
                countTimerTick = 0;
                dialogLoading.dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature);


        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Set Ad Listener to use the callbacks below
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requests a new interstitial after each close so a later show has one ready.
                loadIntertitialAds();

            }
        });
        loadIntertitialAds();

        // Look up the AdView as a resource and load a request.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        parentActivity = this;

        // About 1 in 10 openings show the loading dialog with an interstitial; the second draw
        // happens only when the first fails, so the other ad dialog appears in about 9 of 2000
        // openings.
        Random rn = new Random();
        if (rn.nextInt(10) == 1) {
            showAdmobWithLoading();
        }
        else if (rn.nextInt(200) == 2) {
            InterstitialInsideDialog dialog = new InterstitialInsideDialog(this);
            dialog.ShowDialogInterstitialExit();
        }
        // Both views must be found before LoadSignature writes to them; initControls comes
        // afterwards, so the checkbox listener is not fired by the initial setChecked.
        chkIsUse = (CheckBox) findViewById(R.id.chkIsUseSignature);
        // EditText - signature
        txtMsg = (TextView) findViewById(R.id.txtSignature);
        LoadSignature();


        initControls();
    }

    private void showAdmobWithLoading() {
        dialogLoading = new Dialog(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogLoading.setContentView(R.layout.dialog_loading);
        dialogLoading.show();

        // Starts at once and ticks every 1000 ms on a background thread; TimerShowAdmob hands each
        // tick to the UI thread.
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
        runOnUiThread(TimerAdmob_Tick);
    }

    private void loadIntertitialAds() {
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }

    public void initControls() {
        lstControl = new ArrayList<View>();
        // Init Rating Button
        Button btnRating = (Button) findViewById(R.id.btnPleaseRate);
        lstControl.add(btnRating);
        btnRating.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                rateApplication();
            }
        });

        // Init More Application Button
        Button btnMoreApplications = (Button) findViewById(R.id.btnMoreApps);
        lstControl.add(btnMoreApplications);
        btnMoreApplications.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                moreApplication();
            }
        });

        // Only toggles whether the field can be edited; nothing is stored until OnOkClick runs.
        chkIsUse.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                txtMsg.setEnabled(isChecked);
            }
        });

        // OK and Cancel are only added to the resize list here; this method sets no listener on
        // them.
        Button btnOk = (Button) findViewById(R.id.btnOk);
        lstControl.add(btnOk);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        lstControl.add(btnCancel);

        Helper.resizeControls(lstControl, parentActivity);
    }

    private void LoadSignature() {
        // Check whether the Signature is used or not.
        SharedPreferences settings = getSharedPreferences("Signature", 0);
        // Missing preferences give an empty signature with the box unchecked and the field
        // disabled.
        txtMsg.setText(settings.getString("Signature", ""));
        boolean bIsUse = settings.getBoolean("IsUse", false);
        chkIsUse.setChecked(bIsUse);
        txtMsg.setEnabled(bIsUse);

    }

    /**
     * Saves the current text and checkbox state, then opens home and finishes, so back does not
     * return to this screen.
     */
    public void OnOkClick(View view) {
        Helper.SaveSignature(txtMsg.getText().toString(), chkIsUse.isChecked(),
                this);
        startActivity(new Intent(SignatureActivity.this, HomeScreenActivity.class));
        finish();
    }

    /**
     * Leaves the stored signature as it was and discards any edits made on this screen.
     */
    public void OnCancelClick(View view) {
        startActivity(new Intent(SignatureActivity.this, HomeScreenActivity.class));
        finish();
    }

    /**
     * Returns false only when no app can handle the intent; any other exception still propagates
     * to the caller.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Tries the market: scheme for the store app first, then the https store page in a browser,
     * and shows a toast only if both fail.
     */
    public void rateApplication() {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.setData(Uri
                .parse("market://details?id=com.nortaro.lovemsg"));
        if (!MyStartActivity(rateIntent)) {
            rateIntent
                    .setData(Uri
                            .parse("https://play.google.com/store/apps/details?id=com.nortaro.lovemsg"));


            if (!MyStartActivity(rateIntent)) {
                Toast.makeText(
                                this,
                                "Could not open Android market, please install the market app.",
                                Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same two-step fallback as rateApplication, but it opens the developer's app list instead of
     * this app's page.
     */
    public void moreApplication() {
        Intent moreIntent = new Intent(Intent.ACTION_VIEW);
        moreIntent
                .setData(Uri.parse("market://developer?id=NortaRo"));

        if (!MyStartActivity(moreIntent)) {
            moreIntent
                    .setData(Uri
                            .parse("https://play.google.com/store/apps/developer?id=NortaRo"));

            if (!MyStartActivity(moreIntent)) {
                Toast.makeText(
                                this,
                                "Could not open Android market, please install the market app.",
                                Toast.LENGTH_SHORT).show();
            }
        }


    }

    // Capture button event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the home screen and finishes this one; the signature is not saved.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(SignatureActivity.this, HomeScreenActivity.class));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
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
