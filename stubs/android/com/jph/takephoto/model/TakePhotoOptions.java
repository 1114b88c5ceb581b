package com.jph.takephoto.model;

/**
 * Stand-in for TakePhoto's picking options; this stand-in has no gallery of its own to choose.
 */
public class TakePhotoOptions {

    public static class Builder {
        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions();
        }
    }
}
