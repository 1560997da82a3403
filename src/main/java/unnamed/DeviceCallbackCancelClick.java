/*
 * Click listener for a cancel button that only dismisses the callback's password dialog, leaving
 * the typed text and the Wi-Fi state as they are.
 */
package unnamed;

import android.view.View;

class DeviceCallbackCancelClick implements android.view.View.OnClickListener
{

    final DeviceActionCallback callback;
    
    DeviceCallbackCancelClick(DeviceActionCallback deviceactioncallback)
    {
        callback = deviceactioncallback;
    }

    @Override
    public void onClick(View view)
    {
        DeviceActionCallback.getPasswordDialog(callback).dismiss();
    }
}
