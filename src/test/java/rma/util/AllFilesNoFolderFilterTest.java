/*
 * Checks that AllFilesNoFolderFilter, passed to File.list, keeps a plain file and drops a
 * subfolder.
 */
package rma.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AllFilesNoFolderFilterTest {
    @Test
    void listingLeavesOutSubFolders(@TempDir File dir) throws Exception {
        new File(dir, "a.txt").createNewFile();
        new File(dir, "sub").mkdir();
        String[] names = dir.list(new AllFilesNoFolderFilter());
        // File.list has no set order, so sorting keeps the comparison stable.
        Arrays.sort(names);
        assertArrayEquals(new String[] {"a.txt"}, names);
    }
}
