package br.coop.unimed.cooperado.helper;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the given files into one zip archive at _zipFile.
 */
public class Compress {
    private static final int BUFFER = 2048;

    private String[] _files;
    private String _zipFile;

    public Compress(String[] files, String zipFile) {
        _files = files;
        _zipFile = zipFile;
    }

    /**
     * Errors are printed, not rethrown; the partial archive is deleted, so a caller finds no
     * archive instead of a truncated one.
     */
    public void zip() {
        try  {
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(_zipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[BUFFER];
            try {

            for(int i = 0; i < _files.length; i++) {
                // Null paths are skipped rather than failing the whole archive.
                if (_files[i] != null) {
                    Log.v("Compress", "Adding: " + _files[i]);
                    FileInputStream fi = new FileInputStream(_files[i]);
                    origin = new BufferedInputStream(fi, BUFFER);
                    try {

                    // The entry keeps only the file name after the last '/'. Two paths with the
                    // same file name give a duplicate entry, which throws and drops the
                    // archive.
                    ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                    } finally {
                        origin.close();
                    }
                }
            }

            } finally {
                out.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
            new File(_zipFile).delete();
        }

    }
}
