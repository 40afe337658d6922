/*
 * Shows a JSON array of users as rows, each with its nickname, its profile picture through the
 * shared ImageLoader, and a check mark that appears only when the user's "no" is in the
 * selected-id set. getSelectedIds hands out that same set, so a caller can add or remove ids and
 * then call refreshItem on that row to redraw its mark. setItems swaps the whole array and redraws
 * every row.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrivio.streetgamer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;

/**
 * The black list's users (rows of the black_users answer: no, nickname, profile_image_url), each
 * tagged with its row; the selected ones (by user no) are checked.
 */
public class BlackUserAdapter extends RecyclerView.Adapter<BlackUserAdapter.ViewHolder> {

    private final Context context;
    private JsonArray items = new JsonArray();
    /**
     * Holds each selected user's "no" as a string. setItems does not clear it, so ids stay
     * selected across a new list.
     */
    private final HashSet<String> selectedIds = new HashSet<>();

    public BlackUserAdapter(Context context) {
        this.context = context;
    }

    public JsonArray getItems() {
        return items;
    }

    public void setItems(JsonArray items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public HashSet<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Only redraws the row. The selection itself is changed through the set from getSelectedIds.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_black_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JsonObject user = items.get(position).getAsJsonObject();
        // The row view carries its JSON object, so a click handler reading the tag gets the user
        // shown in that row, even after the row is recycled.
        holder.itemView.setTag(R.string.tag_info, user);
        holder.nickname.setText(user.get("nickname").getAsString());
        ImageLoader.getInstance().displayImage(user.get("profile_image_url").getAsString(), holder.thumb);
        // getAsString turns a numeric no such as 12 into "12", so ids must be stored in that
        // string form to match.
        holder.check.setVisibility(selectedIds.contains(user.get("no").getAsString()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView nickname;
        final View check;

        ViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.imgview_black_user_thumb);
            nickname = view.findViewById(R.id.txtview_black_user_nickname);
            check = view.findViewById(R.id.imgview_black_user_check);
        }
    }
}
