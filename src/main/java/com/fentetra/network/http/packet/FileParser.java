/*
 * Holds the File passed to parserFile so later code can read it through mFile.
 */
package com.fentetra.network.http.packet;

import java.io.File;

/**
 * 文件解析
 */
public class FileParser {
    public File mFile;

    public void parserFile(File file) {
        mFile = file;
    }
}
