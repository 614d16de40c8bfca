package org.pelrirel.elmaz.model.app;

/**
 * Smallest photo size the server accepts; uploads are scaled up to it.
 */
public class PhotosConfig {

    /**
     * Both stay 0 unless filled from the loaded application data.
     */
    private int minWidth;
    private int minHeight;

    public int getMinWidth() {
        return minWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }
}
