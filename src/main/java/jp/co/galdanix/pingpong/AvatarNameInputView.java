/*
 * Lets the user edit a name or ID and returns it to the starting activity. onCreate reads the
 * TEXT, CALLBACK and MaxLength extras and fills the field. On Done or Enter the text is trimmed,
 * cut to MaxLength characters and trimmed again. It is then returned under RESULT with the same
 * CALLBACK and RESULT_OK. Backing out returns no data.
 */
package jp.co.galdanix.pingpong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class AvatarNameInputView extends Activity {
	/**
	 * Carried through unchanged so the caller can match the reply to its request.
	 */
	private int mCallBackPointer = 0;
	private int mMaxLength = 0;

	private final Runnable showKeyboardDelay =
		new Runnable() {
			public void run() {
				EditText editText = (EditText)findViewById(R.id.editText);
				InputMethodManager imm =
					(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
			}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.avatar_name_input_view);

		EditText editText = (EditText)findViewById(R.id.editText);

		Intent intent = getIntent();
		String text = intent.getStringExtra("TEXT");
		mCallBackPointer = intent.getIntExtra("CALLBACK", 0);
		// Defaults to 8 when the caller sent no MaxLength.
		mMaxLength = intent.getIntExtra("MaxLength", 8);

		editText.setText(text);
		editText.requestFocus();

		editText.setOnEditorActionListener(
			new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(
						TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						EditText word = (EditText)findViewById(R.id.editText);
						if (null != word) {
							Intent data = new Intent();
							String strTmp = word.getText().toString();
							strTmp = strTmp.trim();
							int length = strTmp.length();
							if (length >= mMaxLength) {
								length = mMaxLength;
							}
							// The second trim drops a space left at the cut. With a maximum of 8,
							// "abcdefg hij" becomes "abcdefg " and then "abcdefg".
							strTmp = strTmp.substring(0, length);
							strTmp = strTmp.trim();
							data.putExtra("RESULT", strTmp);
							data.putExtra("CALLBACK", mCallBackPointer);
							setResult(RESULT_OK, data);
							finish();
						}
						// The key is consumed even when the field is not found.
						handled = true;
					}
					return handled;
				}
			}
		);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		EditText editText = (EditText)findViewById(R.id.editText);
		if (hasFocus && (editText == getCurrentFocus())) {
			Handler handler = new Handler();
			// The keyboard is requested 10 ms later, and only when the window has gained focus and
			// the field holds it.
			handler.postDelayed(showKeyboardDelay, 10);
		}
	}
}
