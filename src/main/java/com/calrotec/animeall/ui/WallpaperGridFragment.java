/*
 * Shows one page of wallpaper thumbnails, scraped from a category listing web page, in a
 * pull-to-refresh grid with banner and interstitial ads. Static fields (category URL and title,
 * page total, adapter, URL lists, loading dialog) are shared across instances: constructors set or
 * reset them, and onCreateView takes the page number from pageTitle. onActivityCreated either
 * starts fetchPage, whose worker thread fills the adapter and posts to fetchHandler, or, for a
 * fromCache instance, posts to cacheHandler to show an adapter that is already filled. Pulling the
 * grid runs LoadPageTask, which fills a new adapter through parsePage and replaces this fragment
 * with a fromCache instance; tapping a tile opens the viewer activity.
 */
package com.calrotec.animeall.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrotec.animeall.R;
import com.calrotec.animeall.search.seaching;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.Vector;

import listView.SquareImageView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class WallpaperGridFragment extends androidx.fragment.app.Fragment {
    /**
     * Static, so every instance shares it; fetchPage and parsePage replace whatever follows
     * "&page=" with the page they need.
     */
    static String categoryUrl;
    /**
     * Also static. The value "New Add" gets a fixed page count in computePageCount; other titles
     * may end in "- <total>", from which a page count is worked out.
     */
    static String categoryTitle = "New Add";
    /**
     * Must look like "Page N": onCreateView reads the second space-separated token as the page
     * number, and any other form throws there.
     */
    String pageTitle = "Page 1";
    private TextView titleView;
    private int currentPage = 1;
    /**
     * True when LoadPageTask has already filled the static adapter for this page, so no fetch and
     * no loading dialog are started.
     */
    private boolean fromCache = false;
    Document document ;
    /**
     * Static, and 0 while unknown; fetchPage only ever raises it, so the constructors that start a
     * new category reset it.
     */
    static int maxPage = 0;
    private PullToRefreshGridView gridView;
    static WallpaperAdapter wallpaperAdapter = null;
    static String statusText = "";
    // QUẢNG CÁO
    static int interstitialCount = 7;
    /**
     * Starting interstitialCount at 7, the first countInterstitial call only raises it to 8 and
     * the second starts an interstitial load. A shown ad sets it back to 0; calls made at counts 0
     * to 7 only count, so the ninth call after that loads again. If every load fails the counter
     * stays at 8 or more, so each later call tries again.
     */
    static final int AD_INTERVAL = 8;
    private  AdView adMobBanner;
    private com.facebook.ads.AdView fbBanner;
    private  InterstitialAd adMobInterstitial;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Set in onCreateView; both banner loaders clear and refill it, so they must run after that.
     */
    RelativeLayout adContainer;

    /**
     * Static and shared; onActivityCreated may replace it with a new showing dialog, and fetchPage
     * and fetchHandler dismiss whichever one is current.
     */
    static ProgressDialog progressDialog;
    // liên kết ảnh
    private static Vector thumbUrls;
    /**
     * thumbUrls and linkUrls are parallel lists in tile order, so index i in each matches adapter
     * position i; both are handed whole to the viewer activity when a tile is tapped.
     */
    private static Vector linkUrls;

    /**
     * Used by LoadPageTask for a page it has already loaded; it leaves every static field alone so
     * the prepared adapter survives.
     */
    public WallpaperGridFragment(boolean fromC, String page) {
        fromCache = fromC;
        pageTitle = page;
    }
    /**
     * Starts a new category: clearing the adapter and maxPage makes onActivityCreated build a
     * fresh adapter and makes fetchPage recompute the page total.
     */
    public WallpaperGridFragment (String cateUrl, String cateName,String page) {
        categoryUrl = cateUrl;
        categoryTitle = cateName;
        pageTitle = page;
        fromCache = false;
        wallpaperAdapter = null;
        maxPage = 0;
    }
    /**
     * Jumps to another page of the current category: cateName is ignored, categoryUrl,
     * categoryTitle and maxPage are kept, and only the adapter is dropped.
     */
    public WallpaperGridFragment (String cateName,String page) {
        pageTitle = page;
        fromCache = false;
        wallpaperAdapter = null;
    }
    /**
     * Resets to the default listing under the "New Add" title, whose page count computePageCount
     * fixes at 2050.
     */
    public WallpaperGridFragment() {
        categoryUrl = "https://wall.alphacoders.com/by_category.php?id=3&name=Anime+Wallpapers";
        categoryTitle = "New Add";
        pageTitle = "Page 1";
        fromCache = false;
        wallpaperAdapter = null;
        maxPage = 0;
    }
    // QUẢNG CÁO
    private void loadAdMobBanner() {
        // Fallback when the Facebook banner fails: replaces the container's contents with an AdMob
        // banner and loads it at an adaptive size that AdConfig works out for that container.
        adMobBanner = new AdView(getActivity());
        adMobBanner.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        adContainer.removeAllViews();
        adContainer.addView(adMobBanner);
        AdSize adSize = app.support.AdConfig.getAdaptiveBannerSize(getActivity(), adContainer);
        adMobBanner.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adMobBanner.loadAd(adRequest);
    }
    /**
     * Tries the Facebook banner first; its onError switches to loadAdMobBanner, and the other
     * callbacks do nothing.
     */
    private void loadFacebookBanner(){
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loadAdMobBanner();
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
        fbBanner = new com.facebook.ads.AdView(getActivity(), "YOUR_FACEBOOK_BANNER_PLACEMENT_ID" , com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adContainer.removeAllViews();
        adContainer.addView(fbBanner);
        // Request an ad
        fbBanner.loadAd(
                fbBanner.buildLoadAdConfig().withAdListener(adListener).build());
    }
    /**
     * Shows the AdMob interstitial as soon as it loads and resets interstitialCount, so the next
     * one waits a full interval.
     */
    void loadAdMobInterstitial() {
        adMobInterstitial = new InterstitialAd(getActivity());
        adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                if (adMobInterstitial.isLoaded()) {
                    WallpaperGridFragment.interstitialCount = 0;
                    adMobInterstitial.show();
                }
            }
        });
        adMobInterstitial.loadAd(adRequest);

    }
    /**
     * Shows the Facebook interstitial as soon as it loads and resets the counter; on error it
     * falls back to loadAdMobInterstitial, which follows the same rule.
     */
    void loadFacebookInterstitial() {
        fbInterstitial = new com.facebook.ads.InterstitialAd(getActivity(), "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

            }


            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                loadAdMobInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                WallpaperGridFragment.interstitialCount = 0;
                fbInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        fbInterstitial.loadAd(
                fbInterstitial.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

    }
    /**
     * Fallback that fetchPage uses when the pagination links give no number; it assumes 30
     * wallpapers per page. For "Cats - 95" the last '-' part is 95, and 95 / 30 = 3 with remainder
     * 5, so the result is 4 pages. A title without '-' or with a non-numeric last part gives 1,
     * and a total of 0 gives 0.
     */
    public int computePageCount(){
        int count = 0;
        if (categoryTitle.equals("New Add")) {
            count = 2050;
        } else {
            count = 1;
            try {
                if (categoryTitle.equals("") || categoryTitle == null) {
                    count =  1;
                } else {
                    String[] stemsCateName = WallpaperGridFragment.categoryTitle.split("-");
                    if (stemsCateName.length > 1) {
                        int total = Integer.parseInt(stemsCateName[stemsCateName.length - 1].trim());
                        count = total / 30;
                        if (total % 30 > 0) {
                            count ++;
                        }
                    } else {
                        count = 1;
                    }
                }

            } catch (Exception ex) {
                count = 1;
            }

        }

        return count;
    }
    /**
     * Called after each page is shown. It starts the Facebook interstitial (with AdMob as
     * fallback) once the counter reaches AD_INTERVAL, then counts this call.
     */
    public void countInterstitial() {
        if (interstitialCount >= AD_INTERVAL)
            loadFacebookInterstitial();
        interstitialCount ++;
    }

     /**
      * A Handler built without a Looper binds to the thread that creates the fragment, so
      * fetchPage's worker thread posts here to touch views on that thread. An empty adapter means
      * the fetch failed or found no tiles, and it ends in the error dialog. Otherwise the title
      * becomes, for example, "New Add: Page 3/2050", the grid gets the adapter, and the host menu
      * and the ad counter are updated.
      */
     Handler fetchHandler =  new Handler() {

        public void handleMessage (Message msg) {
            if (WallpaperGridFragment.wallpaperAdapter.getCount() < 1){
                progressDialog.dismiss();
                showNetworkError();
            } else
            {
                titleView.setText(WallpaperGridFragment.categoryTitle +": " + WallpaperGridFragment.this.pageTitle +
                        "/" + WallpaperGridFragment.maxPage);
                gridView.setAdapter(WallpaperGridFragment.wallpaperAdapter);
                progressDialog.dismiss();
                // Gửi thông tin cho Fragment chính
                WallpaperGridFragment.this.notifyMainPage(WallpaperGridFragment.categoryTitle, WallpaperGridFragment.maxPage);
                // countInterstitial
                countInterstitial();
            }
        }
    };
    /**
     * Counterpart for fromCache instances: the adapter is already filled and no loading dialog was
     * opened, so none is dismissed, and the host menu is not notified.
     */
    Handler cacheHandler =  new Handler() {

        public void handleMessage(Message msg) {
            if (WallpaperGridFragment.wallpaperAdapter.getCount() < 1){
                showNetworkError();
            } else
            {
                titleView.setText(WallpaperGridFragment.categoryTitle+": " + WallpaperGridFragment.this.pageTitle+
                        "/"+ WallpaperGridFragment.maxPage);
                gridView.setAdapter(WallpaperGridFragment.wallpaperAdapter);
                // countInterstitial
                countInterstitial();
            }
        }
    };



    /**
     * Trims the keyword and turns spaces into '+', so "blue sky" goes to the seaching activity as
     * "blue+sky" in the "keyword" extra. Other characters pass unchanged, and an empty keyword
     * only shows a toast.
     */
    public void showSearchDialog () {
            // show dialog
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setIcon(R.drawable.icondialog);
        dialog.setTitle("Searching");
        dialog.setMessage("Enter the keyword :");
        final EditText input = new EditText(getActivity());
        dialog.setView(input);
        dialog.setPositiveButton("Search", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String quote = input.getText().toString().trim();
                quote = quote.replace(" ", "+");
                if (quote.equals(""))
                {
                    Toast.makeText(getActivity(),"You don't enter the keyword yet!",Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), seaching.class);
                intent.putExtra("keyword", quote);
                startActivity(intent);

            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }
    /**
     * Only informs the user; nothing is retried from here.
     */
    public void showNetworkError () {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setIcon(R.drawable.icondialog);
        dialog.setTitle("NETWORK ERROR!");
        dialog.setMessage("Go to left or right menu to Try again");
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog.show();
    }
    // QUẢN CÁO PHẦN
    @Override
    public void onDestroy() {
        // Releases the banner views and the Facebook interstitial along with the fragment; each
        // may still be null if it was never created.
        if (adMobBanner != null) {
            adMobBanner.destroy();
        }
        if (fbBanner != null)
            fbBanner.destroy();
        if (fbInterstitial != null)
            fbInterstitial.destroy();
        super.onDestroy();
    }
    /**
     * Only the AdMob banner gets pause and resume calls, and only once it exists.
     */
    @Override
    public void onPause() {
        // Pause the AdMob banner
        if (adMobBanner != null) {
            adMobBanner.pause();
        }

        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adMobBanner != null) {
            adMobBanner.resume();
        }
    }
    /**
     * Results always go to fetchHandler, which also dismisses the loading dialog.
     */
    public void loadUrl (String url) {
        fetchPage(fetchHandler, url);
    }
    /**
     * Runs after onCreateView, so gridView is already set. A static adapter left by LoadPageTask
     * is reused; otherwise a new one is made.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (wallpaperAdapter == null) {
            wallpaperAdapter = new WallpaperAdapter(getActivity());
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // The loading dialog opens only for a real fetch, and one that is already showing is kept
        // rather than stacked.
        if (!progressDialog.isShowing() && !fromCache) {
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading...");
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Wallpaper wallpaper = WallpaperGridFragment.wallpaperAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), wal_page_scroll.class);
                intent.putExtra("LinkQuery", wallpaper.getPageUrl());
                // The Vectors are copied into String arrays so they can go in the intent as
                // Serializable extras; the viewer gets the tapped tile's page URL plus its index
                // in those arrays.
                intent.putExtra("arrayLinkQuerry", (Serializable) linkUrls.toArray(new String[linkUrls.size()]));
                intent.putExtra("arrayThumanai", (Serializable)thumbUrls.toArray(new String[thumbUrls.size()]));
                intent.putExtra("currentthumnai", position);
                startActivity(intent);

            }
        });
        // Pulling up loads currentPage + 1 while below maxPage, and pulling down loads currentPage
        // - 1 while above 1. At either end the refresh indicator is closed at once so it does not
        // hang.
        gridView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<GridView>() {

            // Xử lý scroll down
            public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<GridView> refreshView) {
                if (currentPage < maxPage) {
                    new LoadPageTask(true, false).execute();
                } else
                    gridView.onRefreshComplete();

            }
            // Xếp lý scroll up
            public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<GridView> refreshView) {
                if (currentPage > 1) {
                    new LoadPageTask(false, true).execute();
                } else
                    gridView.onRefreshComplete();
            }

        });
        if (!fromCache) {
            // Drops any old page suffix and appends the current one: "...&name=X&page=4" with
            // currentPage 2 becomes "...&name=X&page=2", and a URL with no suffix just gets
            // "&page=2".
            categoryUrl = categoryUrl.split("&page=")[0] + "&page=" + currentPage;
            loadUrl(categoryUrl);
        } else {
            // from cache
            Message msg = Message.obtain(); // Creates an new Message instance
            // Posting instead of calling the handler directly runs the display step after this
            // lifecycle callback returns.
            cacheHandler.sendMessage(msg); // Sends the Message
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tranggiua_list, container, false);
        titleView = view.findViewById(R.id.head_title);
        titleView.setText(WallpaperGridFragment.categoryTitle + ": " + pageTitle);
        titleView.setSelected(true);
        // pageTitle "Page 12" yields 12, which is where pull up and pull down continue from.
        currentPage = Integer.parseInt(pageTitle.trim().split(" ")[1]);
        // icon search
        ImageView searcher = view.findViewById(R.id.searcher);
        searcher.setImageResource(android.R.drawable.ic_menu_search);
        searcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showSearchDialog();
            }
        });
        // Quảng cáo facebook
        adContainer = view.findViewById(R.id.adsmain);
        // View.post runs the banner load once the container is attached, after adContainer has
        // been assigned.
        adContainer.post(new Runnable() {
            public void run() {
                loadFacebookBanner();
            }
        });
        gridView = view.findViewById(R.id.grid);
        // BOTH enables pulling in each direction, matching the two callbacks set in
        // onActivityCreated.
        gridView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);

        return view;
    }
    /**
     * Tiles show only the thumbnail; recycled cells are reused, and tranggiua_row is inflated only
     * when no cell is given.
     */
    public class WallpaperAdapter extends ArrayAdapter<Wallpaper> {

        public WallpaperAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.tranggiua_row, null);
            }
            Wallpaper item = getItem(position);
            SquareImageView icon = convertView.findViewById(R.id.icon_truyen);

            Picasso.get().load(item.getImageUrl()).into(icon);
            return convertView;
        }

    }
    /**
     * The scrapers fill only pageUrl and imageUrl; the other strings are empty and iconRes is a
     * stock search icon.
     */
    public static class Wallpaper {
        public int iconRes;
        //bạn có thể thêm URL
        public String title, subtitle, author, imageUrl, pageUrl, note;

        public Wallpaper(int iconRes, String title, String subtitle, String author, String pageUrl, String imageUrl, String note) {
            this.title = title;
            this.iconRes = iconRes;
            this.subtitle = subtitle;
            this.author = author;
            this.pageUrl = pageUrl;
            this.imageUrl = imageUrl;
            this.note = note;
        }

        public String getNote() {
            return note;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public String getAuthor() {
            return author;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }


    /**
     * Scrapes one listing page on a new thread and always ends by posting to handler, even after a
     * failure, so the handler decides from the adapter's count what to show. Tiles are found by
     * trying container selectors in turn, then box selectors. For each box, the first link becomes
     * an absolute page URL and the first image's src becomes the thumbnail.
     */
    public void fetchPage(final Handler handler, final String url) {
        statusText = "";
        thumbUrls = null;
        linkUrls = null;
        Thread thread = new Thread() {
            public void run() {

                Vector linkList = new Vector();
                Vector thumbList = new Vector();
                WallpaperGridFragment.wallpaperAdapter.clear();
                org.jsoup.nodes.Element doc;
                try {
                    // The fetch waits up to 20 seconds and sends a desktop browser user agent.
                    doc = Jsoup.connect(url).timeout(20*1000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").get();
                    Elements allThumns;
                    allThumns = doc.select("table[class=thumbColumn thumb_default]");
                    if (allThumns.size() < 1)
                        allThumns = doc.select("table[class=thumbColumn]");
                    if (allThumns.size() < 1)
                        allThumns = doc.select("table[class=thumb_default]");
                    if (allThumns.size() < 1) {
                        allThumns = doc.select("div[class=thumb-container-big]");
                    }
                    Elements imageBoxes = allThumns.select("div[class=boxgrid caption]");
                    if (imageBoxes.size() < 1) {
                        imageBoxes = allThumns.select("div[class=thumb-container]");
                    }
                    // get pagelink
                    Elements pageAll = doc.select("ul[class=pagination]");
                    Elements pagelink;
                    // When several pagination lists are present, only the first one is read.
                    if (pageAll.size() > 1) {
                        // get ở trên
                        pagelink = pageAll.get(0).select("a[href]");
                    } else
                        pagelink = pageAll.select("a[href]");

                    for (int i = 0; i < imageBoxes.size(); i++) {
                        Elements imagelinks = imageBoxes.get(i).select("a[href]");
                        Elements images = imageBoxes.get(i).select("img[data-src]");
                        if (images.size() < 1)
                            images = imageBoxes.get(i).select("img[src]");
                        linkList.add("https://wall.alphacoders.com/" + imagelinks.get(0).attr("href"));

                        thumbList.add(images.get(0).attr("src"));
                    }

                    for (int i = 0; i < thumbList.size(); i++) {
                        wallpaperAdapter.add(new Wallpaper( android.R.drawable.ic_menu_search, "", "", "",
                                (String) linkList.elementAt(i),
                                (String) thumbList.elementAt(i), ""));
                    }
                    thumbUrls = thumbList;
                    linkUrls = linkList;
                    // Caculate maxPage
                    try {
                        // The page total is the text of the second-to-last pagination link; with
                        // link texts 1, 2, 3, 120, Next it reads 120. maxPage is only ever raised,
                        // and when no number can be read computePageCount supplies it.
                        int totalPage = Integer.parseInt(pagelink.get(pagelink.size() - 2).text());
                        if (totalPage > maxPage)
                            maxPage = totalPage;
                    } catch (Exception ex) {
                        maxPage = WallpaperGridFragment.this.computePageCount();
                    }
                    // A zero total, such as computePageCount gives for a title ending in "- 0", is
                    // shown as 1 page.
                    if (maxPage == 0)
                        maxPage = 1;
                } catch (Exception e) {
                    // On a failed fetch or parse only the dialog is closed; the message below is
                    // still sent.
                    progressDialog.dismiss();

                }
                Message msg = Message.obtain(); // Creates an new Message instance
                handler.sendMessage(msg); // Sends the Message
            }
        };

        thread.start();
    }

    /**
     * Loads the next or previous page into its own adapter in the background. On success it hands
     * that adapter over by replacing this fragment with a fromCache instance titled "Page N". From
     * currentPage 3, a pull up loads page 4, and the new fragment reads 4 back from its title. The
     * no-argument constructor leaves page at 1.
     */
    private class LoadPageTask extends AsyncTask < Void, Void, String[]> {
        WallpaperAdapter adapter;
        int page = 1;
        boolean previous, next;

        public LoadPageTask(boolean next, boolean previous) {

            this.previous = previous;
            this.next = next;
            if (next == true) {
                page = currentPage + 1;
            } else if (previous) {
                page = currentPage - 1;
            }
            adapter = new WallpaperAdapter(getActivity());
        }

        public LoadPageTask() {
            adapter = new WallpaperAdapter(getActivity());
        }

        @Override
        protected String[] doInBackground (Void...voids){
            try {
                // Errors are dropped; an empty adapter then means the current page stays on
                // screen.
                parsePage(adapter, page);
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute (String[]result){
            // Only a non-empty result replaces the fragment; the refresh indicator is closed
            // either way.
            if (adapter.getCount() >= 1) {
                WallpaperGridFragment.wallpaperAdapter = adapter;
                WallpaperGridFragment newWallpageFragment = new WallpaperGridFragment(true, "Page " + page);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newWallpageFragment).commit();

            }
            gridView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
    /**
     * Runs the same scrape as fetchPage for page pageIndex of the current category, filling the
     * given adapter. It reads no pagination, so maxPage is unchanged. On success it replaces
     * thumbUrls and linkUrls so they match the new adapter; errors are swallowed.
     */
    public void parsePage (WallpaperAdapter adapter,int pageIndex) {

        String[] stems = categoryUrl.split("&page=");
        String url = stems[0] + "&page=" + pageIndex;
        Vector linkList = new Vector();
        Vector thumbList = new Vector();
        org.jsoup.nodes.Element doc;
        try {
             doc = Jsoup.connect(url).timeout(20*1000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").get();

            Elements allThumns;
            allThumns = doc.select("table[class=thumbColumn thumb_default]");
            if (allThumns.size() < 1) allThumns = doc.select("table[class=thumbColumn]");
            if (allThumns.size() < 1) allThumns = doc.select("table[class=thumb_default]");
            if (allThumns.size() < 1)
            {
                allThumns = doc.select("div[class=thumb-container-big]");
            }
            Elements imageBoxes = allThumns.select("div[class=boxgrid caption]");
            if (imageBoxes.size() < 1)
            {
                imageBoxes = allThumns.select("div[class=thumb-container]");
            }
            for (int i = 0; i < imageBoxes.size(); i++) {
                Elements imagelinks = imageBoxes.get(i).select("a[href]");
                Elements images = imageBoxes.get(i).select("img[data-src]");
                if (images.size() < 1)
                    images = imageBoxes.get(i).select("img[src]");
                linkList.add("https://wall.alphacoders.com/" + imagelinks.get(0).attr("href"));

                thumbList.add(images.get(0).attr("src"));
            }
            for (int i = 0; i < thumbList.size(); i++) {
                adapter.add(new Wallpaper(android.R.drawable.ic_menu_search, "", "", "",
                        (String) linkList.elementAt(i),
                        (String) thumbList.elementAt(i), ""));
            }
            thumbUrls = thumbList;
            linkUrls = linkList;
        } catch (Exception ex) {
        }
    }
    /**
     * Passes the category title and page total to the host's secondary menu; does nothing when the
     * fragment is detached or hosted by another activity.
     */
    private void notifyMainPage(String title, int maxPage) {
        if (getActivity() == null)
            return;
        if (getActivity() instanceof mainPage) {
            ((mainPage) getActivity()).showSecondaryMenu(title, maxPage);

        }
    }
}
