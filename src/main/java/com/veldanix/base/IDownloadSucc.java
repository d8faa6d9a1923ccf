package com.veldanix.base;

/**
 * Download events of a downloader; what the three progress values mean is up to the implementor.
 */
public interface IDownloadSucc {

	void finishDownload();

	void progress(int a, int b, int c);

	void downException();

	void cancelDown(boolean b);
}
