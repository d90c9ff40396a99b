/*
 * Reads every download record from the DownloadManager singleton on the calling thread and passes
 * the result to the view's onShortcutsLoaded.
 */
package com.lorretra.market.network;

import com.lorretra.market.download.DownloadManager;

public class ChannelModelImpl implements ViewUIApi {

    @Override
    public void loadDownloads(ViewContracts.ViewUIView view) {
        view.onShortcutsLoaded(DownloadManager.getInstance().queryAllDownloads());
    }
}
