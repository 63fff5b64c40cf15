/*
 * Shows a pager of zoomable quote images, taken from the starting intent, and lets the user save,
 * share, set as wallpaper or like the current one. Each button first calls PopUpAds and then
 * click(), which picks the action by a string key. Save, share and wallpaper all write the current
 * page's bitmap to a file through saveImage(), which finds the page view by the position tag the
 * adapter sets. Liking runs the LikeDisLike task: it posts the device ID and item ID, keeps the
 * server's flag in the shared isSuccess field, then updates the label and the list entries at pos.
 * The field pos tracks the selected page, and every action reads it.
 */
package in.zentetro.odiasmscollection;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import in.example.Item.QuotesItem;
import in.example.utils.Constants;
import in.example.utils.ExtendedViewPager;
import in.example.utils.JSONParser;
import in.example.utils.Methods;
import in.example.utils.PopUpAds;
import in.example.utils.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ImageDetails extends AppCompatActivity {

    ExtendedViewPager viewPager;
    CustomPagerAdapter customPagerAdapter;
    Bitmap bitmap;
    /**
     * Last file opened by saveImage(); the media scan uses it afterwards, and it is deleted if
     * writing fails.
     */
    File file_share;
    JSONArray products=null;
    JSONParser jParser = new JSONParser();
    /**
     * Index of the page being shown; it starts from the intent's "pos" extra and then follows
     * onPageSelected().
     */
    int pos;
    /**
     * The adapter is given this same list object, so a like count changed here is the one the
     * pages read.
     */
    ArrayList<QuotesItem> arrayList;
    FloatingActionButton button_save,button_share_image,button_likeDislike,button_setWall;
    Methods methods;
    /**
     * LikeDisLike writes this on its background thread and onPostExecute() reads it; selecting a
     * new page resets it to false.
     */
    Boolean isSuccess = false;
    InterstitialAd mInterstitial;
    Bundle bundle;
    Toolbar toolbar;
    /**
     * Request code matched again in onRequestPermissionsResult().
     */
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font settings to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details);

        toolbar = findViewById(R.id.toolbar_imageDetails);
        toolbar.setTitle(getResources().getString(R.string.quotes));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColor(getWindow(),toolbar);
        PopUpAds.showInterstitialAds(getApplicationContext());

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Asks for storage write permission up front, because save, share and wallpaper all write
        // files.
        checkPer();
        bundle=new Bundle();
        // Both extras are required: a missing extras bundle, "pos" value or list makes the calls
        // below throw.
        pos=getIntent().getExtras().getInt("pos");
        arrayList= (ArrayList<QuotesItem>) getIntent().getSerializableExtra("arr");

        button_save=findViewById(R.id.button_save);
        button_share_image=findViewById(R.id.button_share_image);
        button_likeDislike=findViewById(R.id.button_likeDislike);
        button_setWall=findViewById(R.id.button_imgdtls_setwall);
        // The buttons must be looked up before this call, because setLikeDislike() writes to
        // button_likeDislike.
        setLikeDislike(arrayList.get(pos).getLikes());

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "ImageSMS");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "User is checking image sms !");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        viewPager = findViewById(R.id.view_pager_extended);
        customPagerAdapter = new CustomPagerAdapter(ImageDetails.this,arrayList);
        viewPager.setAdapter(customPagerAdapter);
        viewPager.setCurrentItem(pos,true);
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(0);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Returning true marks every touch that reaches this listener as consumed, so the pager's
        // own onTouchEvent does not run for it.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps pos in step with the page, so the actions and the like label refer to the
                // item now on screen.
                pos=i;
                isSuccess = false;
                setLikeDislike(arrayList.get(pos).getLikes());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.e("scroll","PageScrollStateChanged");
            }
        });

        button_setWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button passes the key that click() maps to its action.
                showAd("setwall");
            }
        });

        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd("save");
            }
        });

        button_share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd("share");
            }
        });

        button_likeDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd("like");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key; the item is still passed on to the
        // superclass afterwards.
        if(item.getItemId()==android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    // Saving the currently shown image to storage
    public boolean saveImage(String str) {
        OutputStream output = null;
        File output_dir = null;

        // Any key other than "share" writes to the public download folder, while shares go to the
        // app's external cache. Example: an image URL ending in "/img/a.jpg" gives fname "/a.jpg",
        // so the file becomes a.jpg inside the chosen folder.
        if(!str.equals("share")) {
            output_dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.download_folder) + File.separator);
        } else {
            output_dir = new File(getExternalCacheDir() + "/");
        }

        try {
            output_dir.mkdirs();
            // lastIndexOf keeps the leading slash. A URL with no slash at all makes substring(-1)
            // throw, and this block turns that into a toast and a false result.
            String fname = arrayList.get(pos).getImageBig().substring(arrayList.get(pos).getImageBig().lastIndexOf("/"));
            File file = new File(output_dir, fname);

            file_share = file;
            output = new FileOutputStream(file);
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.error_occured_check_net), Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            // Finds the page by the Integer tag set in instantiateItem(), so the two must keep
            // using the same position value. A missing view or a drawable that is not a
            // BitmapDrawable throws here: the partial file is closed and removed, and the user told.
            TouchImageView imageView = viewPager.findViewWithTag(viewPager.getCurrentItem());
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            bitmap = drawable.getBitmap();
            // Re-encodes whatever bitmap the page currently shows as JPEG at quality 90, whatever
            // format the server sent.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
            output.flush();
            output.close();

            // Only plain saves go to the media scanner, so they show up in gallery apps; wallpaper
            // and share copies are not scanned.
            if (str.equals("save")) {
                Toast.makeText(this, getResources().getString(R.string.image_saved_to) + output_dir.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                MediaScannerConnection.scanFile(this, new String[]{file_share.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { output.close(); } catch (Exception ignored) { }
            file_share.delete();
            Toast.makeText(this, getResources().getString(R.string.error_occured_check_net), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    // Like Dislike quotes
    public class LikeDisLike extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            // The parameter list stays empty; both IDs travel in the URL, which is joined between
            // the two constants.
            ArrayList params = new ArrayList<>();
            String deviceId = args[0];
            String imgId = args[1];
            JSONObject json = jParser.makeHttpRequest(Constants.TAG_LIKEDISLIKE_1+ deviceId + Constants.TAG_LIKEDISLIKE_2 + imgId, "POST", params);

            try {
                // isSuccess ends up holding the "Success" flag of the last entry in the array. If
                // the request or the parsing throws, the error is shown and the count left as is.
                products = json.getJSONArray(Constants.TAG_ROOT);

                // If the response array has no entries, isSuccess keeps the value it had before
                // the request. A missing "Success" key throws and returns the error message
                // instead.
                for(int i = 0; i < products.length(); i++){
                    JSONObject c = products.getJSONObject(i);
                    String d=c.getString("Success");
                    if(d.equals("1")){
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return getResources().getString(R.string.error_occured_check_net);
            }

            // Google Like Event
            Bundle params_bund = new Bundle();
            params_bund.putString(FirebaseAnalytics.Param.ITEM_ID, "ImageSMS");
            params_bund.putString(FirebaseAnalytics.Param.ITEM_NAME, "User clicked on Like/Dislike !");
            params_bund.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params_bund);

            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            String like = "";
            // Set only when the like request failed.
            if (error != null) {
                Toast.makeText(ImageDetails.this, error, Toast.LENGTH_SHORT).show();
                return;
            }

            // Example: with a label of "12", a server flag of 1 gives "13" and the liked toast;
            // any other flag gives "11" and the unliked toast.
            if(isSuccess){
                like = String.valueOf(Integer.parseInt(arrayList.get(pos).getLikes()) + 1);
                Toast.makeText(ImageDetails.this, getResources().getString(R.string.liked), Toast.LENGTH_SHORT).show();
            } else {
                like = String.valueOf(Integer.parseInt(arrayList.get(pos).getLikes()) - 1);
                Toast.makeText(ImageDetails.this, getResources().getString(R.string.unliked), Toast.LENGTH_SHORT).show();
            }
            // The new count goes to the label and to the activity's list. When the screen was
            // opened from the quote categories, the static list there gets the same value at the
            // same index.
            setLikeDislike(like);
            arrayList.get(pos).setLikes(like);
            if(Constants.isFromQuotesCat) {
                QuotesByCategory.arrayList.get(pos).setLikes(like);
            } else if(Constants.isFromLatest){

            } else {
                if (Constants.isFromTopLiked) {

                }
            }
            super.onPostExecute(error);
        }
    }
    // Set like dislike count
    public void setLikeDislike(String str){
        // Prepending an empty string turns a null count into the text "null" rather than passing
        // null to the label.
        button_likeDislike.setLabelText(""+str);
    }
    // this displays popUp ads
    public void showAd(final String str) {
        // The interstitial call runs before every action, and click() is called as soon as it
        // returns.
        PopUpAds.showInterstitialAds(getApplicationContext());
        click(str);
    }
    // Set the shown quote as wallpaper
    private void setWall() {
        // Getting file name from img url- from server
        String fname = arrayList.get(pos).getImageBig().substring(arrayList.get(pos).getImageBig().lastIndexOf("/"));

        // saving image to external storage
        if (!saveImage("wal")) return;

        // setting image to wallpaper
        methods.setWallpap(Environment.getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.download_folder) + fname);
    }
    // Save quotes to gallery
    private void save() {
        // The boolean result is ignored; saveImage() already shows a toast with the saved path on
        // success, or an error toast on failure.
        saveImage("save");
    }
    // Share quotes
    private void share() {
        // Stops here when the write failed, so the chooser is never opened without a file to
        // attach.
        if (!saveImage("share")) return;
        Intent share = new Intent(Intent.ACTION_SEND);

        // Getting file name from img url- from server
        String fname = arrayList.get(pos).getImageBig().substring(arrayList.get(pos).getImageBig().lastIndexOf("/"));
        // fname starts with a slash, so this URI points at the same cache file that
        // saveImage("share") just wrote.
        Uri uri = Uri.parse("file://"+getExternalCacheDir()+fname);

        // The text extra holds the app's store link, built from the package name, and is sent
        // along with the image stream.
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name)+" - https://play.google.com/store/apps/details?id=" + getPackageName());
        share.setData(uri);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, getResources().getString(R.string.share_via)));
        // Google Share Event
        Bundle params_bund = new Bundle();
        params_bund.putString(FirebaseAnalytics.Param.ITEM_ID, "ImageSMS");
        params_bund.putString(FirebaseAnalytics.Param.ITEM_NAME, "User clicked on share !");
        params_bund.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params_bund);

    }
    // Like quotes
    private void like() {
        // Without a connection only a toast is shown: no request is sent and the counter does not
        // change.
        if (methods.isConnectingToInternet()) {
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Log.e("device id:", android_id);
            // Shared counter in Constants, raised once for each like request sent.
            Constants.ad_count++;
            // The device ID and the item's ID arrive as args[0] and args[1] in doInBackground().
            new LikeDisLike().execute(android_id, arrayList.get(pos).getID());
        } else {
            Toast.makeText(ImageDetails.this, getResources().getString(R.string.net_not_conn), Toast.LENGTH_SHORT).show();
        }
    }
    // Run the chosen action [ save/ share/ like/ set wall ]
    private void click(String str) {
        // Unknown keys reach the default branch and do nothing.
        switch (str) {
            case "save":
                save();
                break;
            case "share":
                share();
                break;
            case "like":
                like();
                break;
            case "setwall":
                setWall();
                break;
            default:
                break;
        }
    }
    // Custom Pager Adapter to show images in view pager
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        // Quote items to show
        ArrayList<QuotesItem> arrayList;

        /**
         * Stores the caller's list reference, so the adapter and the activity work on one list.
         */
        CustomPagerAdapter(Context context,ArrayList<QuotesItem> arr) {
            this.arrayList=arr;
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One page for each quote item in the list.
            return arrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem() is the page view itself, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem() returned, which also drops the image
            // view inside it.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without attaching, because the page is added to the container explicitly
            // further down.
            View itemView = mLayoutInflater.inflate(R.layout.layout_viewpager, container, false);
            // Create a zoomable image view for this page
            TouchImageView imageView = new TouchImageView(container.getContext());
            // Tag the view with its page position so it can be found later
            imageView.setTag(position);
            // Picasso Loading image from server to view
            Picasso.with(ImageDetails.this).load(arrayList.get(position).getImageBig()).placeholder(R.drawable.placeholder)
                    .into(imageView, new com.squareup.picasso.Callback() {
                        // Load results are not acted on; neither callback changes the page.
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onError() {
                        }
                    });
            ((ViewGroup) itemView).addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The pager expects instantiateItem() to attach the page itself before returning it.
            container.addView(itemView);
            // destroyItem() removes exactly this object, with its image, from the container.
            return itemView;
        }

    }

    public void checkPer(){
        // To Grant runtime permission
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Runtime requests only exist from Android 6.0; on older versions nothing is asked
            // here, since the permission is granted at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 expects a bitmap in the "data" extra and hands it to Methods.saveImage().
        // A missing intent or extra throws, and the exception is only logged.
        if (requestCode == 1) {
            try {
                Bundle extras = data.getExtras();
                Bitmap photo = extras.getParcelable("data");
                methods.saveImage(photo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                boolean granted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // A denial only shows a toast; nothing here disables the save, share or wallpaper
                // buttons.
                if (!granted) {
                    Toast.makeText(ImageDetails.this, getResources().getString(R.string.cannot_use_feature), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
