/*
 * Ties a StickerSingleFingerView to an integer position; the no-argument constructor leaves the
 * view null and position 0.
 */
package tellador.photo.slideshow.musicc.sticker;

public class StickerData {

	/* Sticker Object */
	
	
	public StickerData(){
		
	}
	
	public StickerData(StickerSingleFingerView sfv , int p){
		this.singlefview = sfv;
		this.pos = p;
	}
	
	
	public int pos;
	
	public StickerSingleFingerView singlefview;
	
	
}
