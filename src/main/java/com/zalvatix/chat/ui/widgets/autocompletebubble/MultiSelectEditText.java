/*
 * Keeps three collections in step: allItems is the full account set, shownItems is the filtered
 * subset the inner ItemsAdapter draws, and checkedItems holds the picked accounts. Two paths
 * change them. A row tap goes through toggleItem, which flips the check and rewrites the whole
 * text. A user edit reaches onTextEdited through the TextWatcher, which drops checks whose names
 * have vanished. Both paths end in filter, which rebuilds shownItems and refreshes the list, and
 * the updatingText flag keeps them apart.
 */
package com.zalvatix.chat.ui.widgets.autocompletebubble;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvatix.chat.model.account.AccountJson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text field for picking several accounts. Its own suggestion list (getListView, to be placed by
 * the host) shows the accounts whose name contains the text typed after the last ", ". Tapping a
 * row checks or unchecks it; the field then reads the checked names, each followed by ", ".
 * Deleting a name from the text unchecks it.
 */
public class MultiSelectEditText extends EditText {

    /**
     * A name counts as present in the text only when it is followed by this separator.
     */
    private static final String SEPARATOR = ", ";

    private ArrayList<AccountJson> allItems = new ArrayList<>();
    /**
     * Replaced on every filter call; the adapter and the click listener both index into it by
     * position.
     */
    private ArrayList<AccountJson> shownItems = new ArrayList<>();
    /**
     * Insertion order is kept, so the text lists names in the order they were checked.
     */
    private Map<String, AccountJson> checkedItems = new LinkedHashMap<>();
    private ListView listView;
    private ItemsAdapter adapter;
    /**
     * True only while toggleItem writes the text, so that write is not handled as a user edit.
     */
    private boolean updatingText = false;

    public MultiSelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ItemsAdapter();
        listView = new ListView(context);
        listView.setAdapter(adapter);
        // The position matches shownItems because the adapter draws rows from that same list.
        listView.setOnItemClickListener((parent, view, position, id) -> toggleItem(shownItems.get(position)));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updatingText) {
                    onTextEdited(s.toString());
                }
            }
        });
    }

    public void addAllItems(ArrayList<AccountJson> items) {
        // Copies the list, so later changes to the caller's list do not affect it; checked
        // accounts are kept.
        allItems = new ArrayList<>(items);
        filter("");
    }

    /**
     * Checked accounts keyed by their id as a string (MultiSelectItem.getIdentifier).
     */
    public Map<String, AccountJson> getCheckedItems() {
        return checkedItems;
    }

    /**
     * The suggestion list; not attached to any parent until the host adds it.
     */
    public ListView getListView() {
        return listView;
    }

    private void toggleItem(AccountJson item) {
        if (checkedItems.containsKey(item.getIdentifier())) {
            checkedItems.remove(item.getIdentifier());
        } else {
            checkedItems.put(item.getIdentifier(), item);
        }
        updatingText = true;
        // Replaces everything, including any partly typed query: with Ann checked and "bo" typed,
        // tapping Bob gives "Ann, Bob, ".
        setText(getCheckedText());
        // Puts the cursor after the last separator, so further typing starts a new query.
        setSelection(length());
        updatingText = false;
        filter("");
    }

    /**
     * Unchecks the accounts whose name no longer stands in the text and filters the list by the
     * text after the checked names.
     */
    private void onTextEdited(String text) {
        // Keys are collected first and removed afterwards, because removing from checkedItems
        // while iterating its entries would throw.
        ArrayList<String> removed = new ArrayList<>();
        for (Map.Entry<String, AccountJson> entry : checkedItems.entrySet()) {
            // Deleting one letter of "Ann, " leaves "An, ", which unchecks Ann.
            if (!text.contains(entry.getValue().getReadableName() + SEPARATOR)) {
                removed.add(entry.getKey());
            }
        }
        for (String key : removed) {
            checkedItems.remove(key);
        }

        int lastSeparator = text.lastIndexOf(SEPARATOR);
        // For "Ann, bo" the last separator is at 3, so the query starts at 5 and is "bo"; without
        // a separator the whole text is the query.
        String query = lastSeparator == -1 ? text : text.substring(lastSeparator + SEPARATOR.length());
        filter(query.trim());
    }

    private String getCheckedText() {
        StringBuilder text = new StringBuilder();
        for (AccountJson item : checkedItems.values()) {
            text.append(item.getReadableName()).append(SEPARATOR);
        }
        return text.toString();
    }

    private void filter(String query) {
        String lowerQuery = query.toLowerCase();
        shownItems = new ArrayList<>();
        for (AccountJson item : allItems) {
            String name = item.getReadableName();
            // An empty query shows every account, including those without a name; otherwise the
            // match ignores case and skips null names.
            if (lowerQuery.isEmpty() || (name != null && name.toLowerCase().contains(lowerQuery))) {
                shownItems.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private class ItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shownItems.size();
        }

        @Override
        public AccountJson getItem(int position) {
            return shownItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given.
            CheckedTextView view = (CheckedTextView) convertView;
            if (view == null) {
                view = (CheckedTextView) LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            }
            AccountJson item = getItem(position);
            view.setText(item.getReadableName());
            // Rows take the field's own typeface and text color.
            view.setTypeface(getTypeface());
            view.setTextColor(getCurrentTextColor());
            view.setChecked(checkedItems.containsKey(item.getIdentifier()));
            return view;
        }
    }
}
