package bse.rtf.cw.a;

import bse.rtf.RTFDocumentGlobalParameters;
import bse.rtf.cw.RTFControlWordsAbstract;

public class Ansi extends RTFControlWordsAbstract {

/*
When specifying a character set, the ANSI character set is used as default (the character set used by Windows),
and unless otherwise stated, this is the character set used to interpret the RTF file.
However, as we shall see below there are a number of other character sets that can be used to specify the RTF file.
*/
    @Override
    public void process(String controlWordParameter) {
        // Overwrites any earlier value and ignores the parameter. It does not clear
        // documentCharacterSetCP, so a code page from an earlier \ansicpg stays.
        RTFDocumentGlobalParameters.documentCharacterSet = "ansi";
    }
}
