/*
 * Records, in shared static fields, that an ANSI code page is in use and which page number the
 * parameter gave.
 */
package bse.rtf.cw.a;

import bse.rtf.RTFDocumentGlobalParameters;
import bse.rtf.cw.RTFControlWordsAbstract;

public class Ansicpg extends RTFControlWordsAbstract {

    @Override
    public void process(String controlWordParameter) {
        RTFDocumentGlobalParameters.documentCharacterSet = "ansicpg";
        RTFDocumentGlobalParameters.documentCharacterSetCP = controlWordParameter;
    }

}
