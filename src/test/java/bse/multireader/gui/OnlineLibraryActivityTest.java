/*
 * Walks the online library screen from end to end. It searches the one library, chooses a
 * destination with the directory chooser, taps results to download books, then finds them in the
 * documents list and opens one in the reader. Searches and downloads reach the server of the
 * SpeechStandIn rule, which answers from stubs/gutenberg. Downloads finish off the main thread, so
 * the test waits until each file is complete. The helpers share the library controller field,
 * which the test sets before calling them.
 */
package bse.multireader.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import bse.multireader.R;
import bse.multireader.SpeechStandIn;
import bse.multireader.util.Global;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OnlineLibraryActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public SpeechStandIn standIn = new SpeechStandIn();

	/**
	 * Taps the first row whose text equals the given text, or fails naming the text that was not
	 * found.
	 */
	private static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (DocumentsListActivityTest.rowText(list, i, R.id.stringItemRow).equals(text)) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private ActivityController<OnlineLibraryActivity> library;

	private ListView search(String title) {
		((EditText) library.get().findViewById(R.id.search_text)).setText(title);
		library.get().findViewById(R.id.search_button).performClick();
		return (ListView) library.get().findViewById(R.id.list_documents);
	}

	/** Chooses the destination with the directory chooser, from the root down. */
	private void chooseDirectory(File directory) {
		library.get().findViewById(R.id.button_select_directory).performClick();
		Intent intent = shadowOf(library.get()).getNextStartedActivity();
		assertEquals(DirectoryChooserActivity.class.getName(), intent.getComponent().getClassName());
		DirectoryChooserActivity chooser = Robolectric.buildActivity(DirectoryChooserActivity.class, intent).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.list_directories);
		// The chooser opens at a directory that is not fixed, so ".." is tapped until the root is
		// shown.
		while (!ReaderActivityTest.text(chooser, R.id.absolute_path).equals("/"))
			clickRow(list, "..");
		String path = "";
		// Rows hold absolute paths, so each step taps the path built so far; for /a/b it taps the
		// row /a, then the row /a/b.
		for (String part : directory.getPath().substring(1).split("/"))
			clickRow(list, path += "/" + part);
		// The walk then goes up one level and back down to the directory itself, which must leave
		// that directory's path shown.
		clickRow(list, "..");
		clickRow(list, directory.getPath());
		assertEquals(directory.getPath(), ReaderActivityTest.text(chooser, R.id.absolute_path));
		chooser.findViewById(R.id.button_ok).performClick();
		assertTrue(chooser.isFinishing());
	}

	/**
	 * The file is written while the download runs. The helper therefore waits until the file
	 * exists with the expected byte length, then compares its text with the file in
	 * stubs/gutenberg.
	 */
	private void waitForFile(File file, String expected) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get("stubs", "gutenberg", expected)), "UTF-8");
		ReaderActivityTest.runUntil(() -> file.exists() && file.length() == text.getBytes().length);
		assertEquals(text, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void searchesChoosesADirectoryDownloadsABookAndTheListShowsIt() throws Exception {
		// A directory is configured, so the documents list opens no settings screens.
		DocumentsListActivityTest.configureDirectories("/nonexistent");
		DocumentsListActivity documents = Robolectric.setupActivity(DocumentsListActivity.class);
		library = Robolectric.buildActivity(OnlineLibraryActivity.class).setup();

		Spinner libraries = (Spinner) library.get().findViewById(R.id.listLibrary);
		assertEquals(1, libraries.getAdapter().getCount());
		ImageView icon = (ImageView) libraries.getAdapter().getView(0, null, libraries).findViewById(R.id.icon_voice_provider);
		assertEquals(R.drawable.gutenberg, shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());

		// An empty search sets no adapter on the results list.
		assertNull(search("").getAdapter());
		// Two titles match "lighthouse", and they appear in this order.
		ListView results = search("lighthouse");
		assertEquals(2, results.getAdapter().getCount());
		assertEquals("The Lighthouse Keeper", results.getAdapter().getItem(0));
		assertEquals("The Lighthouse Cook", results.getAdapter().getItem(1));

		File books = folder.newFolder("books");
		chooseDirectory(books);
		assertEquals(books.getPath(), ReaderActivityTest.text(library.get(), R.id.destinationDirectory));
		// The chosen directory is shown as the destination and added as the last configured
		// directory.
		assertEquals(books.getPath(), Global.configuration.directoryGet(Global.configuration.directoryNumber() - 1));

		// Each tapped result is downloaded into the destination under its title plus ".txt".
		clickRow(results, "The Lighthouse Keeper");
		waitForFile(new File(books, "The Lighthouse Keeper.txt"), "1001.txt");
		// only the fourth address holds this one
		clickRow(results, "The Lighthouse Cook");
		waitForFile(new File(books, "The Lighthouse Cook.txt"), "2004.txt");

		// Once the library is left, the documents list shows both books, sorted by name.
		library.pause().stop();
		ListView list = documents.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("The Lighthouse Cook.txt", DocumentsListActivityTest.rowText(list, 0, R.id.file_name));

		// The reader's first line is the book's first sentence, read from the downloaded file.
		ReaderActivity reader = ReaderActivityTest.open(new File(books, "The Lighthouse Keeper.txt"));
		ReaderActivityTest.runUntil(() -> !ReaderActivityTest.text(reader, R.id.document_number_of_paragraph).isEmpty());
		assertEquals("The Lighthouse Keeper.", ReaderActivityTest.text(reader, R.id.currentText).trim().split("\n")[0]);
	}
}
