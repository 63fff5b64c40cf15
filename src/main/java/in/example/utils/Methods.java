/*
 * Helpers bound to the Context given at construction. They offer a connectivity check that screens
 * call before loading, window styling for right-to-left layout and status-bar colour, and two
 * image actions. setWallpap decodes a file path and sets the result as the wallpaper. saveImage
 * writes a bitmap under external storage and asks the media scanner to index it. Both image
 * actions report success with a toast and only print failures.
 */
package in.example.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import in.zentetro.odiasmscollection.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Helpers that the screens share.
 */
public class Methods {

    private Context context;

    public Methods(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null result means there is no active network; both that and a network that is still
        // connecting count as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    // Lays the window out right to left when Constants.isRTL asks for it.
    public void forceRTLIfSupported(Window window) {
        // The layout direction API exists only from API 17, so older devices ignore the setting.
        if (Constants.isRTL && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    // Colours the status bar with the theme's dark primary colour; the toolbar may be null.
    public void setStatusColor(Window window, Toolbar toolbar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar colour is drawn only when this flag is set, and setStatusBarColor
            // exists only from API 21.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
    }

    // Sets the image file at path as the wallpaper.
    public void setWallpap(String path) {
        try {
            WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeFile(path));
            Toast.makeText(context, context.getString(R.string.wallpaper_set), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Saves the bitmap as a JPEG into the download folder.
    public void saveImage(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.download_folder));
        // Each save gets a new name from the current millisecond, so earlier saves are kept.
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        // The folder is created before the stream opens, because FileOutputStream fails when the
        // folder is missing.
        dir.mkdirs();
        try (FileOutputStream output = new FileOutputStream(file)) {
            // Quality 90 on the 0 to 100 JPEG scale. The toast and the scan run only if the stream
            // opened, since a failure jumps to the catch.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
            Toast.makeText(context, context.getString(R.string.image_saved_to) + dir.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
