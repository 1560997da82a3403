/*
 * Holds the picture view and name view of one folder row as two package-visible fields, with no
 * behavior of its own.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

// Was nested in NetMusicRootFragment; it repeats NetMusicFolderFragment.FolderViewHolder (see README).
class FolderViewHolder {

	ImageView picView;
	TextView nameView;
}
