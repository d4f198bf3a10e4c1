/*
 * Shows every file with a supported extension from the configured document directories, and opens
 * the tapped one in ReaderActivity. onCreate fills the shared Global resources, stats and
 * configuration first, because later code reads them. On a run with no configured directories, it
 * also queues the directory and voice setup screens. refresh() rescans the directories into a
 * sorted list that ItemListAdapter draws, and OnlineLibraryActivity calls it through the static
 * documentsListActivity reference.
 */
package bse.multireader.gui;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bse.multireader.R;
import bse.multireader.configuration.Configuration;
import bse.multireader.data.DocumentData;
import bse.multireader.util.ConstantsInterface;
import bse.multireader.util.Global;
import bse.multireader.util.Stats;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List of documents that could be open.
 * 
 */
public class DocumentsListActivity extends ListActivity implements
		ConstantsInterface {

	// menu items
	public static final int MENU_CONFIGURATION_DIRECTORIES = Menu.FIRST + 0;
	/**
	 * The offsets only need to be distinct so onOptionsItemSelected can tell the items apart.
	 */
	public static final int MENU_CONFIGURATION_VOICES = Menu.FIRST + 2;
	public static final int MENU_ABOUT = Menu.FIRST + 1;
	public static final int MENU_ONLINE_LIBRARY = Menu.FIRST + 3;

	/**
	 * Set in onCreate and null until then; the delayed Runnables below and
	 * OnlineLibraryActivity.onStop go through it.
	 */
	public static DocumentsListActivity documentsListActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		documentsListActivity = this;

		// Global.resources is filled here because other screens read it, such as
		// OnlineLibraryActivity's adapter when it decodes its icon.
		Global.resources = getResources();
		ContentResolver contentResolver = getContentResolver();
		Global.stats = new Stats(contentResolver);
		Global.stats.multiReaderStarted();

		documentsListActivity = this;
		Global.configuration = new Configuration(this);

		// With no directory there is nothing to list, so both setup screens are queued, each
		// launched 400 ms later by its own Handler post.
		if (Global.configuration.directoryNumber() == 0) {
			dialogConfigurationDirectories();
			dialogConfigurationVoices();
		}

		refresh();

		Global.removeTemporaryFiles();
	}

	/**
	 * Create the menu items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, MENU_CONFIGURATION_DIRECTORIES, 0,
				R.string.configuration_directories);
		menu.add(1, MENU_CONFIGURATION_VOICES, 0,
				R.string.configuration_voices);
		menu.add(2, MENU_ONLINE_LIBRARY, 0,
				R.string.online_library);
		menu.add(3, MENU_ABOUT, 0, R.string.about);

		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// retrieve the listAdapter
		ListAdapter listAdapter = getListAdapter();
		// The tapped row becomes the current document before prepare() and the activity start, so
		// both run with it selected.
		Global.configuration.currentDocumentSet((DocumentData) listAdapter
				.getItem(position));
		ReaderActivity.prepare();
		startActivity(new Intent(documentsListActivity, ReaderActivity.class));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ABOUT:
			dialogAbout();
			break;
		case MENU_CONFIGURATION_DIRECTORIES:
			dialogConfigurationDirectories();
			break;
		case MENU_CONFIGURATION_VOICES:
			dialogConfigurationVoices();
			break;
		case MENU_ONLINE_LIBRARY:
			dialogOnlineLibrary();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rebuilds the list from scratch on each call. Each path ending in a supported suffix becomes
	 * a DocumentData with its size in whole kilobytes, so 2047 bytes gives "1". A path can end
	 * with only one of the five three-letter suffixes, so each file is added at most once. Null
	 * entries and directories that cannot be listed are skipped.
	 */
	public void refresh() {
		List<DocumentData> items = new ArrayList<DocumentData>();

		int numberOfDirectories = Global.configuration.directoryNumber();

		for (int i = 0; i < numberOfDirectories; i++) {
			String directory = Global.configuration.directoryGet(i);
			if (directory != null) {
				String filename;
				File[] files = new File(directory).listFiles();
				// the directory may be missing or unreadable
				if (files == null) {
					continue;
				}
				for (File file : files) {
					filename = file.getPath();
					for (int j = 0; j < supportedFileExtensions.length; j++) {
						if (filename.endsWith(supportedFileExtensions[j])) {
							items.add(new DocumentData(filename, Long
									.toString(file.length() / 1024), false));
						}
					}
				}

			}
		}
		// Uses DocumentData's natural order, and a new adapter replaces the old one so the
		// ListView redraws.
		Collections.sort(items);
		setListAdapter(new ItemListAdapter(this, items));

	}

	/**
	 * Matched as plain suffixes with no dot, against the last characters of the full path.
	 */
	private String[] supportedFileExtensions = { "txt", "doc", "rtf",
			"pdf", "ppt" };

	private void dialogConfigurationDirectories() {
		// Nothing is posted while the setup screen reports itself open, so repeated calls do not
		// stack copies; the 400 ms delay starts it from the message queue, not inside onCreate.
		if (!ConfigurationDirectoriesActivity.isActivityOpen) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					startActivity(new Intent(
							DocumentsListActivity.documentsListActivity,
							ConfigurationDirectoriesActivity.class));
				}
			}, 400);
		}
	}

	private void dialogConfigurationVoices() {
		// Same guarded, delayed launch as dialogConfigurationDirectories, for the voice settings.
		if (!ConfigurationVoicesActivity.isActivityOpen) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					startActivity(new Intent(
							DocumentsListActivity.documentsListActivity,
							ConfigurationVoicesActivity.class));
				}
			}, 400);
		}
	}

	private void dialogAbout() {
		startActivity(new Intent(this, AboutActivity.class));
	}

	private void dialogOnlineLibrary() {
		startActivity(new Intent(this, OnlineLibraryActivity.class));
	}

	/**
	 * Implementation of an adapter which handles the creation of the views for
	 * the documents (file name, file size and type icon).
	 */
	public class ItemListAdapter extends BaseAdapter {

		/**
		 * refresh() builds a fresh list and a fresh adapter each time instead of changing this
		 * one.
		 */
		private List<DocumentData> documentDataList;

		private LayoutInflater mInflater;

		/**
		 * Each icon is decoded once per adapter and shared by all rows.
		 */
		private Bitmap mIcon_text;
		private Bitmap mIcon_rtf;
		private Bitmap mIcon_doc;
		private Bitmap mIcon_pdf;
		private Bitmap mIcon_ppt;

		public ItemListAdapter(Context context, List<DocumentData> documentData) {
			documentDataList = documentData;
			mInflater = LayoutInflater.from(context);

			Resources resources = context.getResources();

			// Icons bound to the rows.
			mIcon_text = BitmapFactory.decodeResource(resources,
					R.drawable.icon_text);
			mIcon_rtf = BitmapFactory.decodeResource(resources,
					R.drawable.icon_rtf);
			mIcon_doc = BitmapFactory.decodeResource(resources,
					R.drawable.icon_word);
			mIcon_pdf = BitmapFactory.decodeResource(resources,
					R.drawable.icon_pdf);
			mIcon_ppt = BitmapFactory.decodeResource(resources,
					R.drawable.icon_ppt);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getCount() {
			return documentDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return documentDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, since rows have no other stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_row, null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.filename = (TextView) convertView
						.findViewById(R.id.file_name);
				holder.filesize = (TextView) convertView
						.findViewById(R.id.file_size);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.icon_extention);

				// Bind the data efficiently with the holder.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the views.
				holder = (ViewHolder) convertView.getTag();
			}

			DocumentData data = (DocumentData) getItem(position);

			// Bind the data efficiently with the holder.
			holder.filename.setText(data.name);
			holder.filesize.setText(data.fileSize);

			// The icon is picked by the name's suffix, and the text icon is the default, so "txt"
			// and any unmatched name show it.
			Bitmap mIcon = mIcon_text;

			if (data.name.endsWith("doc")) {
				mIcon = mIcon_doc;
			} else if (data.name.endsWith("pdf")) {
				mIcon = mIcon_pdf;
			} else if (data.name.endsWith("rtf")) {
				mIcon = mIcon_rtf;
			} else if (data.name.endsWith("ppt")) {
				mIcon = mIcon_ppt;
			}

			holder.icon.setImageBitmap(mIcon);

			return convertView;
		}
	}

	/**
	 * Holds one row's child views as the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView filename;
		TextView filesize;
		ImageView icon;
	}
}
