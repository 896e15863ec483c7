package com.galmeto.meshow.util.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinnedSectionListViewTest {

    /** Twenty rows of 50 px: a section row at 0 and 10, items between them. */
    static final class SectionsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position % 10 == 0 ? 1 : 0;
        }

        @Override
        public int getCount() {
            return 20;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 50));
            row.setText(getItemViewType(position) == 1 ? "Section " + position : "Item " + position);
            return row;
        }
    }

    @Test
    public void theSectionAboveTheTopItemIsPinnedAndNotPushedByTheItemsBelow() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PinnedSectionListView list = new PinnedSectionListView(page, null);
        list.setAdapter(new SectionsAdapter());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);

        // scrolled down into the first section: item 3 is the top row, partly off the list
        list.scrollListBy(170);
        assertEquals(3, list.getFirstVisiblePosition());
        assertEquals(0, list.currentHolder.position);
        assertEquals(0, list.pinnedOffset);
    }
}
