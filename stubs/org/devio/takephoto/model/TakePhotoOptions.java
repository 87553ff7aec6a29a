// Stand-in for TakePhoto: which gallery intent is used and whether EXIF rotation is applied.
package org.devio.takephoto.model;

import java.io.Serializable;

public class TakePhotoOptions implements Serializable {

    private boolean withOwnGallery;
    private boolean correctImage;

    /** true: ACTION_PICK on the media store's images; false: ACTION_GET_CONTENT for image/*. */
    public boolean isWithOwnGallery() {
        return withOwnGallery;
    }

    /** true: the image is turned upright according to its EXIF orientation. */
    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
