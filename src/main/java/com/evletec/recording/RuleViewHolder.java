/*
 * Holds the photo, name and delete-button views of one item_rule_list row, found once in the
 * constructor. The row keeps its RuleListAdapter so it can be bound to that adapter's data.
 */
package com.evletec.recording;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RuleViewHolder extends RecyclerView.ViewHolder {
    final RuleListAdapter adapter;
    ImageView photo;
    TextView name;
    ImageView deleteButton;

    public RuleViewHolder(RuleListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        photo = (ImageView) view.findViewById(R.id.ivPhoto);
        name = (TextView) view.findViewById(R.id.tvName);
        deleteButton = (ImageView) view.findViewById(R.id.ivDel);
    }
}
