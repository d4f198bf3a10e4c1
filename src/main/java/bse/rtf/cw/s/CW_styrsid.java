package bse.rtf.cw.s;

import bse.rtf.RTFTextExtract;
import bse.rtf.cw.RTFControlWordsAbstract;

public class CW_styrsid  extends RTFControlWordsAbstract {

    // so that we don't present the default rtf property content to the speech engine
    @Override
    public void process(String controlWordParameter) {
        // Adds one per occurrence, so nested or repeated groups stack.
        RTFTextExtract.skip++;
    }
}
