package bse.rtf.cw.q;

import bse.rtf.RTFTextExtract;
import bse.rtf.cw.RTFControlWordsAbstract;

public class CW_quote extends RTFControlWordsAbstract {

    @Override
    public void process(String controlWordParameter) {
        // the parameter is the hexadecimal code of the character to put in place of the control word
        // TODO: not sure if we can have some other number of characters for the \quote tag?
        RTFTextExtract.replaceChar = (char)Integer.parseInt(controlWordParameter, 16);
    }
}
