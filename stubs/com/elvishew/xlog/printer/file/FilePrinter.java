// Stand-in for com.elvishew.xlog.printer.file.FilePrinter (XLog logging library): only the members this app calls.
package com.elvishew.xlog.printer.file;

import com.elvishew.xlog.formatter.log.DefaultLogFormatter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Appends each message as a line to a file in the folder. The file is named by the file name
 * generator; once it is as big as the backup strategy allows, it is renamed to "name.bak"
 * (replacing an older backup) and a new file is started.
 */
public class FilePrinter implements Printer {
    private static final String BACKUP_SUFFIX = ".bak";

    private final File folder;
    private final DateFileNameGenerator fileNameGenerator;
    private final FileSizeBackupStrategy backupStrategy;
    private final DefaultLogFormatter logFormatter;

    private FilePrinter(Builder builder) {
        folder = new File(builder.folderPath);
        fileNameGenerator = builder.fileNameGenerator != null
                ? builder.fileNameGenerator : new DateFileNameGenerator();
        backupStrategy = builder.backupStrategy;
        logFormatter = builder.logFormatter != null ? builder.logFormatter : new DefaultLogFormatter();
    }

    @Override
    public synchronized void println(int logLevel, String tag, String msg) {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        String name = fileNameGenerator.generateFileName(logLevel, System.currentTimeMillis());
        File file = new File(folder, name);
        if (backupStrategy != null && file.exists() && backupStrategy.shouldBackup(file)) {
            File backup = new File(folder, name + BACKUP_SUFFIX);
            backup.delete();
            file.renameTo(backup);
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(logFormatter.format(logLevel, tag, msg));
            writer.write('\n');
        } catch (IOException e) {
            // A log line that cannot be written is dropped; logging must not break the caller.
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static class Builder {
        private final String folderPath;
        private DateFileNameGenerator fileNameGenerator;
        private FileSizeBackupStrategy backupStrategy;
        private DefaultLogFormatter logFormatter;

        /**
         * @param folderPath the folder the log files are created in
         */
        public Builder(String folderPath) {
            this.folderPath = folderPath;
        }

        public Builder fileNameGenerator(DateFileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder backupStrategy(FileSizeBackupStrategy backupStrategy) {
            this.backupStrategy = backupStrategy;
            return this;
        }

        public Builder logFormatter(DefaultLogFormatter logFormatter) {
            this.logFormatter = logFormatter;
            return this;
        }

        public FilePrinter build() {
            return new FilePrinter(this);
        }
    }
}
