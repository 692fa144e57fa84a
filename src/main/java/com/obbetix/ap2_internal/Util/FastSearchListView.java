package com.obbetix.ap2_internal.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * @brief An index widget for fast scrolling through a listview. Requires the
 *        listview to have a SectionIndexer adapter.
 *        </p>
 *        Usage: Point a FastSearchListView to a ListView which uses a SectionIndexer
 *        Adapter.
 *        </p>
 */
public class FastSearchListView extends View {

    /**
     * Unused in the shown code; setListView logs under the literal tag "test" instead.
     */
    private static String TAG = FastSearchListView.class.getCanonicalName();
    /**
     * @brief The bottom padding of the view.
     */
    public static final int BOTTOM_PADDING = 10;

    /**
     * @brief Alphabet that a SectionIndexer adapter can take its sections from (DocListAdapter does);
     *        touches map onto the sections the adapter gives.
     */
    public static char ALPHABET[] = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    /**
     * @brief Reference to the adapter used in the listview as a SectionIndexer
     *        instance.
     * @brief In order to set this, the ListView needs a quite complex SectionAdapter
     *        type object for
     *        handling divisions of sections and knowing which items to scroll to.
     */
    private SectionIndexer sectionIndexer = null;
    /**
     * @brief The list this index applies to
     */
    private ListView list;
    /**
     * @brief The paint used to draw the sections toward the view screen
     */
    private Paint paint;
    /**
     * @brief String repesentations of the section titles, based off of inspection of
     *        the
     *        selection indexer.
     */
    private String[] sections;


    /**
     * @brief Constructor
     * @param context Context
     */
    public FastSearchListView(Context context) {
        super(context);
        init();

    }

    /**
     * @brief Constructor
     * @param context Context
     * @param attrs   {@link AttributeSet}
     */
    public FastSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * @brief Constructor
     * @param context      Context
     * @param attrs        {@link AttributeSet}
     * @param defStyleAttr Default style attribute
     */
    public FastSearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * @brief Init color, text size and paint for this view
     */
    private void init() {

        // ARGB value: alpha 0x44 over black gives a translucent dark strip behind the letters.
        this.setBackgroundColor(0x44000000);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(20);
        // Centre alignment makes the x passed to drawText the horizontal middle of each label.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @brief Point this FastSearchListView to a ListView, which uses a sectionAdapter
     * @param listView Input ListView with SectionAdapter
     */
    public void setListView(ListView listView) {

        // Call this before the view first draws, since onDraw reads sections and would fail while
        // it is still null. The adapter must implement SectionIndexer or the cast throws
        // ClassCastException.
        list = listView;
        //try to create the section indexer when the listview respects a sectionIndexer
        sectionIndexer = (SectionIndexer) list.getAdapter();
        // Section titles are copied once here, so the index does not follow later changes to the
        // adapter's sections.
        Object[] sectionObjects = sectionIndexer.getSections();
        sections = new String[sectionObjects.length];
        for (int i = 0; i < sectionObjects.length; i++) {
            sections[i] = sectionObjects[i].toString();
            Log.i("test", sections[i]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);

        //the fraction at which the user's finger touches the view, in the sections onDraw draws
        float fraction = ((int) event.getY()) / (float) getPaddedHeight() * (float) sections.length;

        // Only press and drag scroll the list; lift and cancel are still consumed but do nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // if not set, cast adapter type as SectionIndexer
            if (sectionIndexer == null) {
                // Repeats the cast from setListView in case the indexer was never set. This still
                // needs list to be non-null.
                sectionIndexer = (SectionIndexer) list.getAdapter();
            }
            // a finger dragged above or below the drawn sections selects none
            if (fraction < 0 || (int) fraction >= sections.length) {
                return true;
            }
            // select the position in the list
            int position = sectionIndexer.getPositionForSection((int) fraction);
            // -1 means no list position for that section, so the list is left where it is.
            if (position == -1) {
                return true;
            }
            //finally scroll to the selected section
            list.setSelection(position);

        }
        // true needs to be returned so the actions are possible and the user won't be blocked
        return true;

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Each section gets an equal share of the padded height. Example: height 310 gives 300
        // padded, and 3 sections get 100 px each.
        float sectionheight = getPaddedHeight() / (float) sections.length;
        float x = getMeasuredWidth() / 2;
        for (int i = 0; i < sections.length; i++) {

            /*from the top of the view the height of the view, times the fraction.
            the sections are split equaly along the list */
            float textY = i * sectionheight + sectionheight;

            canvas.drawText(String.valueOf(sections[i]), x, textY, paint);
        }

        super.onDraw(canvas);
    }

    /**
     * @return the height of the view, with padding.
     */
    private int getPaddedHeight() {
        return getHeight() - BOTTOM_PADDING;
    }
}
