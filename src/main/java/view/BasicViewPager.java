/*
 * Plain ViewPager that only adds the constructor needed for inflation from XML attributes.
 */
package view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class BasicViewPager extends ViewPager {

    public BasicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
