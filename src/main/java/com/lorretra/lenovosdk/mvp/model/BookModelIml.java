/*
 * Sends reservation and reservation-detail requests through the SDK on an IO thread, delivers
 * results on the Android main thread, and turns each outcome into a BookData success or error
 * call. Server errors in the 5xx range arrive through shouldRetry, which re-issues the same
 * request, while any other failure arrives through showErrorPage. Each request kind keeps its own
 * retry counter on the instance, shared by all requests of that kind made through it.
 */
package com.lorretra.lenovosdk.mvp.model;

import com.lorretra.lenovosdk.SDK;
import com.lorretra.lenovosdk.bean.AppBookDetailBeanLe;
import com.lorretra.lenovosdk.bean.AppBookResultBeanLe;
import com.lorretra.lenovosdk.network.MySubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookModelIml implements BaseModel.BookModel {
    /**
     * Retry counters are reset on any delivered response and after giving up, so a later request
     * starts again from zero.
     */
    private int retryBookDetailsCount = 0;
    private int retryBookCount = 0;
    @Override
    public void requestBookApp(final String gameId, final String bookId, final BaseDataBridge.BookData data) {
        SDK.sendAppBook(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<AppBookResultBeanLe>() {
                    @Override
                    public void shouldRetry() {
                        // Worked trace: the first 5xx sees 0 and retries, raising the count to 1;
                        // the fifth retry's 5xx sees 5, so after six attempts in all the count is
                        // cleared and the error is reported.
                        if (retryBookCount < 5){
                            requestBookApp(gameId,bookId,data);
                            retryBookCount++;
                        }else {
                            retryBookCount = 0;
                            // No server message exists here, so the error carries an empty string.
                            data.setBookAppError("");
                       }
                    }

                    @Override
                    public void showErrorPage() {
                        data.setBookAppError("");
                    }

                    @Override
                    public void onNext(AppBookResultBeanLe data1) {
                        super.onNext(data1);
                        retryBookCount = 0;
                        // A null body is treated as failure rather than dereferenced.
                        if (data1 == null){
                            data.setBookAppError("");
                            return;
                        }
                       if (10000 == data1.getCode()){
                            // With code 10000 but a false data flag, the server message is passed
                            // on as the error.
                            if (data1.getData())
                                data.setBookAppSuccess( gameId,  bookId);
                            else
                                data.setBookAppError(data1.getMessage());
                        }else {
                           data.setBookAppError(data1.getMessage());
                        }
                    }
                });
    }

    @Override
    public void requestBookDetails(final String bookId, final BaseDataBridge.BookData data) {
        SDK.getAppBookDetails(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<AppBookDetailBeanLe>() {
                    @Override
                    public void shouldRetry() {
                        // Same retry rule as the reservation request: up to five re-issues, then
                        // an error.
                        if(retryBookDetailsCount < 5){
                            requestBookDetails(bookId,data);
                            retryBookDetailsCount++;
                        }else {
                            retryBookDetailsCount = 0;
                            data.setBookDetailsError("");
                        }
                    }

                    @Override
                    public void showErrorPage() {
                        data.setBookDetailsError("");
                    }

                    @Override
                    public void onNext(AppBookDetailBeanLe data1) {
                        super.onNext(data1);
                        retryBookDetailsCount = 0;
                        if (data1 == null) {
                            data.setBookDetailsError("");
                            return;
                        }
                        // Only code 10000 passes the payload on; otherwise the server message
                        // becomes the error.
                        if (10000 == data1.getCode()){
                            data.setBookDetails(data1.getData());
                        }else {
                            data.setBookDetailsError(data1.getMessage());
                        }
                    }

                });
    }
}
