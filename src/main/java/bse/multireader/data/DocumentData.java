/*
 * Describes one document file by name, path and display size, and orders documents
 * case-insensitively by name for sorting.
 */
package bse.multireader.data;

/**
 * Class to store data about a document (a data file)
 */
public class DocumentData implements Comparable
{
	public String	name;
	public String	path;
	public String	fileSize;
	public boolean	isTmpFile;

	private static final String	KILOBYTES	= " Ko";

	public DocumentData()
	{
	}

	public DocumentData(String path, String fileSize, boolean isTmpFile)
	{
		this.path = path;
		// Takes the text after the last '/': "/sdcard/a.txt" gives "a.txt", and a path with no '/'
		// is kept whole.
		this.name = path.substring(path.lastIndexOf('/') + 1);
		// For example, "12" becomes "12 Ko".
		this.fileSize = fileSize + KILOBYTES;
		this.isTmpFile = isTmpFile;
	}

	@Override
	public String toString()
	{
		return name + "        " + fileSize;
	}

	// Case-insensitive sort on document name
	@Override
	public int compareTo(Object another)
	{
		DocumentData anotherDocument = (DocumentData) another;
		return name.toLowerCase().compareTo(anotherDocument.name.toLowerCase());
	}
}
