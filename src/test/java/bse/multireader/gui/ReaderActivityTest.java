/*
 * Exercises the reader screen. A document can be opened from the documents list or through an
 * ACTION_VIEW intent; its text is split into paragraphs and sentences and each sentence is spoken,
 * with buttons for navigation, search and pause. Loading runs behind a progress dialog and speech
 * runs on other threads, so the tests move forward with runUntil and step. Both idle the main
 * looper and wait on what the SpeechStandIn rule records. Each spoken sentence appears there
 * twice: as the text sent to a speech service, and as a played WAV file. The paragraph field shows
 * a zero-based index, and the count field shows the index of the last paragraph.
 */
package bse.multireader.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import bse.multireader.R;
import bse.multireader.SpeechStandIn;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public SpeechStandIn speech = new SpeechStandIn();

	/**
	 * Writes the text as UTF-8 to a file of the given name in the temporary folder.
	 */
	private File write(String name, String text) throws IOException {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/**
	 * Copies a sample document from the test resources under /documents into the directory,
	 * replacing any earlier copy.
	 */
	static File copy(String name, File directory) throws IOException {
		File file = new File(directory, name);
		try (InputStream in = ReaderActivityTest.class.getResourceAsStream("/documents/" + name)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	/** Opens the document as a tap on its row of the documents list does. */
	static ReaderActivity open(File document) {
		// The document's folder becomes the only configured directory, so the document has a row
		// in the list. Tapping that row starts the reader by intent, and the reader is then built
		// from that intent.
		DocumentsListActivityTest.configureDirectories(document.getParent());
		DocumentsListActivity list = Robolectric.setupActivity(DocumentsListActivity.class);
		ListView view = list.getListView();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (DocumentsListActivityTest.rowText(view, i, R.id.file_name).equals(document.getName()))
				shadowOf(view).performItemClick(i);
		}
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
	}

	/** Lets the app run, its main looper and its threads, until the condition holds. */
	static void runUntil(BooleanSupplier condition) throws InterruptedException {
		// The limit is 60 seconds of wall-clock time. Each turn moves the main looper 50 ms
		// forward on its own clock, then sleeps 5 ms so the loading and speaking threads get to
		// run.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	/** Runs until the next sentence has been spoken. */
	private void step() throws InterruptedException {
		// Each voice file played adds one entry to speech.played.
		int played = speech.played.size();
		runUntil(() -> speech.played.size() > played);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void opensADocumentFromTheListAndReadsItSentenceBySentence() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every MediaPlayer shadow created is collected, so the test can check later which players
		// were released.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Blank lines split the text into two paragraphs, and the first paragraph has three
		// sentences.
		ReaderActivity reader = open(write("story.txt", "Once upon a time. Pi is 3.14 here? Yes: indeed.\n\n\nThe end.\n"));
		assertEquals("story.txt", text(reader, R.id.document_title));
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading file", shadowOf(dialog).getTitle().toString());

		// By the time the first sentence has been spoken, the loading dialog is gone.
		step();
		assertFalse(dialog.isShowing());
		assertEquals("0", text(reader, R.id.document_current_paragraph));
		// The count field shows 1, the index of the last of the two paragraphs.
		assertEquals("1", text(reader, R.id.document_number_of_paragraph));
		EditText current = (EditText) reader.findViewById(R.id.currentText);
		// The shown paragraph drops the space after each sentence end and turns ':' into a space.
		assertEquals("Once upon a time.Pi is 3.14 here?Yes  indeed.", current.getText().toString().trim());
		assertEquals(0, current.getSelectionStart());
		// The selection marks the sentence being spoken without its final dot, from 0 to 16.
		assertEquals("Once upon a time".length(), current.getSelectionEnd());

		step();
		// The second sentence starts at 17, the length of "Once upon a time.".
		assertEquals(17, current.getSelectionStart());
		step();
		step();
		assertEquals("1", text(reader, R.id.document_current_paragraph));
		// Four sentences are spoken. The '?' is spoken as '.', and the dot in 3.14 does not end a
		// sentence.
		assertEquals(Arrays.asList("Once upon a time.", "Pi is 3.14 here.", "Yes  indeed.", "The end."), speech.texts());
		// each voice that has ended is released
		for (ShadowMediaPlayer player : players.subList(0, players.size() - 1))
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		// Each played file had a RIFF header, so it was a WAV file, and each has been deleted
		// after playing.
		for (String[] played : speech.played) {
			assertEquals("RIFF", played[1]);
			assertFalse(new File(played[0]).exists());
		}
		// Opening the text counts one opened "txt" in Stats.
		assertTrue(ShadowLog.getLogsForTag("MultiReader").stream().anyMatch(log -> log.msg.equals("Stats: opened txt 1")));
	}

	@Test
	public void readsEachTypeThroughItsReader() throws Exception {
		// Each entry gives the file name, the expected count field, the first paragraph and the
		// second paragraph.
		String[][] documents = {
				{ "sample.rtf", "2", "The RTF document begins here.", "It ends with café and a price of 3.50." },
				{ "sample.pdf", "1", "The first page of the PDF.", "The second page of the PDF." },
				{ "sample.doc", "1", "The first paragraph of the Word document.", "The second paragraph follows the table." },
				{ "sample.ppt", "1", "The first slide speaks: it costs 3.50 today. The end?", "The second slide ends the show." } };
		for (String[] document : documents) {
			ReaderActivity reader = open(copy(document[0], folder.getRoot()));
			// Loading is over once the count field is filled.
			runUntil(() -> !text(reader, R.id.document_number_of_paragraph).isEmpty());
			assertEquals(document[0], document[1], text(reader, R.id.document_number_of_paragraph));
			assertEquals(document[0], document[2], text(reader, R.id.currentText).trim());
			// The second paragraph is shown once the first has been read.
			runUntil(() -> text(reader, R.id.document_current_paragraph).equals("1"));
			assertEquals(document[0], document[3], text(reader, R.id.currentText).trim());
		}
		// sentences end at '.', '?' and ':', but not inside a number
		assertTrue(speech.texts().containsAll(Arrays.asList("The first slide speaks.", " it costs 3.50 today.", " The end.")));

		// reading goes on past dots in a row
		File dots = new File(folder.getRoot(), "dots.ppt");
		// Builds a one-slide presentation with POI whose text has three dots in a row.
		SlideShow show = new SlideShow();
		TextBox box = new TextBox();
		box.setText("Wait... then go.");
		show.createSlide().addShape(box);
		try (FileOutputStream out = new FileOutputStream(dots)) {
			show.write(out);
		}
		open(dots);
		// The sentence after the dots is spoken, so reading did not stop at them.
		runUntil(() -> speech.texts().contains(" then go."));
	}

	@Test
	public void buttonsNavigateSearchAndPause() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Three paragraphs of two sentences each, so the count field shows 2.
		ReaderActivity reader = open(write("three.txt", "Alpha one. Alpha two.\n\n\nBeta one. Beta two.\n\n\nGamma one. Gamma two.\n"));
		step();
		assertEquals("2", text(reader, R.id.document_number_of_paragraph));

		// Moving to the next paragraph stops the voice at once, before the first sentence ends.
		click(reader, R.id.paragraph_next);
		// the voice stops
		assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
		step();
		assertEquals("1", text(reader, R.id.document_current_paragraph));
		assertTrue(text(reader, R.id.currentText).startsWith("Beta one."));
		step();
		// the paragraph before the one just read
		click(reader, R.id.paragraph_previous);
		step();
		assertEquals("0", text(reader, R.id.document_current_paragraph));

		// In this text, chapter next goes to paragraph 2 and chapter previous goes back to 0.
		click(reader, R.id.chapter_next);
		step();
		assertEquals("2", text(reader, R.id.document_current_paragraph));
		click(reader, R.id.chapter_previous);
		step();
		assertEquals("0", text(reader, R.id.document_current_paragraph));

		EditText search = (EditText) reader.findViewById(R.id.search_text);
		search.setText("Gamma");
		// Search next moves to the paragraph holding "Gamma", and search previous moves back to
		// the one holding "Alpha".
		click(reader, R.id.search_next);
		step();
		assertEquals("2", text(reader, R.id.document_current_paragraph));
		search.setText("Alpha");
		click(reader, R.id.search_previous);
		step();
		assertEquals("0", text(reader, R.id.document_current_paragraph));

		ImageButton playPause = (ImageButton) reader.findViewById(R.id.play_pause);
		// Pausing shows the play icon, and ten seconds of main looper time play nothing. Pressing
		// again shows the pause icon, and reading goes on.
		click(reader, R.id.play_pause);
		assertEquals(R.drawable.play, shadowOf(((BitmapDrawable) playPause.getDrawable()).getBitmap()).getCreatedFromResId());
		int played = speech.played.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(played, speech.played.size());
		click(reader, R.id.play_pause);
		assertEquals(R.drawable.pause, shadowOf(((BitmapDrawable) playPause.getDrawable()).getBitmap()).getCreatedFromResId());
		step();

		// reading the last paragraph to its end stops, and next goes back to the start
		click(reader, R.id.chapter_next);
		step();
		step();
		runUntil(() -> shadowOf(((BitmapDrawable) playPause.getDrawable()).getBitmap()).getCreatedFromResId() == R.drawable.play);
		// Next from the last paragraph wraps round to paragraph 0, where reading resumes on play.
		click(reader, R.id.paragraph_next);
		click(reader, R.id.play_pause);
		step();
		assertEquals("0", text(reader, R.id.document_current_paragraph));
		assertTrue(text(reader, R.id.currentText).startsWith("Alpha one."));
	}

	@Test
	public void cancellingTheLoadingClosesTheReaderAndBackStopsTheReading() throws Exception {
		// 400,000 lines keep the loader busy long enough for the dialog to be cancelled while
		// loading is still under way.
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 400000; i++)
			longText.append("Line ").append(i).append(" of a long document.\n");
		ReaderActivity cancelled = open(write("long.txt", longText.toString()));
		// Cancelling the loading dialog finishes the reader before any sentence is spoken.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(cancelled.isFinishing());
		assertTrue(speech.texts().isEmpty());

		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ReaderActivity reader = open(write("story.txt", "One sentence. Another sentence. A third one.\n"));
		step();
		// The voices menu item opens the voices settings screen.
		shadowOf(reader).clickMenuItem(ReaderActivity.MENU_CONFIGURATION_VOICES);
		assertEquals(ConfigurationVoicesActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

		// Back finishes the reader and releases the current player. No voice plays after that,
		// even after ten seconds of main looper time.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(reader.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
		int played = speech.played.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(played, speech.played.size());
	}

	@Test
	public void loadingThatEndsWhileTheScreenTurnsStillStartsTheReading() throws Exception {
		File slow = new File(folder.getRoot(), "slow.txt");
		// mkfifo makes a named pipe, so reading the file blocks until something is written to it.
		// The command must exist on the host and exit with 0.
		assertEquals(0, new ProcessBuilder("mkfifo", slow.getPath()).start().waitFor());
		ReaderActivity reader = open(slow);
		// the loader waits for the file while the screen turns
		reader.onSaveInstanceState(new Bundle());
		Files.write(slow.toPath(), "Read at last.\n".getBytes());
		runUntil(() -> speech.texts().contains("Read at last."));
	}

	@Test
	public void readsADocumentHandedOverByUrlAndDeletesItsCopyOnBack() throws Exception {
		File pdf = copy("sample.pdf", folder.getRoot());
		// A file URI handed over with ACTION_VIEW is read from a copy in the temporary directory.
		// The copy is named multireaderTmp…, keeps the same extension, and is shown as the title.
		ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf))).setup().get();
		runUntil(() -> !text(reader, R.id.document_number_of_paragraph).isEmpty());
		assertEquals("The first page of the PDF.", text(reader, R.id.currentText).trim());
		String copy = text(reader, R.id.document_title);
		assertTrue(copy, copy.startsWith("multireaderTmp") && copy.endsWith(".pdf"));
		File copied = new File(System.getProperty("java.io.tmpdir"), copy);
		assertTrue(copied.exists());
		// The back key's down event alone already removes the copy.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(copied.exists());

		// A local HTTP server on a free port serves the Word sample at /books/sample.doc, and the
		// reader fetches it from that URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		byte[] doc = Files.readAllBytes(copy("sample.doc", folder.getRoot()).toPath());
		server.createContext("/books/sample.doc", exchange -> {
			exchange.sendResponseHeaders(200, doc.length);
			exchange.getResponseBody().write(doc);
			exchange.close();
		});
		server.start();
		try {
			Uri url = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/books/sample.doc");
			ReaderActivity fromWeb = Robolectric.buildActivity(ReaderActivity.class, new Intent(Intent.ACTION_VIEW, url)).setup().get();
			runUntil(() -> !text(fromWeb, R.id.document_number_of_paragraph).isEmpty());
			assertEquals("The first paragraph of the Word document.", text(fromWeb, R.id.currentText).trim());
			assertTrue(text(fromWeb, R.id.document_title).endsWith(".doc"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void theDemoEndsFromParagraphFour() throws Exception {
		// Six paragraphs. The reader speaks paragraphs 0 to 3, then starts the demo end screen
		// instead of reading paragraph 4.
		ReaderActivity reader = open(write("long.txt", "Zero.\n\n\nOne.\n\n\nTwo.\n\n\nThree.\n\n\nFour.\n\n\nFive.\n"));
		runUntil(() -> shadowOf(reader).peekNextStartedActivity() != null);
		assertEquals(DemoEndActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Arrays.asList("Zero.", "One.", "Two.", "Three."), speech.texts());
		// Ten more seconds of main looper time speak nothing more and start no second screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(4, speech.texts().size());
		assertNull(shadowOf(reader).getNextStartedActivity());
	}
}
