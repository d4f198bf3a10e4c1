package bse.multireader.gui;

import android.app.Activity;
import android.os.Bundle;

import bse.multireader.R;
import bse.multireader.speech.Talk;
import bse.multireader.util.Global;

/**
 * Activity to show the about screen.
 */
public class AboutActivity extends Activity
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutactivity);
		
		// The speech is waited for on its own thread, so the screen shows at once.
		new Thread() {
			public void run() {
				speakAbout();
			}
		}.start();
	}
	
	private void speakAbout()
	{
		// Start downloading the speech of the application name.
		Talk.getTalk().downloadSpeech(Talk.SENTENCE_CURRENT, Global.resources.getText(R.string.about_application_name).toString());

		// Wait a little for downloading to finish, if take long time, continue anyway : 
		int waitingTime = 20;
		// Polls at most 20 times, 800 ms apart (about 16 seconds).
		while(Talk.getTalk().isDownloadFinished(Talk.SENTENCE_CURRENT) == false)
		{
			try {Thread.sleep(800);}
			catch (InterruptedException e) {}
			waitingTime--;
			if(waitingTime == 0)
				break;
		}
		
		// Talk only if the download finished.
		if(Talk.getTalk().isDownloadFinished(Talk.SENTENCE_CURRENT) == true)
			Talk.getTalk().talk(Talk.SENTENCE_CURRENT);
	}
}
