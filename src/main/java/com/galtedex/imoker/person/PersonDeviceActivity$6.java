/*
 * Click listener that dismisses the progress dialog which PersonDeviceActivity.getProgressDialog
 * returns for the held fragment.
 */
package com.galtedex.imoker.person;

import android.view.View;

class PersonDeviceActivity$6 implements View.OnClickListener
{
    
    final PersonDeviceActivity activity;
    
    PersonDeviceActivity$6(PersonDeviceActivity personDeviceActivity)
    {
        activity = personDeviceActivity;
    }
    
    @Override
    public void onClick(View view)
    {
        PersonDeviceActivity.getProgressDialog(activity).dismiss();
    }
}
