package com.galtedex.easybus.transport.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galtedex.dongle.DongleCommand;
import com.galtedex.easybus.message.AbstractEasybusCommand;
import com.galtedex.easycontrol.inputcontrol.HeartCommand;
import com.galtedex.easycontrol.inputcontrol.ImeCommand;
import com.galtedex.easycontrol.mirroring.MirroringCommand;
import com.galtedex.easycontrol.mirroring.entity.StopMirroringEntity;
import com.galtedex.easycontrol.screenmirror.ScreenCommand;
import com.galtedex.easycontrol.screenmirror.entity.HandshakeScreenEntity;
import com.galtedex.easycontrol.screenmirror.entity.StartScreenEntity;
import com.galtedex.easycontrol.setting.SettingCommand;
import com.galtedex.easycontrol.setting.entity.VideoResolutionEntity;
import com.galtedex.packageinfo.PackageCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.util.Arrays;

import dongle.StandInDongle;

/**
 * Each kind of command goes through EasybusUdp to the stand-in dongle on loopback, and its answer
 * is parsed back.
 */
public class EasybusUdpTest {
	private StandInDongle dongle;
	private EasybusUdp udp;

	@Before
	public void setUp() throws Exception {
		dongle = new StandInDongle(InetAddress.getByName("127.0.0.1"), 0, 0, "Living room");
		dongle.start();
		udp = new EasybusUdp("127.0.0.1", dongle.getControlPort());
		udp.connect();
	}

	@After
	public void tearDown() {
		udp.disconnect();
		dongle.close();
	}

	private <T extends AbstractEasybusCommand> T ask(AbstractEasybusCommand command, T answer) throws Exception {
		udp.send(command);
		answer.dataFromBytes(answer.getMsgDataBytes(udp.receive()));
		return answer;
	}

	/** As HeartbeatManager reads it: the heartbeat parser first, then the others on the same packet. */
	@Test
	public void heartbeatAnswerIsBareTextThatTheOtherParsersIgnore() throws Exception {
		udp.send(new HeartCommand());
		byte[] frame = udp.receive();
		HeartCommand heart = new HeartCommand();
		byte[] payload = heart.getMsgDataBytes(frame);
		heart.dataFromBytes(payload);
		assertEquals("easyheartbeat", new String(payload));
		SettingCommand setting = new SettingCommand();
		setting.dataFromBytes(setting.getMsgDataBytes(frame));
		assertNull(setting.getSensorStatusEntity());
		PackageCommand topApp = new PackageCommand("topapp");
		topApp.dataFromBytes(topApp.getMsgDataBytes(frame));
		assertEquals("", topApp.getToppackage());
	}

	@Test
	public void frameShorterThanItsLengthGivesNoPayload() {
		byte[] frame = new HeartCommand().toBytes();
		assertNull(new ScreenCommand().getMsgDataBytes(Arrays.copyOf(frame, frame.length - 1)));
	}

	@Test
	public void topAppQueryIsAnswered() throws Exception {
		PackageCommand answer = ask(new PackageCommand("topapp"), new PackageCommand("topapp"));
		assertEquals("com.android.launcher", answer.getToppackage());
		assertEquals("com.android.launcher2.Launcher", answer.getTopactivity());
	}

	/** As ScreenUdpSender reads it: a whole receive buffer, zeros after the frame. */
	@Test
	public void screenHandshakeThenStart() throws Exception {
		udp.send(new ScreenCommand("handshake", false,
				new HandshakeScreenEntity(1234, "http", "unicast", "ts", "720p", 1536)));
		ScreenCommand answer = new ScreenCommand();
		answer.dataFromBytes(answer.getMsgDataBytes(Arrays.copyOf(udp.receive(), 1024)));
		assertEquals("handshake", answer.getAction());
		assertEquals("success", answer.getHandshakeScreenEntity().getResult());
		assertEquals("http", answer.getHandshakeScreenEntity().getProtocol());
		answer = ask(new ScreenCommand("start", false,
				new StartScreenEntity("mmkhttp//127.0.0.1:1234", "h.264", "aac", "720p", 1536)), new ScreenCommand());
		assertEquals("success", answer.getStartScreenEntity().getResult());
	}

	@Test
	public void dongleRenameJoinAndVersion() throws Exception {
		assertEquals("1", ask(new DongleCommand("2", "Bedroom"), new DongleCommand()).getDonglestate());
		udp.send(new DongleCommand("1", "home", "secret", "WPA", "3"));
		DongleCommand state = ask(new DongleCommand("3"), new DongleCommand());
		assertEquals("Bedroom", state.getDonglename());
		assertEquals("2", state.getApstate());
		assertEquals("home", state.getConnectname());
		assertEquals("secret", state.getApPassWord());
		assertEquals("127.0.0.1", state.getIp());
		udp.send(new DongleCommand("4", "", "", "80"));
		DongleCommand version = ask(new DongleCommand("5"), new DongleCommand());
		assertEquals("5", version.getDongleaction());
		assertEquals(StandInDongle.SERIAL, version.getSn());
		assertEquals("80", version.getDisplayoffset());
	}

	@Test
	public void resolutionSetThenRead() throws Exception {
		SettingCommand answer = ask(new SettingCommand("setresolution", false, new VideoResolutionEntity("480p")),
				new SettingCommand());
		assertEquals("success", answer.getVideoResolutionEntity().getResult());
		answer = ask(new SettingCommand("getresolutioncap", false, new VideoResolutionEntity()),
				new SettingCommand());
		assertEquals("480p", answer.getVideoResolutionEntity().getCurrent());
	}

	@Test
	public void imeSwitchGetsTheTvTextBack() throws Exception {
		ImeCommand typed = new ImeCommand();
		typed.setAction("ime2client");
		typed.setInputContent("hello");
		udp.send(typed);
		ImeCommand on = new ImeCommand();
		on.setInputSwitch(1);
		ImeCommand answer = ask(on, new ImeCommand());
		assertEquals("oninputstart", answer.getCommand());
		assertEquals("hello", answer.getInputContent());
	}

	@Test
	public void stopMirroringIsAnswered() throws Exception {
		StopMirroringEntity entity = new StopMirroringEntity();
		entity.setPlayUrl("rtsp://127.0.0.1:8554");
		MirroringCommand answer = ask(new MirroringCommand("stopmirroring", false, entity),
				new MirroringCommand());
		assertEquals("stopmirroring", answer.getAction());
		assertEquals("success", answer.getStopMirroringEntity().getResult());
	}
}
