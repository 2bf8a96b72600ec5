/*
 * Declares an empty public class with no fields or methods.
 */
package tellador.photo.slideshow.musicc.util;

public class videoslideshowutil {
}
