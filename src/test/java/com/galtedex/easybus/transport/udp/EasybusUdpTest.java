package com.galtedex.easybus.transport.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galtedex.easycontrol.inputcontrol.HeartCommand;
import com.galtedex.easycontrol.screenmirror.ScreenCommand;
import com.galtedex.easycontrol.setting.SettingCommand;
import com.galtedex.packageinfo.PackageCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.util.Arrays;

import dongle.StandInDongle;

/**
 * How the app's readers take the dongle's frames (each command's exchange is tested through the
 * screens that send it): the heartbeat's bare answer, and a frame cut short.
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
}
