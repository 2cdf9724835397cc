/*
 * Uses AppListAdapter with the favourite row layout, whose cb_set_1 view is the one moved by
 * swipes.
 */
package adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;

import java.util.List;

import com.cytemex.appmanager.R;

/**
 * Rows of the favourite apps list.
 */
public class FavoriteAppAdapter extends AppListAdapter
{
    public FavoriteAppAdapter(Context context, List<ResolveInfo> data)
    {
        super(context, data, R.layout.item_favorite_app, R.id.cb_set_1);
    }
}
