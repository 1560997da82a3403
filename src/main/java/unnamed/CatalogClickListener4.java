/*
 * On click, puts column "51504" and the category name at index 4 into the held intent, sets the
 * VodLoader catalog action, and starts the activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

class CatalogClickListener4 implements View.OnClickListener{
	final BaseGridAdapter adapter;
	final Intent intent;
	
	CatalogClickListener4(BaseGridAdapter adapter, Intent intent){
		this.adapter = adapter;
		this.intent = intent;
	}
	
	@Override
	public void onClick(View arg0) {
		intent.putExtra("catalogColumnID", "51504");
		// Reads the fifth entry, so categoryNames must hold at least five.
		intent.putExtra("catalogName", adapter.categoryNames[4]);
		intent.setAction(VodLoader.cibnCataLogPackage);
		adapter.context.startActivity(intent);
	}
}
