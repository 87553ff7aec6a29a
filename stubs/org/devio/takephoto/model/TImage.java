// Stand-in for TakePhoto: one picked image, as the path of the file written for it.
package org.devio.takephoto.model;

public class TImage {

    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    /** The written (cropped/compressed) JPEG file. */
    public String getCompressPath() {
        return compressPath;
    }
}
