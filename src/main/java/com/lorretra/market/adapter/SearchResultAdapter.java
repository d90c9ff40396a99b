/*
 * Renders search result rows. View type 0 is a result, and any other type is a title row that
 * binds nothing. Each row writes the source and position onto the item, shows the icon, the name
 * with an optional vendor suffix, the size and the level mark, and binds the inherited download
 * button to an app record converted from the result. A tap reports a click header, opens app
 * details and dismisses search through the MainActivity singleton.
 */
package com.lorretra.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.activity.MainActivity;
import com.lorretra.market.api.MarketApi;
import com.lorretra.market.fragment.AppDetailsFragment;
import com.lorretra.market.mvp.bean.SearchResultBean;
import com.lorretra.market.point.PointEventUtils;
import com.lorretra.market.utils.AppBeanConverter;
import com.lorretra.market.utils.AppDataUtils;
import com.lorretra.market.utils.ImageLoader;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.market.utils.TextFormatUtils;
import com.lorretra.market.view.DownloadProgressButton;

import java.util.List;

public class SearchResultAdapter extends DownloadButtonAdapter<SearchResultBean.SearchResultInfo> {

    public SearchResultAdapter(List<SearchResultBean.SearchResultInfo> data, String source) {
        super(data);
        this.source = source;
    }

    @Override
    protected BaseListAdapter<SearchResultBean.SearchResultInfo>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Result rows inflate from the current activity rather than from the parent's context.
            return new SearchResultViewHolder(LayoutInflater.from(ResourceUtils.getCurrentActivity()).inflate(R.layout.item_search_result, parent, false));
        }
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loaded_title, parent, false));
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, SearchResultBean.SearchResultInfo item, List<Object> payloads) {
        if (holder instanceof SearchResultViewHolder) {
            ((SearchResultViewHolder) holder).bind(item, position, payloads);
        }
    }

    class SearchResultViewHolder extends BaseListAdapter<SearchResultBean.SearchResultInfo>.BaseViewHolder {

        ImageView appIcon;
        ImageView markIcon;
        TextView nameText;
        TextView sizeText;
        DownloadProgressButton downloadButton;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.searchAppIcon);
            markIcon = itemView.findViewById(R.id.markIcon);
            nameText = itemView.findViewById(R.id.searchAppName);
            sizeText = itemView.findViewById(R.id.searchAppText);
            downloadButton = itemView.findViewById(R.id.searchDownloadButton);
        }

        protected void bind(final SearchResultBean.SearchResultInfo item, final int position, List<Object> payloads) {
            item.setModule(source);
            // The row index is stored on the item as a string, next to the module.
            item.setPosition(String.valueOf(position));

            ImageLoader.loadRoundedImage(appIcon.getContext(),item.getIconUrl(), appIcon);
            String vendor = item.getVendor();
            // Category names starting with the literal prefix show the bare name; any other
            // category, including a null one, gets the vendor appended.
            if(item.getCategoryName()!=null&&item.getCategoryName().startsWith("软件")){
                nameText.setText(item.getName());
            }else {
                nameText.setText(TextFormatUtils.appendParenthetical(item.getName(), vendor));
            }
            // Dashes are removed from the formatted size before the label prefix is added.
            sizeText.setText("大小:"+ AppDataUtils.formatSize(item.getApkSize()).replace("-", ""));
            // The inherited setLevelIcon receives the item's markid and the mark view.
            setLevelIcon(item.getMarkid(), markIcon);
            // The button binds to a record converted with the adapter source, not to the search
            // result object itself.
            bindDownloadButton(downloadButton, AppBeanConverter.searchResultToAppInfo(item, source));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reporting happens before details open and search closes; the position is the
                    // one captured when the row was bound.
                    MarketApi.reportHeader(PointEventUtils.getClickHeader(source, "1", item.getName(), item.getPackageName(), item.getId(), item.getFrom(), String.valueOf(position)));
                    AppDetailsFragment.newInstance(item.getId(), item.getFrom(), source);
                    MainActivity.getInstance().dismissSearch();
                }
            });
        }
    }
}
