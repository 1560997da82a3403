/*
 * A MediaEntry with nothing behind it: passes null to the MediaEntry constructor and answers null
 * or false from every query.
 */
package unnamed;

public class EmptyMediaNode extends MediaEntry {

	public EmptyMediaNode() {
		super(null);
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public boolean isSearchable() {
		return false;
	}

	@Override
	public MediaEntry[] listChildren(String filter) {
		return null;
	}
}
