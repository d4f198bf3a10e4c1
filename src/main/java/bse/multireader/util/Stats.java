package bse.multireader.util;

import android.content.ContentResolver;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage statistics: counts the application starts and the documents opened per type, and writes
 * each count to the log. Nothing leaves the device.
 */
public class Stats implements ConstantsInterface
{
	private int						starts				= 0;
	private Map<String, Integer>	openedFileTypes		= new HashMap<String, Integer>();

	public Stats(ContentResolver contentResolver)
	{
	}

	public void multiReaderStarted()
	{
		starts++;
		Log.i(MULTIREADER, "Stats: started " + starts);
	}

	public void openFileType(String fileType)
	{
		Integer count = openedFileTypes.get(fileType);
		count = (count == null) ? 1 : count + 1;
		openedFileTypes.put(fileType, count);
		Log.i(MULTIREADER, "Stats: opened " + fileType + " " + count);
	}
}
