package com.lorretra.market.point;

import android.content.Context;
import android.text.TextUtils;

import com.lorretra.market.utils.ChannelUtils;
import com.lorretra.market.utils.PackageUtils;
import com.lorretra.market.utils.ResourceUtils;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.tools.DeviceUtils;
import com.lorretra.xysdk.tools.NetworkUtil;

/**
 * Builds the market's statistics reports (埋点): login, click, detail page, search and gift. Each
 * header carries the common parameters; an empty value is sent as "-1".
 */
public class PointEventUtils {

    private static final String UNKNOWN = "-1";

    private static CommonHeader newHeader(String op) {
        CommonHeader header = new CommonHeader();
        Context context = ResourceUtils.getAppContext();
        header.setUserName(orUnknown(XYSDK.getUserName()));
        header.setChannel(ChannelUtils.getChannel());
        header.setHver(ChannelUtils.getHardwareVersion());
        header.setVer(PackageUtils.getAppVersionName());
        header.setMac(orUnknown(DeviceUtils.getMacAddress2(context)));
        header.setNetworkType(orUnknown(NetworkUtil.getNetworkType(context)));
        header.setOp(op);
        return header;
    }

    private static String orUnknown(String value) {
        return TextUtils.isEmpty(value) ? UNKNOWN : value;
    }

    /**
     * 统计-登录: the market opened (1) or closed (2), a login (3), a logout (4), an exit cancelled (7).
     */
    public static CommonHeader getLoginHeader(String type) {
        CommonHeader header = newHeader("login");
        header.setType(type);
        return header;
    }

    /**
     * 统计-点击 of a module as a whole.
     */
    public static CommonHeader getClickHeader(String module) {
        return getClickHeader(module, UNKNOWN);
    }

    public static CommonHeader getClickHeader(String module, String resourceType) {
        return getClickHeader(module, resourceType, UNKNOWN);
    }

    public static CommonHeader getClickHeader(String module, String resourceType, String position) {
        return getClickHeader(module, resourceType, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, position);
    }

    /**
     * 统计-点击 of one item: the module, the kind of item clicked, the app it shows and its
     * position in the module.
     */
    public static CommonHeader getClickHeader(String module, String resourceType, String name, String packageName,
                                              String appId, String from, String position) {
        CommonHeader header = newHeader("click");
        header.setModule(orUnknown(module));
        header.setResourceType(orUnknown(resourceType));
        header.setName(orUnknown(name));
        header.setPackageName(orUnknown(packageName));
        header.setAppId(orUnknown(appId));
        header.setFrom(orUnknown(from));
        header.setPosition(orUnknown(position));
        return header;
    }

    /**
     * A click on an item found by a search, with the search keyword.
     */
    public static CommonHeader getClickHeader(String module, String resourceType, String name, String packageName,
                                              String appId, String from, String position, String keyword) {
        CommonHeader header = getClickHeader(module, resourceType, name, packageName, appId, from, position);
        header.setKeyword(orUnknown(keyword));
        return header;
    }

    /**
     * 统计-详情页查看: the kind of page, the module it was opened from and what it shows.
     */
    public static CommonHeader getDetailHeader(String type, String module, String name, String appId, String from) {
        CommonHeader header = newHeader("detail");
        header.setType(type);
        header.setModule(orUnknown(module));
        header.setName(orUnknown(name));
        header.setAppId(orUnknown(appId));
        header.setFrom(orUnknown(from));
        return header;
    }

    /**
     * A gift's detail page: the gift and the game it belongs to.
     */
    public static CommonHeader getDetailHeader(String type, String module, String name, String gameName, String appId,
                                               String from) {
        CommonHeader header = getDetailHeader(type, module, name, appId, from);
        header.setGameName(orUnknown(gameName));
        return header;
    }

    /**
     * 统计-搜索: the keyword, how the search was made and the position of what was picked.
     */
    public static CommonHeader getSearchHeader(String keyword, String type, String position) {
        CommonHeader header = newHeader("search");
        header.setKeyword(orUnknown(keyword));
        header.setType(type);
        header.setPosition(orUnknown(position));
        return header;
    }

    /**
     * 统计-礼包领取: the gift claimed for a game and whether the claim succeeded ("1") or not ("0").
     */
    public static CommonHeader getGiftHeader(String module, String position, String name, String appId, String from,
                                             String giftName, String result) {
        CommonHeader header = newHeader("gift");
        header.setModule(orUnknown(module));
        header.setPosition(orUnknown(position));
        header.setName(orUnknown(name));
        header.setAppId(orUnknown(appId));
        header.setFrom(orUnknown(from));
        header.setGiftName(orUnknown(giftName));
        header.setResult(result);
        return header;
    }
}
