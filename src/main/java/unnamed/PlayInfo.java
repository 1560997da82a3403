/*
 * Holds the state as plain public fields with no checks: ints start at 0 and references at null,
 * so a reader cannot tell an unset currentIndex from the first item.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What a media screen was showing when it was left, so that DlnaMediaUtil.launchPlayer can open it
 * again. mediaType: 1 pictures, 2 music, 4 video; the video player also keeps its source and the
 * asset it played.
 */
public class PlayInfo {
	public int mediaType;
	public int currentIndex;
	public List mediaList;
	public ArrayList<String> uriList;

	public int sourceType;
	public int type;
	public int playType;
	public String resourceCode;
	public String parentCode;
	public int bookMark;
	public String posterUrl;
	public String assetTitle;
	public String mediaUrl;
	public String currentUrl;
}
