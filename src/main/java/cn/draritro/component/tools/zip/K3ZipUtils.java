/*
 * Gzip-compresses and decompresses whole byte arrays in memory through java.util.zip streams over
 * byte-array buffers.
 */
package cn.draritro.component.tools.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class K3ZipUtils {

    /**
     * An IOException is printed and swallowed, so the result may be empty or truncated instead of
     * throwing.
     */
    public static byte[] compress(byte[] source) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gos = new GZIPOutputStream(out);
            // A null source throws NullPointerException, which is not caught.
            gos.write(source);
            // close writes the remaining deflated data and the gzip trailer; without it the output
            // would end short of a valid gzip stream.
            gos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out.toByteArray();
    }

    public static byte[] uncompress(byte[] source) {
        // Null or empty input returns null rather than an empty array.
        if (source == null || source.length == 0)
            return null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(source);

        try {
            // Input that does not start with a gzip header makes this constructor throw, and the
            // method then returns an empty array.
            GZIPInputStream gis = new GZIPInputStream(in);

            byte[] buffer = new byte[256];
            int n;
            // read returns -1 at end of stream, which ends the loop; a 0 return writes nothing and
            // loops again.
            while ((n = gis.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out.toByteArray();
    }

}
