/*
 * On click, puts column "51503" and the third category name from AppConfig3 into the held intent,
 * sets the VodLoader catalog action, and starts the activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

class PosterCatalogClickListener3 implements View.OnClickListener{

	final AppConfig3 adapter;
	final Intent intent;
	
	PosterCatalogClickListener3(AppConfig3 adapter, Intent intent){
		this.adapter = adapter;
		this.intent = intent;
	}
	
	@Override
	public void onClick(View arg0) {
		intent.putExtra("catalogColumnID", "51503");
		// categoryNames must hold at least three entries.
		intent.putExtra("catalogName", adapter.categoryNames[2]);
		intent.setAction(VodLoader.cibnCataLogPackage);
		adapter.context.startActivity(intent);
	}

}
