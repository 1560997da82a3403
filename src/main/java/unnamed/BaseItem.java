/*
 * Three string fields are exposed read-only, and the child list is always absent.
 */
package unnamed;

import java.util.ArrayList;

/**
 * An entry of the live-TV lists: its name, image and play path. A leaf has no children.
 */
public class BaseItem {
	private String name;
	private String imageUrl;
	private String path;

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPath() {
		return path;
	}

	@SuppressWarnings("rawtypes")
	public ArrayList getChildren() {
		// Null rather than an empty list, so callers must check for null before iterating.
		return null;
	}
}
