/*
 * Shows a searchable, sortable list of wallpaper categories: names and links arrive as two
 * parallel string arrays in the host activity's intent, plus a fixed New Add entry.
 * onActivityCreated reads the arrays and fills one static adapter in intent order. The sort button
 * toggles between a case-insensitive sorted rebuild and the intent order, and typing in the search
 * box rebuilds the adapter with the matching entries. Every rebuild clears and refills that same
 * adapter, and the caller then notifies it. Tapping a row passes its link and name to a new
 * WallpaperGridFragment, shown through the host activity.
 */
package com.calrotec.animeall.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.calrotec.animeall.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CategoryFragment extends ListFragment {

    /**
     * Records which order the sort button last produced; it flips on each click and decides which
     * icon is shown next.
     */
    private boolean sorted = false;
    ImageView sortButton;
    TextView titleView;
    /**
     * Parallel to names: index i of both arrays describes one category, so names must be at least
     * as long as links.
     */
    String[] links;
    String[] names;
    /**
     * Static so requestRefresh and the handler can reach it without an instance; each
     * onActivityCreated replaces it.
     */
    static CategoryFragment.CategoryAdapter categoryAdapter;

    // For refreshing ListView
    public static void requestRefresh() {
        // The message carries no data because the handler only notifies the shared adapter, which
        // must already exist.
        final Message msg = Message.obtain();
        refreshHandler.sendMessage(msg);
    }

    static Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            categoryAdapter.notifyDataSetChanged();
        }
    };

    private class CategoryItem {
        public int iconRes;
        public String name;
        public String url;

        public CategoryItem(String name, int icon, String url) {
            this.name = name;
            iconRes = icon;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public class CategoryAdapter extends ArrayAdapter<CategoryItem> {
        public CategoryAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new row only when none is.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.theloai_row, parent, false);
            }

            final CategoryItem item = getItem(position);

            ImageView icon = convertView.findViewById(R.id.row_icon);
            icon.setImageResource(getItem(position).iconRes);
            TextView name = convertView.findViewById(R.id.row_title);
            name.setText(item.getName());
            return convertView;
        }
    }

    public void showSortedList() {
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryFragment.CategoryAdapter(getActivity());
        }

        categoryAdapter.clear();

        // Each entry is a name and a link joined by ===, so sorting the joined strings orders them
        // by name; for example Zebra===x sorts after apple===y. Splitting on === afterwards gives
        // the name back as tmp[0] and the link as tmp[1].
        ArrayList<String> list = new ArrayList<>();
        // Add New Add
        list.add("New Add" + "===" + "http://wall.alphacoders.com/by_category.php?id=3&name=Anime+Wallpapers");
        for(int i = 0; i < links.length; i++) {
            list.add(names[i] + "===" + links[i]);
        }
        Collections.sort(list, nameComparator);

        for(int i = 0; i < list.size(); i++) {
            String[] tmp = list.get(i).split("===");
            categoryAdapter.add(new CategoryItem(tmp[0], R.drawable.icontheloai3, tmp[1]));
        }
    }

    public void showUnsortedList() {
        if (categoryAdapter == null) {
            categoryAdapter =
                    new CategoryAdapter(getActivity());
        }

        categoryAdapter.clear();
        // Add New Add
        categoryAdapter.add(new CategoryItem("New Add", R.drawable.icontheloai3,
                        "http://wall.alphacoders.com/by_category.php?id=3&name=Anime+Wallpapers"));
        for(int i = 0; i< links.length; i++) {
            categoryAdapter.add(new CategoryItem(names[i], R.drawable.icontheloai3, links[i]));
        }
    }

    Comparator<String> nameComparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            // Compares letters without regard to case, so apple sorts before Zebra instead of
            // capitalised names all coming first.
            return String.CASE_INSENSITIVE_ORDER.compare(lhs, rhs);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedinstanceState) {
        super.onActivityCreated(savedinstanceState);
        Intent intent = getActivity().getIntent();
        // The list builders read the length of these arrays and index into them, so both extras
        // must be present.
        links = intent.getStringArrayExtra("arrayLinkCategory");
        names = intent.getStringArrayExtra("arrayCaregoryName");

        // A new adapter replaces any earlier static one before the list is filled and attached, so
        // requestRefresh then refreshes this fragment's list.
        categoryAdapter =
                new CategoryFragment.CategoryAdapter(getActivity());

        showUnsortedList();

        setListAdapter(categoryAdapter);
    }

    public void filterCategories(String text) {
        // An empty query restores the full list in intent order with New Add first.
        if (text.length() == 0) {
            showUnsortedList();
        } else {
            categoryAdapter.clear();
            for (int i = 0; i < links.length; i++) {
                // Matches anywhere in the name, ignoring case: the query an finds both Anime and
                // Fantasy.
                if (names[i].toLowerCase().contains(text.toLowerCase())) {
                    categoryAdapter.add(new CategoryItem(names[i], R.drawable.icontheloai3, links[i]));
                }
            }
            // New Add is matched the same way but added after the matched categories, so typing
            // add shows it at the end.
            if ("new add".contains(text.toLowerCase())) {
                categoryAdapter.add(new CategoryItem("New Add", R.drawable.icontheloai3, "http://wall.alphacoders.com/by_category.php?id=3&name=Anime+Wallpapers"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theloai_list, null);

        titleView = view.findViewById(R.id.hubtheloai);
        sortButton = view.findViewById(R.id.sort);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rebuild methods only refill the adapter, so each branch notifies it and then
                // shows the icon for the opposite order.
                if (!sorted) {
                    sorted = true;
                    showSortedList();
                    categoryAdapter.notifyDataSetChanged();
                    sortButton.setImageResource(R.drawable.unsort);
                } else {
                    sorted = false;
                    showUnsortedList();
                    categoryAdapter.notifyDataSetChanged();
                    sortButton.setImageResource(R.drawable.sort);
                }
            }
        });

        SearchView searchView = view.findViewById(R.id.searchQuerry);

        // The search text field and search icon have no public accessor, so their platform ids are
        // looked up by name in order to colour the text white and replace the icon.
        int searchTextViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchText = searchView.findViewById(searchTextViewId);
        searchText.setTextColor(Color.WHITE);

        int searchButtonViewId = searchView.getContext().getResources().getIdentifier("android:id/search_button", null, null);
        ImageView searchButton = searchView.findViewById(searchButtonViewId);
        searchButton.setImageResource(android.R.drawable.ic_menu_search);

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets the SearchView carry on with its default close handling
                // once the title and sort button are visible again.
                titleView.setVisibility(View.VISIBLE);
                sortButton.setVisibility(View.VISIBLE);
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setVisibility(View.GONE);
                sortButton.setVisibility(View.GONE);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke rather than on submit; submit returns false so that
                // the SearchView's default handling still runs.
                filterCategories(newText);
                categoryAdapter.notifyDataSetChanged();
                return false;
            }
        });

        return view;
    }

    private void openFragment(Fragment fragment) {
        if (getActivity() == null) {
            return;
        }
        // Only a mainPage host can switch content, so any other host, or no host at all, leaves
        // the tap with no effect.
        if (getActivity() instanceof mainPage) {
            final mainPage activity = (mainPage) getActivity();
            activity.switchContent(fragment);
        }
    }

    @Override
    public void onListItemClick(ListView listView, View rowView, int position, long id) {
        final CategoryItem category = categoryAdapter.getItem(position);
        final String url = category.getUrl();
        final String title = category.getName();
        // The grid opens with the row's link and name and starts on its first page.
        final Fragment fragment = new WallpaperGridFragment(url, title, "Page 1");
        openFragment(fragment);
    }
}
