/*
 * Base grid adapter whose getView inflates or reuses a poster-and-title cell and passes its holder
 * to bindView. In this class getCount returns 0, getItem returns null and bindView does nothing.
 * context and categoryNames are package-visible so the CatalogClickListener classes can read them.
 * An inner listener opens a program detail screen from a view tag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.view.RecommandImageView;

public class BaseGridAdapter extends BaseAdapter {
    protected int viewType;
    protected Context context;
    /**
     * Starts at 10 and is changed only through setColumnCount.
     */
    protected int columnCount = 10;
    protected BitmapMemoryCache source;
    // 分类名称，供分类点击监听使用
    String[] categoryNames;

    public BaseGridAdapter(final Context context, int viewType, BitmapMemoryCache source) {
        this.context = context;
        this.viewType = viewType;
        this.source = source;
    }

    public void setColumnCount(int cnt) {
        this.columnCount = cnt;
    }

    public class GridViewHolder {
        public TextView title;
        public RecommandImageView poster;

        GridViewHolder() {
        }
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GridViewHolder holder;
        View view = convertView;

        // A null convertView means a fresh cell. Otherwise the holder is recovered from the tag
        // set below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.recommand_gridview_item, null);

            holder = new GridViewHolder();
            holder.poster = (RecommandImageView) view
                    .findViewById(R.id.recommand_poster);
            holder.title = (TextView) view.findViewById(R.id.video_title);

            view.setTag(holder);
        } else {
            holder = (GridViewHolder) view.getTag();
        }

        // Runs for both new and reused cells, so an override must reset every field it sets.
        bindView(holder, position);

        return view;
    }

    /**
     * Empty hook here; cells keep whatever the layout shows.
     */
    public void bindView(GridViewHolder holder, int position) {
    }

    class VideoClickListener implements View.OnClickListener {
        private VideoClickListener() {
        }

        @Override
        public void onClick(View arg0) {
            // The resource code is read from the tag of the cb_video child, which must hold a
            // String.
            View cb = arg0.findViewById(R.id.cb_video);
            String resourceCode = (String) cb.getTag();

            Intent intent = new Intent();
            intent.setAction(VodLoader.programDetailPackage);
            intent.putExtra("resourceCode", resourceCode);
            context.startActivity(intent);
        }
    }
}
