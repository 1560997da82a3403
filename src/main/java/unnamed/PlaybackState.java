/*
 * Global playback state held in static fields, shared by all callers; reset puts every one of the
 * ten fields back to its starting value.
 */
package unnamed;

import com.galtedex.imoker.video.data.AssetListInfo;

import java.util.ArrayList;

public class PlaybackState {
	public static AssetListCallback current=null;
	public static AssetListCallback pending=null;
	public static int index=0;
	public static String playUrl = "";
	public static String playName ="";
	public static boolean playing=false;
	public static boolean paused=false;
	public static int position = 0;
	/**
	 * Starts at -1, a value that no list position can take.
	 */
	public static int selectedIndex=-1;
	public static ArrayList<AssetListInfo> assetList = null;
	public static void reset() {
		current=null;
		pending=null;
		index=0;
		playUrl = "";
		playName="";
		playing=false;
		paused=false;
		position=0;
		assetList=null;
		selectedIndex=-1;
	}
}
