package bse.rtf.cw.r;

import bse.rtf.RTFTextExtract;
import bse.rtf.cw.RTFControlWordsAbstract;

public class CW_rquote extends RTFControlWordsAbstract {

    /**
     * Right single quotation mark, replaced by an apostrophe.
     * @param controlWordParameter
     */
    @Override
    public void process(String controlWordParameter) {
        // The parameter is ignored, and since replaceChar is a single static field, the last value
        // set wins.
        RTFTextExtract.replaceChar = '\'';
    }

}
