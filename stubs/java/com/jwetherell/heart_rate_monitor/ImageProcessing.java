/*
 * Stand-in for ImageProcessing of the heart rate monitor library, which no registry serves:
 * only the member that CardioBeat calls.
 */
package com.jwetherell.heart_rate_monitor;

public abstract class ImageProcessing {

    /** Mean of the luminance plane (the first width * height bytes) of an NV21 frame, 0..255. */
    public static float convertYUV420SPtoGrayscale(byte[] yuv420sp, int width, int height) {
        int frameSize = width * height;
        long sum = 0;
        for (int i = 0; i < frameSize; i++) {
            sum += yuv420sp[i] & 0xff;
        }
        return (float) sum / frameSize;
    }
}
