/*
 * Record of a chosen image with its Uri string, index, id, position and crop index, readable
 * directly or by getter.
 */
package tellador.photo.slideshow.musicc.model;

public class ImageSelect {
	
	public String imgUri;
	public int indexId, imgId, imgPos,cropIndex;
	
	public int getindexId(){
		return indexId;
	}
	
	public int getImgId(){
		return imgId;
	}
	
	public String getImgUri(){
		return imgUri;
	}
	
	public int getCropIndex() {
		return cropIndex;
	}
	
	public int getImgPos() {
		return imgPos;
	}
}
