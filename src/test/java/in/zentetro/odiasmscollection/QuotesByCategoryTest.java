/*
 * Robolectric tests of the category list and QuotesByCategory. open starts QuotesByCategory
 * directly with the pos and cid extras MainActivity sends. loaded waits until the grid's adapter
 * holds an exact count, and ImageDetailsTest reuses both. The tests depend on the server's fixed
 * data: three categories, ten plus two images in category 1, one text in category 2 and nothing in
 * category 3.
 */
package in.zentetro.odiasmscollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's categories, and the quotes of one category a page at a time.
 */
public class QuotesByCategoryTest extends ServerTest {

    static QuotesByCategory open(int pos, String cid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuotesByCategory.class);
        // setup runs create, start and resume, so the first load has begun by the time this
        // returns.
        return Robolectric.buildActivity(QuotesByCategory.class, intent.putExtra("pos", pos).putExtra("cid", cid)).setup().get();
    }

    static RecyclerView loaded(QuotesByCategory activity, int count) throws Exception {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView_image_by_cat);
        // Waits for an exact count, so a test can tell the first page of 10 from the 12 after the
        // next page.
        waitFor(() -> recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() == count);
        return recyclerView;
    }

    @Test
    public void mainActivityOpensTheChosenCategoryAsTexts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView listView = main.findViewById(R.id.listView_cat);
        waitFor(() -> listView.getCount() == 3);
        main.findViewById(R.id.radio_text).performClick();
        // Row 1 is the second category, whose id on the server is "2" and whose name is "Life".
        listView.performItemClick(null, 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("pos", 0));
        assertEquals("2", intent.getStringExtra("cid"));
        assertEquals("Life", intent.getStringExtra("cname"));

        // Without "cname" the name is looked up among the categories that MainActivity loaded.
        QuotesByCategory quotes = open(1, "2");
        assertEquals("Life", quotes.getSupportActionBar().getTitle());
        RecyclerView recyclerView = loaded(quotes, 1);
        assertEquals("ସତ୍ୟମେବ ଜୟତେ", ((TextView) recyclerView.getChildAt(0).findViewById(R.id.textView_row_quote)).getText());
        shadowOf(quotes).clickMenuItem(android.R.id.home);
        assertTrue(quotes.isFinishing());
    }

    @Test
    public void imagesComeAPageAtATimeInTwoColumns() throws Exception {
        QuotesByCategory quotes = open(0, "1");
        RecyclerView recyclerView = loaded(quotes, 10);
        assertEquals(2, ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount());
        // Scrolling to the last of ten brings it within the listener's threshold, so the next page
        // of 2 loads.
        recyclerView.scrollToPosition(9);
        loaded(quotes, 12);
        // The third request returns no items, and the screen reports that with a toast.
        recyclerView.scrollToPosition(11);
        waitFor(() -> quotes.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));

        // A later page joins the grid's list on the main thread, not while the grid may read it.
        QuotesByCategory again = open(0, "1");
        loaded(again, 10);
        // get() returns once the background part ends. The size still reads 10 until the
        // main-thread step adds the page, which loaded then waits for.
        again.new LoadQuotes().execute().get();
        assertEquals(10, QuotesByCategory.arrayList.size());
        loaded(again, 12);
    }

    @Test
    public void emptyCategoryShowsTheEmptyText() throws Exception {
        QuotesByCategory quotes = open(0, "3");
        // A count of 0 still needs the adapter to be set, so this waits for the empty load to
        // finish.
        loaded(quotes, 0);
        assertEquals(View.VISIBLE, quotes.findViewById(R.id.textView_empty_quotes_by_cat).getVisibility());
    }

    @Test
    public void noConnectionToastsAndLoadsNothing() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the activity is created, so its connectivity check fails and no adapter is
        // ever attached.
        shadowOf(manager).setActiveNetworkInfo(null);
        QuotesByCategory quotes = open(0, "1");
        assertEquals(quotes.getString(R.string.net_not_conn), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((RecyclerView) quotes.findViewById(R.id.recyclerView_image_by_cat)).getAdapter());
    }
}
