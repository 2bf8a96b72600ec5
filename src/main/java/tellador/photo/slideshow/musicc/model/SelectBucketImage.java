/*
 * Groups a bucket id with its count and list of AlbumImages.
 */
package tellador.photo.slideshow.musicc.model;

import java.util.ArrayList;

public class SelectBucketImage {

    public String bucketid;
    public int count;
    public ArrayList<AlbumImages> images;

}
