/*
 * Handles grid clicks by launching screens. Positions 0 to 4 send an implicit intent with a
 * hard-coded column ID and the cell's name, followed by a slide animation. Position 5 opens
 * SearchActivity from the fragment. Fields are set once in the constructor and never changed.
 * Clicks at any other position do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.video.SearchActivity;

/**
 * Same position-to-column mapping as CatalogClickListener, but it uses the
 * VodLoader.cibnCataLogPackage action and HttpUtils logging.
 */
class CatalogClickListenerB implements AdapterView.OnItemClickListener {
    /**
     * Starts the search screen only; the catalog positions use activity instead.
     */
    private final Fragment fragment;
    private final String tag;
    /**
     * Read at the clicked index without a bounds check; every position up to 5 must have an entry,
     * or that click throws.
     */
    private final String[] catalogNames;
    private final Activity activity;

    CatalogClickListenerB(Fragment fragment, String tag, String[] catalogNames, Activity activity) {
        this.fragment = fragment;
        this.tag = tag;
        this.catalogNames = catalogNames;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Built fresh per click. Cases 0 to 4 give it no target class, so the system matches it by
        // action.
        Intent intent = new Intent();
        // Mapping kept in this order: 0 to "51501", 1 to "51502", 2 to "51503", 3 to "51506", 4 to
        // "51504". So a click at index 4 sends "51504".
        switch (index) {
            case 0:
                intent.putExtra("catalogColumnID", "51501");
                HttpUtils.logInfo(tag, "catalogColumnID -> 51501");
                intent.putExtra("catalogName", catalogNames[index]);
                HttpUtils.logInfo(tag, "[catalogName] " + catalogNames[index]);
                intent.setAction(VodLoader.cibnCataLogPackage);
                activity.startActivity(intent);
               // Must come immediately after startActivity so the left-in, right-out animation
               // replaces the default for this launch.
               activity.overridePendingTransition(R.anim.activity_come_form_left, R.anim.activity_exit_form_right);
                break;
            case 1:
                intent.putExtra("catalogColumnID", "51502");
                HttpUtils.logInfo(tag, "catalogColumnID -> 51502");
                intent.putExtra("catalogName", catalogNames[index]);
                HttpUtils.logInfo(tag, "[catalogName] " + catalogNames[index]);
                intent.setAction(VodLoader.cibnCataLogPackage);
                activity.startActivity(intent);
               activity.overridePendingTransition(R.anim.activity_come_form_left, R.anim.activity_exit_form_right);
                break;
            case 2:
                intent.putExtra("catalogColumnID", "51503");
                HttpUtils.logInfo(tag, "catalogColumnID -> 51503");
                intent.putExtra("catalogName", catalogNames[index]);
                HttpUtils.logInfo(tag, "[catalogName] " + catalogNames[index]);
                intent.setAction(VodLoader.cibnCataLogPackage);
                activity.startActivity(intent);
               activity.overridePendingTransition(R.anim.activity_come_form_left, R.anim.activity_exit_form_right);
                break;
            case 3:
                intent.putExtra("catalogColumnID", "51506");
                HttpUtils.logInfo(tag, "catalogColumnID -> 51506");
                intent.putExtra("catalogName", catalogNames[index]);
                HttpUtils.logInfo(tag, "[catalogName] " + catalogNames[index]);
                intent.setAction(VodLoader.cibnCataLogPackage);
                activity.startActivity(intent);
               activity.overridePendingTransition(R.anim.activity_come_form_left, R.anim.activity_exit_form_right);
                break;
            case 4:
                intent.putExtra("catalogColumnID", "51504");
                HttpUtils.logInfo(tag, "catalogColumnID -> 51504");
                intent.putExtra("catalogName", catalogNames[index]);
                HttpUtils.logInfo(tag, "[catalogName] " + catalogNames[index]);
                intent.setAction(VodLoader.cibnCataLogPackage);
                activity.startActivity(intent);
               activity.overridePendingTransition(R.anim.activity_come_form_left, R.anim.activity_exit_form_right);
                break;
            case 5:
                // Names SearchActivity directly, so the action set on it is extra data; no
                // catalogColumnID extra is sent.
                Intent i = new Intent(activity, SearchActivity.class);
                i.putExtra("catalogName", catalogNames[index]);
                HttpUtils.logInfo(tag, "[catalogName] " + catalogNames[index]);
                i.setAction(VodLoader.cibnCataLogPackage);
                // Launched via the fragment with the default animation.
                fragment.startActivity(i);
                break;
        }
    }
}
