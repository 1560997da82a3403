/*
 * Turns a grid item click into a screen launch. Positions 0 to 4 each send an implicit intent that
 * carries a fixed column ID string and the matching catalog name, then apply a slide transition on
 * the activity. Position 5 starts SearchActivity explicitly through the fragment. All four
 * collaborators come from the constructor and are only read afterwards. Any position outside 0 to
 * 5 falls through the switch, so nothing happens.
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
 * Maps grid positions to catalog column IDs. Positions 0 to 4 open a list through the
 * VodLoader.cibnCataLogPackage action, and position 5 opens search.
 */
class CatalogClickListener implements AdapterView.OnItemClickListener {
    /**
     * Used only to start the search screen at position 5; every other position launches through
     * activity.
     */
    private final Fragment fragment;
    private final String tag;
    /**
     * Indexed directly by the clicked position, so it needs at least six entries for position 5 to
     * work; a shorter array throws ArrayIndexOutOfBoundsException on that click.
     */
    private final String[] catalogNames;
    private final Activity activity;

    CatalogClickListener(Fragment fragment, String tag, String[] catalogNames, Activity activity) {
        this.fragment = fragment;
        this.tag = tag;
        this.catalogNames = catalogNames;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // A fresh intent for each click, with no component set, so Android resolves cases 0 to 4
        // by the action alone.
        Intent intent = new Intent();
        // Position-to-ID mapping: 0 gives "51501", 1 gives "51502", 2 gives "51503", 3 gives
        // "51506", 4 gives "51504". For example, clicking the fourth cell (index 3) sends "51506",
        // not "51504".
        switch (index) {
            case 0:
                intent.putExtra("catalogColumnID", "51501");
                LogUtil2.logInfo(tag, "catalogColumnID -> 51501");
                intent.putExtra("catalogName", catalogNames[index]);
                LogUtil2.logInfo(tag, "[catalogName] " + catalogNames[index]);
                intent.setAction(VodLoader.cibnCataLogPackage);
                activity.startActivity(intent);
               // The transition has to be requested right after startActivity to apply to the
               // launch that was just made.
               activity.overridePendingTransition(R.anim.activity_come_form_left, R.anim.activity_exit_form_right);
                break;
            case 1:
                intent.putExtra("catalogColumnID", "51502");
                LogUtil2.logInfo(tag, "catalogColumnID -> 51502");
                intent.putExtra("catalogName", catalogNames[index]);
                LogUtil2.logInfo(tag, "[catalogName] " + catalogNames[index]);
                intent.setAction(VodLoader.cibnCataLogPackage);
                activity.startActivity(intent);
               activity.overridePendingTransition(R.anim.activity_come_form_left, R.anim.activity_exit_form_right);
                break;
            case 2:
                intent.putExtra("catalogColumnID", "51503");
                LogUtil2.logInfo(tag, "catalogColumnID -> 51503");
                intent.putExtra("catalogName", catalogNames[index]);
                LogUtil2.logInfo(tag, "[catalogName] " + catalogNames[index]);
                intent.setAction(VodLoader.cibnCataLogPackage);
                activity.startActivity(intent);
               activity.overridePendingTransition(R.anim.activity_come_form_left, R.anim.activity_exit_form_right);
                break;
            case 3:
                intent.putExtra("catalogColumnID", "51506");
                LogUtil2.logInfo(tag, "catalogColumnID -> 51506");
                intent.putExtra("catalogName", catalogNames[index]);
                LogUtil2.logInfo(tag, "[catalogName] " + catalogNames[index]);
                intent.setAction(VodLoader.cibnCataLogPackage);
                activity.startActivity(intent);
               activity.overridePendingTransition(R.anim.activity_come_form_left, R.anim.activity_exit_form_right);
                break;
            case 4:
                intent.putExtra("catalogColumnID", "51504");
                LogUtil2.logInfo(tag, "catalogColumnID -> 51504");
                intent.putExtra("catalogName", catalogNames[index]);
                LogUtil2.logInfo(tag, "[catalogName] " + catalogNames[index]);
                intent.setAction(VodLoader.cibnCataLogPackage);
                activity.startActivity(intent);
               activity.overridePendingTransition(R.anim.activity_come_form_left, R.anim.activity_exit_form_right);
                break;
            case 5:
                // An explicit intent: SearchActivity gets the name but no column ID, and the
                // action set below does not change which class opens.
                Intent i = new Intent(activity, SearchActivity.class);
                i.putExtra("catalogName", catalogNames[index]);
                LogUtil2.logInfo(tag, "[catalogName] " + catalogNames[index]);
                i.setAction(VodLoader.cibnCataLogPackage);
                // Goes through the fragment, and unlike the other cases it applies no custom
                // transition.
                fragment.startActivity(i);
                break;
        }
    }
}
