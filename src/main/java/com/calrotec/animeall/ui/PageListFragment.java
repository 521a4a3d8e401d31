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

import b.m.b.u;

import com.calrotec.animeall.R;
import com.calrotec.animeall.fragments.FragmentChangeActivity;

/**
 * List of page numbers for the current category. The title and page count are static, so they
 * persist from the last constructor call.
 */
public class PageListFragment extends u {
    static String title = "Latest Wallpapers";
    static int pageCount = 1;

    static PageAdapter pageAdapter;

    public PageListFragment() {
        title = "Latest Wallpapers";
    }
    /**
     * totalpage sets how many "Page N" rows are built. Zero or negative gives an empty list.
     */
    public PageListFragment(String name,int totalpage) {
        title = name;
        pageCount = totalpage;
    }
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v0 = inflater.inflate(R.layout.sotrang_list, null);
        TextView titlePage = v0.findViewById(R.id.categoryname);
        titlePage.setText(title);
        titlePage.setSelected(true);


        return v0;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        pageAdapter = new PageAdapter(f());
        // Rows are numbered from 1, so row index position maps to "Page position+1".
        for (int i = 1; i < (pageCount + 1); i++)
            pageAdapter.add(new PageItem("Page " + i, "",R.drawable.pageicon));
        a(pageAdapter);
    }


    @Override
    public void a(ListView l, View v, int position, long id) {
        // selected item
        PageItem page =  pageAdapter.getItem(position);
        // The row URL is always empty. It goes in as the category URL, which clears the shared
        // adapter and maxPage, so the grid then fetches using that URL.
        b.m.b.d_2 fragment = new WallpaperGridFragment(page.getUrl(),"Page " +(position +1));
        openFragment(fragment);
    }
    /**
     * Does nothing if the fragment is detached or if the host activity is neither of the two known
     * types.
     */
    private void openFragment(b.m.b.d_2 fragment) {
        if (f() == null)
            return;
        if (f() instanceof FragmentChangeActivity) {
            FragmentChangeActivity fca = (FragmentChangeActivity) f();
            fca.switchContent(fragment);
        } else if (f() instanceof mainPage) {
            mainPage ra = (mainPage) f();
            ra.switchContent(fragment);
        }
    }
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
