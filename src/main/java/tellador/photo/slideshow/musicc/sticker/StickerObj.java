/*
 * Records a sticker path with integer X and Y coordinates, all set by the constructor.
 */
package tellador.photo.slideshow.musicc.sticker;

public class StickerObj {

	public String StickerPath;
	public int StickerX, StickerY;
	
	public StickerObj(String StickerPath, int StickerX, int StickerY){
		this.StickerPath = StickerPath;
		this.StickerX = StickerX;
		this.StickerY = StickerY;
	} 
	
	
}
