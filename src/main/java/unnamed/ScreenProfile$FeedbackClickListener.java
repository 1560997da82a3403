package unnamed;

import android.content.Intent;
import android.view.View;

import com.galtedex.imoker.FeedbackActivity;

class ScreenProfile$FeedbackClickListener
  implements View.OnClickListener
{
  final ScreenProfile profile;

  ScreenProfile$FeedbackClickListener(ScreenProfile paramScreenProfile)
  {
    this.profile = paramScreenProfile;
  }

  /**
   * The intent uses the profile's context, and the profile starts FeedbackActivity.
   */
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(ScreenProfile.contextOf(this.profile), FeedbackActivity.class);
    this.profile.startActivity(localIntent);
  }
}
