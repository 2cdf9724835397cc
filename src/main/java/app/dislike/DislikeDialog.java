/*
 * Shows a custom dislike dialog for an ad. The constructor reads the filter words and the optional
 * personalization prompt from a DislikeInfo, flattening nested words into one list. onCreate binds
 * that list to the layout's dislike list view through an inner adapter and, when a prompt exists,
 * shows it as a clickable text view. Tapping a word dismisses the dialog and reports the word to
 * the filter listener. Tapping the prompt reports it to the prompt listener and opens the SDK's
 * personalization screen. Both listeners are optional and are read at click time, so they can be
 * set any time before a click.
 */
package app.dislike;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.cytemex.appmanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里自定义了样式，您可以使用SDK默认的TTAdDislike
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private FilterWordListener filterListener;
    private PromptClickListener promptListener;

    public interface FilterWordListener {
        void onFilterWordSelected(FilterWord filterWord);
    }

    public interface PromptClickListener{
        void onPromptClick(PersonalizationPrompt personalizationPrompt);
    }
    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;
    /**
     * info must be non-null, since its filter words and prompt are read here.
     */
    public DislikeDialog(Context context, DislikeInfo info) {
        super(context);
        dislikeInfo=info;
        filterWords=this.flattenFilterWords(dislikeInfo.getFilterWords());
        personalizationPrompt=dislikeInfo.getPersonalizationPrompt();
    }
    /**
     * Flattens depth-first: a word with second-level options is replaced by its own flattened
     * options, and other words are kept in order. For example, [A, B{B1, B2}, C] becomes [A, B1,
     * B2, C]. A null list yields an empty list, so filterWords is never null.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        List<FilterWord> res=new ArrayList<>();
        if(filterWords==null) return res;
        for (FilterWord item:filterWords
        ) {
            if(item.hasSecondOptions()){
                List<FilterWord> child=this.flattenFilterWords(item.getOptions());
                res.addAll(child);
            }else{
                res.add(item);
            }
        }
        return  res;
    }
    @Override
    public int[] getTTDislikeListViewIds() {
        // Tells the SDK base class which view in the layout is its dislike list; it must match the
        // id looked up in onCreate.
        return new int[]{R.id.tt_dislike_lv};
    }

    public void setFilterListener(FilterWordListener listener) {
        this.filterListener = listener;
    }

    public void setPromptListener(PromptClickListener listener){
        this.promptListener=listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_dislike_normal;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView ll = this.findViewById(R.id.tt_dislike_lv);

        FilterWordAdapter adapter=new FilterWordAdapter();
        ll.setAdapter(adapter);
        ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs. If the adapter lookup throws,
                // the listener still fires, with a null word.
                DislikeDialog.this.dismiss();
                if(DislikeDialog.this.filterListener !=null){
                    FilterWord item=null;
                    try {
                        item=(FilterWord) parent.getAdapter().getItem(position);
                    }catch (Throwable err){}
                    DislikeDialog.this.filterListener.onFilterWordSelected(item);
                }
            }
        });

        // The prompt view is shown only when the DislikeInfo supplied a prompt. The dialog stays
        // open when the prompt is tapped, and the listener runs before the personalization
        // activity starts.
        if(personalizationPrompt!=null){
            TextView tv=this.findViewById(R.id.dislike_prompt);
            tv.setVisibility(View.VISIBLE);
            tv.setText(personalizationPrompt.getName());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(DislikeDialog.this.promptListener!=null){
                        DislikeDialog.this.promptListener.onPromptClick(personalizationPrompt);
                    }
                    DislikeDialog.this.startPersonalizePromptActivity();
                }
            });
        }
    }
    class FilterWordAdapter extends BaseAdapter {
        @Override
        public int getCount(){
            return DislikeDialog.this.filterWords==null ? 0 : DislikeDialog.this.filterWords.size();
        }

        @Override
        public Object getItem(int i){
            return DislikeDialog.this.filterWords==null ? null : DislikeDialog.this.filterWords.get(i);
        }

        @Override
        public long getItemId(int i){
            // The item id is simply the position in the flattened list.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FilterWord item=(FilterWord) this.getItem(i);
            // A new TextView is built on every call; the recycled view argument is not reused.
            TextView tv=new TextView(DislikeDialog.this.getContext());
            tv.setPadding(40, 40, 40, 40);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.getName());
            this.notifyDataSetChanged();
            return tv;
        }
    }
}
