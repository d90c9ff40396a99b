/*
 * Shows a capped number of upcoming-game cells from the second booking backend, each with image,
 * name, booking count and a book button. The view can give the cells a size through setItemSize. A
 * tap on the button of an unbooked app calls the BookAppListener. The cell shows booked only after
 * the caller calls updateBookState or setBooked, which change the item in data and rebind its
 * cell.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.lenovosdk.BookAppListener;
import com.lorretra.lenovosdk.bean.HomeBookBeanLe;
import com.lorretra.market.R;
import com.lorretra.market.utils.ImageLoader;

import java.util.List;

/**
 * Upcoming games of the second booking backend, at most maxCount cells of the size the view sets:
 * image, name, booking count and a book button. The button goes to the BookAppListener with the
 * app id and package; booked apps show as booked.
 */
public class BookAppAdapter extends BaseListAdapter<HomeBookBeanLe.Info> {

    /**
     * getItemCount caps the cells to this, while data may hold more entries.
     */
    private final int maxCount;
    private BookAppListener bookAppListener;
    /**
     * Both stay 0 until setItemSize is called, and then the inflated layout's size is kept.
     */
    private int itemWidth;
    private int itemHeight;

    public BookAppAdapter(String source, int maxCount) {
        super(null);
        this.source = source;
        this.maxCount = maxCount;
    }

    public void setBookAppListener(BookAppListener listener) {
        this.bookAppListener = listener;
    }

    /**
     * Rebinds every cell so the new size takes effect.
     */
    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        notifyDataSetChanged();
    }

    /** The number of cells shown. */
    public int getDataSize() {
        // Same as getItemCount, capped at maxCount and counting the footer. For example, 8 items
        // with maxCount 6 give 6, and 3 items with the footer on give min(4, 6) = 4.
        return getItemCount();
    }

    @Override
    public int getItemCount() {
        return Math.min(super.getItemCount(), maxCount);
    }

    /** Sets the booked state of the app of this id; a count below 0 keeps its booking count. */
    public void updateBookState(String appId, boolean reserve, int count) {
        // Walks all of data, not only the shown cells, and updates every entry with this id; a
        // null appId matches nothing.
        for (int i = 0; i < data.size(); i++) {
            HomeBookBeanLe.Info info = data.get(i);
            if (appId != null && appId.equals(info.getAppid())) {
                info.setReserve(reserve);
                // setBooked passes -1 here, so the count shown stays as it was.
                if (count >= 0) {
                    info.setUsercount(count);
                }
                notifyItemChanged(i);
            }
        }
    }

    public void setBooked(String appId) {
        updateBookState(appId, true, -1);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BookAppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_app, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, final HomeBookBeanLe.Info item, List<Object> payloads) {
        if (!(holder instanceof BookAppViewHolder)) {
            return;
        }
        BookAppViewHolder bookHolder = (BookAppViewHolder) holder;
        // The size is applied only when both dimensions are above 0; otherwise the layout's own
        // size is kept.
        if (itemWidth > 0 && itemHeight > 0) {
            ViewGroup.LayoutParams params = bookHolder.itemView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            bookHolder.itemView.setLayoutParams(params);
        }
        ImageLoader.loadRoundedThumbnail(bookHolder.imageView.getContext(), item.getImageurl(), bookHolder.imageView);
        bookHolder.nameView.setText(item.getName());
        // Converted to a String because setText with an int would treat it as a resource id.
        bookHolder.countView.setText(String.valueOf(item.getUsercount()));
        // The label and the selected state both follow isReserve, so the button's look is driven
        // by its selector.
        bookHolder.bookButton.setText(item.isReserve() ? R.string.xy_already_book : R.string.book);
        bookHolder.bookButton.setSelected(item.isReserve());
        bookHolder.bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a booked app are ignored, so the listener is not called twice for the
                // same app.
                if (bookAppListener != null && !item.isReserve()) {
                    bookAppListener.onBookApp(item.getAppid(), item.getPackageName());
                }
            }
        });
    }

    class BookAppViewHolder extends BaseViewHolder {
        private final ImageView imageView;
        private final TextView nameView;
        private final TextView countView;
        private final TextView bookButton;

        BookAppViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_book_image);
            nameView = itemView.findViewById(R.id.tv_app_name);
            countView = itemView.findViewById(R.id.tv_user_count);
            bookButton = itemView.findViewById(R.id.btn_book);
        }
    }
}
