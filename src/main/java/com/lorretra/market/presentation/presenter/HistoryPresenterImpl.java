package com.lorretra.market.presentation.presenter;

import android.os.Handler;
import android.os.Looper;

import com.lorretra.market.presentation.contract.PageView;
import com.lorretra.xysdk.ResultListener;
import com.lorretra.xysdk.XYSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Pages the signed-in user's install history from the SDK's install-fetch request
 * (XYSDK.getHistoryInstalledApp, PAGE_SIZE rows from position). Each row of the answer's list
 * becomes a HashMap of its fields, handed to the view page by page. A short page ends the paging
 * until reset. The SDK answers on its own thread; the view is told on the main thread.
 */
public class HistoryPresenterImpl implements HistoryPresenter {

    private static final int PAGE_SIZE = 20;

    private final PageView.HistoryView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Rows taken so far: the position of the next page. */
    private int position = 0;
    private boolean loading = false;
    private boolean lastPage = false;

    public HistoryPresenterImpl(PageView.HistoryView view) {
        this.view = view;
    }

    @Override
    public void loadHistory() {
        if (!XYSDK.checkLoginStatus()) {
            view.showEmptyView();
            return;
        }
        if (loading || lastPage) {
            return;
        }
        loading = true;
        final boolean firstPage = position == 0;
        if (firstPage) {
            view.showLoadingState();
        } else {
            view.showFooterLoading();
        }
        XYSDK.getHistoryInstalledApp(position, PAGE_SIZE, new ResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                final List<HashMap> rows;
                try {
                    rows = parseRows(new JSONObject(result));
                } catch (JSONException e) {
                    onFailure(2, e.getMessage());
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        position += rows.size();
                        lastPage = rows.size() < PAGE_SIZE;
                        view.hideFooterLoading();
                        view.onLoadComplete();
                        if (firstPage && rows.isEmpty()) {
                            view.showEmptyView();
                            return;
                        }
                        view.showContentState();
                        view.onHistoryLoaded(rows);
                    }
                });
            }

            @Override
            public void onFailure(final int code, String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        view.hideFooterLoading();
                        if (!firstPage) {
                            return;
                        }
                        // 1: no answer (retry from the loading view); otherwise the server refused.
                        if (code == 1) {
                            view.showFailedState();
                        } else {
                            view.showErrorView();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void reset() {
        position = 0;
        lastPage = false;
    }

    /**
     * The rows are the objects of the answer's list (the answer carries "rc" and one array).
     */
    private static List<HashMap> parseRows(JSONObject answer) throws JSONException {
        List<HashMap> rows = new ArrayList<>();
        JSONArray list = null;
        Iterator<String> keys = answer.keys();
        while (list == null && keys.hasNext()) {
            list = answer.optJSONArray(keys.next());
        }
        if (list == null) {
            return rows;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            HashMap<String, String> row = new HashMap<>();
            Iterator<String> fields = item.keys();
            while (fields.hasNext()) {
                String field = fields.next();
                row.put(field, item.optString(field));
            }
            rows.add(row);
        }
        return rows;
    }
}
