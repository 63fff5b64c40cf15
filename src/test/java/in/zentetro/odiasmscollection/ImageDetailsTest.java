/*
 * Robolectric tests that reach ImageDetails the way a user does. openFirstImage loads the first
 * image category, taps its first tile, follows the started intent and waits until the pager's
 * first page shows the server's image. Each test then presses one of the screen's buttons and
 * checks the result through shadows: files on storage, the started chooser, the toast, the
 * wallpaper bitmap, the permission request or log lines. follow and waitFor come from ServerTest.
 */
package in.zentetro.odiasmscollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.example.utils.Constants;
import in.example.utils.PopUpAds;
import in.example.utils.TouchImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The image screen, opened from a category's grid, and what its buttons do.
 */
public class ImageDetailsTest extends ServerTest {

    ImageDetails details;
    TouchImageView shown;
    /**
     * The tests take this to be the folder Methods.saveImage writes to.
     */
    File downloads = new File(Environment.getExternalStorageDirectory(), "OdiaSMS");

    @Before
    public void openFirstImage() throws Exception {
        QuotesByCategory quotes = QuotesByCategoryTest.open(0, "1");
        RecyclerView recyclerView = QuotesByCategoryTest.loaded(quotes, 10);
        recyclerView.getChildAt(0).findViewById(R.id.imageView_row).performClick();
        details = follow(quotes, ImageDetails.class);
        // findViewWithTag(0) relies on each pager page being tagged with its position.
        shown = details.findViewById(R.id.view_pager_extended).findViewWithTag(0);
        // The server's 64 px image, not the placeholder.
        waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void showsTheImageAndPinchingZoomsIt() {
        float[] before = new float[9], after = new float[9];
        shown.getImageMatrix().getValues(before);
        long time = SystemClock.uptimeMillis();
        shown.dispatchTouchEvent(touch(time, MotionEvent.ACTION_DOWN, 100, 100));
        // The second pointer goes down at 150,150, then the pointers spread from 50 px apart on
        // each axis to 300. The detector reads that as a scale-up.
        shown.dispatchTouchEvent(touch(time, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 150, 150));
        shown.dispatchTouchEvent(touch(time + 50, MotionEvent.ACTION_MOVE, 50, 50, 250, 250));
        shown.dispatchTouchEvent(touch(time + 100, MotionEvent.ACTION_MOVE, 0, 0, 300, 300));
        shown.getImageMatrix().getValues(after);
        // Only the x scale is compared, since the exact factor depends on the detector's span
        // maths and the clamp at four times.
        assertTrue(after[Matrix.MSCALE_X] > before[Matrix.MSCALE_X]);
    }

    /**
     * Builds a multi-pointer event from x,y pairs. Pointer i gets id i and the coordinates at 2i
     * and 2i+1, so four floats make two pointers.
     */
    static MotionEvent touch(long time, int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Uses time as both down time and event time, with meta state, button state, device, edge
        // flags, source and flags all 0 and both precisions 1.
        return MotionEvent.obtain(time, time, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void saveWritesTheImageIntoTheDownloadFolder() {
        details.findViewById(R.id.button_save).performClick();
        // The button saves under the image's own file name, unlike the photo_ names that
        // Methods.saveImage gives bitmaps.
        assertTrue(new File(downloads, "red.png").length() > 0);
        assertEquals(details.getString(R.string.image_saved_to) + downloads.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheCachedFileThroughAChooser() {
        details.findViewById(R.id.button_share_image).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(uri.getPath()).length() > 0);
        // Sharing goes through a copy in the external cache directory, not through the download
        // folder.
        assertEquals(new File(details.getExternalCacheDir(), "red.png").getAbsolutePath(), uri.getPath());
    }

    @Test
    public void likeCountsUpThenASecondLikeTakesItBack() throws Exception {
        View like = details.findViewById(R.id.button_likeDislike);
        like.performClick();
        // The like request runs in the background, so the test waits for the list entry to change.
        // The count goes up to 5, and a second press brings it back to 4.
        waitFor(() -> "5".equals(QuotesByCategory.arrayList.get(0).getLikes()));
        // The floating button keeps its label view as a tag under the fab library's label id.
        assertEquals("5", ((TextView) like.getTag(com.github.clans.fab.R.id.fab_label)).getText().toString());
        assertEquals(details.getString(R.string.liked), ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.button_likeDislike).performClick();
        waitFor(() -> "4".equals(QuotesByCategory.arrayList.get(0).getLikes()));
        assertEquals(details.getString(R.string.unliked), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeWithoutConnectionToasts() {
        // With no active network the connectivity check fails, so the like is refused before any
        // request.
        shadowOf((ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        details.findViewById(R.id.button_likeDislike).performClick();
        assertEquals(details.getString(R.string.net_not_conn), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setsTheImageAsWallpaper() {
        details.findViewById(R.id.button_imgdtls_setwall).performClick();
        assertNotNull(shadowOf(WallpaperManager.getInstance(details)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(details.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedStoragePermissionToasts() {
        // Opening the screen requested storage write permission, and the test answers that request
        // with a denial.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        details.onRequestPermissionsResult(details.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(details.getString(R.string.cannot_use_feature), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoReturnedForRequestOneIsSaved() {
        // Request code 1 with a "data" bitmap takes the saving path, and the photo_ prefix matches
        // Methods.saveImage's naming.
        details.onActivityResult(1, ImageDetails.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Only the first listed name is checked, so this relies on the folder holding nothing else
        // here.
        assertTrue(downloads.list()[0].startsWith("photo_"));
    }

    @Test
    public void adsAndAnalyticsRunThroughTheirStandIns() {
        // Opening the screen logs a select-content analytics event first.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith(FirebaseAnalytics.Event.SELECT_CONTENT));
        ShadowLog.reset();
        // Reset so the count starts at 0: six calls then reach the ad request twice, at counts 3
        // and 6.
        Constants.ad_count = 0;
        for (int i = 0; i < 2 * Constants.AD_INTERVAL; i++) {
            PopUpAds.showInterstitialAds(details);
        }
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
