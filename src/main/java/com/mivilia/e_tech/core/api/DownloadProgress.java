/*
 * Reports a download as either a partial percentage or a finished file. The file constructor fixes
 * progress at 100, and isDone is true only when that file is non-null.
 */
package com.mivilia.e_tech.core.api;

import java.io.File;

public class DownloadProgress {
    private final int progress;
    private final File file;

    public DownloadProgress(int progress) {
        this.progress = progress;
        this.file = null;
    }

    public DownloadProgress(File file) {
        this.progress = 100;
        this.file = file;
    }

    public int getProgress() {
        return progress;
    }

    public File getFile() {
        return file;
    }

    public boolean isDone() {
        return file != null;
    }
}
