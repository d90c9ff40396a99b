/*
 * Receives the QR info list from an Rx request, stores it on the user-centre fragment for later
 * popups to reuse, and shows the first entry's QR code in the popup that started the request.
 * Completion and errors are ignored.
 */
package com.lorretra.market.fragment;

import com.lorretra.market.view.QrCodePopup;
import com.lorretra.xysdk.bean.QrInfoBean;

import java.util.List;

import rx.Subscriber;

class QrCodeSubscriber extends Subscriber<List<QrInfoBean>>{

    final UserCenterFragment fragment;
    final QrCodePopup popup;

    QrCodeSubscriber(UserCenterFragment fragment,QrCodePopup popup){
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(List<QrInfoBean> qrInfoBeans) {
        fragment.qrInfoList = qrInfoBeans;
        popup.setQrCode(fragment.qrInfoList.get(0).getQrcode());
    }
}
