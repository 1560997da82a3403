/*
 * Base of the nodes in a browsed server tree. Subclasses supply the title and path, and the
 * defaults describe a leaf with no children and no paging. The kind of an entry comes from
 * isDirectory or from the file extension through getMediaType.
 */
package unnamed;

import com.galtedex.imoker.R;

/**
 * An entry of a browsed media server's tree (a server, a folder or a file), with a parent and its
 * children by page. Kinds: 1 video, 2 image, 3 music, 4 apk, 5 folder, 6 playlist.
 */
public abstract class MediaEntry {

	private final MediaEntry parent;
	/**
	 * -1 means the children have not been counted yet, so setChildCount(0) still marks an empty
	 * entry as loaded.
	 */
	private int childCount = -1;
	/** The first child of the page that getChildren lists. */
	protected int startIndex;

	public MediaEntry(MediaEntry parent) {
		this.parent = parent;
	}

	public abstract String getTitle();

	public abstract String getPath();

	public MediaEntry getParent() {
		return parent;
	}

	public boolean isDirectory() {
		return false;
	}

	public boolean isContainer() {
		// isContainer and listChildren only delegate, so a subclass overrides isDirectory and
		// getChildren to change both.
		return isDirectory();
	}

	public MediaEntry[] getChildren(String category) {
		// A leaf returns null, not an empty array.
		return null;
	}

	public MediaEntry[] listChildren(String category) {
		return getChildren(category);
	}

	/** 5 for a folder, otherwise the kind of its path. */
	public int getType() {
		return isDirectory() ? 5 : getMediaType(getPath());
	}

	public int getIconRes() {
		return R.drawable.icon;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	/** True once the children have been counted. */
	public boolean isLoaded() {
		return childCount >= 0;
	}

	public boolean isSearchable() {
		return false;
	}

	/** Steps back one page; false when there is none. */
	public boolean previousPage() {
		return false;
	}

	/** The kind of a file by the extension of its path or URL; 0 when unknown. */
	public static int getMediaType(String url) {
		if (url == null)
			return 0;
		String name = url.toLowerCase();
		int query = name.indexOf('?');
		if (query >= 0)
			name = name.substring(0, query);
		// With no dot at all, lastIndexOf gives -1 and the whole name is tested as the extension.
		String extension = name.substring(name.lastIndexOf('.') + 1);
		// matches must cover the whole extension, so "mp4x" matches no group and falls through to
		// 0.
		if (extension.matches("mp4|3gp|avi|mkv|mov|wmv|flv|ts|m3u8|mpg|mpeg|rmvb|rm|webm"))
			return 1;
		if (extension.matches("jpg|jpeg|png|gif|bmp|webp"))
			return 2;
		if (extension.matches("mp3|wav|wma|aac|m4a|ogg|flac|ape|amr|mid"))
			return 3;
		if (extension.equals("apk"))
			return 4;
		if (extension.matches("m3u|pls|wpl"))
			return 6;
		return 0;
	}
}
