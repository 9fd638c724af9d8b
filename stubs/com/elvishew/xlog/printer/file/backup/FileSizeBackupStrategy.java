// Stand-in for com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy (XLog logging library).
package com.elvishew.xlog.printer.file.backup;

import java.io.File;

/**
 * Backs a log file up once it has reached the given size in bytes.
 */
public class FileSizeBackupStrategy {
    private final long maxSize;

    public FileSizeBackupStrategy(long maxSize) {
        this.maxSize = maxSize;
    }

    public boolean shouldBackup(File file) {
        return file.length() >= maxSize;
    }
}
