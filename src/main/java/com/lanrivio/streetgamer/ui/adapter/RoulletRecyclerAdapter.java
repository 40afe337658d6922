/*
 * Edits a list of roulette entries; each row has one text field for the contents and one for the
 * percentage. Typing writes straight back into the shared list. A non-empty percentage edit also
 * goes through modifyItem, which re-runs sumSum. sumSum adds up every percentage and, when all of
 * them parse, pushes the total to the popup through AotRoulletPopupView.mContext. setList and
 * modifyItem recompute the total; addItem only appends and redraws.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.RoulletListData;
import com.lanrivio.streetgamer.record.aot.AotRoulletPopupView;

import java.util.ArrayList;

public class RoulletRecyclerAdapter extends RecyclerView.Adapter<RoulletRecyclerAdapter.RoulletViewHolder> {

    private static final String TAG = "tiger";
    private Context mContext;
    /**
     * With the two-argument constructor this is the caller's own list, so edits and setList's
     * clear and addAll change that list in place.
     */
    private ArrayList<RoulletListData> mList;
    int index = 0;

    public RoulletRecyclerAdapter(Context context) {
        super();
        mContext = context;
        mList = new ArrayList<>();
    }

    public RoulletRecyclerAdapter(Context context, ArrayList<RoulletListData> list) {
        super();
        mContext = context;
        mList = list;
    }

    @Override
    public RoulletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_roullet, parent, false);
        RoulletViewHolder vh = new RoulletViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RoulletViewHolder holder, final int position) {
        RoulletListData k = mList.get(position);
        // The old watchers must be removed before setText. Otherwise setText would fire them and
        // write this entry's text into whatever position the holder showed before.
        if (holder.contentsWatcher != null) {
            holder.contents.removeTextChangedListener(holder.contentsWatcher);
        }
        if (holder.percentageWatcher != null) {
            holder.percentage.removeTextChangedListener(holder.percentageWatcher);
        }
        holder.contents.setText(k.getContents());
        holder.percentage.setText(k.getPercentage());


        // The watchers from the previous bind are removed above, so a reused holder only
        // updates its current position.
        holder.contentsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes the edited text back into the list.
                k.setContents(s.toString());
                // Runs on every keystroke, including when the field is emptied, so contents can
                // become an empty string.
                mList.set(position, k);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.contents.addTextChangedListener(holder.contentsWatcher);

        holder.percentageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field keeps the last non-empty percentage. Clearing and then typing
                // "25" stores "2" and then "25", and each step re-runs the sum.
                if (!s.toString().isEmpty()) {
                    k.setPercentage(s.toString());
                    modifyItem(position, k);
                }
            }
        };
        holder.percentage.addTextChangedListener(holder.percentageWatcher);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setList(ArrayList<RoulletListData> list) {
        // Copies into the existing list rather than replacing it, so a list obtained earlier from
        // getList stays in step.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();

        sumSum();
    }

    public void modifyItem(int position, RoulletListData k) {
        mList.set(position, k);

        sumSum();
    }

    public ArrayList<RoulletListData> getList() {
        return mList;
    }

    public void addItem(RoulletListData k) {
        // Does not re-run sumSum; the total changes on the next percentage edit or setList call.
        mList.add(k);
        notifyDataSetChanged();
    }

    class RoulletViewHolder extends RecyclerView.ViewHolder {
        private EditText contents;
        private EditText percentage;
        private TextWatcher contentsWatcher;
        private TextWatcher percentageWatcher;

        public RoulletViewHolder(View itemView) {
            super(itemView);

            contents = (EditText) itemView.findViewById(R.id.i_roullet_contents);
            percentage = (EditText) itemView.findViewById(R.id.i_roullet_percentage);
        }
    }

    /**
     * Adds each entry's percentage as a float: "30", "20" and "50.5" give 100.5, which is passed
     * to changeRoulletSum. An empty list sends 0.0. A single empty percentage aborts the update,
     * so the popup keeps its previous total until every entry is filled.
     */
    public void sumSum() {
        float sumSum = 0.0f;

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getPercentage().isEmpty()) {
                return;
            }
            // A non-numeric percentage stops without reporting, like an empty one.
            try {
                sumSum += Float.parseFloat(mList.get(i).getPercentage());
            } catch (NumberFormatException e) {
                return;
            }
        }

        // Reaches the popup through a static field, so that field has to be set before any list
        // change here.
        AotRoulletPopupView.mContext.changeRoulletSum(sumSum);
    }

}
