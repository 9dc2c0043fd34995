/*
 * Stand-in for the install4j installer runtime's Unix file system helper (not served by any
 * registry): sets a file's permissions from an octal mode such as "755".
 */
package com.install4j.api.unix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

public final class UnixFileSystem {

    private UnixFileSystem() {
    }

    /** Returns false when the file is missing or the file system has no POSIX permissions. */
    public static boolean setMode(String octalMode, File file) {
        int mode = Integer.parseInt(octalMode, 8);
        PosixFilePermission[] bits = PosixFilePermission.values(); // OWNER_READ .. OTHERS_EXECUTE
        Set<PosixFilePermission> perms = EnumSet.noneOf(PosixFilePermission.class);
        for (int i = 0; i < bits.length; i++) {
            if ((mode & (1 << (bits.length - 1 - i))) != 0) {
                perms.add(bits[i]);
            }
        }
        try {
            Files.setPosixFilePermissions(file.toPath(), perms);
            return true;
        } catch (IOException e) {
            return false;
        } catch (UnsupportedOperationException e) {
            return false;
        }
    }
}
