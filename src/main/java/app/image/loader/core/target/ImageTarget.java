package app.image.loader.core.target;

/**
 * What an image is loaded into: its size in pixels, 0 or less while it is unknown.
 */
public interface ImageTarget {
    int getWidth();

    int getHeight();
}
