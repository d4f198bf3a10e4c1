package bse.rtf.cw.f;

import bse.rtf.RTFTextExtract;
import bse.rtf.cw.RTFControlWordsAbstract;

public class CW_footer extends RTFControlWordsAbstract {

    // so that we don't present the default rtf property content to the speech engine
    @Override
    public void process(String controlWordParameter) {
        // Increments rather than assigns, so nested footers add to the count.
        RTFTextExtract.skip++;
    }

}
