/*
 * Declares two String constants, "0" and "RECORD_ID", for implementing classes.
 */
package bse.multireader.reader;

public interface GlobalPDFInterface {

	String ZERO       = "0";
	String RECORD_ID  = "RECORD_ID";
}
