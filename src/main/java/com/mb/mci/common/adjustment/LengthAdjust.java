/*
 * Contract for stamping a computed length into an encoded message's bytes.
 */
package com.mb.mci.common.adjustment;

public interface LengthAdjust {
    byte[] write(byte []buff);
}
