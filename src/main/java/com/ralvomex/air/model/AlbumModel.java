package com.ralvomex.air.model;

/**
 * One photo or video of the album list.
 */
public class AlbumModel {
    public String url;
    public String tv_name;
    public String tv_length;
    public String tv_size;
    public boolean isPhoto;
}
