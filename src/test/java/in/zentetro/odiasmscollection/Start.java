/*
 * Runs the app's main path once for a person to read: each screen's contents are loaded from the
 * stub server, so every step waits with waitFor before it prints or taps. Data travels from the
 * category ListView, through the static list that QuotesByCategory fills, to the like button of
 * ImageDetails.
 */
package in.zentetro.odiasmscollection;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionButton;

import in.example.Item.QuotesItem;

import org.junit.Test;

/**
 * The start, not a test (the default test run leaves it out): with the stand-in server running,
 * it launches Splash on the Robolectric phone, lets its 2 s pass, follows each screen that opens,
 * tapping the first category and its first image, and prints what each shows.
 */
public class Start extends ServerTest {

    static void print(AppCompatActivity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getSupportActionBar().getTitle());
    }

    @Test
    public void start() throws Exception {
        MainActivity main = follow(splashAfterTwoSeconds(), MainActivity.class);
        ListView listView = main.findViewById(R.id.listView_cat);
        // Categories arrive from the server after the screen starts, so the list is empty until
        // then.
        waitFor(() -> listView.getCount() > 0);
        print(main);
        for (int i = 0; i < listView.getCount(); i++) {
            System.out.println("   " + listView.getItemAtPosition(i));
        }

        // Clicks position 0 with no view, which is enough to start the category screen.
        listView.performItemClick(null, 0, 0);
        QuotesByCategory quotes = follow(main, QuotesByCategory.class);
        RecyclerView recyclerView = quotes.findViewById(R.id.recyclerView_image_by_cat);
        // The adapter is set only once the images have arrived.
        waitFor(() -> recyclerView.getAdapter() != null);
        print(quotes);
        // arrayList is a static field of QuotesByCategory, filled by the screen just opened.
        for (QuotesItem item : QuotesByCategory.arrayList) {
            System.out.println("   image " + item.getImageSmall() + ", likes " + item.getLikes());
        }

        // setup() has laid out the screen, so its first row exists as a child.
        recyclerView.getChildAt(0).findViewById(R.id.imageView_row).performClick();
        ImageDetails details = follow(quotes, ImageDetails.class);
        print(details);
        FloatingActionButton like = details.findViewById(R.id.button_likeDislike);
        // The like count is read from the button's label; the image shown is the first item of the
        // shared list.
        System.out.println("   image " + QuotesByCategory.arrayList.get(0).getImageBig() + ", likes " + like.getLabelText());
    }
}
