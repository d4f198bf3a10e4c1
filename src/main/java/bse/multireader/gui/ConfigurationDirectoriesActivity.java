/*
 * Lists the configured directories and removes one from the configuration as soon as it is tapped;
 * the add button opens FileChooserActivity to add more. Each change rebuilds the list from the
 * configuration and also refreshes the documents list screen, so that screen must already exist.
 * The static isActivityOpen flag is raised on creation and lowered only when Back is pressed.
 */
package bse.multireader.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import bse.multireader.R;
import bse.multireader.util.Global;
import bse.multireader.util.StringItemListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to show and edit the directories configuration.
 */
public class ConfigurationDirectoriesActivity extends Activity
{
	private ListView		listViewDirectories;
	
	public static boolean	isActivityOpen = false;

	// The current activity :
	public static ConfigurationDirectoriesActivity		configurationDirectoriesActivity;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configurationdirectoriesactivity);

		// Kept in a static field because the add button's Intent and refresh use it as the
		// Context.
		configurationDirectoriesActivity = this;
		
		isActivityOpen = true;

		listViewDirectories = (ListView) findViewById(R.id.list_directories);
		listViewDirectories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int listItemIdx, long id)
			{
				// The adapter holds plain directory strings, so the tapped item is the exact value
				// to remove.
				String selectedDirectory = (String) parent.getAdapter().getItem(listItemIdx);				
				Global.configuration.directoryRemove(selectedDirectory);
				
				refresh();
			}
		});

		// Fill informations data :
		refresh();
		
		Button buttonAdd = (Button) findViewById(R.id.button_add);
		buttonAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				startActivity(new Intent(ConfigurationDirectoriesActivity.configurationDirectoriesActivity, FileChooserActivity.class));
			};
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Called when the user click back to come to the configuration activity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			isActivityOpen = false;			
		}
		return super.onKeyDown(keyCode, event);
	}

	public void refresh()
	{
		List<String> directories = new ArrayList<String>();
		// Walks the list backwards so the most recently added directory is shown first.
		for (int idx = Global.configuration.directoryNumber() - 1; idx >= 0; idx--)
		{
			String directory = Global.configuration.directoryGet(idx);
			directories.add(directory);
		}

		listViewDirectories.setAdapter(new StringItemListAdapter(configurationDirectoriesActivity, directories));
		
		// Refresh list in documents list screen :		
		DocumentsListActivity.documentsListActivity.refresh();
	}
}
