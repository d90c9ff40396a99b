/*
 * Copies fields from several list item bean types, from download records and from UI descriptors
 * into the app's shared bean types, mostly AppBean.AppInfo. Each static method allocates a fresh
 * target, copies fields one by one through setters and returns it. Nothing is cached and no state
 * is shared between calls. Where a mapper takes a module argument, it writes that value onto the
 * result, so the caller decides the tag. A null source fails with a NullPointerException on its
 * first getter.
 */
package com.lorretra.market.utils;

import com.lorretra.market.download.DownloadInfo;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.BannerBean;
import com.lorretra.market.mvp.bean.BaseAppBean;
import com.lorretra.market.mvp.bean.BaseUIBean;
import com.lorretra.market.mvp.bean.GameSearchBean;
import com.lorretra.market.mvp.bean.HomeGameBean;
import com.lorretra.market.mvp.bean.SearchResultBean;
import com.lorretra.market.mvp.bean.TopicWelfareBean;
import com.lorretra.market.mvp.bean.ViewUIBean;

public class AppBeanConverter {

    /**
     * Produces the slimmer BaseAppBean with id, source, name, icon, download url, package, version
     * code and name, markid and bitLimit, and with no module, size or download count.
     */
    public static BaseAppBean appInfoToBaseApp(AppBean.AppInfo sourceData) {
        BaseAppBean baseAppBean = new BaseAppBean();
        baseAppBean.setId(sourceData.getId());
        baseAppBean.setFrom(sourceData.getFrom());
        baseAppBean.setName(sourceData.getName());
        baseAppBean.setIconUrl(sourceData.getIconUrl());
        baseAppBean.setDownloadUrl(sourceData.getDownloadUrl());
        baseAppBean.setPackageName(sourceData.getPackageName());
        baseAppBean.setVersionCode(sourceData.getVersionCode());
        baseAppBean.setVersionName(sourceData.getVersionName());
        baseAppBean.setMarkid(sourceData.getMarkid());
        baseAppBean.setBitLimit(sourceData.getBitLimit());
        return baseAppBean;
    }
    /**
     * Banner items map onto AppInfo with their download count but without markid or apk size,
     * which stay as a new AppInfo leaves them; the id is copied as is, with no string conversion.
     */
    public static AppBean.AppInfo bannerToAppInfo(BannerBean.BannerInfo sourceData,String module) {
        AppBean.AppInfo appInfo = new AppBean.AppInfo();
        appInfo.setId(sourceData.getId());
        appInfo.setFrom(sourceData.getFrom());
        appInfo.setName(sourceData.getName());
        appInfo.setIconUrl(sourceData.getIconUrl());
        appInfo.setDownloadUrl(sourceData.getDownloadUrl());
        appInfo.setPackageName(sourceData.getPackageName());
        appInfo.setVersionCode(sourceData.getVersionCode());
        appInfo.setVersionName(sourceData.getVersionName());
        appInfo.setBitLimit(sourceData.getBitLimit());
        appInfo.setDownloadTimes(sourceData.getDownloadTimes());
        appInfo.setModule(module);
        return appInfo;
    }

    public static AppBean.AppInfo gameSearchToAppInfo(GameSearchBean.AppBean sourceData,String module) {
        AppBean.AppInfo appInfo = new AppBean.AppInfo();
        appInfo.setName(sourceData.getName());
        // String.valueOf turns the source id into the string AppInfo stores, so an id of 42
        // becomes "42".
        appInfo.setId(String.valueOf(sourceData.getId()));
        appInfo.setFrom(sourceData.getFrom());
        appInfo.setIconUrl(sourceData.getIconUrl());
        appInfo.setPackageName(sourceData.getPackageName());
        appInfo.setDownloadUrl(sourceData.getDownloadUrl());
        appInfo.setVersionCode(sourceData.getVersionCode());
        appInfo.setVersionName(sourceData.getVersionName());
        appInfo.setMarkid(sourceData.getMarkid());
        appInfo.setBitLimit(sourceData.getBitLimit());
        appInfo.setApkSize(sourceData.getApkSize());
        // The module comes from the caller rather than the source bean, and it is the only field
        // here not read from sourceData.
        appInfo.setModule(module);
        return appInfo;
    }

    /**
     * Copies the same fields in the same order as gameSearchToAppInfo, including apk size and
     * markid, so both kinds of item reach AppInfo consumers in the same shape.
     */
    public static AppBean.AppInfo homeGameToAppInfo(HomeGameBean.AppInfo sourceData,String module) {
        AppBean.AppInfo appInfo = new AppBean.AppInfo();
        appInfo.setName(sourceData.getName());
        appInfo.setId(String.valueOf(sourceData.getId()));
        appInfo.setFrom(sourceData.getFrom());
        appInfo.setIconUrl(sourceData.getIconUrl());
        appInfo.setPackageName(sourceData.getPackageName());
        appInfo.setDownloadUrl(sourceData.getDownloadUrl());
        appInfo.setVersionCode(sourceData.getVersionCode());
        appInfo.setVersionName(sourceData.getVersionName());
        appInfo.setMarkid(sourceData.getMarkid());
        appInfo.setBitLimit(sourceData.getBitLimit());
        appInfo.setApkSize(sourceData.getApkSize());
        appInfo.setModule(module);
        return appInfo;
    }


    public static AppBean.AppInfo topicWelfareToAppInfo(TopicWelfareBean.Info sourceData,String module) {
        AppBean.AppInfo appInfo = new AppBean.AppInfo();
        appInfo.setName(sourceData.getName());
        // Unlike the home-game and search mappers, this one passes the id through without
        // String.valueOf.
        appInfo.setId(sourceData.getId());
        appInfo.setFrom(sourceData.getFrom());
        appInfo.setIconUrl(sourceData.getIconUrl());
        appInfo.setPackageName(sourceData.getPackageName());
        appInfo.setDownloadUrl(sourceData.getDownloadUrl());
        appInfo.setVersionCode(sourceData.getVersionCode());
        appInfo.setVersionName(sourceData.getVersionName());
        appInfo.setMarkid(sourceData.getMarkid());
        appInfo.setBitLimit(sourceData.getBitLimit());
        appInfo.setApkSize(sourceData.getApkSize());
        appInfo.setModule(module);
        return appInfo;
    }

    /**
     * Follows the gameSearchToAppInfo pattern: the id is converted with String.valueOf and the
     * caller's module is stamped last.
     */
    public static AppBean.AppInfo searchResultToAppInfo(SearchResultBean.SearchResultInfo sourceData,String module) {
        AppBean.AppInfo appInfo = new AppBean.AppInfo();
        appInfo.setName(sourceData.getName());
        appInfo.setId(String.valueOf(sourceData.getId()));
        appInfo.setFrom(sourceData.getFrom());
        appInfo.setIconUrl(sourceData.getIconUrl());
        appInfo.setPackageName(sourceData.getPackageName());
        appInfo.setDownloadUrl(sourceData.getDownloadUrl());
        appInfo.setVersionCode(sourceData.getVersionCode());
        appInfo.setMarkid(sourceData.getMarkid());
        appInfo.setBitLimit(sourceData.getBitLimit());
        appInfo.setApkSize(sourceData.getApkSize());
        appInfo.setModule(module);
        return appInfo;
    }

    public static AppBean.AppInfo appInfoSourceToAppInfo(DownloadInfo sourceData) {
        AppBean.AppInfo appInfo = new AppBean.AppInfo();
        appInfo.setId(sourceData.getPackageName());
        appInfo.setName(sourceData.getAppName());
        appInfo.setIconUrl(sourceData.getDownloadUrl());
        appInfo.setDownloadUrl(sourceData.getFilePath());
        appInfo.setPackageName(sourceData.getApkPath());
        appInfo.setFrom(sourceData.getFileName());
        appInfo.setVersionName(sourceData.getExtra1());
        appInfo.setVersionCode(sourceData.getExtra2());
        appInfo.setMarkid(sourceData.getRetryCount());
        appInfo.setDownloadType(sourceData.getApkMd5());
        appInfo.setPosition(sourceData.getIconUrl());
        appInfo.setModule(sourceData.getDownloadFrom());
        appInfo.setUserName(sourceData.getBannerUrl());
        return appInfo;
    }

    /**
     * Copies the five display fields (type, name, action, category and vendor) from a BaseUIBean
     * into a new ViewUIBean.
     */
    public static ViewUIBean baseUIToViewUI(BaseUIBean sourceData) {
        ViewUIBean viewUIBean = new ViewUIBean();
        viewUIBean.setType(sourceData.getType());
        viewUIBean.setName(sourceData.getName());
        viewUIBean.setAction(sourceData.getAction());
        viewUIBean.setCategory(sourceData.getCategory());
        viewUIBean.setVendor(sourceData.getVendor());
        return viewUIBean;
    }
}
