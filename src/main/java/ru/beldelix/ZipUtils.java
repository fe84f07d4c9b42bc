/*
 * Extracts a zip archive into a directory and packs a list of files into a flat archive. During
 * extraction, isInsideDirectory compares canonical paths so that each entry stays inside the
 * destination, and entries that fall outside are dropped.
 */
package ru.beldelix;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static final int BUFFER_SIZE = 4096;

    /**
     * Entry names are appended to destDirectory as plain strings, so it needs a trailing
     * separator: with /data/out and entry a.txt the path becomes /data/outa.txt, which falls
     * outside and is skipped. Parents of file entries are not created here, so they must already
     * exist or come from an earlier directory entry. RuntimeExceptions are rewrapped so callers
     * only handle IOException.
     */
    public static void unzip(String zipFilePath, String destDirectory) throws IOException {
        try {
            File destDir = new File(destDirectory);
            if (!destDir.isDirectory()) {
                destDir.mkdirs();
            }
            ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
            ZipEntry entry = null;
            try {
                while ((entry = zipIn.getNextEntry()) != null) {
                    String filePath = destDirectory + entry.getName();
                    // An entry such as ../x under /data/out/ resolves to /data/x and is skipped
                    // without notice.
                    if (!isInsideDirectory(destDir, new File(filePath))) {
                        continue;
                    }
                    if (!entry.isDirectory()) {
                        // если файл
                        FileOutputStream fos = new FileOutputStream(filePath, false);
                        try {
                            int read;
                            // Copies one byte per call; -1 marks the end of the current entry, not
                            // the whole archive.
                            while ((read = zipIn.read()) != -1) {
                                fos.write(read);
                            }
                            zipIn.closeEntry();
                        } finally {
                            fos.close();
                        }
                    } else {
                        // если каталог
                        File dir = new File(filePath);
                        // создаем каталог
                        if (!dir.isDirectory()) {
                            dir.mkdirs();
                        }
                    }
                }
            } finally {
                zipIn.close();
            }
        } catch (IOException e) {
            // ошибки распаковки передаются вызывающему
            throw e;
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    /**
     * The appended separator stops a sibling such as /data/out2 from passing as inside /data/out,
     * and the base itself also counts as inside.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Each entry takes only the bare file name, so two files with the same name from different
     * folders collide, and ZipOutputStream throws on the duplicate entry.
     */
    public static void zip(File[] files, File zipFile) throws IOException {
        BufferedInputStream origin = null;
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            byte[] data = new byte[BUFFER_SIZE];

            for (File file :files) {
                FileInputStream fi = new FileInputStream(file);

                origin = new BufferedInputStream(fi, BUFFER_SIZE);
                try {
                    String name =file.getName();
                    ZipEntry entry = new ZipEntry(file.getName());
                    out.putNextEntry(entry);

                    int count;

                    // Copies in BUFFER_SIZE chunks of 4096 bytes, and count may be smaller on the
                    // last read.
                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                }
            }
        } finally {
            out.close();
        }
    }
}
