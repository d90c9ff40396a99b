package com.lorretra.xysdk.utils;

import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.bean.WelfareGiftBean;
import com.lorretra.xysdk.helper.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns welfare gifts into the user-gift rows the gift list shows, so unclaimed welfare gifts and
 * the user's own gifts share one list. The date is the end date as Formatter.formatDate gives it,
 * as DataConverter.giftsToWelfare shows it.
 */
public class GiftDataConverter {

    public static GiftbagEntity.UsergiftsBean convertInfo(WelfareGiftBean.Info info) {
        GiftbagEntity.UsergiftsBean gift = new GiftbagEntity.UsergiftsBean();
        gift.setGiftId(info.getGiftId());
        gift.setGameName(info.getGame_name());
        gift.setGiftsName(info.getName());
        gift.setContent(info.getContent());
        gift.setMethod(info.getMethod());
        gift.setDate(Formatter.formatDate(info.getDate()));
        gift.setCode(info.getCode());
        gift.setStatus(info.getStatus());
        return gift;
    }

    public static List<GiftbagEntity.UsergiftsBean> convertInfos(List<WelfareGiftBean.Info> infos) {
        List<GiftbagEntity.UsergiftsBean> gifts = new ArrayList<>();
        for (WelfareGiftBean.Info info : infos) {
            gifts.add(convertInfo(info));
        }
        return gifts;
    }
}
