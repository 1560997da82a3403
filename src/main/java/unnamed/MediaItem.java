/*
 * Holder for one playable picture or song. setUri and setUrl write the same field, getAlbum
 * returns the name, and setCover sets what getAlbumArt returns.
 */
package unnamed;

/**
 * A picture or a song of the phone or the cloud: its file path, name, the address it plays from and
 * its album art.
 */
public class MediaItem {

	private String path;
	private String name;
	private String url;
	private String albumArt;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUri(String uri) {
		setUrl(uri);
	}

	/** The title that the player shows and sends with the item: its name. */
	public String getAlbum() {
		return getName();
	}

	public String getAlbumArt() {
		return albumArt;
	}

	public void setCover(String cover) {
		this.albumArt = cover;
	}
}
