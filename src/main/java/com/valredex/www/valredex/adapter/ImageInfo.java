/*
 * Holds the two paths of one picked image as public mutable fields, filled in by the constructor.
 */
package com.valredex.www.valredex.adapter;

/**
 * A picked image: path is the local file shown in the grid, uppath the server URL returned by the
 * upload and sent with the ad.
 */
public class ImageInfo {
    public String path;
    public String uppath;

    public ImageInfo(String path, String uppath) {
        this.path = path;
        this.uppath = uppath;
    }
}
