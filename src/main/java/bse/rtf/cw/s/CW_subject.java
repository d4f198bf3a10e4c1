package bse.rtf.cw.s;

import bse.rtf.RTFTextExtract;
import bse.rtf.cw.RTFControlWordsAbstract;

public class CW_subject  extends RTFControlWordsAbstract {

    // so that we don't present the default rtf property content to the speech engine
    @Override
    public void process(String controlWordParameter) {
        // Increments the shared counter, so repeated subjects accumulate rather than reset.
        RTFTextExtract.skip++;
    }
}
