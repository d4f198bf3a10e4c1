/*
 * Robolectric tests that check what the speech services are asked for. Each test picks a voice,
 * either on ConfigurationVoicesActivity or through Global.configuration.currentVoiceSet, then
 * makes the app speak and reads back the host and form fields of the last request that
 * speech.server recorded. AboutActivity serves as the thing that speaks, and the text it sends is
 * "MultiReader.". Two tests set speech.server.refuseSpeech so that every request fails. They check
 * that Talk still finishes its download and that reading still moves through the document.
 */
package bse.multireader.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import bse.multireader.R;
import bse.multireader.SpeechStandIn;
import bse.multireader.speech.Talk;
import bse.multireader.util.Global;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public SpeechStandIn speech = new SpeechStandIn();

	/**
	 * Valid only once a request has been recorded: on an empty list the index is -1 and get
	 * throws. Every caller first waits on speech.played, so a request exists by then.
	 */
	private Map<String, String> lastRequest() {
		return speech.server.speechRequests.get(speech.server.speechRequests.size() - 1);
	}

	@Test
	public void theVoiceChosenOnTheVoicesScreenReachesTheService() throws Exception {
		// Every test except the last starts DocumentsListActivity, with directories pointed at a
		// path that doesn't exist, before touching the voice screen or Global.configuration.
		DocumentsListActivityTest.configureDirectories("/nonexistent");
		Robolectric.setupActivity(DocumentsListActivity.class);
		ActivityController<ConfigurationVoicesActivity> voices = Robolectric.buildActivity(ConfigurationVoicesActivity.class).setup();
		Spinner providers = (Spinner) voices.get().findViewById(R.id.listVoiceProvider);
		providers.setSelection(1);
		// Lets the main looper run the work queued by the provider selection before the name
		// spinner is set. The asserts below show that provider index 1 is AT_T and name index 7 is
		// klara.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) voices.get().findViewById(R.id.ListName)).setSelection(7);
		// The screen is paused and stopped, as leaving it would do, before AboutActivity speaks;
		// the asserts then show that the chosen voice was in effect.
		voices.pause().stop();

		Robolectric.setupActivity(AboutActivity.class);
		// One playback means the reply was parsed and its audio played, so the request behind it
		// is already in the list.
		ReaderActivityTest.runUntil(() -> speech.played.size() == 1);
		assertEquals("192.20.225.55", lastRequest().get("host"));
		assertEquals("klara", lastRequest().get("voice"));
		assertEquals("MultiReader.", lastRequest().get("txt"));
	}

	@Test
	public void eachProviderGetsTheVoiceAsTalkMapsIt() throws Exception {
		DocumentsListActivityTest.configureDirectories("/nonexistent");
		Robolectric.setupActivity(DocumentsListActivity.class);
		// In the Vozme rows, Male maps to gn=ml, Female to fm, and the language name to a code. A
		// name Talk doesn't know falls back to Millie for VoiceForge and to anjali for AT_T.
		// "Portuges" is the spelling passed to currentVoiceSet.
		String[][] cases = {
				// provider, gender, language, name; then the host and the fields that it receives
				{ "Vozme", "Male", "English", "", "vozme.com", "lang", "en", "gn", "ml" },
				{ "Vozme", "Female", "Spanish", "", "vozme.com", "lang", "es", "gn", "fm" },
				{ "Vozme", "Female", "Portuges", "", "vozme.com", "lang", "pt", "text", "MultiReader." },
				{ "NextEns", "Female", "Dutch", "", "nextens.uvt.nl", "voice", "Dutch female (net_nl_ib_mbrola)", "format", "wav" },
				{ "NextEns", "Male", "Dutch", "", "nextens.uvt.nl", "voice", "Dutch male (net_nl_ad_mbrola)", "method", "direct" },
				{ "VoiceForge", "", "", "Dave - US English", "www.voiceforge.com", "v", "DesignerDave", "t", "MultiReader." },
				{ "VoiceForge", "", "", "Alex - French", "www.voiceforge.com", "v", "French-fry", "p", "Synthesize" },
				{ "VoiceForge", "", "", "unknown", "www.voiceforge.com", "v", "Millie", "p", "Synthesize" },
				{ "AT_T", "", "", "Audrey - UK English", "192.20.225.55", "voice", "audrey", "txt", "MultiReader." },
				{ "AT_T", "", "", "unknown", "192.20.225.55", "voice", "anjali", "txt", "MultiReader." } };
		for (String[] c : cases) {
			Global.configuration.currentVoiceSet(c[0], c[1], c[2], c[3]);
			// played keeps growing over the loop, so each round waits for exactly one playback
			// more than the count at its start.
			int played = speech.played.size();
			// A fresh AboutActivity each round speaks "MultiReader." in the voice set just above.
			Robolectric.setupActivity(AboutActivity.class);
			// the parser found the audio in the reply
			ReaderActivityTest.runUntil(() -> speech.played.size() == played + 1);
			String name = String.join(" ", c);
			assertEquals(name, c[4], lastRequest().get("host"));
			// c[5] and c[7] are field names, so each row checks two fields of its own choice
			// besides the host.
			assertEquals(name, c[6], lastRequest().get(c[5]));
			assertEquals(name, c[8], lastRequest().get(c[7]));
		}
	}

	@Test
	public void aLookupThatFailsStillEndsTheDownload() throws Exception {
		DocumentsListActivityTest.configureDirectories("/nonexistent");
		Robolectric.setupActivity(DocumentsListActivity.class);
		// Every speech request now gets a refusal, so no audio can come back.
		speech.server.refuseSpeech = true;
		for (String provider : new String[] { "AT_T", "VoiceForge" }) {
			Global.configuration.currentVoiceSet(provider, "", "", "");
			Talk.getTalk().downloadSpeech(0, "Hello");
			// The wait ends only if Talk marks slot 0 finished even though its request was
			// refused; talk(0) must then give 0.
			ReaderActivityTest.runUntil(() -> Talk.getTalk().isDownloadFinished(0));
			assertEquals(provider, 0, Talk.getTalk().talk(0));
		}
	}

	@Test
	public void whenTheServiceFailsTheSentenceGetsNoVoiceAndReadingGoesOn() throws Exception {
		File story = new File(folder.getRoot(), "story.txt");
		// Two empty lines follow the first line, which by the paragraph rule that TextReaderTest
		// checks makes "Next paragraph." a second paragraph.
		Files.write(story.toPath(), "First part. Second part.\n\n\nNext paragraph.\n".getBytes());
		speech.server.refuseSpeech = true;
		ReaderActivity reader = ReaderActivityTest.open(story);
		// Reading goes on although every request fails. The check below also needs the second
		// paragraph's sentence, so both paragraphs were sent, split into sentences.
		ReaderActivityTest.runUntil(() -> ReaderActivityTest.text(reader, R.id.document_current_paragraph).equals("1"));
		assertTrue(speech.texts().containsAll(Arrays.asList("First part.", "Second part.", "Next paragraph.")));
		// With every request refused, nothing was played.
		assertTrue(speech.played.isEmpty());
	}
}
