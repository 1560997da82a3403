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
   * The intent uses the clicked view's context, and that context starts FeedbackActivity.
   */
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(paramView.getContext(), FeedbackActivity.class);
    paramView.getContext().startActivity(localIntent);
  }
}
