/*
 * Shows wallpaper thumbnails full screen in a pager, with buttons to download the current one, set
 * it as wallpaper, or run a slideshow. Two parallel arrays arrive in the intent: thumbnail urls
 * for display and page links at the same index. Download and set-wallpaper both store the current
 * page link in a static field; a background task then scrapes that page with Jsoup through
 * fetchImageUrl to find the full image url and fetches its bytes. A static counter across openings
 * decides when to request an interstitial, and both banners and interstitials try Facebook first
 * and fall back to Google on error.
 */
package com.calrotec.animeall.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calrotec.animeall.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.jsoup.Jsoup;

public class wal_page_scroll extends androidx.fragment.app.FragmentActivity implements MediaScannerConnection.MediaScannerConnectionClient {
	/**
	 * Static, so the count survives from one opening of this screen to the next;
	 * countAndMaybeShowAd reads it, and the ad listeners reset it.
	 */
	static int adCounter = 1;
	static final int AD_INTERVAL = 8; 
	public String[] savedFiles;
	private String savedFilePath;
	private MediaScannerConnection mediaScanner;
	/**
	 * Overwritten by fetchImageUrl with the last path segment of each resolved image url; the
	 * download task saves under this name.
	 */
	static String fileName = "Anime-Wallpaper-HD.jpg";
	/**
	 * Set from pageLinks at the current pager position when a button is clicked; both tasks read
	 * it in their background work.
	 */
	static String selectedLink = "";
	ViewPager pager;
	WallpaperPagerAdapter pagerAdapter;
	/**
	 * Static so the static WallpaperPagerAdapter can read them; onCreate fills them before the
	 * adapter is created.
	 */
	private static String[] thumbUrls;
	private static String[] pageLinks;
	static boolean slideRunning;
	private static final String MIME_IMAGE = "image/*";
	private com.facebook.ads.InterstitialAd fbInterstitialAd;
	private InterstitialAd googleInterstitialAd;
	/**
	 * Leaves savedFiles null when the folder is missing, and stops if it is empty. Only the first
	 * listed entry is scanned. Any earlier scanner connection is dropped first; connect is
	 * asynchronous, so the scan itself starts in onMediaScannerConnected.
	 */
	private void scanDownloadedFolder() { //scan and get information of media list (downloaded files) 
	    this.savedFiles = null;
	    File wallpaperDir = new File(Environment.getExternalStorageDirectory() + "/All-Anime-Wallpaper");
	    if (wallpaperDir.exists() == false) {
	        return;
	    }
	    this.savedFiles = wallpaperDir.list();
	    if (this.savedFiles.length < 1) { return; }
	    this.savedFilePath = Environment.getExternalStorageDirectory().toString() + "/All-Anime-Wallpaper/" + this.savedFiles[0];

	    if (this.mediaScanner != null) {
	        this.mediaScanner.disconnect();
	    }

	    this.mediaScanner = new MediaScannerConnection(this, this);
	    this.mediaScanner.connect();
	}
	@Override
	public void onMediaScannerConnected() { 
	    this.mediaScanner.scanFile(this.savedFilePath,MIME_IMAGE);
	}
	@Override
	public void onScanCompleted(String path, Uri uri) { //review scanned file by media scanner
	    // The finally block disconnects and clears the scanner even when startActivity throws, so
	    // the next scan always builds a fresh connection.
	    try {
	        if (uri != null) {
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setData(uri);
	            startActivity(intent);
	        }
	    }
	    finally { this.mediaScanner.disconnect(); this.mediaScanner = null; }
	}
	
	ImageButton downloadButton,setWallButton,slideButton;
	private Handler slideHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_page_scroll);
		
		Intent intent	= getIntent();
		thumbUrls 	= intent.getStringArrayExtra("arrayThumanai");
		pageLinks 	= intent.getStringArrayExtra("arrayLinkQuerry");
		
		pagerAdapter = new WallpaperPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// Opens at the thumbnail the caller picked, or at index 0 when the extra is absent.
		pager.setCurrentItem(intent.getIntExtra("currentthumnai", 0));
		
		downloadButton = findViewById(R.id.dowload);
		setWallButton = findViewById(R.id.setwall);
		slideButton = findViewById(R.id.slide);
		// Initialize slide handler
		slideHandler = new Handler();
		
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLink = pageLinks[pager.getCurrentItem()];
				// A download only proceeds when AppUtils.checkStoragePermission returns true;
				// setting the wallpaper has no such check.
				if(AppUtils.checkStoragePermission(wal_page_scroll.this))
					showActionDialog(false, true);
			}
		});
		setWallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLink = pageLinks[pager.getCurrentItem()];
				showActionDialog(true, false);
			}
		});
		slideRunning = false;
		slideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!slideRunning) {
					startSlideshow();
				} else {
					stopSlideshow();
				}
			}
		});
		// Counts this opening toward the interstitial interval.
		countAndMaybeShowAd();
		
		adContainer = findViewById(R.id.adspagescroll);

		// Loading the banner is posted to the container's queue, so it runs after onCreate has
		// returned.
		adContainer.post(new Runnable() {

			@Override
			public void run() {
				loadFacebookBanner();
			}
		});
	}
	/**
	 * The runnable runs once right away, so the first advance happens on the tap, and each later
	 * one 4000 ms after the previous.
	 */
	void startSlideshow() {
		slideRunning = true;
		// update button icon
		if (slideButton != null) {
			slideButton.setImageResource(R.drawable.btn_pause_slide);
		}
		slideRunnable.run();
	}
	void stopSlideshow() {
		slideRunning = false;
		// update button icon
		if (slideButton != null) {
			slideButton.setImageResource(R.drawable.btn_play_slide);
		}
		// Passing null removes every pending callback on this handler, including the slide that is
		// already queued.
		slideHandler.removeCallbacksAndMessages(null); //for remove all runnable automatic and render run change image
	}
	private int slideDelayMs = 4000;
	Runnable slideRunnable = new Runnable() {
		@Override
		public void run() {
			int cur = pager.getCurrentItem();
			int next = cur + 1;
			// Wraps to the start: with 5 thumbnails, index 4 gives next = 5, which becomes 0.
			if (next >= thumbUrls.length) next = 0;
			pager.setCurrentItem(next, true);
			// reschule next slide
			slideHandler.postDelayed(slideRunnable, slideDelayMs);
		}
	};

	private com.google.android.gms.ads.AdView googleBannerAd;
	private RelativeLayout adContainer;
	private AdView fbBannerAd;
	/**
	 * Called only from the Facebook banner's onError. It replaces the container's content with an
	 * AdMob view and sizes it through AdConfig after adding it to the container.
	 */
	private void loadGoogleBanner() {
			googleBannerAd = new com.google.android.gms.ads.AdView(this);
			googleBannerAd.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
			adContainer.removeAllViews();
			adContainer.addView(googleBannerAd);
			AdSize bannerSize = app.support.AdConfig.getAdaptiveBannerSize(this, adContainer);
			googleBannerAd.setAdSize(bannerSize);

			AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
			googleBannerAd.loadAd(adRequest);
	}
	/**
	 * The Facebook banner is tried first; any load error switches the container to the Google
	 * banner.
	 */
	private void loadFacebookBanner() {
			AdListener adListener = new AdListener() {
				@Override
				public void onError(Ad ad, AdError adError) {
					loadGoogleBanner();
				}
	
				@Override
				public void onAdLoaded(Ad ad) {
	
				}
	
				@Override
				public void onAdClicked(Ad ad) {
	
				}
				@Override
				public void onLoggingImpression(Ad ad) {
					
				}
			};
			fbBannerAd = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
			adContainer.removeAllViews();
			adContainer.addView(fbBannerAd);
			fbBannerAd.loadAd(fbBannerAd.buildLoadAdConfig().withAdListener(adListener).build());
		
	}

	@Override
	protected void onDestroy() {
		// Releases whichever ad views were created; each one may be null if its network was never
		// tried.
		if (googleBannerAd != null) googleBannerAd.destroy();
		if (fbBannerAd != null) fbBannerAd.destroy();
		if (fbInterstitialAd != null) fbInterstitialAd.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		// Every menu item is reported as handled; home does nothing.
		switch(item.getItemId()){
		case android.R.id.home:
			break;			
		}
		return true;
	}
	
	public static class ThumbnailFragment extends androidx.fragment.app.Fragment {
		public static final String KEY_LINK_THUM = "LinkThum";
		String linkUrl;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.wall_page_scroll_fragment, container, false);
			// Requires the arguments bundle that WallpaperPagerAdapter.getItem attaches; Picasso
			// loads the url into the image view asynchronously.
			linkUrl = getArguments().getString(KEY_LINK_THUM);
			
			ImageView imageView = rootView.findViewById(R.id.thum); //init wallpaper imageview 
			Picasso.get().load(linkUrl).into(imageView);
			
			return rootView;
		}
	}
	
	public static class WallpaperPagerAdapter extends FragmentStatePagerAdapter {
		public WallpaperPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			// Page titles read as position plus one over the total, for example "3/10" for
			// position 2 of 10 thumbnails.
			return thumbUrls.length;
		}
		@Override
		public androidx.fragment.app.Fragment getItem(int position) {
			String linkURL = thumbUrls[position];
			androidx.fragment.app.Fragment thumb = new ThumbnailFragment();
			Bundle args = new Bundle();
			args.putString(ThumbnailFragment.KEY_LINK_THUM, linkURL);
			thumb.setArguments(args);
			return thumb;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return (position+1) + "/" + thumbUrls.length;
		}
	}
	
	/**
	 * Reads the whole image into memory and decodes it in the background; onPostExecute hands it
	 * to WallpaperManager on the UI thread.
	 */
	class SetWallpaperTask extends AsyncTask<String, String, String> {
		Bitmap bitmap;
		
		private Context context;
		private ProgressDialog progressDialog;
		private wal_page_scroll owner;

		public SetWallpaperTask(wal_page_scroll act) {
			owner = act;
			this.context = act;
			this.progressDialog = new ProgressDialog(context);

		}
		@Override
		protected String doInBackground(String... aurl) {
			bitmap = null;
			try {
				// fetchImageUrl makes a network request, so it runs here off the UI thread; if it
				// returns an empty string, new URL throws MalformedURLException, which this catch
				// handles.
				URL url = new URL(fetchImageUrl(selectedLink));
				URLConnection conn = url.openConnection();
				InputStream in = conn.getInputStream();
				BufferedInputStream bufin = new BufferedInputStream(in, 8192);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = bufin.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.close();
				bufin.close();
				byte[] response = out.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);

			} catch (IOException e) {

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.progressDialog.setMessage("Setting Wallpaper...");
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setCancelable(true);
			this.progressDialog.show();

		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String unused) {
			try
			{
				// If the download failed, bitmap is null and getHeight throws; the catch below
				// then shows the error toast.
				int h = bitmap.getHeight();
				int w = bitmap.getWidth();

				bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
					

					WallpaperManager.getInstance(getApplicationContext()).setBitmap(bitmap);
					Toast.makeText(wal_page_scroll.this, "WALLPAPER SET!", Toast.LENGTH_LONG).show();

			}

			catch (Exception e)
			{
				Toast.makeText(wal_page_scroll.this, "Error setting Wallpaper", Toast.LENGTH_LONG).show();
			}
			// Drops the bitmap reference and closes the spinner whether setting the wallpaper
			// worked or not.
			bitmap=null;
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		}
	}
	
	/**
	 * Loads the page with a 20-second timeout and takes the src of img.main-content inside a div
	 * whose class attribute is exactly "center img-container-desktop". When nothing matches, attr
	 * returns an empty string, and any exception also leaves it empty. The last path segment
	 * becomes fileName: for ".../x/wall-12.jpg" it is "wall-12.jpg".
	 */
	public static String fetchImageUrl(String url) {
		String linkWallpaper="";
		try
        {
     	   	org.jsoup.nodes.Document doc=Jsoup.connect(url).timeout(20*1000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").get();
     	   	linkWallpaper = doc.select("div[class=center img-container-desktop]").select("img[class=main-content]").attr("src");
        	      
        }
        catch (Exception e) {
        }
		String[] parts = linkWallpaper.split("/");
		fileName= parts[parts.length-1];
		return linkWallpaper;

	}
	
	/**
	 * Saves the resolved image into the All-Anime-Wallpaper folder and reports progress as a
	 * percentage. It returns null on success or the exception's text on failure, and onPostExecute
	 * uses that value to choose its toast.
	 */
	class DownloadWallpaperTask extends AsyncTask<String, String, String> {

		private Context context;
		private ProgressDialog progressDialog;
		private wal_page_scroll owner;

		public DownloadWallpaperTask(wal_page_scroll act) {
			owner = act;
			this.context = act;
			this.progressDialog = new ProgressDialog(context);
		}

		@Override
		protected String doInBackground(String... aurl) {

			// mkdirs also creates any missing parent folders.
			File wallpaperDir = new File(Environment
					.getExternalStorageDirectory() + "/All-Anime-Wallpaper");
			if (!wallpaperDir.exists()) {
				wallpaperDir.mkdirs();
			}
			try {
				URL url = new URL(fetchImageUrl(selectedLink));
				URLConnection connection = url.openConnection();
				connection.connect();
				int lenghtOfFile = connection.getContentLength();

				// The bytes are read from a second stream that openStream opens on the same URL;
				// the first connection supplies only the length.
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);
				
				OutputStream output = new FileOutputStream(wallpaperDir.toString()+"/"+fileName);
				byte data[] = new byte[1024];

				long total = 0;
				int count = 0;
				while ((count = input.read(data)) != -1) {
					total += count;

					// For example, a 250000-byte file with 50000 bytes read so far gives 50000 *
					// 100 / 250000 = 20.
					int progress = (int) ((total * 100) / lenghtOfFile);
					publishProgress("" + progress); 

					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				Log.e("Error: ", e.getMessage());
				return e.toString();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Each progress value arrives as a decimal string and is parsed back to set the
			// horizontal bar out of the max of 100.
			progressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.progressDialog.setMessage("Downloading wallpaper. Please wait...");
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setMax(100);
			this.progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.progressDialog.setCancelable(true);
			this.progressDialog.show();
		}

		@Override
		protected void onPostExecute(String error) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A failed fetch or write says so instead of naming the folder.
			if (error != null) {
				Toast.makeText(wal_page_scroll.this, "Error downloading Wallpaper", Toast.LENGTH_LONG).show();
				return;
			}
			String completeFilePath = Environment
					.getExternalStorageDirectory().toString()
					+ "/All-Anime-Wallpaper/";
			Toast.makeText(wal_page_scroll.this, "Image have saved to: " + completeFilePath, Toast.LENGTH_LONG).show();

		}
	}
	
	/**
	 * The flags choose the task: setWallpaper takes priority, download applies only when
	 * setWallpaper is false, and with both false "Yes" does nothing.
	 */
	public void showActionDialog(final boolean setWallpaper, final boolean download){		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(setWallpaper){
		   builder.setMessage("Do you want set as wallpaper?");
		}else{
		   builder.setMessage("Do you want download this wallpaper?");
		}
		   builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
			   if (setWallpaper) {
					SetWallpaperTask task = new SetWallpaperTask(wal_page_scroll.this);
					task.execute(new String[] { "" });
				}else{
					if(download){
						DownloadWallpaperTask task = new DownloadWallpaperTask(wal_page_scroll.this);
						task.execute(new String[] { "" });
					}
				}
		   }
		   });
		   builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
		   }
		   });		   
		   AlertDialog alertDialog = builder.create();
		   alertDialog.show();

	}
	
	
	void loadGoogleInterstitial() {
		// Fallback for when the Facebook interstitial fails; it is shown as soon as it loads, and
		// the counter is reset at that moment.
		googleInterstitialAd = new InterstitialAd(this);
		googleInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
		// Begin loading your interstitial.
		googleInterstitialAd.loadAd(adRequest);
		// Show the interstitial as soon as it has loaded.
		googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
			public void onAdLoaded() {
				if (googleInterstitialAd.isLoaded()) {
					// Resets to 0 only when an ad actually loads and is shown, so the count
					// restarts from here.
					adCounter = 0;
					googleInterstitialAd.show();
				}
			}
		});
	}
	/**
	 * Requests a Facebook interstitial and shows it as soon as it loads; a load error falls back
	 * to the Google interstitial.
	 */
	void loadFacebookInterstitial() {
		fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
		
		InterstitialAdListener adListener = new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError adError) {
				loadGoogleInterstitial();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				adCounter=0;
				fbInterstitialAd.show();
			}

			@Override
			public void onAdClicked(Ad ad) {
			
			}
			@Override
			public void onLoggingImpression(Ad ad) {
				
			}
		};
		// loadAd() call to request a new ad. The ad will automatically be shown when it's loaded.
        fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(adListener).build());
	}
	/**
	 * The counter starts at 1, so openings 1 through 7 only increment it, and the 8th sees 8 and
	 * requests an ad. The load finishes after the increment, so a successful ad resets the count
	 * to 0. If no ad loads, the counter keeps rising and every later opening requests again.
	 */
	public void countAndMaybeShowAd() {
		if (adCounter >= AD_INTERVAL) {
			loadFacebookInterstitial();
		}
		adCounter++;
	}
	@Override
	public void onPause() {
		// Stops the slideshow whenever the screen is left, clearing the queued slide and showing
		// the play icon again on return.
		stopSlideshow(); // whenever user leave activity
		 if (googleBannerAd != null) googleBannerAd.pause();
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		 if (googleBannerAd != null) googleBannerAd.resume();

	}

    
}
