/*
 * Holds one list entry's display data (URL, title, index, subtitle, labels, UDN, playback position
 * and time label, total) plus a LogoInfo child list. Callers fill it through the setters. Equality
 * is decided by UDN alone, so two items with the same UDN are equal whatever their other fields
 * hold.
 */
package unnamed;

import java.util.ArrayList;

public class ListItem extends BaseItem {
	private ArrayList<LogoInfo> children;
	private String url;
    private String title;
    private int index = 0;
    private String subtitle = "";
    private String description = "";
    private String primaryLabel = "正在获取";
    private String secondaryLabel = "正在获取";
    private String udn;
    private int position = 0;
    private String timeLabel = "00:00";
	private int total;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getUdn() {
		return udn;
	}

	public void setUdn(String udn) {
		this.udn = udn;
	}

	public ArrayList<LogoInfo> getChildren() {
		return children;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ListItem))
			return false;
		ListItem other = (ListItem)o;
		// Only the UDN is compared, so the receiver's UDN has to be set first, or this call throws
		// NullPointerException.
		return getUdn().equals(other.getUdn());
	}
}
