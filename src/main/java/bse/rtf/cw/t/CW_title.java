package bse.rtf.cw.t;

import bse.rtf.RTFTextExtract;
import bse.rtf.cw.RTFControlWordsAbstract;

public class CW_title  extends RTFControlWordsAbstract {

    // so that we don't present the default rtf property content to the speech engine
    @Override
    public void process(String controlWordParameter) {
        // Increments rather than sets, so nested or repeated occurrences stack.
        RTFTextExtract.skip++;
    }
}
