/*
 * Creates directory paths and writes whole byte arrays to files.
 */
package cn.org.bjca.signet.component.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the core component.
 */
public class FileUtil {

    public static boolean mkDir(String path) {
        File dir = new File(path);
        // True when the path is already a directory or mkdirs creates it; false when a file sits
        // there or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void writeByteArrayToFile(byte[] data, String path) throws IOException {
        // An existing file is overwritten, and the finally block closes the stream even when write
        // throws.
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
