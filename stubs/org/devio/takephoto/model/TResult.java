// Stand-in for TakePhoto: the outcome of a pick handed to the result listener.
package org.devio.takephoto.model;

public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    /** The picked image; null in a failure result. */
    public TImage getImage() {
        return image;
    }
}
