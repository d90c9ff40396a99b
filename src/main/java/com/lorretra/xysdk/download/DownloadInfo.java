/*
 * Mutable record for one download: app and package names, icon and download URLs, target folder,
 * current and total sizes as decimal strings, the row id qrid and a source tag. It travels between
 * components as a Parcelable, for example in the downloadInfo extra that DownloadService reads,
 * and DownloadDao copies it to and from download_table rows.
 */
package com.lorretra.xysdk.download;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {
	private  String appName;
	
	private  String iconUrl;
	private  String downloadUrl;
	private  String packageName;
	private  String filePath;
	/**
	 * Byte counts kept as decimal text; DownloadTask parses both with Long.parseLong and treats a
	 * totalSize of "0" as unknown, replacing it with the server's content length.
	 */
	private  String currentSize;
	private  String totalSize;
	/**
	 * Row id from download_table; DownloadService also uses it as the notification id.
	 */
	private int qrid;
	private String downloadFrom;

	void setQrid(int qrid) {
		this.qrid = qrid;
	}

	public String getCurrentSize() {
		return currentSize;
	}

	public String getDownloadFrom() {
		return downloadFrom;
	}

	String getDownloadUrl() {
		return downloadUrl;
	}

	String getFilePath() {
		return filePath;
	}

	String getIconUrl() {
		return iconUrl;
	}

	int getQrid() {
		return qrid;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	String getTotalSize() {
		return totalSize;
	}

	@Override
	public String toString() {
		// Leaves out iconUrl, qrid and downloadFrom.
		return "DownloadInfo{" +
				"appName='" + appName + '\'' +
				", downloadUrl='" + downloadUrl + '\'' +
				", packageName='" + packageName + '\'' +
				", filePath='" + filePath + '\'' +
				", currentSize='" + currentSize + '\'' +
				", totalSize='" + totalSize + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor exactly, since a parcel carries no
		// field names; a new field goes at the same position in both.
		dest.writeString(appName);
		dest.writeString(downloadUrl);
		dest.writeString(packageName);
		dest.writeString(filePath);
		dest.writeString(currentSize);
		dest.writeString(totalSize);
		dest.writeString(iconUrl);
		dest.writeInt(qrid);
		dest.writeString(downloadFrom);
	}
	public DownloadInfo() {
	}

	String getAppName() {
		return appName;
	}

	public void setCurrentSize(String currentSize) {
		this.currentSize = currentSize;
	}

	public void setDownloadFrom(String downloadFrom) {
		this.downloadFrom = downloadFrom;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * Reads the fields back in the order writeToParcel wrote them.
	 */
	private DownloadInfo(Parcel in) {
		appName = in.readString();
		downloadUrl = in.readString();
		packageName = in.readString();
		filePath = in.readString();
		currentSize = in.readString();
		totalSize = in.readString();
		iconUrl = in.readString();
		qrid = in.readInt();
		downloadFrom = in.readString();
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
		@Override
		public DownloadInfo createFromParcel(Parcel source) {
			return new DownloadInfo(source);
		}

		@Override
		public DownloadInfo[] newArray(int size) {
			return new DownloadInfo[size];
		}
	};
	
}
