/*
 * Carries a response code and message; only code 0 counts as success, so a user cancel (1) and the
 * helper's own -1002 are both failures.
 */
package jp.co.galdanix.pingpong.InAppBilling;

/**
 * アプリ内課金の処理結果。応答コードとメッセージを持つ。
 */
public class IabResult {
	private final int mResponse;		//!< 応答コード (0 が成功)
	private final String mMessage;		//!< メッセージ

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
