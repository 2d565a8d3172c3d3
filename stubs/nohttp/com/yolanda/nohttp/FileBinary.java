// Stand-in for NoHttp's FileBinary: a file sent as one part of a multipart upload.
package com.yolanda.nohttp;

import java.io.File;

public class FileBinary {

    final File file;

    public FileBinary(File file) {
        this.file = file;
    }

    public long getBinaryLength() {
        return file.length();
    }

    public String getFileName() {
        return file.getName();
    }
}
