/*
 * Shows one picture at a time from a category in PicCollectionUtil.lstCategory, starting at the
 * category and picture index passed in the launching intent. Buttons and swipes move through the
 * category with wrap-around, and each move goes through displayCurrentPic. That method writes the
 * index back to the shared category, loads the image with Glide and re-enables the favourite, save
 * and share buttons only once the image is ready. Favourites are held in lstFavoritePics and
 * persisted as a list of image URLs; the favourites category has its image list replaced by that
 * list whenever it is shown. Interstitial ads appear at random on some taps and after a number of
 * picture changes, behind a timed full-screen loading dialog.
 */
package com.nortaro.lovemsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.entity.PictureInfo;
import com.nortaro.util.Constants;
import com.nortaro.util.FileUtils;
import com.nortaro.util.Helper;
import com.nortaro.util.PicCollectionUtil;
import com.nortaro.util.SoundManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LovePictureDetail extends Activity{
	private Context mContext;
	private ImageView mImageView;
	private TextView txtCategory;
	private TextView txtCurrentIndex;
	private Spinner spinCategory;
	private Button btnFavor;
	private Button btnSave;
	private Button btnShare;
	private Button btnShareFb;
	private Button btnNext;
	private Button btnBack;


	/**
	 * URL of the picture on screen, set by displayCurrentPic; save, share and the favourite lookup
	 * all read it or the same picture.
	 */
	private String mImageUrl;
    /**
     * Index into PicCollectionUtil.lstCategory, also used as the spinner position and returned to
     * the caller on back.
     */
    private int selectedCategoryIndex;
    private int curImageIndex;
    private ArrayList<PictureInfo> lstFavoritePics;
    private int totalImageCount;
    /**
     * Counts picture changes since the last count-triggered ad;
     * showIntertitialAdsByImageReachCount resets it to 0.
     */
    private int countImageReach;
    OnSwipeTouchListener onSwipeTouchListener;

    /**
     * Lets the spinner listener tell its first callback apart from a choice made by the user.
     */
    private Boolean isFirstLoadScreen = true;
 
    
    private Dialog dialogLoading;
    private Timer timer = null;
    private int countTimerTick = 0;

    /**
     * The timer fires every 1000 ms starting at once, so tick 1 comes at about 0 s and tick 2 at
     * about 1 s, when an ad is shown. At tick 4, about 3 s, the cycle ends and the dialog closes.
     * If the interstitial has not finished loading, the StartApp ad is shown instead.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {

            //This method runs in the same thread as the UI.
            countTimerTick++;
            if (countTimerTick == 2) {
                if (interstitial.isLoaded())
                    interstitial.show();
                else
                    StartAppAd.showAd(LovePictureDetail.this);
            }
            if (countTimerTick == 4) {
                // Clearing timer to null marks the cycle as finished, which
                // showInterstialByLoading and onDestroy test before cancelling again.
                timer.cancel();
                timer = null;
                countTimerTick = 0;
                dialogLoading.dismiss();
            }
        }
    };

    public static final String EXTRA_CATEGORY = "SELECTED_CATEGORY";
    public static final String EXTRA_PIC_INDEX = "SELECTED_PIC_INDEX";

    private InterstitialAd interstitial;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lovepicture_detail);
        mContext = this;
        mImageView = (ImageView)findViewById(R.id.image);
        // Both extras default to 0, the first category and first picture, when the intent lacks
        // them.
        selectedCategoryIndex = getIntent().getIntExtra(EXTRA_CATEGORY, 0);  
        curImageIndex = getIntent().getIntExtra(EXTRA_PIC_INDEX, 0);  
        SoundManager.playLoopedSound(this);
        initControls();
        // Favourites must be loaded before displayCurrentPic, because it sets the favourite button
        // from lstFavoritePics.
        getListFavoritePics();
		// The total is set before the first display, since displayCurrentPic writes it into the "n
		// / total" counter.
		totalImageCount = PicCollectionUtil.lstCategory.get(selectedCategoryIndex).getSize();
		displayCurrentPic();

		/** Loading admob banner ads. */
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		/** Loading admob Intertitial ads */
		interstitial = new InterstitialAd(this);
		// Insert the Ad Unit ID
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// After an interstitial closes, a new one starts loading so that a later tick can show it.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadIntertitialAds();
			}
		});
		// Load ads into Interstitial Ads
		loadIntertitialAds();
		// Loading has only just begun here, so a random hit at this point usually falls back to
		// the StartApp ad at tick 2.
		showIntertitialAdsByRandom();
		onSwipeTouchListener = new OnSwipeTouchListener(mContext){
			@Override
			public void onSwipeRight() {
				previousPic();
			}

			@Override
			public void onSwipeLeft() {
				nextPic();
			}
		};
    }

    /**
     * Covers the screen with a loading dialog for about three seconds and shows an ad partway
     * through, driven by Timer_Tick.
     */
    private void showInterstialByLoading(){
		// A cycle that is still running is stopped first, so one timer and one dialog remain.
		if (timer != null) {
			timer.cancel();
			countTimerTick = 0;
			dialogLoading.dismiss();
		}
		dialogLoading = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	 	dialogLoading.setContentView(R.layout.dialog_loading);
	 	dialogLoading.show();

	 	// The timer's thread only hands Timer_Tick to the UI thread, because the ad and dialog
	 	// calls must run there.
	 	timer = new Timer();
		timer.schedule(new TimerTask() {
		    @Override
		    public void run() {
		        TimerMethod();
		    }

		}, 0, 1000);
    }

    /**
     * Bridges from the timer's thread to the UI thread; it touches no views itself.
     */
    private void TimerMethod()
    {
        //This method is called directly by the timer
        //and runs in the same thread as the timer.

        //We call the method that will work with the UI
        //through the runOnUiThread method.
        this.runOnUiThread(Timer_Tick);
    }
    private void loadIntertitialAds(){
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
	}

	/**
	 * nextInt(8) returns 0 to 7, so the loading ad runs on about one call in eight.
	 */
	private void showIntertitialAdsByRandom(){
		Random rand = new Random();
		int value = rand.nextInt(8);
		if(value == 1){
			showInterstialByLoading();
		}
	 }

	/**
	 * The counter resets only when an ad is shown, so every MAX_IMAGE_REACH_COUNT picture changes
	 * trigger one ad.
	 */
	private void showIntertitialAdsByImageReachCount(){
		if(countImageReach >= Constants.MAX_IMAGE_REACH_COUNT){
			showInterstialByLoading();
			countImageReach = 0;
		}
	}
    /**
     * Wires every control and collects the sized ones in lstControl so Helper.resizeControls can
     * scale them together.
     */
    private void initControls(){
    	List<View> lstControl = new ArrayList<>();
		spinCategory = (Spinner)findViewById(R.id.spinnerCategory); 
		lstControl.add(spinCategory);
		Helper.initSpinnerCategory(spinCategory, this);
		spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		        // The spinner's label is hidden so only its icon shows. Failures, for example no
		        // child view yet, are ignored.
		        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		        	//Hide text spinner
					try {
						TextView txtSelected = (TextView) parent.getChildAt(0);
						txtSelected.setVisibility(View.GONE);
					}catch(Exception e){

					}
					// The first callback comes when the spinner is first laid out; it must not
					// reload, so it only moves the spinner to the category from the intent. Later
					// callbacks switch the category.
					if(!isFirstLoadScreen) {
						selectedCategoryIndex = pos;
						changePicCategory();
					}
					spinCategory.setSelection(selectedCategoryIndex);
					isFirstLoadScreen = false;
		        }

		        public void onNothingSelected(AdapterView<?> parent) {
		        }
		    });
		
		txtCategory = (TextView)findViewById(R.id.txtCategory);
		txtCategory.setText(Helper.getCategoryName(selectedCategoryIndex));
		

		btnFavor = (Button)findViewById(R.id.btnFavor);
		lstControl.add(btnFavor);
		btnFavor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag holds the state that displayCurrentPic last set: "UN_FAVORITE" adds the
				// picture and "FAVORITE" removes it.
				PictureInfo info = PicCollectionUtil.lstCategory.get(selectedCategoryIndex).getArrImage().get(curImageIndex);
				if("UN_FAVORITE".equals(btnFavor.getTag())){
					AddBookMark(info);
					btnFavor.setBackgroundResource(R.drawable.icon_remove_fav);
					btnFavor.setTag("FAVORITE");
				}
				else{
					RemoveBookmark(info);
					// In the favourites category the removed picture drops out of the list, and
					// RemoveBookmark redraws the screen, so the icon is left to that redraw.
					if(selectedCategoryIndex != Constants.CATEGORY_IDX_FAVORITE){
						btnFavor.setBackgroundResource(R.drawable.icon_add_fav);
						btnFavor.setTag("UN_FAVORITE");
					}
				}
				showIntertitialAdsByRandom();
			}
		});
		
		txtCurrentIndex = (TextView)findViewById(R.id.txtCurrentIndex);
		lstControl.add(txtCurrentIndex);
		mImageView.setOnTouchListener(onSwipeTouchListener);
		
		btnSave = (Button)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				saveImageGIF();
				showIntertitialAdsByRandom();
			}
		});
		lstControl.add(btnSave);
		
		btnShare  = (Button)findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A null package name makes ShareTask use the system chooser.
				new ShareTask(mContext, null).execute(mImageUrl);
			}
		});
        lstControl.add(btnShare);

        btnShareFb  = (Button)findViewById(R.id.btnShareFb);
        btnShareFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new ShareTask(mContext, "com.facebook.katana").execute(mImageUrl);
            }
        });
        lstControl.add(btnShareFb);
		
		btnNext = (Button)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				nextPic();
			}
		});
	    lstControl.add(btnNext);
		
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				previousPic();
			}
		});
	    lstControl.add(btnBack);
	    
	    Helper.resizeControls(lstControl, this);
	}
    
    
    /**
     * Restores the index last shown in the new category and its size, then redraws or blanks the
     * screen.
     */
    private void changePicCategory(){
    	txtCategory.setText(Helper.getCategoryName(selectedCategoryIndex));
    	
    	curImageIndex = PicCollectionUtil.lstCategory.get(selectedCategoryIndex).getCurSelectedIndex();
		totalImageCount = PicCollectionUtil.lstCategory.get(selectedCategoryIndex).getSize();
    	 
    	// The favourites category is rebuilt from the stored list each time it is shown, so its
    	// images and size follow the latest adds and removals.
    	if(selectedCategoryIndex == Constants.CATEGORY_IDX_FAVORITE){
    		getListFavoritePics();
    		PicCollectionUtil.lstCategory.get(selectedCategoryIndex).setArrImage(lstFavoritePics);
    		PicCollectionUtil.lstCategory.get(selectedCategoryIndex).setSize(lstFavoritePics.size());
    		totalImageCount = lstFavoritePics.size();
    		if(lstFavoritePics.size() <= 0){
    			Toast toast = Toast.makeText(this, getString(R.string.no_favorite), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP| Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
    		} else{
    			// After favorites are removed, the saved index can reach or pass the new size, for
    			// example index 3 with 3 items left. It wraps to 0 so it stays in range.
    			if(curImageIndex >= totalImageCount){
    				curImageIndex = 0;
    				PicCollectionUtil.lstCategory.get(selectedCategoryIndex).setCurSelectedIndex(0);
    			}
    		}
    	}

		// Function buttons stay disabled even when there are pictures; displayCurrentPic's image
		// callback enables them once the image has loaded.
		if(totalImageCount > 0){
			btnNext.setEnabled(true);
			btnBack.setEnabled(true);
			enableFunctionButton(false);
			displayCurrentPic();
		}
		else{
			btnNext.setEnabled(false);
			btnBack.setEnabled(false);
			enableFunctionButton(false);
			mImageView.setImageDrawable(null);
			// With no pictures the raw index is shown, for example "0 / 0", instead of the 1-based
			// form.
			txtCurrentIndex.setText(curImageIndex + " / " + totalImageCount);
		}

    }
    
    private void displayCurrentPic(){
        // Saving the index in the shared category lets changePicCategory return to this picture
        // when the user comes back to the category.
        PicCollectionUtil.lstCategory.get(selectedCategoryIndex).setCurSelectedIndex(curImageIndex);
		PictureInfo model = PicCollectionUtil.getImage(selectedCategoryIndex, curImageIndex);
		mImageUrl = model.getImageUrl();
        // isExist checks lstFavoritePics, so the button state is only as fresh as the last
        // getListFavoritePics call.
        if(isExist(model) >= 0){
        	btnFavor.setTag("FAVORITE");
            btnFavor.setBackgroundResource(R.drawable.icon_remove_fav);
        } else{
            btnFavor.setTag("UN_FAVORITE");
            btnFavor.setBackgroundResource(R.drawable.icon_add_fav);
        }

        // SOURCE caching keeps the downloaded original on disk, and the buttons are enabled only
        // when the image is ready, so save and share act on a loaded picture.
        Glide.with(this).load(mImageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(mImageView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                enableFunctionButton(true);
            }
        });

        // The counter is 1-based: index 0 of 10 shows "1 / 10".
        txtCurrentIndex.setText((curImageIndex + 1)+ " / " + totalImageCount);
	}
    
    /**
     * Moves forward with wrap-around: with 5 pictures, index 4 goes to 0. Every call counts toward
     * the count-triggered ad, even when there is nothing to move to.
     */
    private void nextPic(){
		countImageReach++;
		showIntertitialAdsByImageReachCount();
    	enableFunctionButton(false);
    	if(totalImageCount > 1){
	        if(curImageIndex == totalImageCount - 1){
	            curImageIndex = 0;
	            displayCurrentPic();
	            return;
	        } else{
	            curImageIndex++;
	            displayCurrentPic();
	        } 
    	}

	}
	
	/**
	 * Mirror of nextPic: with 5 pictures, index 0 goes to 4.
	 */
	private void previousPic(){
		countImageReach++;
		showIntertitialAdsByImageReachCount();
		enableFunctionButton(false);
		if(totalImageCount > 1){
	        if(curImageIndex == 0){
	            curImageIndex = totalImageCount - 1;
	            displayCurrentPic();
	            return;
	        } else{
	            curImageIndex--;
	            displayCurrentPic();
	        }
		}
	}

    private void saveImageGIF(){
		// The picture on screen at the tap is saved under its own name, even after a swipe.
		final String imageUrl = mImageUrl;
		// Glide decodes the image to a bitmap and re-encodes it as bytes. The bytes arrive on the
		// UI thread, so the file is written in an AsyncTask.
		Glide.with(mContext)
				.load(imageUrl)
				.asBitmap()
				.toBytes()
				.into(new SimpleTarget<byte[]>() {
					@Override
					public void onResourceReady(byte[] arrayImage, GlideAnimation<? super byte[]> glideAnimation) {
						new AsyncTask<Void, Void, String>(){
							@Override
							protected String doInBackground(Void... voids) {
								// The file name is the last path segment of the URL, for example
								// ".../img/rose.jpg" gives "rose.jpg". A picture with the same
								// name in the folder is overwritten.
								String[] temp = imageUrl.split("/");
								String fileName = temp[temp.length -1];
								String finalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "LoveMsgNortaRo" + File.separator + fileName;
								File targetFile = new File(finalPath);
								File dir = targetFile.getParentFile();
								try {
									// mkdirs returns false when the folder already exists, so
									// failure is reported only if no directory is there
									// afterwards.
									boolean successMkDirs = dir.mkdirs();
									if (!successMkDirs && !(dir.exists() && dir.isDirectory())) {
										throw new IOException
												("Cannot ensure parent directory for file " + targetFile);
									}
									try (BufferedOutputStream s = new BufferedOutputStream(new FileOutputStream(targetFile))) {
										s.write(arrayImage);
										s.flush();
									}

									return finalPath;
								}catch (IOException e){
									e.printStackTrace();
									return null;
								}

							}

							@Override
							protected void onPostExecute(String s) {
								// A null path means the folder or the write failed; the stack
								// trace is printed and a failure toast shown.
								if(s == null) {
									Toast toast = Toast.makeText(mContext, "Save image fail", Toast.LENGTH_LONG);
									toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
									toast.show();
									return;
								}
								Toast toast = Toast.makeText(mContext, "Your picture has been saved at: " + s, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.TOP| Gravity.CENTER_HORIZONTAL, 0, 0);
								toast.show();
							}
						}.execute();
					}
				});
    }
    
    /**
     * The four buttons that act on the current picture switch together; navigation buttons are
     * handled separately.
     */
    private void enableFunctionButton(boolean isEnabled){
    	btnFavor.setEnabled(isEnabled);
    	btnSave.setEnabled(isEnabled);
    	btnShare.setEnabled(isEnabled);
        btnShareFb.setEnabled(isEnabled);
    }

	private void getListFavoritePics() {
		// Replaces the list with a fresh one from Helper, so earlier references to the old list no
		// longer track changes.
		lstFavoritePics =  Helper.getAllFavoritePictures(this);
	}

	/**
	 * Matches favourites by image URL only and returns the first index found, or -1 for a null or
	 * empty list.
	 */
	private int isExist(PictureInfo obj) {
		int index = -1;
		if (lstFavoritePics != null && lstFavoritePics.size() > 0) {
			for (int i = 0; i < lstFavoritePics.size(); i++) {
				if (lstFavoritePics.get(i).getImageUrl().equals(obj.getImageUrl())) {
					index = i;
					break;
				}
			}
		}

		return index;
	}

	/**
	 * Only the URLs are stored, under "FAVORITE_KEY"; an empty list is saved too, which clears all
	 * favourites.
	 */
	private void saveFavoritePics() {
		ArrayList<String> arrFavor = new ArrayList<>();
		if (lstFavoritePics != null && lstFavoritePics.size() > 0) {
			for (int i = 0; i < lstFavoritePics.size(); i++) {
				arrFavor.add(lstFavoritePics.get(i).getImageUrl());
			}
		}
		FileUtils.SaveUserData(arrFavor, this, "FAVORITE_KEY");
	}

	/**
	 * Does nothing when the URL is already a favourite, so duplicates are never stored.
	 */
	private void AddBookMark(PictureInfo pic) {
		int index = isExist(pic);
		if (index < 0) {
			lstFavoritePics.add(pic);
			saveFavoritePics();
			Toast toast = Toast.makeText(this, R.string.add_bookmark, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
			getListFavoritePics();
		}
	}

	/**
	 * Reloads before searching so the removal index matches the stored list.
	 */
	private void RemoveBookmark(PictureInfo pic) {
		if(PicCollectionUtil.lstCategory.get(selectedCategoryIndex).getSize() > 0) {
			getListFavoritePics();
			int index = isExist(pic);
			if (index >= 0) {
				lstFavoritePics.remove(index);
				saveFavoritePics();
				getListFavoritePics();
				Toast toast = Toast.makeText(this, R.string.remove_bookmark, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.show();
			}

			if (selectedCategoryIndex == Constants.CATEGORY_IDX_FAVORITE) {
				getListFavoritePics();
				PicCollectionUtil.lstCategory.get(selectedCategoryIndex).setArrImage(lstFavoritePics);
				PicCollectionUtil.lstCategory.get(selectedCategoryIndex).setSize(lstFavoritePics.size());
				if (PicCollectionUtil.lstCategory.get(selectedCategoryIndex).getSize() > 0) {
					// If the removed picture was the last one, its old index now equals the size,
					// for example index 2 with 2 pictures left, so it restarts at 0.
					if(PicCollectionUtil.lstCategory.get(selectedCategoryIndex).getCurSelectedIndex() == lstFavoritePics.size()){
						PicCollectionUtil.lstCategory.get(selectedCategoryIndex).setCurSelectedIndex(0);
						curImageIndex = 0;
					}
					changePicCategory();
				} else {
					// With no favourites left, moving the spinner to category 0 makes its listener
					// switch the screen to that category.
					selectedCategoryIndex = 0;
					spinCategory.setSelection(selectedCategoryIndex);
				}
			}
		}
	}

    @Override
    public void onBackPressed() {
        // The category returned lets the list screen show the category the user ended on.
        Intent returnIntent = new Intent(this, LovePictureList.class);
        returnIntent.putExtra(EXTRA_CATEGORY, selectedCategoryIndex);
        setResult(RESULT_OK, returnIntent);
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The looped sound is started on resume and stopped on pause, so it plays only while the
        // screen is in front.
        SoundManager.playLoopedSound(this);
    }

    @Override
    protected void onPause() {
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch reaches the gesture detector before normal dispatch, so swipes work anywhere
		// on the screen. The super call still delivers clicks to the controls.
		onSwipeTouchListener.getGestureDetector().onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Downloads the picture in the background, then sends it through a share intent, either to one
	 * app package or through the chooser.
	 */
	private class ShareTask extends AsyncTask<String, Void, File> {
        private final Context context;
        private String packageName;

        public ShareTask(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        @Override protected File doInBackground(String... uri) {
            try {
                // Glide's get() blocks until the original-size file is downloaded or cached, which
                // is why this runs in doInBackground.
                return Glide.with(context).load(uri[0])
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            } catch (Exception e) {
                Log.w("SHARE", "Sharing " + uri[0] + " failed", e);
                return null;
            }
        }

        @Override protected void onPostExecute(File file) {

            // A failed download, already logged, ends the share with no message to the user.
            if (file == null) {
                return;
            }

            // The authority is the app's package name, so a FileProvider must be declared with
            // that authority, or this call fails.
            Uri bmpUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
            if (packageName != null) {
                shareImageToSocialApps(bmpUri, packageName);
            } else {
                share(bmpUri);
            }
        }

        /**
         * The chooser lets the user pick any app that accepts an image stream.
         */
        private void share(Uri uri) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(shareIntent,
                    "Share image"));
        }


        void shareImageToSocialApps(Uri bitmapUri, String packageName) {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
            // Setting the package targets one app directly. If that app is not installed, the
            // picture is shared through the chooser instead.
            intent.setPackage(packageName);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                share(bitmapUri);
            }
        }
    }
}
