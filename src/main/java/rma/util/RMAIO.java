package rma.util;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Small text input/output helpers used by the parseable classes and the Swing documents.
 */
public class RMAIO {

    private RMAIO() {
    }

    /**
     * Writes the text and a line break. An IOException is reported, not thrown.
     */
    public static void fout(BufferedWriter writer, String text) {
        try {
            writer.write(text);
            writer.newLine();
        } catch (IOException e) {
            System.out.println("Failed to write \"" + text + "\". " + e);
        }
    }

    /**
     * @return the text before the first delimiter, or the whole line when there is none
     */
    public static String getType(String line, String delim) {
        int idx = line.indexOf(delim);
        return idx < 0 ? line : line.substring(0, idx);
    }

    /**
     * @return the text after the first delimiter, or "" when there is none
     */
    public static String getParam(String line, String delim) {
        int idx = line.indexOf(delim);
        return idx < 0 ? "" : line.substring(idx + delim.length());
    }

    /**
     * @return the string with every occurrence of the character removed
     */
    public static String removeChar(String s, char c) {
        return s.replace(String.valueOf(c), "");
    }

    /**
     * @return the running Java's specification version as a number, e.g. 1.8 or 17
     */
    public static double getJavaVersion() {
        return Double.parseDouble(System.getProperty("java.specification.version"));
    }
}
