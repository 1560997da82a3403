/*
 * Listener for the sound toggle in PersonSet: each check change is logged, applied to that toggle
 * and committed under "mmkSoundState".
 */
package com.galtedex.imoker.person;

import android.util.Log;
import android.widget.CompoundButton;

class PersonSet$4 implements CompoundButton.OnCheckedChangeListener {
    final PersonSet personSet;

    PersonSet$4(PersonSet personSet) {
        this.personSet = personSet;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.i("PersonSet", "mmkSetting = " + isChecked);
        if (isChecked) {
            // Setting the state the button already holds fires no new callback, so this cannot
            // recurse.
            PersonSet.getSoundToggle(personSet).setChecked(true);
            personSet.preferences.edit().putBoolean("mmkSoundState", true).commit();
        } else {
            PersonSet.getSoundToggle(personSet).setChecked(false);
            personSet.preferences.edit().putBoolean("mmkSoundState", false).commit();
        }
    }
}
