package bse.rtf.cw;

/**
 * The default process does nothing, so a subclass without an override has no effect.
 */
public class RTFControlWordsAbstract {

// this is the parent class - where common variables are defined
    public void process(String controlWordParameter) {    }
}
