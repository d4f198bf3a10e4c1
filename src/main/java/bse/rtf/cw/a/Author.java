package bse.rtf.cw.a;

import bse.rtf.RTFTextExtract;
import bse.rtf.cw.RTFControlWordsAbstract;

public class Author extends RTFControlWordsAbstract {

    // so that we don't present the default rtf property content to the speech engine
    @Override
    public void process(String controlWordParameter) {
        // Increments rather than sets, so repeated or nested occurrences stack up.
        RTFTextExtract.skip++;
    }

}
