/*
 * Static helpers that read a whole stream into a string, open Play Store or web links through view
 * intents, and hash text to a 32-character hex MD5 string.
 */
package app.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.security.MessageDigest;

public class AppUtils {

    /**
     * Decodes the stream as UTF-8 in 1024-char chunks and returns an empty string for a null
     * stream. The finally block closes the stream even when a read throws, and the IOException
     * still propagates to the caller.
     */
    public static String readStream(InputStream is) throws IOException {
        String result = "";
        if (is != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 1024);
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            result = writer.toString();
        }

        return result;
    }

    public static void openPlayStore(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // A device with no handler for market: URIs throws ActivityNotFoundException here,
            // which is caught and shown as a toast.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Error when go to play store!", Toast.LENGTH_LONG).show();
        }
    }

    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            BigInteger bigInt = new BigInteger(1,messageDigest);
            // BigInteger omits leading zero digits, so the loop below left-pads to 32 characters,
            // the hex length of a 16-byte digest. For example, a digest whose first byte is 0x0a
            // prints starting with "a" and gets one "0" prepended.
            String hash = bigInt.toString(16);
            while (hash.length() < 32) hash = "0" + hash;
            return hash;
        } catch (Exception e) {
            System.out.println("Error in call to MD5");
        }
        // Reached when hashing throws, including a NullPointerException for a null input, so
        // callers get an empty string instead of an exception.
        return "";
    }

    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // Unlike openPlayStore, this does not catch ActivityNotFoundException, so it reaches the
        // caller.
        context.startActivity(i);
    }
}
