/*
 * Binds a list of ResolveInfo entries to RecyclerView rows, loading each entry's icon and label
 * through the PackageManager and showing its package name. Subclasses only choose the row layout
 * and the id of the view that slides over the row's actions. The view holder looks up that view
 * and the icon and text views once for each inflated row, and every later bind reuses them.
 * setData swaps the whole list and redraws every row.
 */
package adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.cytemex.appmanager.R;

/**
 * Rows of one app list: icon, label and package on a front view that lies over the row's actions.
 * A bound row starts closed, with its front view in place.
 */
public abstract class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder>
{
    private final Context context;
    private final PackageManager packageManager;
    private final int layoutId;
    /**
     * Id of the sliding view in each row; binding sets its translation with no null check, so
     * every row layout must contain it.
     */
    private final int frontId;
    /**
     * Not final: setData replaces it, and the list is held by reference.
     */
    private List<ResolveInfo> data;

    AppListAdapter(Context context, List<ResolveInfo> data, int layoutId, int frontId)
    {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.data = data;
        this.layoutId = layoutId;
        this.frontId = frontId;
    }

    /**
     * No finer change events are sent, so every visible row is bound again.
     */
    public void setData(List<ResolveInfo> data)
    {
        this.data = data;
        notifyDataSetChanged();
    }

    public ResolveInfo getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false so the RecyclerView, not the inflater, attaches the row to the
        // parent.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new AppViewHolder(view, frontId);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position)
    {
        ResolveInfo info = data.get(position);
        // Rows are recycled, so a holder may arrive with its front view still shifted by a swipe.
        // Resetting it closes the row, and AppListTouchListener reads a zero translation on its
        // open row as a sign that the row was rebound.
        holder.front.setTranslationX(0);
        holder.icon.setImageDrawable(info.loadIcon(packageManager));
        holder.label.setText(info.loadLabel(packageManager));
        holder.packageName.setText(info.activityInfo.packageName);
    }

    static class AppViewHolder extends RecyclerView.ViewHolder
    {
        final View front;
        final ImageView icon;
        final TextView label;
        final TextView packageName;

        AppViewHolder(View itemView, int frontId)
        {
            super(itemView);
            front = itemView.findViewById(frontId);
            icon = itemView.findViewById(R.id.iv_app_icon);
            label = itemView.findViewById(R.id.tv_app_label);
            packageName = itemView.findViewById(R.id.tv_app_package);
        }
    }
}
