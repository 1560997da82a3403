/*
 * Holds the state of one played item: its name, URI and id, the break point and total length, the
 * poster URL, a play state and a volume.
 */
package unnamed;

public class PlayRecord {

	/**
	 * Name, URI and id have getters but no setters, and no constructor sets them, so they stay
	 * null for any instance built here.
	 */
	private String mediaName;
	private String mediaUri;
	private String mediaId;
	private long breakTime;
	private long totalTime;
	private String posterUrl;
	private int playState;
	private int volume;
	
	public String getMediaName() {
		return mediaName;
	}
	
	public String getMediaUri() {
		return mediaUri;
	}
	
	public String getMediaId() {
		return mediaId;
	}
	
	public long getBreakTime() {
		return breakTime;
	}

	public void setBreakTime(long breakTime) {
		this.breakTime = breakTime;
	}
	
	public void setVolume(int volume) {
		this.volume = volume;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public int getPlayState() {
		return playState;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}
	
}
