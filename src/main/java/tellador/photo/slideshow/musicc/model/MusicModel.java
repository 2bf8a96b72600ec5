/*
 * Pairs a name with a path, both given to the constructor.
 */
package tellador.photo.slideshow.musicc.model;

public class MusicModel {

	public String name, path;

	public MusicModel(String mname, String mpath) {
		this.name = mname;
		this.path = mpath;
	}
}
