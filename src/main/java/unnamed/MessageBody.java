/*
 * Routes BaseMessage's toJson and parseJson to encode and decode, so a subclass implements only
 * those two; decode's boolean result is passed back unchanged.
 */
package unnamed;

/**
 * A message whose body is written by encode and read by decode.
 */
public abstract class MessageBody extends BaseMessage {

	public abstract String encode() throws Exception;

	public abstract boolean decode(String data);

	@Override
	public String toJson() throws Exception {
		return encode();
	}

	@Override
	public boolean parseJson(String content) {
		return decode(content);
	}
}
