/*
 * Searches the Gutenberg library and downloads a picked book into the directory shown on screen.
 * searchBook() fills the document list and keeps the matching GutenbergDocument objects in
 * gutenbergDocuments. A tap on a row passes the row's name to downloadBook(), which finds the
 * matching entry and starts a threaded download to the path in textViewDestinationDirectory. The
 * select button opens DirectoryChooserActivity, and setDirectory() updates that label. Leaving the
 * screen makes DocumentsListActivity rescan its directories.
 */
package bse.multireader.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import bse.gutenberg.Gutenberg;
import bse.gutenberg.GutenbergDocument;
import bse.multireader.R;
import bse.multireader.util.ConstantsInterface;
import bse.multireader.util.Global;
import bse.multireader.util.StringItemListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OnlineLibraryActivity extends Activity implements ConstantsInterface {

	private EditText edittextSearchText;
	private Spinner spinnerListLibrary;
	private TextView textViewDestinationDirectory;
	private ImageButton buttonSearch;
	private Button buttonSelectDirectory;
	private ListView listViewDocuments;
	/**
	 * Set at the start of onCreate and null until then.
	 */
	public static OnlineLibraryActivity onlineLibraryActivity = null;

	private Gutenberg gutenberg;

	/**
	 * Null until the first non-empty search; rows exist only after searchBook() has run, so
	 * downloadBook() always finds it set.
	 */
	private Vector<GutenbergDocument> gutenbergDocuments = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onlineLibraryActivity = this;
		setContentView(R.layout.online_library_activity);

		gutenberg = new Gutenberg();

		// Resets the shared chooser path, so directory picking starts at /sdcard each time this
		// screen is created.
		Global.configuration.fileChooser_currentPath = "/sdcard";

		spinnerListLibrary = (Spinner) findViewById(R.id.listLibrary);
		edittextSearchText = (EditText) findViewById(R.id.search_text);
		listViewDocuments = (ListView) findViewById(R.id.list_documents);
		textViewDestinationDirectory = (TextView) findViewById(R.id.destinationDirectory);

		buttonSearch = (ImageButton) findViewById(R.id.search_button);
		buttonSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchBook();
			}
		});

		buttonSelectDirectory = (Button) findViewById(R.id.button_select_directory);
		buttonSelectDirectory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(onlineLibraryActivity,
						DirectoryChooserActivity.class));
			}
		});

		listViewDocuments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				String filename = (String) parent.getAdapter().getItem(
						position);
				downloadBook(filename);
				
				// Counted once per tapped row, right after downloadBook() returns.
				Global.stats.openFileType("gutenberg");
			}
		});

		refresh();
	}

	/**
	 * When stop the activity, we refresh the documents list.
	 */
	@Override
	protected void onStop() {
		// Rescans DocumentsListActivity's directories so saved books can appear there; that
		// activity must already have been created.
		DocumentsListActivity.documentsListActivity.refresh();

		super.onStop();
	}

	public void setDirectory(String directory) {
		textViewDestinationDirectory.setText(directory);
	}

	/**
	 * The spinner always offers the single provider "Gutenberg".
	 */
	public void refresh() {
		List<String> items = new ArrayList<String>();
		items.add("Gutenberg");

		spinnerListLibrary.setAdapter(new LibraryItemListAdapter(
				onlineLibraryActivity, items));

	}

	private void searchBook() {
		String searchText = edittextSearchText.getText().toString();
		// Empty text leaves the current results and gutenbergDocuments unchanged.
		if (searchText != null && !"".equals(searchText)) {
			gutenbergDocuments = gutenberg.search(searchText);

			List<String> items = new ArrayList<String>();

			// Rows hold only the names, in the same order as gutenbergDocuments, so a tap is
			// mapped back by name in downloadBook().
			int size = gutenbergDocuments.size();
			for (int i = 0; i < size; i++) {
				items.add(gutenbergDocuments.get(i).name);
			}

			listViewDocuments.setAdapter(new StringItemListAdapter(
					onlineLibraryActivity, items));
		}
	}

	private void downloadBook(String bookName) {
		GutenbergDocument gutenbergDocument;
		// Searches by name in order: with duplicate names only the first match is downloaded, and
		// an unknown name starts nothing. The destination is read from the label at tap time.
		int size = gutenbergDocuments.size();
		for (int i = 0; i < size; i++) {
			gutenbergDocument = gutenbergDocuments.get(i);
			if (gutenbergDocument.name.equals(bookName)) {
				gutenberg.downloadInThread(gutenbergDocument.id,
						textViewDestinationDirectory.getText().toString(),
						bookName);
				break;
			}
		}
	}

	/**
	 * Implementation of an adapter which handles the creation of the views for
	 * the online library providers (provider icon).
	 */
	public class LibraryItemListAdapter extends BaseAdapter {

		List<String> items;

		private LayoutInflater mInflater;

		/**
		 * Decoded from Global.resources, which DocumentsListActivity.onCreate sets.
		 */
		private Bitmap mIcon_libraryProvider_Gutenberg;

		public LibraryItemListAdapter(Context context, List<String> libraryItems) {
			items = libraryItems;
			mInflater = LayoutInflater.from(context);

			// Icons bound to the rows.
			mIcon_libraryProvider_Gutenberg = BitmapFactory.decodeResource(
					Global.resources, R.drawable.gutenberg);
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
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolderLibrary holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_voice_row, null);

				// Creates a ViewHolder and store a reference to the child
				// view
				// we want to bind data to.
				holder = new ViewHolderLibrary();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.icon_voice_provider);

				// Bind the data efficiently with the holder.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the icon.
				holder = (ViewHolderLibrary) convertView.getTag();
			}

			// Every row shows the Gutenberg icon whatever its position, and no text is bound.
			Bitmap mIcon = mIcon_libraryProvider_Gutenberg;
			holder.icon.setImageBitmap(mIcon);

			return convertView;
		}
	}

	/**
	 * Holds a row's icon view as its tag, so recycled rows skip findViewById.
	 */
	static class ViewHolderLibrary {
		ImageView icon;
	}
}
