/*
 * Checks a remote text for a newer app version and, when one exists, shows a dialog offering a
 * download link. fetchUpdateInfo performs a blocking HTTP GET on the Flickr API, strips the JSONP
 * wrapper and splits the photoset description on "==". It then compares the first part with the
 * installed version code. On a newer version it posts to a Handler, which reads the same
 * messageParts field to build the dialog. The constructor stores the context in a static field
 * that the static dialog and version helpers use.
 */
package app.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.calrotec.animeall.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class UpdateChecker {
    /**
     * Shared by all instances and the static methods; each construction overwrites it.
     */
    private static Context appContext;
    /**
     * Expected order: version code, download link, title, message, store-button label,
     * cancel-button label.
     */
    String[] messageParts;
    private static final String flickrApiKey = "YOUR_FLICKR_API_KEY";
    private static final String photosetId = "72157651345319965";

    public UpdateChecker(Context context) {
        appContext = context;
    }

    /**
     * Throws on network, JSON or number-format errors. It returns the second part whenever at
     * least two parts exist, even when no update is needed, and returns null otherwise.
     */
    public String fetchUpdateInfo() throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        String url = "https://api.flickr.com/services/rest/?method=flickr.photosets.getInfo&api_key=" + flickrApiKey + "&photoset_id=" + photosetId + "&format=json";
        HttpResponse response = httpclient.execute(new HttpGet(url));
        if (response.getEntity() != null) {

            String rsp = AppUtils.readStream(response.getEntity().getContent());
            if (rsp != null) {
                // Removing the callback prefix and every ")" leaves plain JSON. Any ")" inside the
                // description is removed as well.
                rsp = rsp.replace("jsonFlickrApi(", "");
                rsp = rsp.replace(")", "");

                JSONObject json = new JSONObject(rsp);
                String strMessage = json.getJSONObject("photoset").getJSONObject("description").getString("_content");

                // Reset so that parts from an earlier fetch do not survive an empty description.
                messageParts = null;
                if (strMessage != null && !strMessage.equals("")) {
                    messageParts = strMessage.split("==");
                }
                // Only a six-part description is acted on. For example,
                // "24==link==T==M==Update==Later" with installed code 23 gives 23 < 24, so the
                // dialog is requested.
                if (messageParts != null && messageParts.length == 6) {
                    int versionNum = Integer.parseInt(messageParts[0]);
                    if (getVersionCode(appContext) < versionNum) {
                        // Show update dialog
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }
        return messageParts != null && messageParts.length > 1 ? messageParts[1] : null;
    }

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that creates the
     * UpdateChecker, so the dialog runs there rather than on the fetching thread. msg.what is
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The length is checked again because messageParts is read when the message is
            // handled, not when it was posted.
            if (messageParts.length == 6) {
                showUpdateDialog(messageParts[1], messageParts[2], messageParts[3], messageParts[4], messageParts[5]);
            }
        }
    };

    /**
     * The positive button carries the cancel label and only dismisses. The negative button opens
     * the link.
     */
    protected static void showUpdateDialog(final String linkDownload, final String title, final String message, String btnGoToStore, String btnCancel) {
        new AlertDialog.Builder(appContext)
                .setTitle(title)
                .setIcon(R.drawable.icondialog)
                .setMessage(message)
                .setPositiveButton(btnCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Only dismisses the dialog
                    }
                })
                .setNegativeButton(btnGoToStore, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Play Store links become a package id by taking the text after the first
                        // "id=". For example, "...details?id=x.y" gives "x.y". Any other link is
                        // opened as a plain URL.
                        if (linkDownload.contains("play.google.com")) {
                            String id = linkDownload.split("id=")[1];
                            AppUtils.openPlayStore(appContext, id);
                        } else {
                            AppUtils.openUrl(appContext, linkDownload);
                        }
                    }
                })
                .show();
    }

    /**
     * Returns 0 when the package lookup fails, which makes any positive remote version count as
     * newer.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return 0;
    }
}
