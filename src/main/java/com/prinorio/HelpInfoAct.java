package com.prinorio;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The about/help screen, opened from the options menu. */
public class HelpInfoAct extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.helpinfo);
		setContentView(text);
	}
}
