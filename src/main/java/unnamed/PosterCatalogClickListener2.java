/*
 * On click, puts column "51502" and the second category name from AppConfig3 into the held intent,
 * sets the VodLoader catalog action, and starts the activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

class PosterCatalogClickListener2 implements View.OnClickListener{
	final AppConfig3 adapter;
	final Intent intent;
	
	PosterCatalogClickListener2(AppConfig3 adapter, Intent intent){
		this.adapter = adapter;
		this.intent = intent;
	}
	
	@Override
	public void onClick(View arg0) {
		intent.putExtra("catalogColumnID", "51502");
		// categoryNames must hold at least two entries.
		intent.putExtra("catalogName", adapter.categoryNames[1]);
		intent.setAction(VodLoader.cibnCataLogPackage);
		adapter.context.startActivity(intent);
	}
}
