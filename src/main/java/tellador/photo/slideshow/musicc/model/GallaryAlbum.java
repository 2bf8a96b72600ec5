/*
 * Holds a bucket's id, name and count plus one image's Uri and id.
 */
package tellador.photo.slideshow.musicc.model;

import android.net.Uri;

public class GallaryAlbum {

    public String bucketId;
    public String bucketName;
    public Uri imgUri;
    public int count;
    public int imgId;

}
