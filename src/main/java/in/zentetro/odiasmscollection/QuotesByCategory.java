/*
 * Shows the quotes of one category as a paged list, either as an image grid or as a text list,
 * chosen by the "pos" extra. onCreate reads the category from the intent and sets up the toolbar,
 * banner ad and layout manager. It then starts the first LoadQuotes run when a connection is
 * available. Each run slices the next page out of one cached JSON response in the background and
 * appends it to the static arrayList on the main thread. Scrolling to the end schedules another
 * run after 2000 ms until isOver is set; after that, scrolling only shows a toast.
 */
package in.zentetro.odiasmscollection;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.example.Item.QuotesItem;
import in.example.adapter.AdapterImageByCat;
import in.example.utils.Constants;
import in.example.utils.EndlessRecyclerViewScrollListener;
import in.example.utils.JSONParser;
import in.example.utils.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class QuotesByCategory extends AppCompatActivity {

    /**
     * Root array of the cached response, read again from json on every run.
     */
    JSONArray products = null;
    /**
     * Static and public, so it outlives this activity; onCreate replaces it with an empty list
     * each time, and its size is the offset of the next page.
     */
    public static ArrayList<QuotesItem> arrayList;
    JSONParser jParser = new JSONParser();
    Toolbar toolbar;
    /**
     * Set only by the first run, when arrayList is empty, and reused by all later runs, so paging
     * never goes back to the network.
     */
    JSONObject json;
    ProgressBar progressBar;
    TextView textView_empty;
    AdapterImageByCat adapterImageByCat;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;
    Methods methods;
    String cat_id;
    String cat_name;
    /**
     * 0 selects the image grid and image URL; any other value selects the text list.
     */
    int position;
    /**
     * isOver becomes true once the page being read reaches the end of products; isFirst stays true
     * until the first run has created the adapter.
     */
    Boolean isOver = false;
    Boolean isFirst = true;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes_by_category);

        // getExtras() must be non-null; the starting intent is expected to carry "pos" and "cid",
        // while "cname" may be absent.
        position = getIntent().getExtras().getInt("pos");
        cat_id = getIntent().getExtras().getString("cid");
        cat_name = getIntent().getExtras().getString("cname");
        // Without a name, the title falls back to a lookup in the cached category list, which
        // gives an empty title if the id is not found.
        if(cat_name == null)
            cat_name = getCatNameByID(cat_id);


        toolbar = findViewById(R.id.toolbar_quotes_by_cat);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(cat_name);
        methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());


        AdView adView = findViewById(R.id.adView_bycat);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        arrayList = new ArrayList<>();
        methods.setStatusColor(getWindow(),toolbar);
        textView_empty = findViewById(R.id.textView_empty_quotes_by_cat);
        progressBar = findViewById(R.id.progressBar_quotes_by_cat);
        recyclerView = findViewById(R.id.recyclerView_image_by_cat);
        recyclerView.setHasFixedSize(true);

        if (position == 0) {
            // Two columns per row for images; the scroll listener gets the same manager so it can
            // follow the grid position.
            gridLayoutManager = new GridLayoutManager(QuotesByCategory.this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // The next run starts 2000 ms after the list end is reached; once isOver is
                    // set, no task is started and a toast is shown instead.
                    if (!isOver) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new LoadQuotes().execute();
                            }
                        }, 2000);
                    } else
                        Toast.makeText(QuotesByCategory.this, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            linearLayoutManager = new LinearLayoutManager(QuotesByCategory.this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if (!isOver) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new LoadQuotes().execute();
                            }
                        }, 2000);
                    } else
                        Toast.makeText(QuotesByCategory.this, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Without a connection nothing is loaded and no adapter is set; only a toast appears.
        if (methods.isConnectingToInternet()) {
            new LoadQuotes().execute();
        } else {
            Toast.makeText(QuotesByCategory.this, getResources().getString(R.string.net_not_conn), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fetches the next page of up to Constants.dataLoadNumber items, then on the main thread appends
     * it to arrayList and creates or refreshes the adapter.
     */
    public class LoadQuotes extends AsyncTask<String, String, String> {

        // The page being read; the adapter's list is left alone until onPostExecute.
        ArrayList<QuotesItem> page = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Empty parameter list; the category id travels in the URL.
            ArrayList params = new ArrayList<>();
            // The whole list is fetched once; later calls page through the cached response
            if (arrayList.size() == 0) {
                // Images are fetched with POST from the image URL and text quotes with GET from
                // the text URL, each with the category id appended.
                if(position==0){
                    json = jParser.makeHttpRequest(Constants.URL_BYCAT_IMAGE+cat_id, "POST", params);
                }else{
                    json = jParser.makeHttpRequest(Constants.URL_BYCAT_TEXT+cat_id, "GET", params);
                }
            }
            try {
                products = json.getJSONArray(Constants.TAG_ROOT);

                // With a page size of 10, 20 items already shown and 25 in products, 25 <= 30, so
                // isOver is set and this is treated as the last page.
                if (products.length() <= arrayList.size() + Constants.dataLoadNumber) {
                    isOver = true;
                }
                // end is not capped at products.length(), so in the example above getJSONObject
                // throws JSONException at i = 25.
                int end = arrayList.size() + Constants.dataLoadNumber;
                for (int i = arrayList.size(); i < end; i++) {

                    JSONObject c = products.getJSONObject(i);
                    String id = c.getString("id");
                    String cat_id = c.getString("cat_id");
                    String cat_name = c.getString("category_name");
                    String quotes_like = c.getString("quotes_likes");
                    String quotes_unlike = c.getString("quotes_unlikes");
                    // Image items keep the big and small image URLs; text items keep the quote
                    // text.
                    if (position == 0) {
                        String b_url = c.getString("quote_image_b");
                        String s_url = c.getString("quote_image_s");
                        QuotesItem quotesItem = new QuotesItem(id, cat_id, cat_name, b_url, s_url, quotes_like, quotes_unlike);
                        page.add(quotesItem);
                    } else {
                        String text = c.getString("quote");
                        QuotesItem quotesItem = new QuotesItem(id, cat_id, cat_name, text, quotes_like, quotes_unlike);
                        page.add(quotesItem);
                    }
                }
            } catch (JSONException e) {
                // A parse error ends the loop early; whatever page already holds is still appended
                // in onPostExecute.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String args) {
            super.onPostExecute(args);
            progressBar.setVisibility(View.GONE);
            // Appending here, on the main thread, keeps the list the adapter holds unchanged
            // during the background read.
            arrayList.addAll(page);
            // The adapter is built once over arrayList itself, so later pages only need
            // notifyDataSetChanged; the empty text is checked only on this first load.
            if (isFirst) {
                if(position==0){
                    // The mode string passed to the adapter matches position: "image" for 0,
                    // "text" otherwise.
                    adapterImageByCat=new AdapterImageByCat(QuotesByCategory.this,arrayList,"image");
                }else{
                    adapterImageByCat=new AdapterImageByCat(QuotesByCategory.this,arrayList,"text");
                }

                isFirst=false;
                recyclerView.setAdapter(adapterImageByCat);
                if (adapterImageByCat.getItemCount() == 0) {
                    textView_empty.setVisibility(View.VISIBLE);
                } else {
                    textView_empty.setVisibility(View.GONE);
                }
            }else
                adapterImageByCat.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Marks the quote category screen as the current source in the shared Constants flags and
        // clears the other two.
        Constants.isFromTopLiked = false;
        Constants.isFromQuotesCat = true;
        Constants.isFromLatest = false;
        // Null until the first load finishes; after that, rows are redrawn from arrayList whenever
        // the screen returns.
        if(adapterImageByCat!=null)
            adapterImageByCat.notifyDataSetChanged();
        super.onResume();
    }

    public String getCatNameByID(String cID) {
        String catName = "";
        // Linear scan over the cached categories; the first id match wins, and an empty string is
        // returned when none matches. cID must be non-null.
        for (int i = 0; i < Constants.arrayList_categoryItem.size(); i++) {
            if (cID.equals(Constants.arrayList_categoryItem.get(i).getCID())) {
                catName = Constants.arrayList_categoryItem.get(i).getCategoryName();
                break;
            }
        }
        return catName;
    }


}
