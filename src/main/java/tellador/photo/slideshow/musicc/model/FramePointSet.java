/*
 * Plain holder for a rectangle's left and top offset and size.
 */
package tellador.photo.slideshow.musicc.model;

public class FramePointSet {

	public int height;
	public int left;
	public int top;
	public int width;

	public FramePointSet() {
	}

}
