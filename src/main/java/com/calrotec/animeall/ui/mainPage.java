/*
 * Shows the app's main screen inside a sliding menu that opens from both sides. The content frame
 * starts with a wallpaper grid and the right-hand menu starts with a page list; other code swaps
 * either one through switchContent, replaceContent or showSecondaryMenu. On the first launch a
 * tutorial dialog appears, and a flag in the "TERMS" preferences stops it from appearing again. A
 * background thread asks UpdateChecker for update info. The back key opens an exit dialog that
 * either clears the cache directory and ends the process, or opens the app's store listing.
 */
package com.calrotec.animeall.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import app.support.UpdateChecker;

import com.calrotec.animeall.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class mainPage extends SlidingBaseActivity {
	/**
	 * Both fields are static and are assigned in onCreate; showTutorialDialog writes through
	 * prefs, so it must not run before onCreate has set it.
	 */
	static SlidingMenu slidingMenu;
	static SharedPreferences prefs;

	public mainPage(){
		super(R.string.left_and_right);
	}
	/**
	 * Replaces whatever fragment sits in menu_frame_two with a page list built for the given url
	 * and page number, and sets up the secondary menu layout and shadow again before the swap.
	 */
	public void showSecondaryMenu(String url,int currentpage){
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
		
		androidx.fragment.app.Fragment secondMenuFragment = new PageListFragment(url,currentpage);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, secondMenuFragment).commit();
	}
	/**
	 * Swaps the content fragment, then closes the sliding menu 50 ms later through a Handler on
	 * the calling thread instead of closing it at once.
	 */
	public void switchContent(androidx.fragment.app.Fragment fragment) {	
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}
	/**
	 * Same swap as switchContent, but the sliding menu is left as it is.
	 */
	public void replaceContent(androidx.fragment.app.Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = getSlidingMenu();
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		setContentView(R.layout.trangchinh_content_frame);
		androidx.fragment.app.Fragment mContent = new WallpaperGridFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
		androidx.fragment.app.Fragment secondMenuFragment = new PageListFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, secondMenuFragment).commit();
		
		// A missing key reads as 0, so the tutorial shows; showTutorialDialog stores 1, so the
		// next launch skips it.
		prefs = getSharedPreferences("TERMS", MODE_PRIVATE);
		int term =0;
		term = prefs.getInt("term", 0);
		
		if(term==1){

		}else{
			showTutorialDialog();
		}
		// The checker is built here so its Handler shows the dialog on the main thread.
		final UpdateChecker updateChecker = new UpdateChecker(this);
		// Exceptions from the fetch are dropped here, so a failed update check changes nothing on
		// screen.
		new Thread() {
			public void run() {
				try {
					updateChecker.fetchUpdateInfo();
				} catch (Exception e) {
				}
			}
		}.start();
		
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Returning true consumes the back key, so it opens the dialog instead of closing the
	    // activity; every other key goes to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        showExitDialog();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	protected void showExitDialog(){	
			new AlertDialog.Builder(this)
			.setTitle("Exit")
			.setIcon(R.drawable.icondialog)
		    .setMessage("Hey! If you like this app, Please help us review and share to your friends. Thanks you!!!")
		    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) { 
					// A failure while deleting the cache is ignored, so finish and System.exit
					// still run and end the process.
					try
					  {
					    SlidingBaseActivity.deleteDir(getApplicationContext().getCacheDir()); 
					  }
					catch (Exception e) {}
					finish();
					System.exit(0);
				}
			}).setNegativeButton("Review Now", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Builds a market URI from this package name; if no installed app handles it,
					// startActivity throws ActivityNotFoundException and a toast appears instead.
					String urlPlay="market://details?id="+mainPage.this.getPackageName();
					Uri uri = Uri.parse(urlPlay);
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(mainPage.this, "Error when go to play store!", Toast.LENGTH_LONG).show();
					}
				}
			}).show();
	}
	public void showTutorialDialog(){
		// The flag is written synchronously before the dialog is shown, so closing the dialog
		// without pressing OK still counts as having seen it.
		prefs.edit().putInt("term", 1).commit();
		
		new AlertDialog.Builder(this)
	    .setIcon(R.drawable.icondialog)
	    .setTitle("Tutorial")
	    .setMessage("Slide to CATEGORY MENU to choose the Category. Slide to PAGE MENU to choose page of that Category.")
		
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	        	   
	           }
	       }).show();	
	}
	

}
