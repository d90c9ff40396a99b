package com.lorretra.xysdk.view.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lorretra.xysdk.view.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the snapping scroller library repackaged under the SDK's name, whose source is
 * missing. A RecyclerView that lays its items out in one row (or column), always comes to rest
 * with one item centered, lets a transformer restyle the items by their distance from the center
 * and tells its listeners which item is centered once scrolling stops.
 */
public class DiscreteScrollView extends RecyclerView {

    private final PagerSnapHelper snapHelper;
    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = 150;
    private int currentPosition = NO_POSITION;
    private int pendingCenterPosition = NO_POSITION;
    private int paddedForSize;
    private boolean paddingPending;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new CenteringLayoutManager(context));
        // the padding that lets the first and last items reach the center stays drawable
        setClipToPadding(false);
        snapHelper = new PagerSnapHelper() {
            @Override
            protected SmoothScroller createScroller(LayoutManager layoutManager) {
                return new CenteringScroller(getContext());
            }
        };
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyItemTransformations();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    updateCurrentItem();
                }
            }
        });
    }

    public void setOrientation(DSVOrientation orientation) {
        ((LinearLayoutManager) getLayoutManager()).setOrientation(orientation.recyclerOrientation);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformations();
    }

    /** How long moving on by one item takes, when the view scrolls by itself. */
    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        @SuppressWarnings("unchecked")
        OnItemChangedListener<ViewHolder> l = (OnItemChangedListener<ViewHolder>) listener;
        itemChangedListeners.add(l);
    }

    public void removeOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.remove(listener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        currentPosition = NO_POSITION;
    }

    /** Jumps to the item and centers it. */
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        pendingCenterPosition = position;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (paddingPending || updateEdgePadding()) {
            // another layout follows with the new padding
            return;
        }
        applyItemTransformations();
        Adapter adapter = getAdapter();
        if (adapter != null && currentPosition >= adapter.getItemCount()) {
            currentPosition = NO_POSITION;
        }
        // scrolling and the listeners' work must not run inside a layout pass
        if (pendingCenterPosition != NO_POSITION) {
            final int position = pendingCenterPosition;
            pendingCenterPosition = NO_POSITION;
            post(new Runnable() {
                @Override
                public void run() {
                    centerOn(position);
                }
            });
        } else if (currentPosition == NO_POSITION && getChildCount() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateCurrentItem();
                }
            });
        }
    }

    /**
     * Pads both ends by half of what an item leaves free, so that the first and the last item can
     * be centered too. Worked out once for each size and orientation of this view.
     */
    private boolean updateEdgePadding() {
        int sizeKey = isHorizontal() ? getWidth() : -getHeight();
        if (getChildCount() == 0 || sizeKey == paddedForSize) {
            return false;
        }
        paddedForSize = sizeKey;
        View item = getChildAt(0);
        final boolean horizontal = isHorizontal();
        final int edge = horizontal
                ? Math.max(0, (getWidth() - item.getWidth()) / 2)
                : Math.max(0, (getHeight() - item.getHeight()) / 2);
        if (horizontal ? edge == getPaddingLeft() && edge == getPaddingRight()
                : edge == getPaddingTop() && edge == getPaddingBottom()) {
            return false;
        }
        paddingPending = true;
        post(new Runnable() {
            @Override
            public void run() {
                paddingPending = false;
                if (horizontal) {
                    setPadding(edge, getPaddingTop(), edge, getPaddingBottom());
                } else {
                    setPadding(getPaddingLeft(), edge, getPaddingRight(), edge);
                }
                // lays the wanted item out again at the new start, which is the center
                scrollToPosition(pendingCenterPosition != NO_POSITION ? pendingCenterPosition
                        : currentPosition != NO_POSITION ? currentPosition : 0);
            }
        });
        return true;
    }

    private void centerOn(int position) {
        View item = getLayoutManager().findViewByPosition(position);
        if (item != null) {
            int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), item);
            if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
                scrollBy(distance[0], distance[1]);
            }
        }
        updateCurrentItem();
    }

    private void updateCurrentItem() {
        View centered = snapHelper.findSnapView(getLayoutManager());
        if (centered == null) {
            return;
        }
        int position = getChildAdapterPosition(centered);
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        currentPosition = position;
        ViewHolder holder = getChildViewHolder(centered);
        for (OnItemChangedListener<ViewHolder> listener : new ArrayList<>(itemChangedListeners)) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    private boolean isHorizontal() {
        return ((LinearLayoutManager) getLayoutManager()).getOrientation() == HORIZONTAL;
    }

    private void applyItemTransformations() {
        if (itemTransformer == null) {
            return;
        }
        boolean horizontal = isHorizontal();
        float center = horizontal
                ? getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f
                : getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = horizontal ? child.getWidth() : child.getHeight();
            if (size == 0) {
                continue;
            }
            float childCenter = horizontal
                    ? (child.getLeft() + child.getRight()) / 2f
                    : (child.getTop() + child.getBottom()) / 2f;
            float position = (childCenter - center) / size;
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }

    /** Told which item is centered, each time that changes. */
    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    /** Scrolls an item to the center, taking itemTransitionTimeMillis for each item passed. */
    private class CenteringScroller extends LinearSmoothScroller {
        CenteringScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected int calculateTimeForDeceleration(int dx) {
            View first = DiscreteScrollView.this.getChildCount() > 0 ? DiscreteScrollView.this.getChildAt(0) : null;
            int itemSize = first == null ? 0 : isHorizontal() ? first.getWidth() : first.getHeight();
            int items = itemSize <= 0 ? 1 : Math.max(1, Math.round(Math.abs(dx) / (float) itemSize));
            return itemTransitionTimeMillis * items;
        }
    }

    private class CenteringLayoutManager extends LinearLayoutManager {
        CenteringLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            CenteringScroller scroller = new CenteringScroller(recyclerView.getContext());
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
