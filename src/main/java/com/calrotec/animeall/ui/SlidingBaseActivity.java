package com.calrotec.animeall.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.calrotec.animeall.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;

/**
 * Base of the main screen: the window's content is a sliding menu whose left menu holds the
 * category list, and setContentView fills the menu's content area.
 */
public class SlidingBaseActivity extends FragmentActivity {
	private int titleRes;
	private SlidingMenu slidingMenu;

	public SlidingBaseActivity(int titleRes) {
		this.titleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(titleRes);
		// The sliding menu must exist before any setContentView(int) call. The override below uses
		// slidingMenu, so a subclass calling it before super.onCreate throws a
		// NullPointerException.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMenu(R.layout.menu_frame);
		super.setContentView(slidingMenu);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new CategoryFragment()).commit();
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/**
	 * Deletes children first because File.delete fails on a non-empty directory. listFiles gives
	 * null for a plain file, so then only dir itself is deleted. Failed deletes are ignored.
	 */
	public static void deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		dir.delete();
	}
}
