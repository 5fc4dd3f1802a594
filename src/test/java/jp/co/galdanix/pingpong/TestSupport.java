/*
 * Shared test helpers built on Robolectric's ShadowLog: messages returns the texts logged under a
 * tag in order, nativeCalls reads tag NativeLib, and waitFor polls a condition while draining the
 * main looper.
 */
package jp.co.galdanix.pingpong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/**
 * テストの共通処理。
 */
final class TestSupport {
	/**
	 * ゲームのネイティブ側 (代役) が受けた呼び出し。
	 */
	static List<String> nativeCalls() {
		return messages("NativeLib");
	}

	static List<String> messages(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * メインスレッドのキューを処理しながら、別スレッドの処理を最大 5 秒待つ。
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 seconds; other threads get time to run while the
		// main looper's queue is processed.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checked once more, so a timeout fails the test instead of returning quietly.
		assertTrue(condition.getAsBoolean());
	}
}
