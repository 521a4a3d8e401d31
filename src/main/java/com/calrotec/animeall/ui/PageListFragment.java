/*
 * Lists the numbered pages of the current wallpaper category and opens the chosen page in a
 * WallpaperGridFragment through the mainPage host. The title and page count live in static fields,
 * so the last constructor called with arguments decides what every instance shows. The row list is
 * rebuilt from pageCount each time the activity is created.
 */
package com.calrotec.animeall.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.calrotec.animeall.R;

public class PageListFragment extends ListFragment {
    /**
     * The no-argument constructor resets title but not pageCount, so a later default instance
     * still lists the previous category's page count.
     */
    static String title = "Latest Wallpapers";
    static int pageCount = 1;

    static PageAdapter pageAdapter;

    public PageListFragment() {
        title = "Latest Wallpapers";
    }
    public PageListFragment(String name,int totalpage) {
        title = name;
        pageCount = totalpage;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sotrang_list, null);
        TextView titlePage = view.findViewById(R.id.categoryname);
        titlePage.setText(title);
        titlePage.setSelected(true);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageAdapter = new PageAdapter(getActivity());
        // Rows are one-based: with pageCount 3 this adds "Page 1", "Page 2" and "Page 3" at
        // positions 0 to 2, which is why the click handler uses position + 1.
        for (int i = 1; i < (pageCount + 1); i++)
            pageAdapter.add(new PageItem("Page " + i, "",R.drawable.pageicon));
        setListAdapter(pageAdapter);
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // selected item
        PageItem page =  pageAdapter.getItem(position);
        // The row URL is always empty and goes in as the category name, which is not stored, so the
        // grid fetches the chosen page of the current category.
        androidx.fragment.app.Fragment fragment = new WallpaperGridFragment(page.getUrl(),"Page " +(position +1));
        openFragment(fragment);
    }
    /**
     * Does nothing if the fragment is detached or if the host activity is not mainPage.
     */
    private void openFragment(androidx.fragment.app.Fragment fragment) {
        if (getActivity() == null)
            return;
        if (getActivity() instanceof mainPage) {
            mainPage activity = (mainPage) getActivity();
            activity.switchContent(fragment);
        }
    }
    /**
     * Reuses a recycled row view when one is given and inflates sotrang_row only when convertView
     * is null, then fills the row's icon and title from the PageItem at that position.
     */
    public class PageAdapter extends ArrayAdapter<PageItem> {
        public PageAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.sotrang_row, null);
            }
            ImageView icon = convertView.findViewById(R.id.row_icon);
            icon.setImageResource(getItem(position).iconRes);
            TextView title = convertView.findViewById(R.id.row_title);
            title.setText(getItem(position).title);
            return convertView;
        }

    }
    /**
     * Holds a row's title, URL and drawable resource id; PageAdapter displays only title and
     * iconRes.
     */
    private class PageItem {
        public String title;
        public String url;
        public int iconRes;
        public PageItem(String title, String url, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

}
