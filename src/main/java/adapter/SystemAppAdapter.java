/*
 * Uses AppListAdapter with the system row layout, whose cb_jietu view is the one moved by swipes.
 */
package adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;

import java.util.List;

import com.cytemex.appmanager.R;

/**
 * Rows of the system apps list.
 */
public class SystemAppAdapter extends AppListAdapter
{
    public SystemAppAdapter(Context context, List<ResolveInfo> data)
    {
        super(context, data, R.layout.item_system_app, R.id.cb_jietu);
    }
}
