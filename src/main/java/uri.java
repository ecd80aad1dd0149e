import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

// The app's own helper that the page calls as uri.getRealPath: the file behind a picked Uri.
public class uri {
    public static String getRealPath(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
