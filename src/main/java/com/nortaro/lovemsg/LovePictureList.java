/*
 * Shows the pictures of one category in a two-column grid, with a spinner to pick the category and
 * a tap on a picture opening the detail screen. Each category change refills the favorites
 * category from stored favorites when needed, then builds a new adapter over that category's list
 * from PicCollectionUtil. A category change, or an OK result from the detail screen, starts an
 * interstitial cycle one time in eight. That cycle covers the screen with a loading dialog, shows
 * the ad on the second one-second tick and closes the dialog on the fourth. A looped sound plays
 * while the screen is resumed and stops on pause or on back.
 */
package com.nortaro.lovemsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortaro.entity.PictureCategory;
import com.nortaro.entity.PictureInfo;
import com.nortaro.util.Constants;
import com.nortaro.util.Helper;
import com.nortaro.util.PicCollectionUtil;
import com.nortaro.util.SoundManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

public class LovePictureList extends Activity {

	private Activity mContext;
	RecyclerView recyclerView;
	private Spinner spinCategory;
	private TextView txtCategory;
	/**
	 * The spinner reports its starting selection once after layout, and this flag makes that first
	 * callback skip the reload that onCreate has already done.
	 */
	private Boolean isFirstLoadScreen = true;
	private int selectedCategory = 0;
	/**
	 * Set by onActivityResult so that onPostResume moves the spinner to the category the detail
	 * screen returned.
	 */
	private boolean mReturnFromDetail = false;
	
	private InterstitialAd interstitial;
	
	// Loading Dialog
	private Dialog dialogLoading;
	
	// Ticks once per second: shows the interstitial on tick 2, closes the loading dialog on tick 4
	private Timer timer = null;
	private int countTimerTick = 0;
	/**
	 * Runs on the UI thread through TimerMethod. With delay 0 and period 1000 ms, tick 1 comes at
	 * once, tick 2 about one second later and tick 4 about three seconds later. When the AdMob
	 * interstitial is not loaded, a StartApp ad is shown instead.
	 */
	private Runnable Timer_Tick = new Runnable() {
		public void run() {
			 
			countTimerTick++;
			if (countTimerTick == 2){				
				
					if (interstitial.isLoaded()) {
						interstitial.show();
					} else {
						StartAppAd.showAd(LovePictureList.this);
					}
			}
			
			if (countTimerTick == 4){				
				// Setting the timer back to null tells showInterstialByLoading and onDestroy that
				// no cycle is running.
				timer.cancel();
				timer = null;
				countTimerTick = 0;
				dialogLoading.dismiss();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lovepicture_list);

		mContext = this;

		initControls();

		// Category 0 is loaded here because the spinner's first selection callback is ignored.
		selectedCategory=0;
		changePicCategory();
		
		SoundManager.playLoopedSound(this);

		// Load banner Ads
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// Interstitial Ads
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Each closed interstitial is followed by a new request, so a later tick-2 check
				// can find a loaded ad.
				loadIntertitialAds();
			}
		});

		loadIntertitialAds();
	}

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
		 
		timer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
	        public void run() {
	            TimerMethod();
	        }
	    };
	    
	    // The task runs on the Timer's own thread, so TimerMethod passes each tick to the UI
	    // thread, where the dialog and the ad are handled.
	    timer.schedule(doAsynchronousTask, 0, 1000);
	}
	
	
	private void TimerMethod() {
		runOnUiThread(Timer_Tick);
	}
	
	private void loadIntertitialAds() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	private void showIntertitialAds() {
		Random rand = new Random();
		
		// nextInt(8) returns 0 to 7, so only the value 1 starts a cycle, which happens one time in
		// eight.
		if (rand.nextInt(8) == 1){
			showInterstialByLoading();
		}		
	}

	public void initControls() {

		GridLayoutManager layoutManager = new GridLayoutManager(LovePictureList.this,
				2);
		recyclerView = (RecyclerView) findViewById(R.id.rv_images);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);

		// get screen resolution and density type
		Helper.initSizeParam(mContext);

		// controls to be resized
		List<View> lstControl = new ArrayList<View>();
		
		// init controls
		txtCategory = (TextView)findViewById(R.id.txtCategory);
		txtCategory.setText(Helper.getCategoryName(selectedCategory));
		
		spinCategory = (Spinner)findViewById(R.id.spinnerCategory);
		lstControl.add(spinCategory);

		// init data source for spinner
		Helper.initSpinnerCategory(spinCategory, this);
		
		spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override 
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
            		// Hides the spinner's own text so that only txtCategory shows the category
            		// name. A failure, such as a missing child, is ignored.
            		try{
            		((TextView) parent.getChildAt(0)).setVisibility(View.GONE); 
            		}
            		catch(Exception ex){
            			
            		}
            		if(!isFirstLoadScreen)
            		{
            			selectedCategory = position;
            			changePicCategory();
            		}
            		//set selected value
            		spinCategory.setSelection(selectedCategory);
            		isFirstLoadScreen = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
    });
		
		// Only the spinner is resized.
		Helper.resizeControls(lstControl, mContext);
	}

	private void changePicCategory() {
		
		txtCategory.setText(Helper.getCategoryName(selectedCategory));
		// "Favorite Gifs" is read again from the stored favorites, so pictures favorited in the
		// detail screen show here and the detail counts them.
		if (selectedCategory == Constants.CATEGORY_IDX_FAVORITE) {
			ArrayList<PictureInfo> favorites = Helper.getAllFavoritePictures(this);
			PictureCategory category = PicCollectionUtil.getImageCollection(this).get(Constants.CATEGORY_IDX_FAVORITE);
			category.setArrImage(favorites);
			category.setSize(favorites.size());
		}
		
		// The adapter takes selectedCategory as an index into the picture collection.
		ImageGalleryAdapter adapter = new ImageGalleryAdapter(this, selectedCategory);
		recyclerView.setAdapter(adapter);
		
		// load ads
		showIntertitialAds();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with endLoopSound in onPause.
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
	
	@Override
	public void onPostResume(){
		super.onPostResume();
		
		// onActivityResult runs before the screen resumes, so selectedCategory already holds the
		// returned category. When that category differs from the spinner's, the listener fires and
		// rebuilds the grid.
		if(mReturnFromDetail){
			spinCategory.setSelection(selectedCategory);
		}
		
		mReturnFromDetail=false;
	}

	private class ImageGalleryAdapter extends
			RecyclerView.Adapter<ImageGalleryAdapter.MyViewHolder> {

		private Context mContext;
		private ArrayList<PictureInfo> mImageList;

		/**
		 * The category index picks one entry of the collection, and the adapter shows that entry's
		 * image list.
		 */
		public ImageGalleryAdapter(Context context, Integer selectedCategory) {
			mContext = context;
			mImageList = PicCollectionUtil
					.getImageCollection((Activity) mContext)
					.get(selectedCategory).getArrImage();
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_photo, parent, false);

			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			PictureInfo picItem = mImageList.get(position);

			// Load image based on the url
			ImageView imageView = holder.mPhotoImageView;
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Glide.with(mContext).load(picItem.getImageUrl()).asBitmap()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.loading_spinner)
					.error(R.drawable.empty_photo).centerCrop().into(imageView);

		}

		@Override
		public int getItemCount() {
			// A null or empty list counts as zero items.
			return (mImageList != null && mImageList.size() > 0) ? mImageList
					.size() : 0;
		}

		public class MyViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {

			public ImageView mPhotoImageView;

			public MyViewHolder(View itemView) {
				super(itemView);

				mPhotoImageView = (ImageView) itemView
						.findViewById(R.id.iv_photo);
				itemView.setOnClickListener(this);

			}

			@Override
			public void onClick(View v) {

				int position = getAdapterPosition();
				// Taps on a holder without a current adapter position are ignored.
				if (position != RecyclerView.NO_POSITION) {
					PictureInfo clickedDataItem = mImageList.get(position);
					// Show clicked image
					Intent intent = new Intent(mContext,
							LovePictureDetail.class);
					// The detail screen gets the category and the index within that category's
					// list. Its result sends SELECTED_CATEGORY back to onActivityResult.
					intent.putExtra("SELECTED_CATEGORY", selectedCategory);
					intent.putExtra("SELECTED_PIC_INDEX", position);
					startActivityForResult(intent, REQUEST_CODE);
				}
			}

		}
	}
	
	
	public static final int REQUEST_CODE = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// see if it's the correct request
	if (requestCode == REQUEST_CODE) {
	
	// see if request was successful
	if (resultCode == Activity.RESULT_OK) {
		
		//show ads
		showIntertitialAds();
		// Falls back to category 0 when the result does not carry the extra.
		selectedCategory = data.getIntExtra("SELECTED_CATEGORY", 0);
		mReturnFromDetail=true;
	}
	}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // Back stops the sound, opens HomeScreenActivity and finishes this screen. Returning true
	 // keeps the default back handling from running.
	 if (keyCode == KeyEvent.KEYCODE_BACK) {
		 
		SoundManager.endLoopSound();
		startActivity(new Intent(this,HomeScreenActivity.class));
	    this.finish();
	     return true;
	 }

	 return super.onKeyDown(keyCode, event);
	}

}
