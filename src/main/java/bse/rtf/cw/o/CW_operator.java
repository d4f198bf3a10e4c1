package bse.rtf.cw.o;

import bse.rtf.RTFTextExtract;
import bse.rtf.cw.RTFControlWordsAbstract;

public class CW_operator extends RTFControlWordsAbstract {

    // so that we don't present the default rtf property content to the speech engine
    @Override
    public void process(String controlWordParameter) {
        // Increments the shared counter, so repeated occurrences accumulate instead of resetting.
        RTFTextExtract.skip++;
    }

}
