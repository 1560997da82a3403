package unnamed;

import android.content.Intent;
import android.view.View;

import com.galtedex.imoker.FeedbackActivity;

class PersonAccountFragment$FeedbackClickListener
  implements View.OnClickListener
{
  final PersonAccountFragment fragment;

  PersonAccountFragment$FeedbackClickListener(PersonAccountFragment paramPersonAccountFragment)
  {
    this.fragment = paramPersonAccountFragment;
  }

  /**
   * Builds the intent from the clicked view's context, but the fragment starts the activity.
   */
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(paramView.getContext(), FeedbackActivity.class);
    this.fragment.startActivity(localIntent);
  }
}
