/*
 * Stand-in for the maker's photo library (not available): one chosen or captured photo, a file
 * of the app.
 */
package com.brabevel.yychosesdk.models.album.entity;

/**
 * A photo given back by YYChoseSDK.
 */
public class Photo {

    /**
     * Absolute path of the photo's file.
     */
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
