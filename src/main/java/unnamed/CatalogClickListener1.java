/*
 * On click, puts column "51501" and the adapter's first category name into the held intent, sets
 * the VodLoader catalog action, and starts the activity from the adapter's context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

class CatalogClickListener1 implements View.OnClickListener{
	final BaseGridAdapter adapter;
	final Intent intent;
	
	CatalogClickListener1(BaseGridAdapter adapter, Intent intent){
		this.adapter = adapter;
		this.intent = intent;
	}

	@Override
	public void onClick(View arg0) {
		intent.putExtra("catalogColumnID", "51501");
		// categoryNames must be set and have at least one entry before a click.
		intent.putExtra("catalogName", adapter.categoryNames[0]);
		intent.setAction(VodLoader.cibnCataLogPackage);
		adapter.context.startActivity(intent);
	}
}
