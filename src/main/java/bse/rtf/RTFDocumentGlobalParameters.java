package bse.rtf;

public class RTFDocumentGlobalParameters {

    // RTF default character set is ASC/TC1252 (ANSI CP)
    public static String documentCharacterSet;
    /**
     * Static, so values carry over from one parsed document to the next.
     */
    public static String documentCharacterSetCP;
    
}
