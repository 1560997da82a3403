/*
 * Handler bound to one AboutFragment that turns upgrade status codes into toasts, using that
 * fragment's context. A null context at that moment reaches Toast.makeText unchanged.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galtedex.imoker.R;

class AboutFragment$UpgradeHandler extends Handler
{
  final AboutFragment fragment;

  AboutFragment$UpgradeHandler(AboutFragment paramAboutFragment)
  {
    this.fragment = paramAboutFragment;
  }

  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    // Codes 16 and 18 share one long toast (duration 1), 17 shows a short one (duration 0), and
    // any other code shows nothing.
    case 16:
    case 18:
      Toast.makeText(this.fragment.context, R.string.choice_comfirm, 1).show();
      break;
    case 17:
      Toast.makeText(this.fragment.context, R.string.upgrade_status, 0).show();
      break;
    default:
      break;
    }
  }
}
