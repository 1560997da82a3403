/*
 * Each message gets an id from a shared counter when it is built, and carries a type code that its
 * subclass sets in messageType. toBytes wraps the subclass's JSON body in the frame with code and
 * id. fromBytes reads a frame, picks the subclass by its code, lets it parse the body and keeps
 * the sender's id. Any failure, in either direction, yields null instead of an exception.
 */
package unnamed;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A message of the remote-play protocol between the phone and the TV side. On the wire a message
 * is one UDP datagram holding, in UTF-8, the JSON object {"Code":code,"Id":id,"Body":{...}},
 * where Body is what the message's own toJson gives.
 */
public abstract class BaseMessage {
	/**
	 * nextId is synchronized, so ids stay unique across threads; the first message gets 1.
	 */
	private static int lastId;

	protected int messageType;
	private int id = nextId();

	private static synchronized int nextId() {
		return ++lastId;
	}

	public int getCode() {
		return messageType;
	}

	public int getId() {
		return id;
	}

	public abstract String toJson() throws Exception;

	public abstract boolean parseJson(String content);

	/** The datagram of this message, or null when it has nothing to send. */
	public byte[] toBytes() {
		try {
			String body = toJson();
			if (body == null) {
				return null;
			}
			JSONObject frame = new JSONObject();
			frame.put("Code", messageType);
			frame.put("Id", id);
			// The body must be JSON object text; any other text throws here, which turns into a
			// null result.
			frame.put("Body", new JSONObject(body));
			return frame.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** The message a datagram holds, or null when it is no message of a known code. */
	public static BaseMessage fromBytes(byte[] data, int length) {
		try {
			JSONObject frame = new JSONObject(new String(data, 0, length, StandardCharsets.UTF_8));
			BaseMessage message = create(frame.getInt("Code"));
			// A body that the subclass rejects is treated the same as an unknown code: the result
			// is null.
			if (message == null || !message.parseJson(frame.getJSONObject("Body").toString())) {
				return null;
			}
			// The new message already took a fresh id when it was created; the frame's Id replaces
			// it, and a frame without one keeps that fresh id.
			message.id = frame.optInt("Id", message.id);
			return message;
		} catch (Exception e) {
			return null;
		}
	}

	public static BaseMessage parse(byte[] data, int length) {
		return fromBytes(data, length);
	}

	private static BaseMessage create(int code) {
		switch (code) {
		case 100:
			return new LoginRequest();
		case 101:
			return new PlayEvent2();
		case 102:
			return new ResourceStatusResponse();
		case 103:
			return new PlaybackStatusMessage();
		case 104:
			return new VolumeMessage();
		case 105:
			return new ControlRequest();
		case 200:
			return new PlaybackResponse();
		case 201:
			return new VolumeResponse();
		case 202:
			return new InputRequest();
		default:
			return null;
		}
	}
}
