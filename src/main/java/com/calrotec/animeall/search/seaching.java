/*
 * Shows the search results for the keyword extra by putting the wallpaper grid fragment, aimed at
 * the site's search page, into the content frame.
 */
package com.calrotec.animeall.search;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.calrotec.animeall.R;
import com.calrotec.animeall.ui.WallpaperGridFragment;

/**
 * The site's results for the "keyword" extra (spaces already '+'), shown as the wallpaper grid.
 */
public class seaching extends FragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trangchinh_content_frame);
		// The keyword goes into the query string unchanged, since the caller has already put '+'
		// where the spaces were.
		String keyword = getIntent().getStringExtra("keyword");
		androidx.fragment.app.Fragment fragment = new WallpaperGridFragment("https://wall.alphacoders.com/search.php?search=" + keyword, keyword, "Page 1");
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}
}
