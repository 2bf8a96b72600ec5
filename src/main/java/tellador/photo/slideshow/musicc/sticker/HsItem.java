/*
 * Grid entry pairing an image URI string with an availability flag.
 */
package tellador.photo.slideshow.musicc.sticker;

public class HsItem {
	
	public String path;
	public boolean isAvailable;
	
	public HsItem(String path,boolean isAvail){
		this.path=path;
		this.isAvailable=isAvail;
	}
}
