package bse.rtf;

import bse.rtf.cw.RTFControlWordsAbstract;
import bse.rtf.cw.a.Ansi;
import bse.rtf.cw.a.Ansicpg;
import bse.rtf.cw.a.Author;
import bse.rtf.cw.b.Blue;
import bse.rtf.cw.c.CW_colortbl;
import bse.rtf.cw.f.CW_fcharset;
import bse.rtf.cw.f.CW_footer;
import bse.rtf.cw.f.CW_fprq2;
import bse.rtf.cw.o.CW_operator;
import bse.rtf.cw.p.CW_pict;
import bse.rtf.cw.q.CW_quote;
import bse.rtf.cw.r.CW_rquote;
import bse.rtf.cw.s.CW_snext;
import bse.rtf.cw.s.CW_star;
import bse.rtf.cw.s.CW_styrsid;
import bse.rtf.cw.s.CW_subject;
import bse.rtf.cw.t.CW_title;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class RTFTextExtract {

	public static char replaceChar = 0; // quello che sostituisce una control word
	
	public static int skip = 0;

	private StringBuffer sb;
	private StringBuffer sbControlWord;
	private final CW_quote cw_quote;
	private StringBuffer sbControlWordParameter;
	private final Object[][] controlWordsList;

	public RTFTextExtract() {
		this.sb = new StringBuffer();
		this.sbControlWord = new StringBuffer();
		this.sbControlWordParameter = new StringBuffer();
		this.cw_quote = new CW_quote();

		this.controlWordsList = new Object[][] {
			{ "ansi", new Ansi() }, { "ansicpg", new Ansicpg() }, { "author", new Author() },
			{ "blue", new Blue() }, { "colortbl", new CW_colortbl() }, { "fcharset", new CW_fcharset() },
			{ "footer", new CW_footer() }, { "fprq", new CW_fprq2() }, { "operator", new CW_operator() },
			{ "pict", new CW_pict() }, { "rquote", new CW_rquote() }, { "snext", new CW_snext() },
			{ "*", new CW_star() }, { "styrsid", new CW_styrsid() }, { "subject", new CW_subject() },
			{ "title", new CW_title() } };
	}
	
	/**
	 * Extract the text from the RTF and adds every line into a vector 
	 * 
	 * @param filename filename
	 * @return vector of strings, or null if the file cannot be read
	 */
	public Vector<String> extractText(String filename) {
		
		Vector<String> v = new Vector<String>();
		
		try (FileReader fileReader = new FileReader(filename);
				BufferedReader bufferedReader = new BufferedReader(fileReader)) {
			String line = null;
			
			while ((line = bufferedReader.readLine ()) != null) {
				String s = parseLine (line);
				if (s != null) {
					s = s.replaceAll("~", " ");
					v.add(s);
				}
			}
			
			return v;
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}
		
		return null;
	}
	
	/**
	 * Parse the line passed
	 * @param line line to parse
	 * @return String
	 */
	private String parseLine (String line) {
		int currentCharacter = 0;
		this.sb.setLength(0); // azzero il contenuto del buffer
		
		char[] c = line.toCharArray();

		while (currentCharacter < c.length) {
			if (c[currentCharacter] == '{') {
				if (skip > 0) {
					skip++;
				}
				currentCharacter++;
				continue;
			}

			if (c[currentCharacter] == '}') {
				if (skip > 0) {
					skip--;
				}
				currentCharacter++;				
				continue;
			}
			
			if ((skip == 0) && (c[currentCharacter] == '\\') ) {
				currentCharacter++; // skip the slash
				
				// prendo la control words
				String controlWord = findControlWord (c, currentCharacter); 
				if (controlWord != null) {
					replaceChar = 0; // azzero il replaceChar per evitare errori
					currentCharacter += controlWord.length();
					currentCharacter += processControlWord(controlWord, c, currentCharacter);					
					
					if (replaceChar > 0) {
						this.sb.append(replaceChar);
					}
				}
				continue;
			}

			if (skip == 0) {
				this.sb.append(c[currentCharacter]);
			} else if (c[currentCharacter] == '\\') {
				currentCharacter++; // an escaped brace leaves the depth of the skipped group as it is
			}
			currentCharacter ++;
		}
		
		if (this.sb.length() > 0)
			return this.sb.toString(); 
		
		return null;
	}

	/**
	 * Gets the control word or symbol
	 * <br>
	 * <b>sbControlWord</b> Buffer used to extract the control word 
	 * @param c char array where getting the control word
	 * @param currentCharacter starting position
	 * @return the control word or symbol
	 */
	private String findControlWord (char[] c, int currentCharacter) {
		this.sbControlWord.setLength(0); // azzero il contenuto del buffer
		boolean controlWordFounded = false;		
		int l = c.length;

		while ((!controlWordFounded) && (currentCharacter < l )) {
			if ( c[currentCharacter] == '*' ) { return "*"; }
			if ( c[currentCharacter] == '\'' ) { return "'";}
			if ( this.sbControlWord.length() == 0 && "{}\\".indexOf(c[currentCharacter]) >= 0 ) {
				return String.valueOf(c[currentCharacter]);
			}
			if ( !Character.isLetter(c[currentCharacter])) {
				return this.sbControlWord.toString();
			}
			this.sbControlWord.append(c[currentCharacter]);
			currentCharacter++;
		}
		
		return (this.sbControlWord.length() > 0)? this.sbControlWord.toString() : null;
	}
	
	/**
	 * Processes the control word and returns how many parameter characters it consumed
	 */
	private int processControlWord(String controlWord, char[] c, int currentCharacter) {
		
		if (controlWord.equals("'")) {
			// \'hh: the two hex digits that follow are the parameter
			char[] controlWordParameterAsChar = { c[currentCharacter], c[currentCharacter+1]};
			String s = new String (controlWordParameterAsChar);				
			this.cw_quote.process(s);
			return 2;
		}
		else if (controlWord.equals("{") || controlWord.equals("}") || controlWord.equals("\\")) {
			// an escaped brace or backslash is text
			replaceChar = controlWord.charAt(0);
			return 0;
		}
		else {
			// Tento di ricavare il parametro della control words
			// (se esiste altrimenti parameter = null)
			String controlWordParameter =  findControlWordParameter (c, currentCharacter);
			
			if (controlWordParameter == null)
				currentCharacter = 0;
			else
				currentCharacter = controlWordParameter.length();
			
			for (int ii=0; ii < this.controlWordsList.length; ii++) {
				String cw = (String)this.controlWordsList[ii][0];
				
				if (controlWord.equals(cw))
				{
					RTFControlWordsAbstract cwProcess = (RTFControlWordsAbstract) this.controlWordsList[ii][1];
					if (cwProcess != null)
						cwProcess.process(controlWordParameter);
					return currentCharacter;
				}
			}
		}
		// the number of a word without a handler is consumed too, so that it leaves no text
		return currentCharacter;
	}
	
	/**
	 * Gets the control word parameter
	 * <br>
	 * <b>sbControlWordParameter</b> Buffer used to extract  the control word parameter
	 * @param c char array where getting the control word
	 * @param currentCharacterParameter starting position
	 * @return the control word parameter
	 */
	private String findControlWordParameter (char[] c, int currentCharacterParameter) {
		this.sbControlWordParameter.setLength(0); // azzero il contenuto del buffer
		boolean controlWordFoundedParameter = false;
		int l = c.length;
		int start = currentCharacterParameter;

		while (!controlWordFoundedParameter && (currentCharacterParameter < l )) {
			if ((start == currentCharacterParameter) && (c[currentCharacterParameter] == '-')) {
				this.sbControlWordParameter.append(c[currentCharacterParameter]);
				currentCharacterParameter++;
			}
			else {
				if (c[currentCharacterParameter] == '.') {
					this.sbControlWordParameter.append(c[currentCharacterParameter]);
					currentCharacterParameter++;
					continue;
				}
				if ((c[currentCharacterParameter] >= '0') && (c[currentCharacterParameter] <= '9')) {					
					this.sbControlWordParameter.append(c[currentCharacterParameter]);
					currentCharacterParameter++;
					continue;
				}								
				controlWordFoundedParameter = true;
			}
		}
				
		return (this.sbControlWordParameter.length() > 0)? this.sbControlWordParameter.toString() : null;
	}
}
