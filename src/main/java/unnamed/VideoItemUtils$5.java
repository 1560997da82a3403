package unnamed;

import android.app.Dialog;
import android.app.FragmentManager;
import android.view.View;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.devicelist.MdnsDeviceListDialogFragment;

final class VideoItemUtils$5
  implements View.OnClickListener
{
  final Dialog val$dia;
  final FragmentManager val$mFragmentManager;
  final int val$type;

  VideoItemUtils$5(int type, FragmentManager fragmentManager, Dialog dialog)
  {
    this.val$type = type;
    this.val$mFragmentManager = fragmentManager;
    this.val$dia = dialog;
  }

  public void onClick(View view)
  {
    // Stores the type in MyApplication.erweimaType before opening the device list, then dismisses the
    // dialog holding this button.
    MyApplication.erweimaType = this.val$type;
    MdnsDeviceListDialogFragment.newInstance("my_dialog", this.val$type).show(this.val$mFragmentManager, "MYDIALOG");
    this.val$dia.dismiss();
  }
}
