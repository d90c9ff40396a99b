/*
 * Runs on the UI thread and passes the found update's version, download URL and changelog to the
 * view held by UpdateCheckTask.
 */
package com.lorretra.market.network;

import com.lorretra.market.mvp.bean.UpdateInfo;

class UpdateNotifyTask implements Runnable {
    final UpdateCheckTask task;

    final UpdateInfo info;

    UpdateNotifyTask(UpdateCheckTask task, UpdateInfo info) {
        this.task = task;
        this.info = info;
    }

    @Override
    public void run() {
        task.view.showUpdateNotice(info.getVersion(), info.getDownloadurl(), info.getChangelog());
    }
}
