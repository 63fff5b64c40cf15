/*
 * A plain ViewPager subclass that adds only the constructor the layout inflater calls with XML
 * attributes.
 */
package in.example.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager that ImageDetails' layout holds, one TouchImageView a page.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
