package exome.util;

import java.nio.charset.StandardCharsets;

/**
 * Packs the bases of a read four bits each, two to a byte, and keeps quality characters one byte
 * each.
 */
public class BitConverter {

    // Nibble codes: index in this string. 0 pads an odd length, so it is never a base.
    private static final String BASES = " ACGTN";

    public byte[] encodeDNA(String bases) {
        byte[] packed = new byte[(bases.length() + 1) / 2];

        for (int i = 0; i < bases.length(); i++) {
            // Anything that is not A, C, G or T is stored as N
            int code = BASES.indexOf(Character.toUpperCase(bases.charAt(i)));
            if (code < 1) {
                code = 5;
            }
            packed[i / 2] |= i % 2 == 0 ? code << 4 : code;
        }
        return packed;
    }

    public String decodeDNA(byte[] packed) {
        StringBuilder bases = new StringBuilder(packed.length * 2);

        for (byte b : packed) {
            bases.append(BASES.charAt((b >> 4) & 0xF));
            if ((b & 0xF) != 0) {
                bases.append(BASES.charAt(b & 0xF));
            }
        }
        return bases.toString();
    }

    public byte[] encodeQuality(String quality) {
        return quality.getBytes(StandardCharsets.ISO_8859_1);
    }

    public String decodeQuality(byte[] quality) {
        return new String(quality, StandardCharsets.ISO_8859_1);
    }
}
