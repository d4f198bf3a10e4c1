package bse.rtf.cw.f;

import bse.rtf.RTFTextExtract;
import bse.rtf.cw.RTFControlWordsAbstract;

public class CW_fcharset  extends RTFControlWordsAbstract {

    // so that we don't present the default rtf property content to the speech engine
    @Override
    public void process(String controlWordParameter) {
        // Adds one to skip on each call, so repeats stack.
        RTFTextExtract.skip++;
    }
}
