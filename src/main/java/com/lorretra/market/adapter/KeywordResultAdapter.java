/*
 * Renders search results for one keyword. View type 0 is a result row, and any other type is a
 * title row that binds nothing. Each result row writes the source and position onto the item,
 * fills the icon, name, download count, size and level mark, and binds a download button from an
 * app record converted from the result, then gives the keyword to the button. Tapping a row
 * reports a click header, opens the app details for the item and dismisses search through the
 * MainActivity singleton.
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

public class KeywordResultAdapter extends DownloadButtonAdapter<SearchResultBean.SearchResultInfo> {

    /**
     * Set once in the constructor and passed to every row's download button.
     */
    private String keyword;

    public KeywordResultAdapter(List<SearchResultBean.SearchResultInfo> data, String source, String keyword) {
        super(data);
        this.source=source;
        this.keyword=keyword;
    }

    @Override
    protected BaseListAdapter<SearchResultBean.SearchResultInfo>.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Result rows inflate with the current activity as the LayoutInflater context, while
            // title rows use the parent's context.
            return new KeywordResultViewHolder(LayoutInflater.from(ResourceUtils.getCurrentActivity()).inflate(R.layout.item_keyword_result, parent, false));
        }
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loaded_title, parent, false));
    }


    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, SearchResultBean.SearchResultInfo item, List<Object> payloads) {
        if (holder instanceof KeywordResultViewHolder) {
            ((KeywordResultViewHolder) holder).bind(item, position, payloads);
        }
    }

    class KeywordResultViewHolder extends BaseListAdapter<SearchResultBean.SearchResultInfo>.BaseViewHolder {

        ImageView appIcon;
        ImageView markIcon;
        TextView nameText;
        TextView downloadCountText;
        TextView sizeText;
        DownloadProgressButton downloadButton;

        public KeywordResultViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.searchAppIcon);
            markIcon = itemView.findViewById(R.id.markIcon);
            nameText = itemView.findViewById(R.id.searchAppName);
            downloadCountText = itemView.findViewById(R.id.searchAppText);
            sizeText = itemView.findViewById(R.id.searchAppDetail);
            downloadButton = itemView.findViewById(R.id.searchDownloadButton);
        }

        protected void bind(final SearchResultBean.SearchResultInfo item, final int position, List<Object> payloads) {
            item.setModule(source);
            // The row index is written onto the item as a string, next to the module.
            item.setPosition(String.valueOf(position));
            ImageLoader.loadRoundedImage(appIcon.getContext(),item.getIconUrl(), appIcon);
            String vendor = item.getVendor();
            // Items whose category name starts with the literal prefix show the bare name; any
            // other category, or a null one, gets the vendor added as a parenthetical by
            // TextFormatUtils.
            if(item.getCategoryName()!=null&&item.getCategoryName().startsWith("软件")){
                nameText.setText(item.getName());
            }else {
                nameText.setText(TextFormatUtils.appendParenthetical(item.getName(), vendor));
            }
            // Dashes are stripped from the formatted count and size before the fixed label text is
            // attached.
            downloadCountText.setText(AppDataUtils.formatCount(item.getDownloadTimes()).replace("-", "") + "下载");
            sizeText.setText("文件大小:" + AppDataUtils.formatSize(item.getApkSize()).replace("-", ""));

            setLevelIcon(item.getMarkid(), markIcon);
            // The button is bound to a converted record built with the adapter source; setKeyword
            // runs after that binding on the same button.
            bindDownloadButton(downloadButton, AppBeanConverter.searchResultToAppInfo(item,source));
            downloadButton.setKeyword(keyword);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported first, then details open and search closes; the
                    // position sent is the one captured at bind time.
                    MarketApi.reportHeader(PointEventUtils.getClickHeader(source,"1",item.getName(),item.getPackageName(),item.getId(),item.getFrom(),String.valueOf(position)));
                    AppDetailsFragment.newInstance(item.getId(), item.getFrom(),source);
                    MainActivity.getInstance().dismissSearch();
                }
            });
        }
    }
}
