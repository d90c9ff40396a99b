/*
 * Drives a download shortcut view: onShortcutCreate loads the download list through a
 * ChannelModelImpl and relays it to the view. onShortcutClick and onShortcutPoint report a click
 * header with the view's page name and then start or pause every download in DownloadManager.
 */
package com.lorretra.market.presenter;

import com.lorretra.market.api.MarketApi;
import com.lorretra.market.contract.MarketView;
import com.lorretra.market.download.DownloadInfo;
import com.lorretra.market.download.DownloadManager;
import com.lorretra.market.network.ChannelModelImpl;
import com.lorretra.market.network.ViewContracts;
import com.lorretra.market.network.ViewUIApi;
import com.lorretra.market.point.PointEventUtils;

import java.util.List;

public class ShortcutPresenter extends BasePresenter<MarketView.CategoryView> implements ShortcutActions, ViewContracts.ViewUIView {
    private ViewUIApi model;

    public ShortcutPresenter(MarketView.CategoryView view) {
        super(view);
        model = new ChannelModelImpl();
    }

    @Override
    public void onShortcutClick() {
        // The click is reported under code 15 before all downloads start; the pause path uses code
        // 24.
        MarketApi.reportHeader(PointEventUtils.getClickHeader(view.getPageName2(), "15"));
        DownloadManager.getInstance().startAllDownloads();
    }

    @Override
    public void onShortcutsLoaded(List<DownloadInfo> showRate) {

        view.onListLoaded(showRate);
    }

    @Override
    public void onShortcutPoint() {
        MarketApi.reportHeader(PointEventUtils.getClickHeader(view.getPageName2(), "24"));
        DownloadManager.getInstance().pauseAllDownloads();
    }

    @Override
    public void onShortcutCreate() {
        model.loadDownloads(this);
    }

    /**
     * The model reads the device synchronously and reports no failure.
     */
    @Override
    public void error() {
    }
}
