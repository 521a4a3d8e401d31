/*
 * Starts the main page with the category links and names from the string-array resources. It then
 * finishes, so back from the main page does not land here.
 */
package com.calrotec.animeall.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calrotec.animeall.R;

/**
 * The launcher: starts mainPage with the category names and links from res/values/arrays.xml.
 */
public class StartActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, mainPage.class);
		intent.putExtra("arrayLinkCategory", getResources().getStringArray(R.array.category_links));
		intent.putExtra("arrayCaregoryName", getResources().getStringArray(R.array.category_names));
		startActivity(intent);
		finish();
	}
}
