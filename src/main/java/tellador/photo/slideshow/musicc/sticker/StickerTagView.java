package tellador.photo.slideshow.musicc.sticker;

/**
 * Tag set on a sticker view: its number, unique in the studio, and a name.
 */
public class StickerTagView {

    /**
     * Both fields are final, so a tag never changes once it is made.
     */
    private final int pos;
    private final String name;

    public StickerTagView(int pos, String name) {
        this.pos = pos;
        this.name = name;
    }

    public int getPos() {
        return pos;
    }
}
