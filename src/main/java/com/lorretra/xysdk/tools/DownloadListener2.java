package com.lorretra.xysdk.tools;

public abstract interface DownloadListener2
{
	/**
	 * Reports an int progress value together with long sizes and speed.
	 */
	void onProgress(int progress, long currentSize, long totalSize, long speed);
}
