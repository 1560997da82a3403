/*
 * Hosts four game category fragments under a radio-button tab bar, swapping the selected one into
 * game_tab_content through DlnaMediaUtil.replaceFragment with a tag per category. Creation also
 * starts GameDownloadService and shows the RPG tab first. Each tab change sends the "Imoke home
 * fragment not scroll view" broadcast, and key events are delegated to the parent activity.
 */
package com.galtedex.imoker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.galtedex.imoker.game.GameDownloadService;

import unnamed.QipaiGameFragment;
import unnamed.RpgGameFragment;
import unnamed.SportGameFragment;
import unnamed.YizhiGameFragment;
import unnamed.DlnaMediaUtil;

public class Game extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{

	private RadioGroup tabGroup;
	private RpgGameFragment rpgFragment = null;
	private SportGameFragment sportFragment = null;
	private QipaiGameFragment qipaiFragment = null;
	private YizhiGameFragment yizhiFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		tabGroup = (RadioGroup) findViewById(R.id.game_tab_group);
		tabGroup.setOnCheckedChangeListener(this);

		// The fragments are built once and reused, so returning to a tab brings back the same
		// instance rather than a new one.
		rpgFragment = new RpgGameFragment();
		sportFragment = new SportGameFragment();
		qipaiFragment = new QipaiGameFragment();
		yizhiFragment = new YizhiGameFragment();
		
		Intent i = new Intent();
		i.setClass(Game.this, GameDownloadService.class);
		startService(i);
		
		DlnaMediaUtil.replaceFragment(this, R.id.game_tab_content, rpgFragment, "GameRpg");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked id is read from the group again instead of from checkedId; both name the
		// same button here.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.game_rpg:
			DlnaMediaUtil.replaceFragment(this, R.id.game_tab_content,rpgFragment, "GameRpg");
			sendBroadcast(new Intent("Imoke home fragment not scroll view"));
			break;
		case R.id.game_sport:
			DlnaMediaUtil.replaceFragment(this, R.id.game_tab_content,sportFragment, "GameSport");
			sendBroadcast(new Intent("Imoke home fragment not scroll view"));
			break;
		case R.id.game_qipai:
			DlnaMediaUtil.replaceFragment(this, R.id.game_tab_content,qipaiFragment, "GameQipai");
			sendBroadcast(new Intent("Imoke home fragment not scroll view"));
			break;
		case R.id.game_yizhi:
			DlnaMediaUtil.replaceFragment(this, R.id.game_tab_content,yizhiFragment, "GameYizhi");
			sendBroadcast(new Intent("Imoke home fragment not scroll view"));
			break;

		default:
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getParent() is non-null only when this activity runs embedded in another activity, so it
		// must be started that way. The parent decides how keys such as back are handled.
		return getParent().onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return getParent().onKeyUp(keyCode, event);
	}

}
