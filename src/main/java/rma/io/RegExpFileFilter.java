package rma.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

/**
 * Regular expression based file filter. This class can be used to implement
 * filters for javax.swing.JFileChooser fileFilters or list files using
 * the java.io.File #list(java.io.FilenameFilter) or file filters possible.
 */
public class RegExpFileFilter extends FileFilter implements java.io.FileFilter, FilenameFilter {

    /** The java regular expression patterns to filter by */
    private List patterns;
    /** The Patterns compiled from the patterns */
    private List compiledPatterns;
    /** Flag to invert the matched values */
    private boolean invert;
    /** Flag to show if directories should be accepted */
    private boolean acceptDirectories = false;
    /** Description for the filter */
    private String description = "";

    /**
     * Instantiate a RegExpFileFilter with the default invert state (false)
     * @param patterns List of regular expression patterns to match against
     */
    public RegExpFileFilter(List patterns) {
        this(patterns, false);
    }

    /**
     * Instantiate a RegExpFileFilter specifying the invert state (false or
     * true). If set true, the Filter will accept all files that do not match
     * any of the listed patterns.
     * @param patterns List of regular expression patterns to match against
     * @param invert flag for the filter to process in an negative fashion
     */
    public RegExpFileFilter(List patterns, boolean invert) {
        this.patterns = patterns;
        this.invert = invert;
        this.compilePatterns();
    }

    /**
     * Sets whether or not directories should be accepted.
     * @param acceptDirectories flag to accept directories
     */
    public void setAcceptDirectories(boolean acceptDirectories) {
        this.acceptDirectories = acceptDirectories;
    }

    /**
     * Helper called by the constructor to compile the patterns
     */
    private void compilePatterns() {
        // Compiles every pattern once, in list order. The list must be non-null and hold only
        // Strings, and a malformed expression throws from the constructor.
        this.compiledPatterns = new ArrayList(this.patterns.size());
        for (int idx = 0; idx < this.patterns.size(); idx++) {
            Pattern pattern;
            pattern = Pattern.compile((String) this.patterns.get(idx));
            if (pattern != null) {
                this.compiledPatterns.add(pattern);
            }
        }
    }

    // ---------------------------------------------------- FileNameFilter Methods
    /**
     * The FilenameFilter implementation.
     *
     * @param dir   the directory where to find the file specified by name
     * @param name  the file name to filter
     * @return true if the file matches one of the defined filters
     */
    @Override
    public boolean accept(File dir, String name) {
        // Rebuilds the full path from the directory and the name, so the directory check and the
        // pattern match see the same path that accept(File) would get.
        File file = new File(dir.getPath() + File.separator + name);

        if (acceptDirectories && file.isDirectory()) {
            return true;
        }

        return accept(file);
    }

    // -------------------------------------------------------- FileFilter Methods
    /**
     * The FileFilter implementation.
     *
     * @param file  the file to test for a match
     * @return true if the file matches one of the defined filters
     */
    @Override
    public boolean accept(File file) {
        int idx=0, limit;

        // With no patterns at all, every file is accepted, even when invert is set.
        if ((this.compiledPatterns == null)
                || ((limit = this.compiledPatterns.size()) == 0)) {
            return true;
        }

        if (acceptDirectories && file.isDirectory()) {
            return true;
        }

        // Patterns are tested with matches() against the whole path, not just the name. So
        // "logs/a.log" matches ".*.log" but not "a\.log".
        String path = file.getPath();

        for (idx = 0; idx < limit; idx++) {
            Pattern pattern = (Pattern) this.compiledPatterns.get(idx);

            // In inverted mode, any single match rejects the file. Otherwise the first match
            // accepts it.
            if (invert) {
                if (pattern.matcher(path).matches()) {
                    return false;
                }
            } else if (pattern.matcher(path).matches()) {
                return true;
            }
        }

        // No pattern matched, so the file is accepted only in inverted mode.
        if (invert) {
            return true;
        } else {
            return false;
        }
    }

    public void setDescription(String description) {
        // A null description is ignored, and the previous value (initially "") is kept.
        if (description == null) {
            return;
        }

        this.description = description;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    // ------------------------------------------------------ Main Method, for testing
    /**
     * Main function to test the class
     *
     * @param args command line arguments
     */
    public static void main(String[] args) {
        if (args.length < 1) {
            System.out.println("USAGE: RegExpFileFilter directory filter [filter] [...]");
            return;
        }

        System.out.println("Directory=" + args[0]);

        File dir = new File(args[0]);
        List filters = new ArrayList();

        for (int idx = 1; idx < args.length; idx++) {
            System.out.println("Filter=" + args[idx]);
            filters.add(args[idx]);
        }

        // With no filter arguments, every path ending in any character followed by "log" is
        // listed.
        if (filters.size() == 0) {
            filters.add(".*.log");
        }

        RegExpFileFilter filter = new RegExpFileFilter(filters);
        // File.list returns null when the path is not a listable directory. That case prints "No
        // matches", while an empty directory prints "Found 0 matches".
        String list[] = dir.list(filter);

        if (list != null) {
            System.out.println("Found " + list.length + " matches");
            for (int idx = 0; idx < list.length; idx++) {
                System.out.println(list[idx]);
            }
        } else {
            System.out.println("No matches");
        }
    }


}
