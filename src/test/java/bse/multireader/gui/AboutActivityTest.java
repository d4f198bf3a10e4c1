/*
 * Checks the About screen and the end-of-demo screen. The About screen shows its text at once and
 * speaks the application name on another thread. The SpeechStandIn rule records each voice file
 * played, and the test waits on that record.
 */
package bse.multireader.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import bse.multireader.R;
import bse.multireader.SpeechStandIn;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Rule
	public SpeechStandIn speech = new SpeechStandIn();

	@Test
	public void aboutShowsItsTextAndSpeaksTheApplicationName() throws Exception {
		// With a directory configured, the documents list opens no settings screens. It is started
		// first, as the launcher would be.
		DocumentsListActivityTest.configureDirectories("/nonexistent");
		Robolectric.setupActivity(DocumentsListActivity.class);
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);

		assertEquals("MultiReader reads your documents aloud.", ((TextView) about.findViewById(R.id.about_msg_1)).getText().toString());
		// the screen does not wait for the speech
		assertTrue(speech.played.isEmpty());
		// The speech arrives later, so the test runs the app until one voice file has been played.
		ReaderActivityTest.runUntil(() -> speech.played.size() == 1);
		assertEquals(Arrays.asList("MultiReader."), speech.texts());
		assertEquals(1, speech.played.size());
		// RIFF is the file's first four bytes, as SpeechStandIn records them, so a WAV file was
		// played.
		assertEquals("RIFF", speech.played.get(0)[1]);
		// the voice file is deleted once played, on the speaking thread
		File voice = new File(speech.played.get(0)[0]);
		ReaderActivityTest.runUntil(() -> !voice.exists());
	}

	@Test
	public void demoEndShowsItsText() {
		DemoEndActivity end = Robolectric.setupActivity(DemoEndActivity.class);
		assertEquals("End of the demo", ((TextView) end.findViewById(R.id.end_of_demo)).getText().toString());
	}
}
