package com.norvivel.app.network.models;

/**
 * One picture of getGallery. path is relative to the image host, like Slides.path.
 */
public class Gallery {

    /**
     * The picture's title.
     */
    public String name;

    public String path;

}
