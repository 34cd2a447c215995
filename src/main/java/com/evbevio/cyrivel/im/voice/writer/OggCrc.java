/*
 * Computes the Ogg page CRC-32 (polynomial 0x04c11db7, most significant bit first, not reflected)
 * using a 256-entry table built once when the class loads.
 */
package com.evbevio.cyrivel.im.voice.writer;

public class OggCrc {

    private static int[] crc_lookup = new int[256];

    static {

        int i, j, r;
        for ( i = 0; i < crc_lookup.length; i++ ) {
            // Each entry is the CRC of byte i placed in the top 8 bits and shifted through eight
            // polynomial steps.
            for ( r = i << 24, j = 0; j < 8; j++ ) {
                r = ( ( r & 0x80000000 ) != 0 ) ? ( r << 1 ) ^ 0x04c11db7 : ( r << 1 );
                crc_lookup[i] = r & 0xffffffff;
            }
        }
    }

    public static int checksum ( final int crc_reg, final byte[] data, final int offset, final int len ) {

        // Passing a returned value back as crc_reg continues the checksum over further bytes.
        int i = crc_reg;
        for ( int j = offset, l = len + offset; j < l; j++ ) {
            i = ( i << 8 ) ^ crc_lookup[( ( i >>> 24 ) & 0xff ) ^ ( data[j] & 0xff )];
        }
        return i;
    }

}
