/*
 * On click, puts column "51503" and the adapter's third category name into the held intent, sets
 * the VodLoader catalog action, and starts the activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

class CatalogClickListener3 implements View.OnClickListener{

	final BaseGridAdapter adapter;
	final Intent intent;
	
	CatalogClickListener3(BaseGridAdapter adapter, Intent intent){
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
