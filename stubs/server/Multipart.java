/*
 * Part of the chat server stand-in (see ChatServer): reads a multipart/form-data body into its
 * parts (name, file name, bytes).
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a multipart/form-data body at its boundary into parts. It reads only the name and
 * filename from each part's Content-Disposition line and keeps the bytes after the first blank
 * line as the part's body. Unlike RFC 2046, a boundary counts wherever its bytes appear, not only
 * at the start of a line. Any other part header, such as a part's own Content-Type, is read over
 * and dropped.
 */
final class Multipart {

    static final class Part {
        String name, fileName;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Multipart() {
    }

    /** The parts of the body, or null when the content type is no multipart one. */
    static List<Part> parse(String contentType, byte[] body) {
        Matcher boundaryMatcher = contentType == null ? null : BOUNDARY.matcher(contentType);
        if (boundaryMatcher == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/") || !boundaryMatcher.find()) {
            return null;
        }
        byte[] delimiter = ("--" + boundaryMatcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            parts.add(part(body, start, end));
            pos = next;
        }
        return parts;
    }

    private static Part part(byte[] body, int start, int end) {
        Part part = new Part();
        int pos = start;
        while (pos < end) {
            int lineEnd = pos;
            while (lineEnd < end && body[lineEnd] != '\n') {
                lineEnd++;
            }
            String line = new String(body, pos, lineEnd - pos, StandardCharsets.UTF_8).trim();
            pos = Math.min(lineEnd + 1, end);
            if (line.isEmpty()) {
                break;
            }
            if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                Matcher name = NAME.matcher(line);
                if (name.find()) {
                    part.name = name.group(1);
                }
                Matcher fileName = FILE_NAME.matcher(line);
                if (fileName.find()) {
                    part.fileName = fileName.group(1);
                }
            }
        }
        part.bytes = new byte[Math.max(0, end - pos)];
        System.arraycopy(body, pos, part.bytes, 0, part.bytes.length);
        return part;
    }

    private static int skipLineEnd(byte[] body, int pos) {
        if (pos < body.length && body[pos] == '\r') {
            pos++;
        }
        if (pos < body.length && body[pos] == '\n') {
            pos++;
        }
        return pos;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static Part find(List<Part> parts, String name) {
        for (Part part : parts) {
            if (name.equalsIgnoreCase(part.name)) {
                return part;
            }
        }
        return null;
    }
}
