package bse.rtf.cw.s;

import bse.rtf.RTFTextExtract;
import bse.rtf.cw.RTFControlWordsAbstract;

public class CW_snext  extends RTFControlWordsAbstract {

    // so that we don't present the default rtf property content to the speech engine
    @Override
    public void process(String controlWordParameter) {
        // Increments rather than sets, so repeated occurrences add up.
        RTFTextExtract.skip++;
    }
}
