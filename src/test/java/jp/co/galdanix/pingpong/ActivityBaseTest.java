/*
 * Robolectric tests for the static ActivityBase entry points, run against a MainActivityGooglePlay
 * that setUp builds fresh for every test. Effects are read back through shadows: started intents,
 * results fed back with receiveResult, files on disk, and log lines gathered by TestSupport, where
 * tag NativeLib records calls into the native side and Cocos2dxHelper and AsyncFileLoader record
 * engine and download work. Work that finishes on other threads is awaited with
 * TestSupport.waitFor, which also drains the main looper.
 */
package jp.co.galdanix.pingpong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * ネイティブ側から呼ばれる ActivityBase の静的メソッド。
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {
	/**
	 * Started intents are read from this instance's shadow, so the tests hold only while the
	 * static calls act on the activity created in setUp.
	 */
	private MainActivityGooglePlay activity;

	@Before
	public void setUp() {
		// setup() runs create, start and resume, so onCreate and its Init have completed before
		// each test.
		activity = Robolectric.buildActivity(MainActivityGooglePlay.class).setup().get();
	}

	@Test
	public void localizedStringFollowsTheLanguageType() {
		// 日本語を求めた後も、現在のロケールは変わらない
		assertEquals("復元できる購入はありません。", ActivityBase.LocalizedString("InAppPurchaseRestoreNG", 0));
		// Both -1 and 1 give English; of the values tried, only 0 selects Japanese.
		assertEquals("No purchase to restore was found.", ActivityBase.LocalizedString("InAppPurchaseRestoreNG", -1));
		assertEquals("No purchase to restore was found.", ActivityBase.LocalizedString("InAppPurchaseRestoreNG", 1));
	}

	@Test
	public void internetConnectionFollowsTheActiveNetwork() {
		assertTrue(ActivityBase.IsInternetConnection());
		// With the active network cleared, IsInternetConnection reports false; the shadow's
		// default network counts as connected.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(ActivityBase.IsInternetConnection());
	}

	private void assertViewed(String url) {
		// getNextStartedActivity removes the intent it returns, so each assertViewed checks
		// exactly one launch, in the order the calls were made.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void outsidePagesOpenInAViewIntent() {
		ActivityBase.moreGames(0);
		assertViewed("market://search?q=pub:%22Sample Studio Co., Ltd.%22");
		ActivityBase.moreGames(1);
		// The two stores use different encodings: 0 keeps literal spaces in a Play search, while 1
		// percent-encodes the spaces, comma and quotes-free name for the Amazon URL.
		assertViewed("amzn://apps/android?s=Sample%20Studio%20Co.%2C%20Ltd.");
		ActivityBase.OpenURL("https://example.com/news");
		assertViewed("https://example.com/news");
		ActivityBase.ShowMyAppWebView();
		assertViewed("http://www.sample-studio.example/app/");
		ActivityBase.ShowPostFacebookView();
		assertViewed("https://www.facebook.com/samplestudiogames");
	}

	@Test
	public void tweetSharesTheNativeText() {
		ActivityBase.ShowSendTweetView();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The two-argument getParcelableExtra is the typed form added in API 33.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(ActivityBase.GetTweetText(0), send.getStringExtra(Intent.EXTRA_TEXT));
		// The native text is fetched twice, once inside ShowSendTweetView and once by the
		// GetTweetText call in the assertion, so GetTweetText asks the native side on every call.
		assertEquals(List.of("NativeGetTweetText 0", "NativeGetTweetText 0"), TestSupport.nativeCalls());
	}

	@Test
	public void cachesPathIsTheCacheDirectory() {
		assertEquals(activity.getCacheDir().getPath(), ActivityBase.GetCachesPath());
	}

	@Test
	public void downloadWritesOneFileAtATime() throws Exception {
		// Port 0 lets the system choose a free port on loopback; the chosen port is read back from
		// getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "stage data".getBytes(StandardCharsets.UTF_8);
			boolean found = exchange.getRequestURI().getPath().equals("/files/stage1.dat");
			// Only /files/stage1.dat exists; any other path gets 404, and a length of -1 means no
			// response body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (found) {
					out.write(body);
				}
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
			String dstPath = new File(activity.getCacheDir(), "download").getPath();
			// Returns true as soon as the request is accepted; the file is written later, which is
			// why waitFor follows.
			assertTrue(ActivityBase.RequestDownload(url, "stage1.dat", dstPath, 1));
			// While stage1.dat holds the single download slot, a second request is refused.
			assertFalse(ActivityBase.RequestDownload(url, "stage2.dat", dstPath, 2));
			TestSupport.waitFor(() -> ActivityBase.IsCompleteDownload(1));
			assertEquals("stage data", Files.readString(new File(dstPath, "stage1.dat").toPath()));

			// null の URL で解放すると次を受け付ける。失敗したダウンロードは完了にならない
			assertFalse(ActivityBase.RequestDownload(null, null, null, 0));
			// Releasing the slot also drops the completed state of id 1, even though that file
			// finished.
			assertFalse(ActivityBase.IsCompleteDownload(1));
			// Accepted because the slot is free again; the server's 404 shows up as an
			// AsyncFileLoader log line starting with error on read file.
			assertTrue(ActivityBase.RequestDownload(url, "missing.dat", dstPath, 3));
			TestSupport.waitFor(() -> TestSupport.messages("AsyncFileLoader").stream().anyMatch(m -> m.startsWith("error on read file")));
			assertFalse(ActivityBase.IsCompleteDownload(3));
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void effectsPlayThroughTheEngine() throws Exception {
		assertTrue(ActivityBase.IsSoundPlayEnable());
		// This path makes no native call; only CallPlayEffectAsync below goes through
		// NativeCallPlayEffectAsync, yet both reach the engine with loop=false.
		ActivityBase.PlayEffectAsync(0, "se_hit.wav");
		ActivityBase.CallPlayEffectAsync("se_miss.wav");
		assertEquals(List.of("NativeCallPlayEffectAsync se_miss.wav"), TestSupport.nativeCalls());
		// The engine logs from another thread, so the test polls instead of asserting at once.
		TestSupport.waitFor(() -> TestSupport.messages("Cocos2dxHelper").containsAll(
			List.of("playEffect se_hit.wav loop=false", "playEffect se_miss.wav loop=false")));
	}

	@Test
	public void backgroundMusicPlaysLoopedOrLoadsPaused() throws Exception {
		// Set first, so the expected log lines carry volume 0.5.
		Cocos2dxHelper.setBackgroundMusicVolume(0.5f);
		ActivityBase.PlayBackgroundMusicAsync("bgm_title.mp3");
		TestSupport.waitFor(() -> TestSupport.messages("Cocos2dxHelper").contains(
			"playBackgroundMusic loop=true: bgm_title.mp3 playing volume=0.5"));
		// Per the log, loading paused starts the track looped at volume 0.0, then restores 0.5 and
		// pauses it; the play line is already logged once the volume line appears.
		ActivityBase.LoadAndPauseBackgroundMusicAsync("bgm_game.mp3");
		TestSupport.waitFor(() -> TestSupport.messages("Cocos2dxHelper").contains(
			"setBackgroundMusicVolume: bgm_game.mp3 paused volume=0.5"));
		assertTrue(TestSupport.messages("Cocos2dxHelper").contains(
			"playBackgroundMusic loop=true: bgm_game.mp3 playing volume=0.0"));
	}

	/**
	 * 入力画面を開いて text を入力し、Done を押した結果を返す。
	 */
	private void enterName(String text) {
		// The name and friend ID screens are both launched with request code 1.
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		AvatarNameInputView input = Robolectric.buildActivity(AvatarNameInputView.class, request.intent).setup().get();
		EditText editText = input.findViewById(R.id.editText);
		editText.setText(text);
		// Done on the keyboard is what finishes the input screen and sets its result.
		editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(input.isFinishing());
		// Hands the screen's result to the activity's onActivityResult, which forwards the text to
		// the native side.
		shadowOf(activity).receiveResult(request.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
	}

	@Test
	public void nameInputSendsTheTrimmedCutText() {
		// The second argument comes back unchanged in the native call; the text arrives trimmed
		// and shortened, here to abcdefg.
		ActivityBase.ShowAvatarNameInputView("Player", 7);
		enterName("  abcdefg hij ");
		// 課金ヘルパーができた後も、入力画面の結果はそのまま届く
		InAppBillingGooglePlay.ShowInAppPurchaseView(3);
		ActivityBase.ShowAvatarFriendIDInputView("", 9);
		// The friend ID is cut to its first 16 characters, 0123456789abcdef, independent of the 9
		// passed in.
		enterName("0123456789abcdefXYZ");
		// ShowInAppPurchaseView logs InAppPurchaseProcEnd 3 -1 on opening, between the two name
		// results.
		assertEquals(List.of("CloseAvatarNameInputView abcdefg 7", "InAppPurchaseProcEnd 3 -1",
			"CloseAvatarNameInputView 0123456789abcdef 9"), TestSupport.nativeCalls());
	}

	@Test
	public void cancelledNameInputSendsNothing() {
		ActivityBase.ShowAvatarNameInputView("Player", 7);
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled screen with no result intent reaches the native side with nothing.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals(List.of(), TestSupport.nativeCalls());
	}

	@Test
	public void saveDataGoesToTheSdCardAndBack() throws Exception {
		File save = new File(activity.getFilesDir(), "save.dat");
		Files.writeString(save.toPath(), "score=42");
		ActivityBase.CopySaveDataToSDCard(save.getPath(), "save.dat");
		// The backup lands under sample-studio/pingpong in external storage, named by the second
		// argument.
		File backup = new File(Environment.getExternalStorageDirectory(), "sample-studio/pingpong/save.dat");
		assertEquals("score=42", Files.readString(backup.toPath()));

		File restored = new File(activity.getFilesDir(), "restored.dat");
		assertTrue(ActivityBase.CopySaveDataFromSDCard(restored.getPath(), "save.dat"));
		assertEquals("score=42", Files.readString(restored.toPath()));
		// A missing backup gives false; restored.dat from the previous copy is left as it was.
		assertFalse(ActivityBase.CopySaveDataFromSDCard(restored.getPath(), "none.dat"));
		// 書き込めない (容量がない) 復元は失敗を返す
		assertFalse(ActivityBase.CopySaveDataFromSDCard("/dev/full", "save.dat"));
	}
}
