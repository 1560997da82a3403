/*
 * On click, puts column "51502" and the adapter's second category name into the held intent, sets
 * the VodLoader catalog action, and starts the activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

class CatalogClickListener2 implements View.OnClickListener{
	final BaseGridAdapter adapter;
	final Intent intent;
	
	CatalogClickListener2(BaseGridAdapter adapter, Intent intent){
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
