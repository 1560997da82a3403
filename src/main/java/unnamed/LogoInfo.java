package unnamed;

/**
 * 台标信息
 */
public class LogoInfo extends BaseItem {
	/**
	 * 台标地址
	 */
	private String logoUrl;

	/**
	 * @return the logoUrl
	 */
	public String getLogoUrl() {
		// saveChannel keeps only the first logo of each channel.
		return logoUrl;
	}
}
