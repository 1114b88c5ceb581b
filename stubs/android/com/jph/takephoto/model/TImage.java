package com.jph.takephoto.model;

/**
 * Stand-in for TakePhoto's picture: the camera's file and the compressed one.
 */
public class TImage {
    private String originalPath;
    private String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
