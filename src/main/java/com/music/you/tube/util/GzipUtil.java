/*
 * Gzip helpers: strings are compressed into a hex string via HexCodec and decompressed back from
 * one, and raw byte arrays or streams are gunzipped. Null or empty strings pass through unchanged
 * in both directions, while malformed input surfaces as IOException.
 */
package com.music.you.tube.util;

import com.music.you.tube.util.security.HexCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    public static String compressString(String str) throws IOException {

        if (str == null || str.length() == 0) {
            return str;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        // close() must come before reading the buffer, because it writes the remaining compressed
        // data and the gzip trailer.
        gzip.close();
        str = HexCodec.toHexString(out.toByteArray());

        return str;
    }

    public static byte[] decompress(byte[] compressed) throws IOException {
        byte[] result;
        ByteArrayInputStream bis = new ByteArrayInputStream(compressed);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        gunzipTo(bis, bos);
        result = bos.toByteArray();
        bos.flush();

        bos.close();
        bis.close();
        return result;
    }

    public static String decompressString(String compressed) throws IOException {

        if (compressed == null || compressed.length() == 0) {
            return compressed;
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final ByteArrayInputStream in = new ByteArrayInputStream(HexCodec
                .fromHexString(compressed));
        final GZIPInputStream ungzip = new GZIPInputStream(in);
        final byte[] buffer = new byte[256];
        int n;
        // read returns -1 at the end of the gzip data; each pass copies up to 256 bytes.
        while ((n = ungzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        ungzip.close();

        return out.toString("UTF-8");
    }

    /**
     * Reads gzippedIn to its end and writes the uncompressed bytes to out. Closing the gzip stream
     * also closes gzippedIn, while out is left open for the caller.
     */
    public static void gunzipTo(InputStream gzippedIn, OutputStream out)
            throws IOException {
        GZIPInputStream gzipIn = new GZIPInputStream(gzippedIn);
        byte[] buffer = new byte[400];
        int len;
        while ((len = gzipIn.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, len);
        }
        gzipIn.close();
    }
}
