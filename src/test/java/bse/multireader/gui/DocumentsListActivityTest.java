/*
 * Checks the documents list, the launcher screen. It gathers the files of supported types from
 * every directory stored in the MultiReader preferences, sorts them by name and shows each file's
 * size and type icon. configureDirectories writes those preferences before each activity is built,
 * since the list reads them when it starts. Other tests cover the options menu, the settings
 * screens that open when no directory is set, and the round trip through the directories screen
 * and the file chooser, whose changes the open documents list must follow.
 */
package bse.multireader.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import bse.multireader.R;
import bse.multireader.util.Global;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;


@RunWith(RobolectricTestRunner.class)
public class DocumentsListActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void closeScreens() {
		// These flags are static, so a value left by an earlier test would carry over; each test
		// starts with both set to false.
		ConfigurationDirectoriesActivity.isActivityOpen = false;
		ConfigurationVoicesActivity.isActivityOpen = false;
	}

	/**
	 * Stores each path as Directory_0, Directory_1 and so on, with their count as DirectoryNumber;
	 * with no argument the count is 0. commit writes synchronously, so an activity built right
	 * afterwards sees the values.
	 */
	static void configureDirectories(String... directories) {
		Context context = RuntimeEnvironment.getApplication();
		android.content.SharedPreferences.Editor editor = context.getSharedPreferences("MultiReader", Context.MODE_PRIVATE).edit();
		for (int i = 0; i < directories.length; i++)
			editor.putString("Directory_" + i, directories[i]);
		editor.putInt("DirectoryNumber", directories.length).commit();
	}

	/**
	 * Builds a fresh row for the position through the adapter, with no old view to reuse, and
	 * returns the text of the TextView with the given id.
	 */
	static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsSupportedDocumentsOfEveryDirectorySortedByNameWithSizeAndIcon() throws Exception {
		File first = folder.newFolder("first"), second = folder.newFolder("second");
		// Six files across the two folders. image.png is of no supported type and is left out,
		// which gives five rows.
		Files.write(new File(first, "zeta.txt").toPath(), new byte[3000]);
		Files.write(new File(second, "Alpha.pdf").toPath(), new byte[10]);
		Files.write(new File(second, "beta.doc").toPath(), new byte[10]);
		Files.write(new File(first, "notes.rtf").toPath(), new byte[10]);
		Files.write(new File(first, "slides.ppt").toPath(), new byte[10]);
		Files.write(new File(first, "image.png").toPath(), new byte[10]);
		configureDirectories(first.getPath(), second.getPath());

		DocumentsListActivity activity = Robolectric.setupActivity(DocumentsListActivity.class);
		ListView list = activity.getListView();

		assertEquals(5, list.getAdapter().getCount());
		// The rows are sorted by name across both directories, and each shows the icon of its
		// type.
		String[] names = { "Alpha.pdf", "beta.doc", "notes.rtf", "slides.ppt", "zeta.txt" };
		int[] icons = { R.drawable.icon_pdf, R.drawable.icon_word, R.drawable.icon_rtf, R.drawable.icon_ppt, R.drawable.icon_text };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], rowText(list, i, R.id.file_name));
			ImageView icon = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.icon_extention);
			assertEquals(icons[i], shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());
		}
		// 3000 bytes shows as 2 Ko and 10 bytes as 0 Ko, so sizes are whole units of 1024 bytes
		// rounded down (3000 / 1024 = 2.9).
		assertEquals("2 Ko", rowText(list, 4, R.id.file_size));
		assertEquals("0 Ko", rowText(list, 0, R.id.file_size));

		// Starting the list counts one start in Stats, which logs it under the MultiReader tag.
		assertTrue(ShadowLog.getLogsForTag("MultiReader").stream().anyMatch(log -> log.msg.equals("Stats: started 1")));

		// no settings screen opens while a directory is configured
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withoutDirectoryTheDirectoriesAndVoicesScreensOpen() {
		// With no directory the list is empty, and both settings screens are started.
		configureDirectories();
		DocumentsListActivity activity = Robolectric.setupActivity(DocumentsListActivity.class);
		assertEquals(0, activity.getListView().getAdapter().getCount());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// the last started comes first
		assertEquals(ConfigurationVoicesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ConfigurationDirectoriesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void optionsMenuOpensTheFourScreens() {
		configureDirectories(folder.getRoot().getPath());
		DocumentsListActivity activity = Robolectric.setupActivity(DocumentsListActivity.class);
		// Two menu items are clicked through the shadow and the other two are passed to
		// onOptionsItemSelected as RoboMenuItems. Each started intent is taken off in turn and
		// checked.
		shadowOf(activity).clickMenuItem(DocumentsListActivity.MENU_CONFIGURATION_DIRECTORIES);
		shadowOf(activity).clickMenuItem(DocumentsListActivity.MENU_CONFIGURATION_VOICES);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// the last started comes first
		assertEquals(ConfigurationVoicesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ConfigurationDirectoriesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.onOptionsItemSelected(new RoboMenuItem(DocumentsListActivity.MENU_ONLINE_LIBRARY));
		assertEquals(OnlineLibraryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onOptionsItemSelected(new RoboMenuItem(DocumentsListActivity.MENU_ABOUT));
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void directoriesScreenRemovesAndAddsThroughTheFileChooserAndTheListFollows() throws Exception {
		// The temporary root holds only the folders old and books. Of the two configured
		// directories, only a.txt in old is therefore listed; books holds b.txt and a subfolder,
		// sub.
		File old = folder.newFolder("old"), books = folder.newFolder("books");
		folder.newFolder("books", "sub");
		Files.write(new File(old, "a.txt").toPath(), new byte[1]);
		Files.write(new File(books, "b.txt").toPath(), new byte[1]);
		configureDirectories(old.getPath(), folder.getRoot().getPath());
		DocumentsListActivity documents = Robolectric.setupActivity(DocumentsListActivity.class);
		ListView documentList = documents.getListView();
		assertEquals(1, documentList.getAdapter().getCount());

		ConfigurationDirectoriesActivity directories = Robolectric.setupActivity(ConfigurationDirectoriesActivity.class);
		ListView directoryList = (ListView) directories.findViewById(R.id.list_directories);
		// newest first
		assertEquals(folder.getRoot().getPath(), rowText(directoryList, 0, R.id.stringItemRow));
		assertEquals(old.getPath(), rowText(directoryList, 1, R.id.stringItemRow));

		// Tapping a directory removes it. The open documents list follows at once and becomes
		// empty, because the root holds no document.
		shadowOf(directoryList).performItemClick(1);
		assertEquals(1, directoryList.getAdapter().getCount());
		assertEquals(0, documents.getListView().getAdapter().getCount());

		// Adding goes through the file chooser. The test takes the intent the screen started and
		// builds the chooser from it.
		directories.findViewById(R.id.button_add).performClick();
		Intent chooserIntent = shadowOf(directories).getNextStartedActivity();
		assertEquals(FileChooserActivity.class.getName(), chooserIntent.getComponent().getClassName());

		// The chooser starts from this shared path, set here to the temporary root.
		Global.configuration.fileChooser_currentPath = folder.getRoot().getPath();
		FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, chooserIntent).setup().get();
		ListView chooserList = (ListView) chooser.findViewById(R.id.list_directories);
		// Row 0 goes up a level. The other two rows are old and books as full paths, in no fixed
		// order, so the row for books is looked up.
		assertEquals("..", rowText(chooserList, 0, R.id.stringItemRow));
		assertEquals(2, chooserList.getAdapter().getCount() - 1);
		int booksRow = rowText(chooserList, 1, R.id.stringItemRow).equals(books.getPath()) ? 1 : 2;
		// Opening books shows its path and lists sub. Opening sub and then ".." comes back to
		// books.
		shadowOf(chooserList).performItemClick(booksRow);
		assertEquals(books.getPath(), ((TextView) chooser.findViewById(R.id.absolute_path)).getText().toString());
		assertEquals(books.getPath() + "/sub", rowText(chooserList, 1, R.id.stringItemRow));
		shadowOf(chooserList).performItemClick(1);
		shadowOf(chooserList).performItemClick(0);
		assertEquals(books.getPath(), ((TextView) chooser.findViewById(R.id.absolute_path)).getText().toString());

		// OK finishes the chooser and adds books. It heads the directories list and brings b.txt
		// into the documents list.
		chooser.findViewById(R.id.button_ok).performClick();
		assertEquals(true, chooser.isFinishing());
		assertEquals(books.getPath(), rowText(directoryList, 0, R.id.stringItemRow));
		assertEquals("b.txt", rowText(documents.getListView(), 0, R.id.file_name));
	}
}
