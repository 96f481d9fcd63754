/*
 * Binds a ContactList of rule numbers to rows that show a photo, a name and a delete button. One
 * instance serves each list, told apart by its type value.
 */
package com.evletec.recording;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RuleListAdapter extends RecyclerView.Adapter {
    /**
     * These type values are compared with the type passed to showNumberPicker to choose the dialog
     * title.
     */
    public static int TYPE_EXCLUDE = 0;
    public static int TYPE_AUTO_LOCK = 1;

    ContactList items;
    Context context;
    private ContactLoader numberRepo;
    private int type;
    private LinearLayoutManager layoutManager;

    public RuleListAdapter(int type, LinearLayoutManager layoutManager) {
        this.type = type;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_rule_list, viewGroup, false);
        // The row view comes from item_rule_list.
        return view != null ? new RuleViewHolder(this, view) : null;
    }

    /**
     * A null entry leaves the row as it was. With no contact photo, the default photo drawable
     * shows, and an empty or null name falls back to the formatted number. The delete button is
     * tagged with this Contact and gets a new listener on each bind, so a recycled row always
     * removes its current rule.
     */
    private void bindViewHolder(RuleViewHolder holder, int pos) {
        Contact rule = (Contact) items.get(pos);
        if(rule == null) return;

        Bitmap photo = ContactLoader.loadContactPhoto(context, rule);
        if(photo != null) {
            holder.photo.setImageBitmap(photo);
        } else {
            holder.photo.setImageResource(R.drawable.photo);
        }

        String sName = rule.name;
        if(sName == null || sName.length() <= 0) {
            sName = FormatUtils.formatPhoneNumber(context, rule.number);
            holder.name.setText(sName);
        }else{
            holder.name.setText(sName);
        }

        holder.deleteButton.setTag(rule);
        holder.deleteButton.setOnClickListener(new RemoveRuleClickListener(this));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        bindViewHolder((RuleViewHolder)viewHolder, pos);
    }

    /**
     * The list object is kept as given, not copied, so adds and removes elsewhere show up after
     * the matching notify calls.
     */
    public void setData(ContactList items, Context context) {
        this.items = items;
        this.context = context;
        numberRepo = new ContactLoader(context, false);

        notifyDataSetChanged();
    }
}
