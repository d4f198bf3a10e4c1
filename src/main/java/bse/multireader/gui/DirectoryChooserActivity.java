/*
 * Browses the file system one directory level at a time, starting from and updating the
 * configuration's fileChooser_currentPath, so the last visited directory is reused the next time
 * the chooser opens while that configuration lives. Tapping ".." goes up one level and tapping an
 * entry goes into it. OK adds the current directory to the configured list, hands it to the online
 * library screen and closes the chooser.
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
 * Activity to choose a directory.
 */
public class DirectoryChooserActivity extends Activity implements ConstantsInterface
{
	private DirectoryChooserActivity directoryChooserActivity;

	private TextView			textViewAbsolutePath;
	private Button				buttonOK;
	private ListView			listView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		directoryChooserActivity = this;
		setContentView(R.layout.filechooseractivity);

		textViewAbsolutePath = (TextView) findViewById(R.id.absolute_path);
		buttonOK = (Button) findViewById(R.id.button_ok);
		listView = (ListView) findViewById(R.id.list_directories);

		refreshFileList();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int listItemIdx, long id)
			{
				String selectedFileOrDirectory = (String) parent.getAdapter().getItem(listItemIdx);
				if (selectedFileOrDirectory.equals(".."))
				{
					// Cuts at the last '/': "/sdcard/books" gives "/sdcard", while "/sdcard" has
					// its separator at index 0 and goes to "/".
					int currentPathEndSeparatorIdx = Global.configuration.fileChooser_currentPath.lastIndexOf('/');
					if (currentPathEndSeparatorIdx == 0)
						Global.configuration.fileChooser_currentPath = "/";
					else
						Global.configuration.fileChooser_currentPath = Global.configuration.fileChooser_currentPath
								.substring(0, currentPathEndSeparatorIdx);
				}
				else
				{
					// List entries are full paths, so the tapped entry becomes the current path
					// directly.
					Global.configuration.fileChooser_currentPath = selectedFileOrDirectory;
				}
				refreshFileList();
			}
		});

		buttonOK.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v)
			{
				// Change the directory chosen :
				Global.configuration.directoryAdd(Global.configuration.fileChooser_currentPath);

				// The online library screen must already exist, because it is reached through its
				// static field.
				OnlineLibraryActivity.onlineLibraryActivity.setDirectory(Global.configuration.fileChooser_currentPath);
				
				directoryChooserActivity.finish();				
			};
		});
	}

	private void refreshFileList()
	{
		// Initialise list value :
		textViewAbsolutePath.setText(Global.configuration.fileChooser_currentPath);

		List<String> items = new ArrayList<String>();
		// The root has no parent, so ".." is offered only below it.
		if(Global.configuration.fileChooser_currentPath.equals("/" ) == false)
				items.add("..");				

		File[] fileList = new File(Global.configuration.fileChooser_currentPath).listFiles();		
		// listFiles() returns null when the directory cannot be read.
		if (fileList != null)
		{
			for (File file : fileList)
			{
				// Only directories are listed. getPath gives the child's path built from the
				// current one, for example "/sdcard" under "/".
				if(file.isDirectory())
					items.add(file.getPath());
			}
		}
		
		listView.setAdapter(new StringItemListAdapter(directoryChooserActivity, items));
	}
}
