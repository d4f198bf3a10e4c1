package bse.gutenberg;

/**
 * A book of the Gutenberg catalogue, as a search result lists it.
 */
public class GutenbergDocument {

	public String id;
	public String name;

	public GutenbergDocument(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
