package bse.rtf.cw.s;

import bse.rtf.RTFTextExtract;
import bse.rtf.cw.RTFControlWordsAbstract;

public class CW_star  extends RTFControlWordsAbstract {

    // so that we don't present the default rtf property content to the speech engine
    @Override
    public void process(String controlWordParameter) {
        // The \* marker flags a group readers may ignore; each occurrence adds one.
        RTFTextExtract.skip++;
    }
}
