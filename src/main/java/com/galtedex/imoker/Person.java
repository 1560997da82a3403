/*
 * Shows account, settings and about fragments in person_tab_content behind a radio tab bar, while
 * the dongle tab starts PersonDongle as a separate activity. Fragments are created the first time
 * their tab is chosen and reused afterwards. All key events go to the parent activity.
 */
package com.galtedex.imoker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.galtedex.imoker.person.PersonDongle;
import com.galtedex.imoker.person.PersonSet;

import unnamed.AboutFragment;
import unnamed.PersonAccountFragment;

public class Person extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{
	private RadioGroup tabGroup;
	private PersonAccountFragment accountFragment = null;
	private PersonSet setFragment = null;
	private AboutFragment aboutFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		tabGroup = (RadioGroup) findViewById(R.id.person_tab_group);
		tabGroup.setOnCheckedChangeListener(this);
		
		// On re-creation, the fragment manager restores the account fragment it already held, so
		// adding it again would stack a duplicate. In that case accountFragment stays null until
		// its tab is chosen.
		if (savedInstanceState == null) {
			accountFragment = new PersonAccountFragment();
			
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.person_tab_content,accountFragment,"PerosnAccount");
			// commitAllowingStateLoss lets the transaction run even after the state has been
			// saved, accepting that it may be lost on restore instead of throwing.
			transaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction transaction;
		switch (group.getCheckedRadioButtonId()) {
		case R.id.perosn_account:
			transaction = getSupportFragmentManager().beginTransaction();
			if(null == accountFragment){
				accountFragment = new PersonAccountFragment();
			}
			// replace removes whatever is in the container, including a fragment restored by the
			// system, before showing this one.
			transaction.replace(R.id.person_tab_content, accountFragment);
			transaction.commitAllowingStateLoss();	
			break;
		case R.id.perosn_dongle:
			// The dongle tab leaves the content area as it is and opens its own screen, and its
			// radio button stays checked on return.
			Intent i = new Intent(this,PersonDongle.class);
			startActivity(i);
			break;
		case R.id.person_set:
			transaction = getSupportFragmentManager().beginTransaction();
			if (null == setFragment) {
				setFragment = new PersonSet();
			}
			transaction.replace(R.id.person_tab_content, setFragment);
			transaction.commitAllowingStateLoss();
			break;
		case R.id.perosn_about:
			transaction = getSupportFragmentManager().beginTransaction();
			if(null == aboutFragment){
				aboutFragment= new AboutFragment();
			}
			transaction.replace(R.id.person_tab_content, aboutFragment);
			transaction.commitAllowingStateLoss();
			break;	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As in Game, getParent() must be non-null, so this activity works only when embedded in a
		// parent activity.
		return getParent().onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return getParent().onKeyUp(keyCode, event);
	}

}
