package bse.rtf.cw.b;

import bse.rtf.RTFTextExtract;
import bse.rtf.cw.RTFControlWordsAbstract;

public class Blue extends RTFControlWordsAbstract {

    // so that we don't present the default rtf property content to the speech engine
    @Override
    public void process(String controlWordParameter) {
        // Counter increments each time, so several occurrences add up rather than reset.
        RTFTextExtract.skip++;
    }
}
