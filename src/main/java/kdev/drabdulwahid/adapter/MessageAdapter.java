/*
 * Reads push message titles once, in the constructor, from the "payamakan" preference split on
 * "###", and shows each as a single-text row in stored order. clearMessages empties only the
 * in-memory list: the preference is left unchanged, and the caller must notify the adapter to
 * redraw.
 */
package kdev.drabdulwahid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.helper.PreferenceStore;

/**
 * Received push message titles, stored newest first in the "payamakan" pref joined by "###".
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
    private ArrayList<String> messages = new ArrayList<>();

    public MessageAdapter(Context context) {
        // "".split gives one empty entry, so empty entries are skipped.
        for (String message : PreferenceStore.getPreferences(context).getString("payamakan", "").split("###")) {
            if (!TextUtils.isEmpty(message)) {
                messages.add(message);
            }
        }
    }

    public void clearMessages() {
        messages.clear();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.text.setText(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView text;

        Holder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.item_title);
        }
    }
}
