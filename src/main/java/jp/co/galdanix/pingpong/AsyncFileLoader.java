/*
 * Downloads one URL into one file on whatever thread runs it, streaming through a 5 KB buffer,
 * while another thread polls IsComplete. connect opens both streams, run copies until end of
 * stream, and close flushes and closes them. The completion flag is set only after close returns,
 * so a failed download stays incomplete for good.
 */
package jp.co.galdanix.pingpong;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class AsyncFileLoader implements Runnable {
	private final String TAG = "AsyncFileLoader";
	/**
	 * Both timeouts are in milliseconds.
	 */
	private final int TIMEOUT_READ = 5000;		// READタイムアウト
	private final int TIMEOUT_CONNECT = 30000;	// CONNECTタイムアウト

	private URL mURL;
	private URLConnection mURLConnection;
	private String mURLStr;
	private InputStream mInputStream;
	private BufferedInputStream mBufferedInputStream;
	private FileOutputStream mFileOutputStream;
	private File mOutputFile;
	/**
	 * Declared volatile so the polling thread sees the write made on the download thread.
	 */
	private volatile boolean isFinish = false;
	private byte[] mBuff = new byte[5*1024];

	public AsyncFileLoader(String urlStr, File outputFile) {
		mURLStr = urlStr;
		mOutputFile = outputFile;
	}
	
	public void run() {
		try {
			connect();
			int len;
			// read returns -1 only at end of stream; each chunk of 1 to 5120 bytes is written as
			// soon as it is read.
			while (-1 != (len = mBufferedInputStream.read(mBuff))) {
				mFileOutputStream.write(mBuff, 0, len);
			}
			close();
			isFinish = true;
		} catch (IOException e) {
			Log.d(TAG, "error on read file:" + e.toString());
			// 途中で失敗しても、開いたストリームは閉じる
			try {
				if (null != mBufferedInputStream) {
					mBufferedInputStream.close();
				}
			} catch (IOException e2) {}
			try {
				if (null != mFileOutputStream) {
					mFileOutputStream.close();
				}
			} catch (IOException e2) {}
		}
	}

	public boolean IsComplete() {
		return isFinish;
	}

	/**
	 * 接続を行う。
	 */
	private void connect() throws IOException {
		mURL = new URL(mURLStr);
		mURLConnection = mURL.openConnection();
		mURLConnection.setReadTimeout(TIMEOUT_READ);
		mURLConnection.setConnectTimeout(TIMEOUT_CONNECT);
		mInputStream = mURLConnection.getInputStream();
		mBufferedInputStream = new BufferedInputStream(mInputStream, 5 * 1024);
		mFileOutputStream = new FileOutputStream(mOutputFile);
	}

	/**
	 * ストリームを閉じる。
	 */
	private void close() throws IOException {
		mFileOutputStream.flush();
		mFileOutputStream.close();
		mBufferedInputStream.close();
		
		// getContentLength gives -1 when the server sent no length.
		String log = String.format("DownloadSize:%d", mURLConnection.getContentLength());
		Log.d(TAG, log);
	}
}
