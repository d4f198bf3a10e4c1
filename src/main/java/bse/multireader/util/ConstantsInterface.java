/*
 * Shared constant values for the reader app: text tokens, file extensions, language and voice
 * names, speech provider identifiers, HTTP form-post header values and an activity result code.
 * Classes use them either by implementing this interface or by qualifying with its name. Every
 * field is a compile-time constant except LINE_SEPARATOR, which is read once when the interface is
 * initialized.
 */
package bse.multireader.util;

/**
 * Interface fields are implicitly public, static and final, so implementing classes can refer to
 * them unqualified.
 */
public interface ConstantsInterface {

    String EMPTY = "";
    String DOUBLE_POINTS = "..";
    String SPACE = " ";
    /**
     * These match the text produced by String.valueOf for true, false and a null reference, so
     * string comparisons against such output work.
     */
    String TRUE = "true";
    String FALSE = "false";
    String NULL = "null";
    String DEFAULT = "default";
    String ROBOT = "Robot";
    String SLASH = "/";
    /**
     * Holds the same value as SLASH, but the two are separate constants, so changing one leaves
     * the other as it is.
     */
    String ROOT_DIRECTORY = "/";

    String MULTIREADER = "MultiReader";
    /**
     * Differs from LIBRARY_GUTENBERG only in case, so equals between the two is false.
     */
    String GUTENBERG = "gutenberg";

    // file extensions
    String PDF = "pdf";
    /**
     * Extensions are stored lowercase and without a leading dot.
     */
    String DOC = "doc";
    String TXT = "txt";
    String RTF = "rtf";
    String PPT = "ppt";

    String LIBRARY_GUTENBERG = "Gutenberg";

    // language names
    String ENGLISH = "English";
    String SPANISH = "Spanish";
    String PORTUGES = "Portuges";
    String CATALA = "Catala";
    String ITALIANO = "Italiano";
    String DUTCH = "Dutch";

    // voices
    String MALE = "Male";
    String FEMALE = "Female";


    // TTS provider
    String PROVIDER_VOICE_FORGE = "VoiceForge";
    String PROVIDER_AT_T = "AT_T";
    String PROVIDER_VOZME = "Vozme";
    String PROVIDER_NEXTENS = "NextEns";

    // voice names VOICE_NAME_
    String VOICE_NAME_DOG = "Dog";

    /**
     * Voice names are display strings made of a speaker name, a hyphen and a region or language.
     */
    String VOICE_NAME_AUDREY_UK_ENGLISH = "Audrey - UK English";
    String VOICE_NAME_CHARLES_UK_ENGLISH = "Charles - UK English";
    String VOICE_NAME_MILLIE_UK_ENGLISH = "Millie - UK English";

    String VOICE_NAME_LAYO_NIGERIA = "Layo - Nigeria";
    String VOICE_NAME_ANJALI_IN_ENGLISH = "Anjali - IN English";

    String VOICE_NAME_AMY_US_ENGLISH = "Amy - US English";
    String VOICE_NAME_LAUREN_US_ENGLISH = "Lauren - US English";
    String VOICE_NAME_ALLISON_US_ENGLISH = "Allison - US English";
    String VOICE_NAME_VIXEN_US_ENGLISH = "Vixen - US English";
    String VOICE_NAME_CRYSTAL_US_ENGLISH = "Crystal - US English";
    String VOICE_NAME_KLARA_GERMAN = "Klara - German";
    String VOICE_NAME_MATTHIAS_GERMAN = "Matthias - German";

    String VOICE_NAME_CALLIEQ_US_ENGLISH = "CallieQ - US English";
    String VOICE_NAME_RICH_US_ENGLISH = "Rich - US English";
    String VOICE_NAME_VLAD_RUSSIAN = "Vlad - Russian";
    String VOICE_NAME_MIKE_US_ENGLISH = "Mike - US English";
    String VOICE_NAME_JULIETTE_FRENCH = "Juliette - French";
    String VOICE_NAME_ALAIN_FRENCH = "Alain - French";
    String VOICE_NAME_DIESEL_US_ENGLISH = "Diesel - US English";
    String VOICE_NAME_ALEX_FRENCH = "Alex - French";
    String VOICE_NAME_DAVE_US_ENGLISH = "Dave - US English";
    String VOICE_NAME_DAVID_US_ENGLISH = "David - US English";
    String VOICE_NAME_REINER_GERMAN = "Reiner - German";
    String VOICE_NAME_VITTORIA_ITALIAN = "Vittoria - Italian";
    String VOICE_NAME_MARTA_MX_SPANISH = "Marta - MX Spanish";
    String VOICE_NAME_ARNAUD_CA_FRENCH = "Arnaud - CA French";
    String VOICE_NAME_DALLAS_US_ENGLISH = "Dallas - US English";

    String VOICE_NAME_DIANE_US_ENGLISH = "Diane - US English";
    String VOICE_NAME_CLAIRE_US_ENGLISH = "Claire - US English";
    String VOICE_NAME_EMILY_US_ENGLISH = "Emily - US English";
    String VOICE_NAME_BELLE_US_ENGLISH = "Belle - US English";
    String VOICE_NAME_ALBERTO_US_SPANISH = "Alberto - US Spanish";
    String VOICE_NAME_ROSA_US_SPANISH = "Rosa - US Spanish";

    /**
     * Standard HTTP header name and value for sending a URL-encoded form body.
     */
    String CONTENT_TYPE = "Content-Type";
    String APPLICATION_URLENCODED = "application/x-www-form-urlencoded";

    String VOICE_NAME_KATRIN_GERMAN = "Katrin - German";
    String VOICE_NAME_MIGUEL_MX_SPANISH = "Miguel -MX Spanish";

    String COMMA = ",";


    // result code returned from FileChooserActivity
    int FILECHOOSERACTIVITY_OK = 100;

    /**
     * Taken from the JVM system property when the interface loads; System.getProperty returns null
     * if that property is not set.
     */
    String LINE_SEPARATOR = System.getProperty("line.separator");
}
