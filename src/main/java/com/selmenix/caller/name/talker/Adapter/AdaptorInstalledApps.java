/*
 * Binds the installed-apps list to list rows, each showing the app's icon, its label and a switch
 * whose state is read from the boolean preference keyed by that app's package name, off by
 * default. Rows are recycled through a ViewHolder kept as the row view's tag. Every switch shares
 * the one click listener supplied by the caller and carries its row position as a tag, so that
 * listener can tell which row was toggled.
 */
package com.selmenix.caller.name.talker.Adapter;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmenix.caller.name.talker.InstalledAppsData;
import com.selmenix.caller.name.talker.R;
import com.selmenix.caller.name.talker.Shared;

import java.util.ArrayList;

public class AdaptorInstalledApps extends BaseAdapter {
    Context context;
    ArrayList<InstalledAppsData> installedAppsList;
    View.OnClickListener onClickListener;

    public AdaptorInstalledApps(Context context, ArrayList<InstalledAppsData> installedAppsList, View.OnClickListener onClickListener) {
        this.context = context;
        this.installedAppsList = installedAppsList;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return installedAppsList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Caches the three child views of an inflated row, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        private SwitchCompat switchFlashEnable;
        private ImageView appIcon;
        private TextView appName;

        ViewHolder(View v) {
            switchFlashEnable = v.findViewById(R.id.switchFlashEnable);
            appIcon = v.findViewById(R.id.appIcon);
            appName = v.findViewById(R.id.appName);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        // A new row is inflated only when the list has no recycled view to hand back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_installed_apps, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.appIcon.setImageDrawable(installedAppsList.get(position).getAppIcon());
        viewHolder.appName.setText(installedAppsList.get(position).getAppName());
        // The preference is reread on every bind, so a recycled row shows the current saved state
        // rather than the previous app's state.
        viewHolder.switchFlashEnable.setChecked(Shared.getInstance().getBooleanValueFromPreference(installedAppsList.get(position).getPackageName(), false, context));
        viewHolder.switchFlashEnable.setOnClickListener(onClickListener);
        // The position tag is reset on every bind, because a recycled switch would otherwise still
        // carry the position of the row it last showed.
        viewHolder.switchFlashEnable.setTag(position);
        return convertView;
    }

    /**
     * Replaces the list reference without copying it and asks the list view to redraw every row
     * from the new data.
     */
    public void update(ArrayList<InstalledAppsData> installedAppsData) {
        this.installedAppsList = installedAppsData;
        notifyDataSetChanged();
    }
}
