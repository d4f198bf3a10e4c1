package bse.multireader.gui;

import android.app.Activity;
import android.os.Bundle;

import bse.multireader.R;

/**
 * Shows the demo end layout only and has no logic of its own.
 */
public class DemoEndActivity extends Activity
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demoendactivity);
	}

}
