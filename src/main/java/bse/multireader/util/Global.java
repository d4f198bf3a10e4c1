package bse.multireader.util;

import android.content.res.Resources;

import bse.multireader.configuration.Configuration;

import java.io.File;

/**
 * Process-wide static state; the non-final fields are null until something assigns them.
 */
public class Global {

    /**
     * Compile-time constant, so code guarded by it is dropped from the build while it stays false.
     */
    public static final boolean TEST = false;

    public static Resources resources;
    public static Configuration configuration;
    // statistics for Read and Talk
    public static Stats stats;

    // track down if we are still during the time when document is loading
    private static boolean isDocumentLoading = true;

    /**
     * Need to be synchronized because we should guarantee that for example ReadAndTalk thread gets updated value.
     *
     * @param value boolean indicating state of document loading
     */
    public static synchronized void setLoadingDocument(boolean value) {
        isDocumentLoading = value;
    }

    /**
     * Need to be synchronized because we should guarantee that for example ReadAndTalk thread gets updated value
     */
    public static synchronized boolean isLoadingDocument() {
        return isDocumentLoading;
    }

    // TODO: should be values accessed through the resources ?
    public static void removeTemporaryFiles() {
        File dir = new File("/sdcard");
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is missing or unreadable.
        if (files == null) {
            return;
        }
        String filename;
        for (File f: files) {
            filename = f.getName();
            if (filename.startsWith("multireader") && filename.endsWith(".tmp")) {
                // The result of delete is ignored, so a file that cannot be removed simply stays.
                f.delete();
            }

            // No dot is required here, so any name ending in "tmp" after the prefix matches.
            if (filename.startsWith("pdfbox") && filename.endsWith("tmp")) {
                f.delete();
            }
        }
    }
}
