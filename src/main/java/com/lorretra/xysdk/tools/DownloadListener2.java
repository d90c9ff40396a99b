package com.lorretra.xysdk.tools;

public abstract interface DownloadListener2
{
	/**
	 * Reports an int status together with the speed and the long current and total sizes.
	 */
	void onProgress(int status, long speed, long currentSize, long totalSize);
}
