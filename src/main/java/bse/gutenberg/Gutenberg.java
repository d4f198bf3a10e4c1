/*
 * Searches the Project Gutenberg catalog by title and downloads a chosen book as a plain-text
 * file. search posts the title as a form, scrapes the HTML reply for id and title pairs, and
 * returns them as GutenbergDocument objects. download tries a fixed series of archive URLs until
 * one opens, copies the reply into a temporary file, unzips it into the target folder and deletes
 * the temporary file. The only shared state is the BUFFER_SIZE constant, and failures are printed
 * or logged rather than thrown to the caller.
 */
package bse.gutenberg;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Gutenberg {

	private final int BUFFER_SIZE = 2048;

	/**
	 * Returns an empty vector, not null, when the request fails or no rows match.
	 */
	public Vector<GutenbergDocument> search(String searchString) {
	
		Vector<GutenbergDocument> v = new Vector<GutenbergDocument>();
	
		// prepare connection
		try {
			URLConnection conn;
			conn = new URL("http://www.gutenberg.org/catalog/world/results").openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty ( "Content-Type", "application/x-www-form-urlencoded");
			DataOutputStream out = new DataOutputStream( conn.getOutputStream());
			// The reply is read only after this form body is written and closed, since the
			// connection sends the POST when its input is requested.
			String query = "title=" + URLEncoder.encode(searchString, "UTF-8");
			out.writeBytes(query);
			out.flush();
			out.close();
			
			// read reply
			BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer sb = new StringBuffer(BUFFER_SIZE);
			
			// read it line by line
			String s = "";
			do {
				s = r.readLine();
				if (s == null) {
					break;
				}
				// Rewriting odd rows to the even-row marker lets a single indexOf pattern find
				// every table row, whatever its shading.
				s = s.replaceAll("class=\"oddrow\"><td>", "class=\"evenrow\"><td>");
				sb.append(s);
			} while (true);
			r.close();
			
			// get details of all books
			int len = 0;
			int nameLen = 0;
			int pos = 0;
			do {
				// find next book details
				len = "class=\"evenrow\"><td>".length();
				// A miss ends the loop.
				pos = sb.indexOf("class=\"evenrow\"><td>", pos);
				if (pos == -1) {
					break;
				}
				pos += len;
	
				// get book ID
				nameLen = sb.indexOf("</td>", pos + 1);
				if ((pos == -1) || (nameLen == -1))
					break;
				// The text between the row marker and the first following cell end is taken as the
				// book id and reused to build the title link.
				String id = sb.substring(pos, nameLen);
	
				// get book title
				pos = nameLen + 1;
				s = "<a href=\"/etext/"+ id +"\">";
				// A row without such a link is skipped.
				int link = sb.indexOf(s, pos);
				// pos has already moved past the id cell, so the next pass looks for the next row
				// marker.
				if (link == -1)
					continue;
				pos = link + s.length();
				nameLen = sb.indexOf("</a>", pos + 1);
				if (nameLen == -1)
					break;
				String name = sb.substring(pos, nameLen);
	
				// add book info to vector
				v.add(new GutenbergDocument(id, name));
				pos = nameLen + 1;

			} while (true);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return v;
	}

	public void downloadInThread(String documentId, String path, String documentTitle) {

		Thread t = new Thread() {
			// Runs download on a new thread and returns at once, so the caller gets no result or
			// error.
			public void run() {
				
				download(documentId, path, documentTitle);
			}
		};
		t.start();
	}
	
	public void download(String documentId, String path, String documentTitleIn){
		
		int len = documentTitleIn.length();
		if (len > 32){
			len = 32;
		}
		// The title becomes the output file name: for example "A:B/C<br>D" becomes "A B C D",
		// after the title is first cut to 32 characters.
		String documentTitle = documentTitleIn.substring(0, len).replaceAll("<br>" , " ").replaceAll(":" , " ").replaceAll("/" , " ");
    	URLConnection conn;
		DataInputStream dis = null;
    	try {
			URL url = new URL(getDocumentURL_UTF(documentId));
			conn = url.openConnection();
			conn.setDoInput(true);
			conn.setUseCaches(false);
			dis = new DataInputStream(conn.getInputStream());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Candidates are tried in this order: nested UTF-8 zip, nested plain zip, flat UTF-8
			// zip, flat plain zip, then a link scraped from the book page.
			try {
				conn = new URL(getDocumentURL_Text(documentId)).openConnection();
				conn.setDoInput(true);
				conn.setUseCaches(false);
				dis = new DataInputStream(conn.getInputStream());
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				try {
					conn = new URL(getDocumentURL_UTF_old_structure(documentId)).openConnection();
					conn.setDoInput(true);
					conn.setUseCaches(false);
					dis = new DataInputStream(conn.getInputStream());
				} catch (MalformedURLException e2) {
					e2.printStackTrace();
				} catch (IOException e2) {
					try {
						conn = new URL(getDocumentURL_Text_old_structure(documentId)).openConnection();
						conn.setDoInput(true);
						conn.setUseCaches(false);
						dis = new DataInputStream(conn.getInputStream());
					} catch (MalformedURLException e3) {
						e3.printStackTrace();
					} catch (IOException e3) {
						try {
							conn = new URL(getDocumentURL_Text_old_structure2(documentId)).openConnection();
							conn.setDoInput(true);
							conn.setUseCaches(false);
							dis = new DataInputStream(conn.getInputStream());
						} catch (MalformedURLException e4) {
							e4.printStackTrace();
						} catch (IOException e4) {
							e4.printStackTrace();
						}
					}

					
				}
			}
		}
		
		// dis stays null only if every candidate failed, and then nothing is written.
		if (dis != null) {
			File f;
			try {
				f = File.createTempFile("multireader", ".tmp");
				downloadWriteTmpFile(dis, f);
				dis.close();
				// The temporary zip is deleted only after a successful unzip; an IOException
				// before this skips the delete.
				unzip(f.getAbsolutePath(), path, documentTitle);
				f.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each id digit except the last becomes a folder level: "1234" gives
	 * dirs/1/2/3/1234/1234-8.zip, and a one-digit id "5" gives dirs/5/5-8.zip.
	 */
	private String getDocumentURL_UTF(String documentId) {
		
		StringBuffer documentURL = new StringBuffer("http://www.gutenberg.org/dirs/");
		
		char[] charId = documentId.toCharArray();
		int charIdLen = charId.length -1;
		for (int i = 0; i < charIdLen; i++) {
			documentURL.append(charId[i]);
			documentURL.append("/");
		}
		documentURL.append(documentId);
		documentURL.append("/");
		documentURL.append(documentId);
		documentURL.append("-8.zip");

		return documentURL.toString();
	}
	
	/**
	 * Same file name as getDocumentURL_UTF but without the per-digit folders, for example
	 * dirs/1234/1234-8.zip.
	 */
	private String getDocumentURL_UTF_old_structure(String documentId) {
		
		StringBuffer documentURL = new StringBuffer("http://www.gutenberg.org/dirs/");
		
		documentURL.append(documentId);
		documentURL.append("/");
		documentURL.append(documentId);
		documentURL.append("-8.zip");

		return documentURL.toString();
	}

	private String getDocumentURL_Text_old_structure(String documentId) {
		
		StringBuffer documentURL = new StringBuffer("http://www.gutenberg.org/dirs/");
		
		documentURL.append(documentId);
		documentURL.append("/");
		documentURL.append(documentId);
		documentURL.append(".zip");

		return documentURL.toString();
	}

	/**
	 * Same nested layout as getDocumentURL_UTF but with a plain ".zip" suffix, for example
	 * dirs/1/2/3/1234/1234.zip.
	 */
	private String getDocumentURL_Text(String documentId) {
		
		StringBuffer documentURL = new StringBuffer("http://www.gutenberg.org/dirs/");
		
		char[] charId = documentId.toCharArray();
		int charIdLen = charId.length -1;
		for (int i = 0; i < charIdLen; i++) {
			documentURL.append(charId[i]);
			documentURL.append("/");
		}
		documentURL.append(documentId);
		documentURL.append("/");
		documentURL.append(documentId);
		documentURL.append(".zip");

		return documentURL.toString();
	}

	/**
	 * Fetches the book's page and returns the first "dirs/etext" link on a line that contains
	 * ".zip" but not "h.zip"; returns null if no line qualifies or the request fails.
	 */
	private String getDocumentURL_Text_old_structure2(String documentId){
		
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet("http://www.gutenberg.org/etext/" + documentId);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
		    BufferedReader r = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

			String s = "";
			do {
				s = r.readLine();
				if (s == null) {
					break;
				}
				int index = s.indexOf("http://www.gutenberg.org/dirs/etext");
				if(index >= 0){
					// A line holding "h.zip" after the link start is skipped entirely, even if it
					// also holds another ".zip" link.
					int index2 = s.indexOf("h.zip", index);
					if(index2 < 0){
						index2 = s.indexOf(".zip", index);
						if(index2 >= 0){
							r.close();
							return s.substring(index, index2 + ".zip".length());
						}
					}
				}
			} while (true);
			r.close();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The client's connection manager is shut down on every path, including the early
			// return.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/**
	 * A failed copy is passed on, so that the caller does not unzip a partial file.
	 */
	private void downloadWriteTmpFile(DataInputStream dis, File f) throws IOException {
		// The output stream is closed even when a read or write fails.
		try (FileOutputStream fos = new FileOutputStream(f)) {
			int numread;
			byte data[] = new byte[BUFFER_SIZE];
			// Copying stops at the first read that returns 0 or -1.
			while ((numread = dis.read(data)) > 0) {
				fos.write(data, 0, numread);
			}
		}
	}

	private void unzip(String zipFilename, String destPath, String documentTitle) {
		
		try {
			
			FileInputStream fis = new FileInputStream(zipFilename);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
			
			ZipEntry entry;
			// Every entry is written to the same destPath//title.txt, so when an archive holds
			// several entries, each one replaces the file written by the one before.
			while((entry = zis.getNextEntry()) != null) {
				
				Log.d("MultiReader", "unzip() 2 " + entry.getName());

				// write extracted files on desired path
				int count;
				byte data[] = new byte[BUFFER_SIZE];
				FileOutputStream fos = new FileOutputStream(destPath + "//" + documentTitle + ".txt");
				BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER_SIZE);
				// zis.read returns -1 at the end of the current entry, not of the whole archive,
				// so this loop copies one entry per pass.
				while ((count = zis.read(data, 0, BUFFER_SIZE)) != -1) { 
					dest.write(data, 0, count); 
				}
				dest.flush(); 
				dest.close();
				fos.close();
			}
			zis.close();
			fis.close();
		} catch (FileNotFoundException e) {
			// Errors are only logged, so download cannot tell whether the text file was written.
			Log.d("MultiReader", "unzip() " + e.getLocalizedMessage());
		} catch (IOException e) {
			Log.d("MultiReader", "unzip() " + e.getLocalizedMessage());
		}
	}
}
