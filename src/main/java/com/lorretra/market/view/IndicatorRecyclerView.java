/*
 * A RecyclerView over a SearchListAdapter that moves a highlighted row with the D-pad.
 * selectedIndex is the highlighted row, or -1 for none, and previousIndex is the row whose
 * highlight gets cleared. onKeyDown caches the adapter and layout manager on every key press.
 * performSelectedClick reuses them to click the highlighted row, so at least one key press must
 * come before it.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.adapter.SearchListAdapter;
import com.lorretra.market.callback.Marker;

public class IndicatorRecyclerView extends RecyclerView implements Marker {
    /**
     * -1 means no row is highlighted.
     */
    public int selectedIndex = -1, previousIndex = -1;
    /**
     * Set when a D-pad key is handled here, and cleared when moving up past the first row.
     */
    public boolean keyNavigating = false;
    SearchListAdapter indicatorAdapter;
    LinearLayoutManager indicatorLayoutManager;

    public IndicatorRecyclerView(Context context) {
        this(context, null);
    }

    public IndicatorRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void register() {
        MainActivity.getInstance().onAccountEvent(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The adapter must be a SearchListAdapter and the layout manager a LinearLayoutManager, or
        // these casts throw on any key.
        indicatorAdapter = (SearchListAdapter) getAdapter();
        indicatorLayoutManager = (LinearLayoutManager) getLayoutManager();
        int total = indicatorAdapter.getItemCount();
        View view;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right are consumed without moving the highlight.
                previousIndex = selectedIndex;
                keyNavigating = true;
                return true;
            // Delete goes on to the default RecyclerView handling below.
            case KeyEvent.KEYCODE_DEL:
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN://向下
                previousIndex = selectedIndex;
                keyNavigating = true;
                selectedIndex += 1;
                // Clamps at the last row. With 5 items and row 4 highlighted, down keeps 4 and
                // sets previous to 3, so it repaints the same pair.
                if (selectedIndex > total - 1) {
                    selectedIndex = total - 1;
                    previousIndex = selectedIndex - 1;
                }
                // If the new row is not laid out, the key falls through to the default handling,
                // with selectedIndex already moved.
                view = indicatorLayoutManager.findViewByPosition(selectedIndex);
                if (view == null)
                    break;
                // The highlighted row gets a grey background and the previous row is reset to
                // white.
                view.setBackgroundColor(0xFFD1D1D1);
                view = indicatorLayoutManager.findViewByPosition(previousIndex);
                if (view != null)
                    view.setBackgroundColor(0xFFFFFFFF);

                return true;
            case KeyEvent.KEYCODE_DPAD_UP://向上
                previousIndex = selectedIndex;
                keyNavigating = true;
                selectedIndex -= 1;
                // Moving up from row 0 clears the selection, whitens row 0 and ends key
                // navigation. The key then passes on to the default handling.
                if (selectedIndex < 0) {
                    selectedIndex = -1;
                    previousIndex = -1;
                    view = indicatorLayoutManager.findViewByPosition(0);
                    if (view != null) {
                        view.setBackgroundColor(0xFFFFFFFF);
                    }
                    keyNavigating = false;
                    break;
                }
                view = indicatorLayoutManager.findViewByPosition(selectedIndex);
                if (view == null)
                    break;
                view.setBackgroundColor(0xFFD1D1D1);
                view = indicatorLayoutManager.findViewByPosition(previousIndex);
                if (view != null)
                    view.setBackgroundColor(0xFFFFFFFF);

                return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    public void performSelectedClick() {
        // Needs selectedIndex to be a valid row, since at -1 the data lookup fails. The view may
        // be null if the row is not laid out.
        View v = indicatorLayoutManager.findViewByPosition(selectedIndex);
        indicatorAdapter.getClickListener().onItemClick(v, selectedIndex, indicatorAdapter.getData().get(selectedIndex));
    }


}
