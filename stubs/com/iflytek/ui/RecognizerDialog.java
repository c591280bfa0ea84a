// Stand-in for the iFlytek speech SDK's recognition dialog (a speech service no registry serves).
// There is no recogniser here: the "spoken" words are typed into the dialog, and on confirm they
// go to the listener's onResults and then onEnd(null), as the real dialog does after recognising.
package com.iflytek.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;

import java.util.ArrayList;

public class RecognizerDialog extends AlertDialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		super(context);
		final EditText words = new EditText(context);
		setTitle("请说话");
		setView(words);
		setButton(BUTTON_POSITIVE, "说完了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(new RecognizerResult(words.getText().toString()));
				listener.onResults(results, true);
				listener.onEnd(null);
			}
		});
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/** The engine ("sms", a grammar...) chooses nothing here: typed words are taken as they are. */
	public void setEngine(String engine, String params, String grammar) {
	}
}
