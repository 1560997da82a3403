/*
 * Shows the friendly names of the media servers known to the shared controller in a grid,
 * switching to an empty-state image and text when there are none. The list is loaded once when the
 * view is created. A broadcast receiver registered at the same time adds names that arrive later.
 * Subclasses decide what a click does through onServerClick, and they can open a browsing screen
 * with openServer, passing the clicked index. Resume and pause are reported to StatService.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.galtedex.imoker.R;

import java.util.ArrayList;

import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.std.av.controller.MediaController;

public abstract class ServerListFragment extends Fragment
{

    protected static final String TAG = ServerListFragment.class.getName();

    private ServerReceiver receiver;

    protected Context context;

    protected GridView gridView;

    private ServerAdapter adapter;

    protected MediaController controller;

    protected DeviceList devices;

    protected TextView emptyTipsView;

    protected ImageView emptyImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        context = getActivity();
        View v = inflater.inflate(R.layout.server_list, container, false);
        // The receiver is registered with only the add action in its filter, and it is
        // unregistered in onDestroy.
        receiver = new ServerReceiver();
        IntentFilter filter = new IntentFilter("com.galtedex.easyshare.render.server.add");
        getActivity().registerReceiver(receiver, filter);
        initViews(v);
        return v;
    }

    public void initViews(View v)
    {
        // gridView and the empty-state views must be looked up before loadDevices, which sets the
        // adapter and toggles their visibility.
        gridView = (GridView)v.findViewById(R.id.m_gridview);

        emptyImageView = (ImageView)v.findViewById(R.id.empty_content_bg);
        emptyTipsView = (TextView)v.findViewById(R.id.empty_content_tips);
        emptyTipsView.setText(R.string.empty_content_server);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                onServerClick(position);
            }

        });
        loadDevices();
    }

    protected abstract void onServerClick(int position);

    /** Opens the screen that browses the server at the index, which it finds under "dms_index". */
    protected void openServer(Class<?> screen, int index, String tag) {
        Log.d(tag, "Enter sub");
        Intent intent = new Intent();
        // The class passed in must be an Activity, since it is started with startActivity from the
        // hosting activity.
        intent.setClass(getActivity(), screen);
        intent.putExtra("dms_index", index);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (receiver != null)
        {
            getActivity().unregisterReceiver(receiver);
        }

    }

    private void loadDevices()
    {
        controller = DlnaManager.getInstance().getController();
        // Names are added in device-list order. A grid position matches the index in devices only
        // while no two servers share a friendly name and nothing has been removed.
        devices = controller.getServerDeviceList();
        adapter = new ServerAdapter();
        // The adapter is set before names are added. Each addServer call notifies it, so the grid
        // redraws as names arrive.
        gridView.setAdapter(adapter);
        int size = devices.size();
        // With no servers the grid is hidden and the empty-state views are shown. A later add
        // broadcast reverses this.
        if (size == 0)
        {
            gridView.setVisibility(View.GONE);
            emptyTipsView.setVisibility(View.VISIBLE);
            emptyImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            gridView.setVisibility(View.VISIBLE);
            emptyTipsView.setVisibility(View.GONE);
            emptyImageView.setVisibility(View.GONE);
            for (int i = 0; i < size; i++)
            {
                addServer(devices.getDevice(i).getFriendlyName());
            }
        }
    }

    class ServerAdapter extends BaseAdapter
    {
        private ArrayList<String> items = new ArrayList<String>();

        private ServerAdapter()
        {
        }

        public void add(String item)
        {
            // Duplicates are ignored, so two servers with the same friendly name show as one cell.
            if (!items.contains(item))
            {
                items.add(item);
            }
        }

        public void remove(String item)
        {
            // Removes the first matching name, and ignores a name it does not hold.
            if (items.contains(item))
            {
                items.remove(item);
            }
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Ids are positions, so they shift when an earlier name is removed.
            return position;
        }

        class ServerItemHolder
        {
            TextView nameView;

            private ServerItemHolder()
            {
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ServerItemHolder holder;
            View v;
            // Recycled cells keep their holder in the view tag, which saves a findViewById on each
            // bind. A new cell is inflated without a parent.
            if (convertView == null)
            {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.listitem, null);
                holder = new ServerItemHolder();
                holder.nameView = (TextView)v.findViewById(R.id.dms_name);
                v.setTag(holder);
            }
            else
            {
                v = convertView;
                holder = (ServerItemHolder)v.getTag();
            }

            holder.nameView.setText(items.get(position));
            return v;
        }
    }

    private void addServer(String fn)
    {
        adapter.add(fn);
        adapter.notifyDataSetChanged();
    }

    private void removeServer(String fn)
    {
        adapter.remove(fn);
        adapter.notifyDataSetChanged();
    }

    class ServerReceiver extends BroadcastReceiver
    {

        private ServerReceiver()
        {
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.i(TAG, "show render server");
            String action = intent.getAction();
            if ("com.galtedex.easyshare.render.server.add".equalsIgnoreCase(action))
            {
                // An add carries the name in the "dms_uri" extra, and a missing extra is ignored.
                // Showing the grid here undoes the empty state set by loadDevices.
                String fn = intent.getStringExtra("dms_uri");
                if (fn != null)
                {
                    addServer(intent.getStringExtra("dms_uri"));

                    gridView.setVisibility(View.VISIBLE);
                    emptyTipsView.setVisibility(View.GONE);
                    emptyImageView.setVisibility(View.GONE);

                }
            }
            else if ("com.galtedex.easyshare.render.server.remove".equalsIgnoreCase(action))
            {
                // A remove reads the name from the same "dms_uri" extra and drops it from the
                // grid.
                String fn = intent.getStringExtra("dms_uri");
                if (fn != null)
                {
                    removeServer(intent.getStringExtra("dms_uri"));
                }
            }
        }

    }

    @Override
    public void onResume()
    {
        // Each resume is reported to StatService before the fragment itself resumes, and each
        // pause is reported before it pauses.
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause()
    {
        StatService.onPause(this);
        super.onPause();
    }

}
