/*
 * Lets the user walk the directory tree from Global.configuration.fileChooser_currentPath and add
 * the current directory to the configured document directories. The path lives in the shared
 * configuration, so the caller sets the starting point. Each tap rewrites the path and calls
 * refreshFileList() to redraw the path label and the list of subdirectories.
 */
package bse.multireader.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import bse.multireader.R;
import bse.multireader.util.ConstantsInterface;
import bse.multireader.util.Global;
import bse.multireader.util.StringItemListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File chooser activity used for a directory
 * 
 */
public class FileChooserActivity extends Activity implements ConstantsInterface {


	private FileChooserActivity fileChooserActivity;
	private static ListView listView;

	private Button buttonOK;
	private TextView textViewAbsolutePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filechooseractivity);
		
		fileChooserActivity = this;

		textViewAbsolutePath = (TextView) findViewById(R.id.absolute_path);
		buttonOK = (Button) findViewById(R.id.button_ok);
		listView = (ListView) findViewById(R.id.list_directories);

		refreshFileList();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {

				String directoryName = (String) parent.getAdapter().getItem(
						position);
				// ".." drops the last segment, so "/sdcard/books" becomes "/sdcard", and
				// "/sdcard", whose slash is at index 0, becomes "/". Other entries are full paths
				// from File.getPath() and are used as they are.
				if (directoryName.equals("..")) {
					int lastIndexOfSlash = Global.configuration.fileChooser_currentPath
							.lastIndexOf('/');
					if (lastIndexOfSlash == 0) {
						Global.configuration.fileChooser_currentPath = "/";
					} else {
						Global.configuration.fileChooser_currentPath = Global.configuration.fileChooser_currentPath
						.substring(0,lastIndexOfSlash);
					}
				} else {
					Global.configuration.fileChooser_currentPath = directoryName;
				}
				refreshFileList();
			}
		});

		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Needs ConfigurationDirectoriesActivity's static instance to be set, since it is
				// refreshed before this screen closes.
				Global.configuration.directoryAdd(Global.configuration.fileChooser_currentPath);
					ConfigurationDirectoriesActivity
							.configurationDirectoriesActivity.refresh();
				fileChooserActivity.finish();
			}
		});

	}

	private void refreshFileList() {
		this.textViewAbsolutePath
				.setText(Global.configuration.fileChooser_currentPath);

		List<String> items = new ArrayList<String>();

		// The root has no parent, so it gets no ".." entry; below it, only directories are listed,
		// and an unreadable one shows just "..".
		if (!Global.configuration.fileChooser_currentPath.equals("/")) {
			items.add("..");
		}

		File[] files = new File(Global.configuration.fileChooser_currentPath).listFiles();
		// an unreadable directory lists no entries
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					items.add(file.getPath());
				}
			}
		}

		listView.setAdapter(new StringItemListAdapter(fileChooserActivity, items));
	}

}
