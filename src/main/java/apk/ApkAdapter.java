/*
 * Feeds ApkItem rows to a list widget, inflating the given layout and reusing recycled row views.
 * Each row's check box is shown according to the item's edit-mode flag and ticked according to its
 * checked flag. To switch the list into edit mode, update every item and then call setData or
 * notifyDataSetChanged.
 */
package apk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cytemex.appmanager.LocationActivity;
import com.cytemex.appmanager.R;

import java.util.List;

/**
 * Rows of the APK manager: name, date, a check box shown only in edit mode, and a menu button
 * that asks LocationActivity for the row's menu.
 */
public class ApkAdapter extends BaseAdapter {
    /**
     * Must be a LocationActivity, because the menu button casts it to that class.
     */
    private Context context;
    private int layout;
    private List<ApkItem> items;

    public ApkAdapter(Context context, int layout, List<ApkItem> items) {
        this.context = context;
        this.layout = layout;
        this.items = items;
    }

    public void setData(List<ApkItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old content, so every field below is set again to stop the
        // previous item's state from showing.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        final ApkItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.file_name)).setText(item.getFileName());
        ((TextView) convertView.findViewById(R.id.file_date)).setText(item.getDate());
        CheckBox checkBox = convertView.findViewById(R.id.check_box);
        checkBox.setVisibility(item.isEditMode() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.isChecked());
        // A new listener is made on each bind so it captures this row's position and item,
        // replacing the one from the row's previous use.
        convertView.findViewById(R.id.popwindow_btn_token).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LocationActivity) context).showItemMenu(position, item.getFileName());
            }
        });
        return convertView;
    }
}
