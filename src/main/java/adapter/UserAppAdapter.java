/*
 * Uses AppListAdapter with the user row layout, whose user_front view is the one moved by swipes.
 */
package adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;

import java.util.List;

import com.cytemex.appmanager.R;

/**
 * Rows of the user apps list.
 */
public class UserAppAdapter extends AppListAdapter
{
    public UserAppAdapter(Context context, List<ResolveInfo> data)
    {
        super(context, data, R.layout.item_user_app, R.id.user_front);
    }
}
