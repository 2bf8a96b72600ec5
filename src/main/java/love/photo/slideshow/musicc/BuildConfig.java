package love.photo.slideshow.musicc;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
