/*
 * Sets up the window and then, only when online, runs LoadCategories. LoadCategories fetches the
 * category list on a background thread, then on the main thread stores it in
 * Constants.arrayList_categoryItem and fills the ListView with the names. Tapping a row reads that
 * shared list at the same position, so the list and the shown names must stay in the same order.
 * The tap starts QuotesByCategory with the chosen type, id and name. The only menu item opens
 * LoginActivity.
 */
package in.zentetro.odiasmscollection;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import in.example.Item.CategoryItem;
import in.example.utils.Constants;
import in.example.utils.JSONParser;
import in.example.utils.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen. It lists the categories from the server, lets the user choose image or text quotes
 * and opens the chosen category in QuotesByCategory. The toolbar's Login item opens LoginActivity.
 */
public class MainActivity extends AppCompatActivity {

    JSONParser jParser = new JSONParser();
    Methods methods;
    ListView listView;
    RadioButton radio_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColor(getWindow(), toolbar);

        radio_image = findViewById(R.id.radio_image);
        listView = findViewById(R.id.listView_cat);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, QuotesByCategory.class);
                // QuotesByCategory shows images for pos 0 and texts otherwise.
                intent.putExtra("pos", radio_image.isChecked() ? 0 : 1);
                // Looks up by position in the shared list. onPostExecute built the shown names
                // from that same list, so positions match.
                intent.putExtra("cid", Constants.arrayList_categoryItem.get(position).getCID());
                intent.putExtra("cname", Constants.arrayList_categoryItem.get(position).getCategoryName());
                startActivity(intent);
            }
        });

        // When offline nothing loads and the list stays empty, so no row can be tapped until the
        // screen is created again.
        if (methods.isConnectingToInternet()) {
            new LoadCategories().execute();
        } else {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.net_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.login).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item opens login, since the menu holds only the Login item.
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
        return true;
    }

    /**
     * Loads the category list into Constants.arrayList_categoryItem and shows their names.
     */
    class LoadCategories extends AsyncTask<String, String, ArrayList<CategoryItem>> {

        @Override
        protected ArrayList<CategoryItem> doInBackground(String... args) {
            // The list starts empty and is returned even on failure, so the screen shows an empty
            // list rather than crashing.
            ArrayList<CategoryItem> list = new ArrayList<>();
            JSONObject json = jParser.makeHttpRequest(Constants.URL_CATEGORY, "GET", new ArrayList<>());
            try {
                // The empty object JSONParser returns on failure has no root array, so this throws
                // and the loop is skipped.
                JSONArray products = json.getJSONArray(Constants.TAG_ROOT);
                for (int i = 0; i < products.length(); i++) {
                    JSONObject c = products.getJSONObject(i);
                    // getString throws on an object lacking either field, which ends the loop: the
                    // categories before it are kept and the rest dropped.
                    list.add(new CategoryItem(c.getString("cid"), c.getString("category_name")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<CategoryItem> list) {
            // Assigned here on the main thread, where the click handler reads it, rather than in
            // doInBackground.
            Constants.arrayList_categoryItem = list;
            ArrayList<String> names = new ArrayList<>();
            for (CategoryItem categoryItem : list) {
                names.add(categoryItem.getCategoryName());
            }
            listView.setAdapter(new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_list_item_1, names));
        }
    }
}
