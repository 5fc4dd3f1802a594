/*
 * Hosts the Cocos2d-x game and gives native code static entry points for localized strings, a
 * connectivity check, store and web links, background downloads, sound playback, a name-input
 * screen and save-data copies to and from external storage. onCreate stores the instance in the
 * static self, and every static method reaches the activity through it, so none of them may run
 * before onCreate. A download lives in mAsyncFileLoader between RequestDownload and later
 * IsCompleteDownload polls. The name-input screen reports back through onActivityResult to the
 * native CloseAvatarNameInputView.
 */
package jp.co.galdanix.pingpong;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class ActivityBase extends Cocos2dxActivity {
	private AsyncFileLoader mAsyncFileLoader = null;
	/**
	 * Set in onCreate and dereferenced by every static method in this class.
	 */
	private static ActivityBase self;
	private String mBGMFileName;
	ConnectivityManager mConnectivityManager;
	/**
	 * Created in onCreate on the activity's thread, so runnables posted to it run on the UI
	 * thread.
	 */
	Handler guiThreadHandlar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;

		guiThreadHandlar = new Handler();
		mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * A languageType below zero reads the string in the current locale. A value of 0 forces "ja",
	 * and any other non-negative value builds Locale("us"). The name is looked up as a string
	 * resource identifier, so a name with no resource gives id 0 and getString throws
	 * Resources.NotFoundException.
	 */
	public static String LocalizedString(String name, int languageType) {
		Resources resources = self.getResources();
		if (languageType >= 0) {
			Configuration conf = new Configuration(self.getResources().getConfiguration());
			conf.locale = new Locale((0 == languageType) ? "ja" : "us");
			// A context of its own keeps the app's shared AssetManager in the current locale.
			resources = self.createConfigurationContext(conf).getResources();
		}
		int id = resources.getIdentifier(name, "string", self.getPackageName());
		return resources.getString(id);
	}

	public static boolean IsSoundPlayEnable() {
	    return true;
	}

	public static boolean IsInternetConnection() {
		boolean ret = false;

		// getActiveNetworkInfo returns null when no network is active, hence the null check before
		// isConnected.
		NetworkInfo nInfo = self.mConnectivityManager.getActiveNetworkInfo();
		if ((null != nInfo) && (nInfo.isConnected())) {
			ret = true;
		}
		
		return ret;
	}

    public static void moreGames(int type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Type 0 opens a Play Store search intent; any other value opens the second store URI.
        if (0 == type) {
			intent.setData(Uri.parse("market://search?q=pub:%22Sample Studio Co., Ltd.%22"));
        } else {
			intent.setData(Uri.parse("amzn://apps/android?s=Sample%20Studio%20Co.%2C%20Ltd."));
        }
        self.startActivity(intent);
    }

	public static void OpenURL(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		self.startActivity(intent);
	}

	public static String GetCachesPath() {
		return self.getCacheDir().getPath();
	}

	/**
	 * Only one download runs at a time. While mAsyncFileLoader is non-null a new request returns
	 * false, and it stays non-null after the download ends, so the caller passes a null url to
	 * clear it before fetching another file. The source is url and fileName joined directly, so
	 * url must end with its separator: "base/" + "a.dat" gives "base/a.dat".
	 */
	private boolean RequestDownloadCore(String url, String fileName, String dstPath, int dataID) {
		boolean ret = false;
		
		if (null == url) {
			mAsyncFileLoader = null;
		} else {
			if (null == mAsyncFileLoader) {
				File path = new File(dstPath);
				if (!path.exists()) {
					// mkdir creates only the last directory level, so the parent of dstPath must
					// already exist.
					path.mkdir();
				}

				String log = String.format("RequestDownloadCore:%s", fileName);
				Log.d("Debug", log);

				File outputFile = new File(path, fileName);
				mAsyncFileLoader = new AsyncFileLoader(url + fileName, outputFile);
				Thread t = new Thread(mAsyncFileLoader);
				t.start();

				ret = true;
			}
		}

		return ret;
	}

	public static boolean RequestDownload(String url, String fileName, String dstPath, int dataID) {
		return self.RequestDownloadCore(url, fileName, dstPath, dataID);
	}

	private boolean IsCompleteDownloadCore(int dataID) {
		// Returns false in three cases: no download was requested, one is still running, or it
		// failed. The loader sets its flag only after a full copy.
		return (null == mAsyncFileLoader) ? false : mAsyncFileLoader.IsComplete();
	}

	public static boolean IsCompleteDownload(int dataID) {
		return self.IsCompleteDownloadCore(dataID);
	}

	public static void ShowMyAppWebView() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.sample-studio.example/app/"));
		self.startActivity(intent);
	}

	public static void PlayEffectAsync(int loop, String fileName) {
		Thread t = new Thread(new PlayEffectAsync(fileName));
		t.start();
	}

	/**
	 * The name travels through the shared mBGMFileName field, which the thread reads when it runs,
	 * so two quick calls can both play the later name.
	 */
	public static void PlayBackgroundMusicAsync(String fileName) {
		self.mBGMFileName = fileName;
		new Thread(new Runnable() {
			public void run() {
				Cocos2dxHelper.playBackgroundMusic(self.mBGMFileName, true);
		    }
		}).start();
	}

	/**
	 * Plays the track muted and pauses it at once, so it is loaded and ready to resume. The saved
	 * volume is restored only after the pause, so nothing is heard.
	 */
	public static void LoadAndPauseBackgroundMusicAsync(String fileName) {
		self.mBGMFileName = fileName;
		new Thread(new Runnable() {
			public void run() {
				float BGMVolume = Cocos2dxHelper.getBackgroundMusicVolume();
				Cocos2dxHelper.setBackgroundMusicVolume(0.0f);
				Cocos2dxHelper.playBackgroundMusic(self.mBGMFileName, true);
				Cocos2dxHelper.pauseBackgroundMusic();
				Cocos2dxHelper.setBackgroundMusicVolume(BGMVolume);
		    }
		}).start();
	}

	/**
	 * Request code 1 is the one onActivityResult matches. callBack passes through the input
	 * activity unchanged and comes back with the text.
	 */
	private void ShowAvatarNameInputViewCore(String text, int callBack, int maxLength) {
		Intent intent = new Intent(this, AvatarNameInputView.class);
		intent.putExtra("TEXT", text);
		intent.putExtra("CALLBACK", callBack);
		intent.putExtra("MaxLength", maxLength);
		
		startActivityForResult(intent, 1/*requestCode*/);
	}

	public static void ShowAvatarFriendIDInputView(String text, int callBack) {
		// Friend IDs allow up to 16 characters; names, below, allow up to 8.
		self.ShowAvatarNameInputViewCore(text, callBack, 16);
	}

	public static void ShowAvatarNameInputView(String text, int callBack) {
		self.ShowAvatarNameInputViewCore(text, callBack, 8);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {
			case 1 :
				// Only a confirmed entry reaches native code. Leaving the screen without
				// confirming gives a result code other than RESULT_OK, so CloseAvatarNameInputView
				// is not called.
				if (RESULT_OK == resultCode) {
					String result = data.getStringExtra("RESULT");
					int callBack = data.getIntExtra("CALLBACK", 0);
					CloseAvatarNameInputView(result, callBack);
				}
				break;
		}
	}

	private void ShowSendTweetViewCore() {
		// Starting the chooser is posted to the UI thread, so the caller need not be on it.
		runOnUiThread(
			new Runnable() {
				public void run() {
					/** テキストのみの投稿 */
					Intent it = new Intent(Intent.ACTION_SEND);
					it.setType("text/plain");
					// The share text comes from native code; type 0 is the only variant requested
					// here.
					it.putExtra(Intent.EXTRA_TEXT, GetTweetText(0));
					self.startActivity(Intent.createChooser(it, ""));
				}
			}
		);
	}

	public static void ShowSendTweetView() {
		self.ShowSendTweetViewCore();
	}

	private void ShowPostFacebookViewCore() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://www.facebook.com/samplestudiogames"));
		self.startActivity(intent);
	}

	public static void ShowPostFacebookView() {
		self.ShowPostFacebookViewCore();
	}

	public static String GetTweetText(int type) {
		return NativeGetTweetText(type);
	}

	public static void CallPlayEffectAsync(String fileName) {
		NativeCallPlayEffectAsync(fileName);
	}
	public static void CopySaveDataToSDCard(String filePathSrc, String fileName) {
		// The target is <external storage>/sample-studio/<AppID string>/<fileName>. AppID is read
		// from the string resources in the current locale (languageType -1), and mkdirs creates
		// every missing level.
		String filePathDst = String.format("%s/sample-studio/%s", Environment.getExternalStorageDirectory(),
				LocalizedString("AppID", -1));
		File outDir = new File(filePathDst);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		
		filePathDst = String.format("%s/sample-studio/%s/%s", Environment.getExternalStorageDirectory(),
				LocalizedString("AppID", -1), fileName);
		
		FileChannel src = null;
		FileChannel dst = null;
		try {
			src = new FileInputStream(filePathSrc).getChannel();
			dst = new FileOutputStream(filePathDst).getChannel();
			// A single transferTo call copies from offset 0 for the whole source size. Any
			// IOException is swallowed, so the caller gets no sign of failure.
			src.transferTo(0, src.size(), dst);
		} catch (IOException e) {
		} finally {
			// Each channel is closed in its own try, so one failing close does not skip the other.
			try {
				if (src != null) {
					src.close();
				}
			} catch (IOException e) {}
			try {
				if (dst != null) {
					dst.close();
				}
			} catch (IOException e) {}
		}
	}

	/**
	 * Returns false when no file exists at the external source path, or when the copy fails.
	 */
	public static boolean CopySaveDataFromSDCard(String filePathDst, String fileName) {
		boolean ret = false;

		// Reads from the same external path layout that CopySaveDataToSDCard writes to.
		String filePathSrc = String.format("%s/sample-studio/%s/%s", Environment.getExternalStorageDirectory(),
				LocalizedString("AppID", -1), fileName);
		
		File srcDir = new File(filePathSrc);
		if (srcDir.exists()) {
			FileChannel src = null;
			FileChannel dst = null;
			try {
				src = new FileInputStream(filePathSrc).getChannel();
				dst = new FileOutputStream(filePathDst).getChannel();
				src.transferTo(0, src.size(), dst);
				// Set only after the transfer returns without an exception.
				ret = true;
			} catch (IOException e) {
			} finally {
				try {
					if (src != null) {
						src.close();
					}
				} catch (IOException e) {}
				if (dst != null) {
					try {
						dst.close();
					} catch (IOException e) {}
				}
			}
		}

		return ret;
	}

	/**
	 * Implemented in the native library; it receives the entered text and the callBack value sent
	 * out with the request.
	 */
	private static native void CloseAvatarNameInputView(String result, int callBack);
	private static native String NativeGetTweetText(int type);
	private static native void NativeCallPlayEffectAsync(String fileName);
}
