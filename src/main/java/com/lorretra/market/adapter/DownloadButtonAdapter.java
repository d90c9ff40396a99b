package com.lorretra.market.adapter;

import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.view.DownloadProgressButton;

import java.util.HashSet;
import java.util.List;

/**
 * Base for lists of DownloadProgressButton rows. Binding a button gives it the app and source,
 * registers it, resets and refreshes its state, and remembers it. The remembered buttons can then
 * be unregistered or re-registered together through pause, resume and release.
 */
public abstract class DownloadButtonAdapter<T> extends BaseListAdapter<T> {

    /**
     * Being a set, it holds a recycled button once however often it is rebound. Only release()
     * empties it.
     */
    HashSet<DownloadProgressButton> buttons = new HashSet<>();

    public DownloadButtonAdapter(List<T> data) {
        super(data);
    }

    public void bindDownloadButton(DownloadProgressButton downloadButton, AppBean.AppInfo appInfo) {
        downloadButton.setAppInfo(appInfo);
        downloadButton.setModule(source);
        downloadButton.register();
        // The state is reset before it is refreshed, so a recycled button drops what it showed for
        // its previous app.
        downloadButton.resetState();
        downloadButton.refreshState();
        buttons.add(downloadButton);
    }

    public void registerButtons() {
        for (DownloadProgressButton button : buttons) {
            // The isRegistered check keeps a button that is already listening from being
            // registered a second time.
            if (button != null && !button.isRegistered()) {
                button.register();
            }
        }
    }

    public void unregisterButtons() {
        for (DownloadProgressButton button : buttons) {
            if (button != null && button.isRegistered()) {
                button.unregister();
            }
        }
    }

    /**
     * While the list is hidden its buttons stop following download progress.
     */
    public void pause() {
        unregisterButtons();
    }

    public void resume() {
        registerButtons();
    }

    /**
     * Unregisters every button and forgets them, when the list goes away.
     */
    public void release() {
        unregisterButtons();
        buttons.clear();
    }
}
