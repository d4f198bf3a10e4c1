package bse.rtf.cw.f;

import bse.rtf.RTFTextExtract;
import bse.rtf.cw.RTFControlWordsAbstract;

public class CW_fprq2  extends RTFControlWordsAbstract {

    // so that we don't present the default rtf property content to the speech engine
    @Override
    public void process(String controlWordParameter) {
        // Each occurrence adds one to skip, stacking with other skipped content.
        RTFTextExtract.skip++;
    }
}
