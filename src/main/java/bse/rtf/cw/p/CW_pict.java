package bse.rtf.cw.p;

import bse.rtf.RTFTextExtract;
import bse.rtf.cw.RTFControlWordsAbstract;

public class CW_pict extends RTFControlWordsAbstract {

    // so that we don't present image content to the speech engine
    @Override
    public void process(String controlWordParameter) {
        // Picture data is not readable text; the counter increments, so nested occurrences stack.
        RTFTextExtract.skip++;
    }

}
