package bse.multireader;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import bse.multireader.gui.DocumentsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app's launcher under Robolectric with the directory given as -Ddocuments=DIR and
 * prints the rows of the documents list: mvn -q test -Dtest=Launch -Ddocuments=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MultiReader", Context.MODE_PRIVATE).edit()
				.putString("Directory_0", System.getProperty("documents")).putInt("DirectoryNumber", 1).commit();
		ListView list = Robolectric.setupActivity(DocumentsListActivity.class).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.file_name)).getText() + "\t"
					+ ((TextView) row.findViewById(R.id.file_size)).getText());
		}
	}
}
