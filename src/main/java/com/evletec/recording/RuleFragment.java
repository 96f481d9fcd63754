/*
 * Edits two phone-number rule lists, exclude and auto-lock, each stored as a string set in the
 * pref_setting preferences. onResume reads the sets, turns each number into a Contact and binds
 * the lists to their RuleListAdapters. The add buttons open showNumberPicker, which lists the
 * contacts not yet in the target list, and rows are removed through RuleListAdapter's delete
 * button. Both lists are written back in onPause and onDestroy.
 */
package com.evletec.recording;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public class RuleFragment extends Fragment {
    View rootView;
    RuleListAdapter excludeAdapter = null;
    RuleListAdapter autoLockAdapter = null;
    Context context;
    ContactList excludeList;
    ContactList autoLockList;
    private ContactLoader numberRepo;
    AlertDialog numberDialog = null;

    /**
     * Each list becomes a HashSet of its non-empty numbers, so duplicates collapse and order is
     * lost. An empty set is stored as null, which the Android editor treats as removing the key,
     * and onResume reads a missing key back as an empty list.
     */
    private void saveSettings() {
        Context context = rootView.getContext();
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.pref_setting), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        Set<String> numbers = new HashSet<>();
        for(Contact number: (Iterable<Contact>) excludeList) {
            if (number == null) continue;
            if (number.number == null) continue;
            if(number.number.length() > 0) {
                numbers.add(number.number);
            }
        }
        if(numbers.size() > 0) {
            editor.putStringSet("excludeNumbers", numbers);
        }else{
            editor.putStringSet("excludeNumbers", null);
        }

        numbers = new HashSet<>();
        for(Contact number: (Iterable<Contact>) autoLockList) {
            if (number == null) continue;
            if (number.number == null) continue;
            if(number.number.length() > 0) {
                numbers.add(number.number);
            }
        }
        if(numbers.size() > 0) {
            editor.putStringSet("autoLockNumbers", numbers);
        }else{
            editor.putStringSet("autoLockNumbers", null);
        }

        editor.apply();
    }

    /**
     * A number with no matching contact becomes Contact(-1, "", number), so it still shows and is
     * saved again. A list with more than one entry is sorted by name, because the stored set has
     * no fixed order.
     */
    private ContactList parseNumbers(String[] numberStrings) {
        ContactList numbers = new ContactList();

        for(String number:numberStrings) {
            Contact contact = numberRepo.findContact(number);
            if (contact == null) {
                contact = new Contact(-1, "", number);
            }
            numbers.add(contact);
        }
        if(numbers.size() > 1) {
            numbers.sortByName();
        }

        return numbers;
    }

    /**
     * Uses the context field, which is set in onResume, so the picker needs a resume first. The
     * dialog goes into numberDialog so NumberPickItemListener can close it after adding to
     * numberList and notifying the adapter.
     */
    void showNumberPicker(int type, RuleListAdapter adapter, ContactList numberList) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View mAddNumberView = inflater.inflate(R.layout.dialog_number_select, null);

        String mTitle;
        if(type == RuleListAdapter.TYPE_AUTO_LOCK) {
            mTitle = context.getString(R.string.rule_lock_number_add);
        }else{
            mTitle = context.getString(R.string.rule_exc_number_add);
        }

        // For each number already in the list, only the first contact with that number is dropped
        // before the inner loop breaks. If two contacts share a listed number, one of them still
        // appears.
        ContactList filteredContacts = numberRepo.getAllContacts();
        for(Contact v: (Iterable<Contact>) numberList) {
            if(v == null) continue;
            if(v.number == null) continue;
            for(Contact data: (Iterable<Contact>) filteredContacts) {
                if(data == null) continue;
                if(data.number == null) continue;
                if(data.number.equals(v.number)) {
                    filteredContacts.remove(data);
                    break;
                }
            }
        }

        ListView lvNumberList = (ListView)mAddNumberView.findViewById(R.id.lvNumberList);
        NumberSelectAdapter mAdapter = new NumberSelectAdapter(context, R.layout.item_number_select, new ContactList());
        mAdapter.setItems(filteredContacts);
        lvNumberList.setAdapter(mAdapter);

        // Set item click listener
        lvNumberList.setOnItemClickListener(new NumberPickItemListener(this, mAdapter, numberList, adapter));

        // Set scroll listener to hide keyboard if listview is scrolled
        lvNumberList.setOnScrollListener(new ScrollHideKeyboardListener(this));

        // Set search text watcher
        EditText etNumber = (EditText)mAddNumberView.findViewById(R.id.etNumber);
        etNumber.addTextChangedListener(new NumberSearchWatcher(this, mAdapter));

        numberDialog = new AlertDialog.Builder(context)
                .setTitle(mTitle)
                .setView(mAddNumberView)
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rule, container, false);

        // This local context shadows the field, which stays unset until onResume.
        Context context = rootView.getContext();
        RecyclerView rvExcept = (RecyclerView)rootView.findViewById(R.id.rvExcept);
        RecyclerView rvAutoLock = (RecyclerView)rootView.findViewById(R.id.rvAotoLock);

        rvExcept.setHasFixedSize(true);
        rvAutoLock.setHasFixedSize(true);

        RecyclerView.LayoutManager exceptLayoutManager = new LinearLayoutManager(context);
        rvExcept.setLayoutManager(exceptLayoutManager);

        RecyclerView.LayoutManager autoLockLayoutManager = new LinearLayoutManager(context);
        rvAutoLock.setLayoutManager(autoLockLayoutManager);

        // The adapters get their items only in onResume through setData; getItemCount reads items,
        // so it needs that call first.
        excludeAdapter = new RuleListAdapter(RuleListAdapter.TYPE_EXCLUDE, (LinearLayoutManager)exceptLayoutManager);
        autoLockAdapter = new RuleListAdapter(RuleListAdapter.TYPE_AUTO_LOCK, (LinearLayoutManager)autoLockLayoutManager);

        rvExcept.setAdapter(excludeAdapter);
        rvAutoLock.setAdapter(autoLockAdapter);

        ImageView ivExcludeAdd = (ImageView)rootView.findViewById(R.id.ivExcludeAdd);
        // Both add buttons go through listeners that check the purchase flag before opening the
        // picker.
        ivExcludeAdd.setOnClickListener(new AddExcludeClickListener(this));

        ImageView ivAutoLockAdd = (ImageView)rootView.findViewById(R.id.ivAotoLockAdd);
        ivAutoLockAdd.setOnClickListener(new AddAutoLockClickListener(this));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both lists and numberRepo are rebuilt from preferences on every resume, so the edits
        // saved in onPause are what reappears.
        context = rootView.getContext();
        numberRepo = new ContactLoader(context, false);
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.pref_setting), Context.MODE_PRIVATE);
        Set<String> excludeNumbers = preferences.getStringSet("excludeNumbers", null);
        Set<String> autoLockNumbers = preferences.getStringSet("autoLockNumbers", null);

        if(excludeNumbers != null) {
            String[] numberStrings = new String[excludeNumbers.size()];
            excludeList = parseNumbers(excludeNumbers.toArray(numberStrings));
        }else {
            excludeList = new ContactList();
        }

        if(autoLockNumbers != null) {
            String[] numberStrings = new String[autoLockNumbers.size()];
            autoLockList = parseNumbers(autoLockNumbers.toArray(numberStrings));
        }else {
            autoLockList = new ContactList();
        }

        excludeAdapter.setData(excludeList, context);
        autoLockAdapter.setData(autoLockList, context);
    }

    @Override
    public void onPause() {
        // Saving on pause makes the edits survive and lets the next onResume reload them.
        saveSettings();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        saveSettings();
        super.onDestroy();
    }
}
