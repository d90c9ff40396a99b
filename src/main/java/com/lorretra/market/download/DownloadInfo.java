/*
 * Holds one download record as read back from the download service's content provider.
 * DownloadManager fills it field by field from cursor columns 1 to 17 and reads its state, sizes
 * and paths. The class has no logic beyond getters and setters.
 */
package com.lorretra.market.download;

public class DownloadInfo {
	//应用包名
	private String packageName;
	//应用名称
	private String appName;
	//apk文件下载地址
	private String downloadUrl;
	//应用下载目录
	private String filePath;
	//应用apk文件下载后的路径
	private String apkPath;
	//应用总大小
	private long totalSize;
	//已下载大小
	private long downloadedSize;
	/**
	 * Set from cursor column 8.
	 */
	private String fileName;
	//表示下载来自哪里
	private String downloadFrom;
	/**
	 * Set from cursor column 12; extra2 below comes from column 13.
	 */
	private String extra1;
	private String extra2;
	//下载状态
	private int state;
	//已重试次数
	private int retryCount;
	/**
	 * Set from cursor column 15.
	 */
	private String apkMd5;
	//应用展示图标URL
	private String iconUrl;
	//应用banner URL
	private String bannerUrl;

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public String getPackageName() {
		return packageName;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * A total of 0 makes queryProgress leave progress at 0 instead of dividing by zero.
	 */
	public long getTotalSize() {
		return totalSize;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public String getDownloadFrom() {
		return downloadFrom;
	}

	public String getAppName() {
		return appName;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	/**
	 * Returned by DownloadManager.queryState as the status code when a record exists.
	 */
	public int getState() {
		return state;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public String getExtra2() {
		return extra2;
	}

	public String getExtra1() {
		return extra1;
	}

	public String getFileName() {
		return fileName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setApkMd5(String apkMd5) {
		this.apkMd5 = apkMd5;
	}

	public String getApkMd5() {
		return apkMd5;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setDownloadFrom(String downloadFrom) {
		this.downloadFrom = downloadFrom;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setPlaceholder(String placeholder) {
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setRetryCount(int retry_count) {
		this.retryCount = retry_count;
	}

	public void setState(int state) {
		this.state = state;
	}

}
