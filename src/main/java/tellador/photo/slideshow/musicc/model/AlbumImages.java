/*
 * Holds one picked image: its content Uri, its id, and a list position that stays -1 until set.
 */
package tellador.photo.slideshow.musicc.model;

import android.net.Uri;

public class AlbumImages {

    public Uri imgUri;
    public Integer imgId;
    public int imgPos = -1;

    public AlbumImages() {
    }

    public AlbumImages(Uri imgUri, Integer imgId, int imgPos) {
        this.imgUri = imgUri;
        this.imgId = imgId;
        this.imgPos = imgPos;
    }
}
