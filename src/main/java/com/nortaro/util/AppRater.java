/*
 * Decides when to ask the user to rate the app and shows that prompt, keeping its state in the
 * "apprater" shared preferences. app_launched is meant to run on each start: it counts launches
 * and stamps the first-launch time. showRateDialog later reads those values and either shows a
 * dialog with rate, decline and more-apps buttons, or finishes the calling Activity at once. The
 * context given to showRateDialog must be an Activity, because every exit path casts it in order
 * to finish it.
 */
package com.nortaro.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.lovemsg.R;

public class AppRater {
    /**
     * Set only by app_launched. showRateDialog uses it for the title and message without setting
     * it, so app_launched must have run earlier in the same process.
     */
    private static String APP_TITLE = "";
    private static String APP_PNAME = ""; //package name of the app
 
    /**
     * Zero days means the time check passes as soon as the launch count is reached.
     */
    private static final int DAYS_UNTIL_PROMPT = 0;//Min number of days
    private static final int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches
 
    public static void app_launched(Context mContext) {
    	APP_TITLE = mContext.getString(R.string.app_name);
    	APP_PNAME = mContext.getPackageName();
    	
        SharedPreferences prefs = mContext.getSharedPreferences(
                "apprater", 0);
        SharedPreferences.Editor editor = prefs.edit();
 
        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        // The count rises on every call, even after the user declined, because the early return
        // below still commits it.
        editor.putLong("launch_count", launch_count);
 
        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (prefs.getBoolean("dontshowagain", false)) { editor.commit(); return ; }
        
        // Zero is the getLong default, so the date is written only on the first recorded launch,
        // and nothing here changes it afterwards.
        if(date_firstLaunch == 0)
        	editor.putLong("date_firstlaunch", System.currentTimeMillis());
        editor.commit();
    }
    
    public static Boolean showRateDialog(final Context mContext){
    	APP_PNAME = mContext.getPackageName();
    	final SharedPreferences prefs = mContext.getSharedPreferences(
                "apprater", 0);
    	// A user who chose the decline button gets no dialog, and the Activity is finished right
    	// away.
    	if (prefs.getBoolean("dontshowagain", false)) { 
    		((Activity)mContext).finish();
    		return false; 
    	}
 
        // Read launch counter and date of first launch
        long launch_count = prefs.getLong("launch_count", 0);
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        
        // With LAUNCHES_UNTIL_PROMPT at 3, showRateDialog finishes the Activity while the count is
        // 1 or 2, and may show the dialog once app_launched has run three times. Nothing here
        // resets the count.
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // This adds zero milliseconds, so the check holds whenever the clock is not earlier
            // than the stored first-launch time.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
            	final Dialog dialog = new Dialog(mContext);
                dialog.setTitle("Rate " + APP_TITLE);
                
                LinearLayout ll = new LinearLayout(mContext);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setBackgroundColor(Color.parseColor("#fbcfcf"));
                
                TextView tv = new TextView(mContext);
                // The rate_app_msg resource gets APP_TITLE as its format argument.
                tv.setText(String.format(mContext.getResources().getString(R.string.rate_app_msg), APP_TITLE));
                tv.setWidth(240);
                tv.setPadding(4, 0, 4, 10);
                ll.addView(tv);
                
                tv.setTextColor(Color.BLACK);
                
                Button btn_RateNow = new Button(mContext);
                btn_RateNow.setText("Rate " + APP_TITLE);
                btn_RateNow.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	// Tries the store app URI first. If no app handles it, the same Intent is
                    	// pointed at the web store page and started again.
                    	Uri uri = Uri.parse("market://details?id=" + APP_PNAME);
    					Intent goToMarketRating = new Intent(Intent.ACTION_VIEW, uri);
    					try {
    					    mContext.startActivity(goToMarketRating);
    					} catch (ActivityNotFoundException e) {
    						goToMarketRating.setData(Uri.parse("https://play.google.com/store/apps/details?id="+APP_PNAME));
    					    mContext.startActivity(goToMarketRating);
    					} 
                        // Rating does not set dontshowagain, so later calls can show the dialog
                        // again.
                        dialog.dismiss();
                        ((Activity)mContext).finish();
                    }
                });
                ll.addView(btn_RateNow);
                Button btn_noThank = new Button(mContext);
                btn_noThank.setText(R.string.no_thanks);
                btn_noThank.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = prefs.edit();
                        if (editor != null) {
                            // In the shown code, this flag is the only thing that stops both later
                            // dialogs and the date stamping in app_launched.
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        dialog.dismiss();
                        ((Activity)mContext).finish();
                    }
                });               
                ll.addView(btn_noThank);
                
                Button btn_moreApps = new Button(mContext);
                btn_moreApps.setText(R.string.more_apps);
                btn_moreApps.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent myAppsIntent = new Intent(Intent.ACTION_VIEW);
                        myAppsIntent.setData(Uri.parse(Constants.DEFAULT_DEVELOPER));
                       
                        // Falls back from the store URI to the web URL, then to a toast. This
                        // button leaves the dialog open and the Activity running.
                        if(!MyStartActivity(myAppsIntent, mContext)){
                            myAppsIntent.setData(Uri.parse(Constants.FULL_URL_DEVELOPER));
                       
                            if(!MyStartActivity(myAppsIntent, mContext)){
                                Toast.makeText(mContext, Constants.MORE_APP_NOTIFY, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                ll.addView(btn_moreApps);
                
                dialog.setContentView(ll);
                dialog.show();
                return true;
            }else ((Activity)mContext).finish();
        }else ((Activity)mContext).finish();
        return false;
    }
    
    /**
     * Returns false instead of throwing when no installed app can handle the Intent, which lets
     * callers chain fallbacks.
     */
    private static boolean MyStartActivity(Intent aIntent, Context mContext) {
        try {
            mContext.startActivity(aIntent);
            return true;
        }
        catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
