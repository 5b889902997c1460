/*
 * Packs a byte array into an in-memory ZIP archive with one entry named zip, and unpacks ZIP bytes
 * by reading their entries. The archive from compress holds exactly one entry, so decompress on it
 * returns the original bytes. Both methods work fully in memory and close their streams before
 * returning.
 */
package com.tencent.bugly.proguard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipCompressor implements CompressionCodec {
    public static void main(String[] args) {
    }

    @Override // com.tencent.bugly.proguard.CompressionCodec
    public byte[] compress(byte[] originData) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(baos);
        ZipEntry entry = new ZipEntry("zip");
        // Declares the uncompressed size up front. ZipOutputStream checks it when the entry closes
        // and throws if the written byte count differs.
        entry.setSize((long) originData.length);
        zos.putNextEntry(entry);
        zos.write(originData);
        zos.closeEntry();
        // Closing writes the central directory; calling toByteArray before this would return an
        // incomplete archive.
        zos.close();
        byte[] compressed = baos.toByteArray();
        baos.close();
        return compressed;
    }

    @Override // com.tencent.bugly.proguard.CompressionCodec
    public byte[] decompress(byte[] compressedData) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
        ZipInputStream zipIn = new ZipInputStream(bais);
        // Stays null when the input holds no entries, so callers can get null back.
        byte[] out = null;
        // Only the content of the last entry is returned.
        while (zipIn.getNextEntry() != null) {
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                // Reads in chunks of up to 1024 bytes until -1 marks the end of the current entry.
                // For example, a 2500-byte entry can take reads of 1024, 1024 and 452.
                int offset = zipIn.read(buffer, 0, 1024);
                if (offset == -1) {
                    break;
                }
                baos.write(buffer, 0, offset);
            }
            out = baos.toByteArray();
            baos.flush();
            baos.close();
        }
        zipIn.close();
        bais.close();
        return out;
    }
}
