/*
 * Declares a single load whose DownloadInfo list goes to a ViewUIView.
 */
package com.lorretra.market.network;

public interface ViewUIApi {
    void loadDownloads(ViewContracts.ViewUIView view);
}
