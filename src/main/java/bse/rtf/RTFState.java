package bse.rtf;

public class RTFState {

    /**
     * Holds no fields, so the copy constructor ignores its source.
     */
    public RTFState() {    }
    // copy constructor
    public RTFState(RTFState source) {
        // we don't have any members right now
    }
}
