/*
 * Describes one signature to match against a file, and turns a hex string into the byte pattern it
 * searches for. The constructor and getPattern pass the pattern array through without copying it,
 * so a caller that changes that array changes the signature.
 */
package com.h2.freeantivirus.antivirus;

/**
 * One malware signature: its id, threat name, the magic of the file type it applies to (the first
 * four bytes of the file read as a little-endian int) and the byte pattern to look for.
 */
public class ThreatSignature {
    private final int id;
    private final String name;
    private final int fileMagic;
    private final byte[] pattern;

    public ThreatSignature(int id, String name, int fileMagic, byte[] pattern) {
        this.id = id;
        this.name = name;
        this.fileMagic = fileMagic;
        // The array is stored as given. Whoever built it and still holds it shares it with this
        // signature.
        this.pattern = pattern;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getFileMagic() {
        return fileMagic;
    }

    public byte[] getPattern() {
        return pattern;
    }

    /** Parses a pattern written as hex digits, two per byte ("6465780a"). */
    public static byte[] parseHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair of digits becomes one byte, and values above 127 wrap to negative: "0aff"
            // gives {10, -1}. A pair that is not hex makes parseInt throw NumberFormatException.
            // An empty string gives an empty array.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
