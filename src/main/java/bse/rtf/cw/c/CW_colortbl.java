package bse.rtf.cw.c;

import bse.rtf.RTFTextExtract;
import bse.rtf.cw.RTFControlWordsAbstract;

public class CW_colortbl  extends RTFControlWordsAbstract {

    // so that we don't present the default rtf property content to the speech engine
    @Override
    public void process(String controlWordParameter) {
        // Increments the shared skip counter, so nested or repeated tables accumulate.
        RTFTextExtract.skip++;
    }
}
