/*
 * Drives mention autocomplete in a MultiAutoCompleteTextView. It fills an adapter with chat
 * channels and filtered accounts, turns a picked suggestion into a ContentReference drawn as an
 * ImageSpan bubble, and keeps each reference's start offset in step as the user edits. A
 * TextWatcher shifts or drops references on each edit and feeds the text near the cursor to the
 * adapter filter. performingCompletion is raised before each programmatic setText so the watcher
 * skips that change. init or restoreState must run first, since they bind the view, the references
 * and the adapter; getText, getFormattedMessage and setMessageText convert between the spanned
 * editor text and message content.
 */
package com.zalvatix.chat.utils.message.autocomplete;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.autocomplete.AutoCompleteObject;
import com.zalvatix.chat.model.autocomplete.AutoCompleteObjects;
import com.zalvatix.chat.model.channel.Channels;
import com.zalvatix.chat.model.message.ContentReference;
import com.zalvatix.chat.model.message.ContentReferences;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.model.role.Roles;
import com.zalvatix.chat.utils.account.AccountUtils;

import java.util.ArrayList;

import javax.inject.Inject;

public class AutoCompleteUtils implements AutoCompleteAdapter.AutoCompleteAdapterCallbacks {

    private String TAG = getClass().getSimpleName();
    /**
     * Set by the Dagger injection in init and used only there, to filter the account list.
     */
    @Inject public AccountUtils accountUtils;

    private Context context;
    public AutoCompleteAdapter autoCompleteAdapter;
    /**
     * Bubbles currently in the editor, each with a type, id, start, length and label; the offsets
     * are character positions in the view and are changed in place by the watcher, the click
     * handler, getText and setMessageText.
     */
    public ContentReferences contentReferences;
    /**
     * Suggestions given to the adapter: type 0 wraps a channel, type 1 an account.
     */
    private AutoCompleteObjects autoCompleteObjects;
    private MultiAutoCompleteTextView autoCompleteTextView;
    public boolean initialized = false;

     /**
      * Raised before a programmatic text change so the watcher ignores it; onTextChanged clears it
      * when it skips, so it covers one change.
      */
     boolean performingCompletion = false;

    /**
     * Bundle keys shared by saveState and restoreState.
     */
    private static String CONTENT_REFERENCES = "content_references";
    private static String AUTO_COMPLETE_OBJECTS = "auto_complete_objects";
    private static String CUR_TEXT = "current_text";
    private static String INITIALIZED = "is_initialized";

    /**
     * Count reported by the adapter through updateFilterCount; the click handler subtracts it when
     * shifting existing references, then resets it to 0.
     */
    private int filterCount = 0;
    private TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence origEditedText, int start, int before, int count) {

            // Backspacing one character gives before 1 and count 0, so type 0; typing one gives
            // before 0 and count 1, so type 1; anything else that adds text is type 2.
            int typeOfChange;
            if (count <= 0) typeOfChange = 0; // removed
            else if (before == 0) typeOfChange = 1;// insertion
            else typeOfChange = 2; // replaced

            // The widget's own completion and our own setText are not user edits; handling them
            // would shift the references a second time.
            if(autoCompleteTextView.isPerformingCompletion() || performingCompletion)
            {
                performingCompletion = false;
                return;
            }

            boolean shouldUpdateEt = false;

            if(!contentReferences.getReferences().isEmpty())
            {
                // Read before the references change, so the cursor can be put back after the text
                // is rebuilt below.
                int newCursorPos = autoCompleteTextView.getSelectionEnd();
                for(int i = 0; i < contentReferences.getReferences().size(); i++)
                {
                    ContentReference iterRef = contentReferences.getReferences().get(i);

                    switch (typeOfChange)
                    {
                        case 0: // removed
                            if(shouldRemoveOnRemove(iterRef, start, before, count))
                            {
                                Log.i(TAG, "REMOVE span (removed)");
                                contentReferences.getReferences().remove(i);
                                // Stepping i back keeps the loop from skipping the element that
                                // slid into slot i.
                                i--;
                                shouldUpdateEt = true;
                            }
                            else
                            {
                                // count - before is negative here, so deleting 2 characters at 3
                                // moves a reference starting at 10 to 8; references before the
                                // edit keep their start.
                                if (start < iterRef.getStart()) {
                                    Log.i(TAG, "UPDATE span (removed)");
                                    iterRef.setStart(iterRef.getStart() + (count - before));
                                }
                            }
                            break;
                        case 1: // inserted
                            // References starting at or after the insertion point move, by the
                            // inserted length.
                            if (start <= iterRef.getStart())
                            {
                                iterRef.setStart(iterRef.getStart() + count);
                            }
                            break;
                        case 2: // replaced
                            // Uses the same test as removals, with the replaced range given by
                            // start and before.
                            if (shouldRemoveOnReplace(iterRef, start, before, count))
                            {
                                Log.i(TAG, "REMOVE span (replaced)");
                                contentReferences.getReferences().remove(i);
                                i--;
                                shouldUpdateEt = true;
                            }
                            else
                            {
                                // Replacing 1 character with 3 at position 2 moves a reference
                                // starting at 8 to 10.
                                if (start < iterRef.getStart()) {
                                    Log.i(TAG, "UPDATE span (replaced)");
                                    iterRef.setStart(iterRef.getStart() + (count - before));
                                }
                            }
                            break;
                    }
                }

                // When a reference was dropped, the text is set again so only the remaining
                // references get bubbles; the flag makes the watcher skip that setText, and the
                // saved cursor is restored.
                if(shouldUpdateEt)
                {
                    performingCompletion = true;
                    SpannableStringBuilder sb = getSpannableString(origEditedText.toString());
                    autoCompleteTextView.setText(sb);
                    autoCompleteTextView.setSelection(newCursorPos);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if(autoCompleteTextView.isPerformingCompletion() || performingCompletion)
            {
                return;
            }

            // The lowercased text is the filter input; past one character it is narrowed to the
            // '@' token before the cursor.
            String selection = s.toString().toLowerCase();

            if(selection.length() > 1) {
                selection = getFilterableSelectionFromString(selection);
            }

            autoCompleteAdapter.getFilter().filter(selection);
        }
    };

    /**
     * Drops a reference when the edit starts strictly inside it, or when the changed range from
     * start to start + before passes its start. For a reference from 5 to 9, an edit at 7 drops
     * it, and so does one at 3 covering 3 characters (3 + 3 > 5), but not one at 3 covering 2.
     */
    private boolean shouldRemoveOnRemove(ContentReference curRef, int start, int before, int count)
    {
        return (start < curRef.getEnd() && start > curRef.getStart()) || (start + before > curRef.getStart() && start <= curRef.getStart());
    }

    private boolean shouldRemoveOnReplace(ContentReference curRef, int start, int before, int count)
    {
        return (start < curRef.getEnd() && start > curRef.getStart()) || (start + before > curRef.getStart() && start <= curRef.getStart());
    }

    private String getFilterableSelectionFromString(String selection)
    {
        String s = selection.substring(0, autoCompleteTextView.getSelectionEnd());
        int tokenEmoji = s.lastIndexOf(":");
        int tokenMember = s.lastIndexOf("@");
        boolean containsAnySpaces = s.lastIndexOf(" ") != -1;
        int endPosMember = -1;

        if (!containsAnySpaces) {
            endPosMember = s.length();
        } else if ((tokenEmoji != -1 || tokenMember != -1) && tokenMember > tokenEmoji) { // @

            String spaceString = s.substring(tokenMember, s.length());
            endPosMember = spaceString.lastIndexOf(" ");
            if (endPosMember == -1) endPosMember = spaceString.length();
            endPosMember += tokenMember;
        }

        return (tokenEmoji != -1 || tokenMember != -1) && tokenMember > tokenEmoji ? s.substring(tokenMember, endPosMember) : s;
    }

    /**
     * Injects accountUtils first, which the account filtering below needs, then binds the view,
     * clears its text and references, builds the suggestions and attaches the adapter, watcher,
     * tokenizer and click listener.
     */
    public void init(Context context, MultiAutoCompleteTextView editText, Roles roles, Channels channels)
    {
        this.context = context;
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(context))
                .build()
                .inject(this);

        this.autoCompleteTextView = editText;

        filterCount = 0;
        contentReferences = new ContentReferences();
        // Runs after the view is stored, so the view's old text is cleared too.
        clearAll();

        autoCompleteObjects = new AutoCompleteObjects();

        for(int i = 0; i < channels.getChannels().size(); i++)
        {
            // Only channels with getIsChat become suggestions, as type 0.
            if(channels.getChannels().get(i).getIsChat())
            {
                AutoCompleteObject autoCompleteObject = new AutoCompleteObject(0, channels.getChannels().get(i), null);
                autoCompleteObjects.getObjects().add(autoCompleteObject);
            }
        }

        // The roles go through a serialize and create round trip before the account filters run.
        Roles mRoles = Roles.create(roles.serialize());
        ArrayList<AccountJson> accounts = accountUtils.filterOutDisabledAccounts(mRoles);
        accounts = accountUtils.removeCurrentUserAccount(accounts);
        accounts = accountUtils.removeDemoAccounts(accounts);
        accounts  = accountUtils.sortAlphabetically(accounts);

        // A pseudo-account with id 0 goes first; the click handler maps id 0 to the "everyone"
        // reference type.
        AccountJson everyoneAcct = new AccountJson("Everyone");
        everyoneAcct.setId(0);
        accounts.add(0, everyoneAcct);


        for(int i = 0; i < accounts.size(); i++)
        {
            AutoCompleteObject autoCompleteObject = new AutoCompleteObject(1, null, accounts.get(i));
            autoCompleteObjects.getObjects().add(autoCompleteObject);
        }

        setAdapterAndBaseMethods();

        initialized = true;
    }

    private void setAdapterAndBaseMethods()
    {
        autoCompleteAdapter = new AutoCompleteAdapter(context, this);
        autoCompleteAdapter.addItems(autoCompleteObjects.getObjects());

        // Raised so the watcher skips the next text change instead of treating it as typing.
        performingCompletion = true;
        autoCompleteTextView.setAdapter(autoCompleteAdapter);
        // Threshold 1 shows suggestions after a single character.
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.addTextChangedListener(filterTextWatcher);

        setListeners();
    }

    private void setListeners()
    {
        // A token starts at the nearest '@' before the cursor, or at 0 if there is none, and ends
        // at the next '@' or at the end of the text. terminateToken adds nothing, so the click
        // handler puts the space after the name itself.
        autoCompleteTextView.setTokenizer(new MultiAutoCompleteTextView.Tokenizer() {
            @Override
            public int findTokenStart(CharSequence text, int cursor) {
                int i;
                for (i = cursor; i > 0 && text.charAt(i - 1) != "@".charAt(0); i--)
                    ;
                // Steps back onto the '@' itself so it is part of the replaced token; "hi @jo"
                // with cursor 6 starts the token at 3.
                if (i > 0)
                    i--;

                return i;
            }

            @Override
            public int findTokenEnd(CharSequence text, int cursor) {

                int i = cursor;
                final int len = text.length();

                while (i < len) {
                    if (text.charAt(i) == "@".charAt(0)) {
                        return i;
                    } else {
                        i++;
                    }
                }

                return len;
            }

            @Override
            public CharSequence terminateToken(CharSequence text) {

                String s = text.toString();

                return s;
            }
        });

        // The widget has already put the item's toString (the full name) before the cursor. This
        // handler turns that name into a reference, shortens accounts to the first name, redraws
        // the bubbles and puts a space after the name.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Makes the watcher ignore the setText done below.
                performingCompletion = true;

                AutoCompleteObject curAutoCompleteObject = autoCompleteAdapter.getItem(position);
                int itemType = curAutoCompleteObject.getType();
                String fullName = curAutoCompleteObject.toString();
                String firstName = AccountUtils.getFirstName(fullName);

                String origText = autoCompleteTextView.getText().toString();

                String substrBeforeCursor = origText.substring(0, autoCompleteTextView.getSelectionEnd());

                // The name is found as its last occurrence before the cursor; "hi Jane Doe" with
                // cursor 11 gives 3.
                int startPos = substrBeforeCursor.lastIndexOf(fullName);

                int newCursorPos;

                String newName = "";
                // Channels keep the full name and accounts are cut to the first name, so "Jane
                // Doe" becomes "Jane" and the cursor target is 3 + 4 = 7.
                if (itemType == 0)
                {
                    newName = fullName;
                }
                else if (itemType == 1)
                {
                    newName = firstName;
                }

                newCursorPos = startPos + newName.length();

                String lastHalfOrig = origText.substring(substrBeforeCursor.length(), origText.length());

                // Only the occurrence at startPos is substituted; earlier ones stay as typed.
                substrBeforeCursor = substrBeforeCursor.substring(0, startPos) + newName + substrBeforeCursor.substring(startPos + fullName.length());

                // The space goes right after the name, outside its span.
                origText = "" + substrBeforeCursor + " " + lastHalfOrig;

                String type = "";
                String refId = "";
                String label = "";

                // Channels become "chat" references with the channel id; accounts become
                // "everyone" for id 0, else "account", with the numeric id as a string.
                if(curAutoCompleteObject.getType() == 0) {
                    type = "chat";
                    refId = curAutoCompleteObject.getChannel().getId();
                    label = newName;
                } else if(curAutoCompleteObject.getType() == 1) {
                    type = curAutoCompleteObject.getAccount().getId() == 0 ? "everyone" : "account";
                    refId = Integer.toString(curAutoCompleteObject.getAccount().getId());
                    label = newName;
                }

                int start = startPos;
                // The length is that of the inserted name and leaves out the space.
                int length = newCursorPos - startPos;

                ContentReference contentReference = new ContentReference(type, refId, start, length, label);

                // Must run before getSpannableString so the new reference and the shifted old ones
                // are drawn.
                updateContentReferencesOnClick(contentReference);

                SpannableStringBuilder sb = getSpannableString(origText);
                // The cursor moves past the space, for example from 7 to 8.
                newCursorPos += 1;

                autoCompleteTextView.setText(sb);
                autoCompleteTextView.setSelection(newCursorPos);

                // Reset so the next completion's shift starts from a fresh count.
                filterCount = 0;

            }
        });
    }

    /**
     * Lays one ImageSpan bubble showing the label over start to end for each "chat", "account" or
     * "everyone" reference; other types get no span. Offsets must lie within origText, or setSpan
     * throws.
     */
    public SpannableStringBuilder getSpannableString(String origText)
    {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(origText);

        for(int i = 0; i < contentReferences.getReferences().size(); i++)
        {
            ContentReference cR = contentReferences.getReferences().get(i);
            if(cR.getType().equals("chat") || cR.getType().equals("account") || cR.getType().equals("everyone")) {
                TextView tvBubble = BubbleUtils.getTextBubble(cR.getLabel(), context);
                BitmapDrawable bd = BubbleUtils.viewToDrawable(tvBubble, context);
                // ImageSpan draws the drawable at its bounds, so they are set to the bitmap's own
                // size.
                bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
                Log.i(TAG, "setSpan: " + cR.getLabel() + " start:" + cR.getStart() + " end:" + cR.getEnd());
                // EXCLUSIVE_EXCLUSIVE keeps text typed right at either edge outside the bubble.
                sb.setSpan(new ImageSpan(bd), cR.getStart(), cR.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return sb;
    }

    /**
     * Existing references ending after the new start move by the new length minus filterCount,
     * plus 1 for the space put after the name. Example: length 4 and filterCount 3 move a
     * reference at 10 to 12. The new reference is appended, so the list is not kept in position
     * order.
     */
    private void updateContentReferencesOnClick(ContentReference newReference)
    {
        if(!contentReferences.getReferences().isEmpty())
        {
            for(int i = 0; i < contentReferences.getReferences().size(); i++)
            {
                ContentReference iterRef = contentReferences.getReferences().get(i);
                if(iterRef.getEnd() > newReference.getStart())
                {
                    iterRef.setStart(iterRef.getStart() + newReference.getLength() - filterCount + 1);
                }
            }
        }

        contentReferences.getReferences().add(newReference);
    }

    /**
     * Empties both the view's text and the references, and is a no-op for whichever is not set
     * yet.
     */
    public void clearAll()
    {
        if(autoCompleteTextView != null)
        {
            autoCompleteTextView.setText("");
        }

        if(contentReferences != null)
        {
            contentReferences.getReferences().clear();
        }
    }

    /**
     * Like clearAll, but leaves the view's text as it is.
     */
    public void clearReferences()
    {
        if(contentReferences != null)
        {
            contentReferences.getReferences().clear();
        }
    }

    /**
     * The content is the editor's plain text, in which each bubble covers its reference's range,
     * and the current reference list.
     */
    public Message getFormattedMessage()
    {
        Message result = new Message();

        result.setContent(autoCompleteTextView.getText().toString());

        result.setContentReferences(contentReferences.getReferences());

        return result;
    }

    /**
     * Returns "" before a view is bound. Replaces each reference's range with its label, then
     * lengthens that reference by 1 and moves every reference starting later by 1; these changes
     * stay on the live references. A reference at 3 of length 4 becomes length 5, and one at 10
     * moves to 11.
     */
    public String getText()
    {
        if(autoCompleteTextView == null)
        {
            return "";
        }

        String result = autoCompleteTextView.getText().toString();

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(result);

        if(!contentReferences.getReferences().isEmpty())
        {
            for(int i = 0; i < contentReferences.getReferences().size(); i++) {

                ContentReference cRef = contentReferences.getReferences().get(i);

                sb.replace(cRef.getStart(), cRef.getEnd(), cRef.getLabel());

                cRef.setLength(cRef.getLength() + 1);

                for(int j = 0; j < contentReferences.getReferences().size(); j++)
                {
                    ContentReference iterRef = contentReferences.getReferences().get(j);
                    if(iterRef.getStart() > cRef.getStart())
                    {
                        iterRef.setStart(iterRef.getStart() + 1);
                    }
                }
            }
        }

        result = sb.toString();

        return result;
    }

    public ContentReferences getContentReferences()
    {
        return contentReferences;
    }

    /**
     * Each part is stored only when it is set; the text is kept as a plain string, so the bubbles
     * are redrawn from the references on restore.
     */
    public Bundle saveState(Bundle bundle)
    {
        if(contentReferences != null)
        {
            bundle.putString(CONTENT_REFERENCES, contentReferences.serialize());
        }

        if(autoCompleteTextView != null)
        {
            bundle.putString(CUR_TEXT, autoCompleteTextView.getText().toString());
        }
        else
        {
            bundle.putString(CUR_TEXT, "");
        }

        bundle.putBoolean(INITIALIZED, initialized);

        if(autoCompleteObjects != null)
        {
            bundle.putString(AUTO_COMPLETE_OBJECTS, autoCompleteObjects.serialize());
        }

        return bundle;
    }

    /**
     * References are read back before getSpannableString, which draws from them; then the cursor
     * goes to the end and the adapter and listeners are attached again. When
     * ContentReferences.create gives null, nothing is attached and initialized is cleared.
     */
    public void restoreState(Bundle savedState, MultiAutoCompleteTextView autoCompleteTextView, Context context)
    {
        this.context = context;
        this.autoCompleteTextView = autoCompleteTextView;

        initialized = savedState.getBoolean(INITIALIZED);

        contentReferences = ContentReferences.create(savedState.getString(CONTENT_REFERENCES));

        autoCompleteObjects = AutoCompleteObjects.create(savedState.getString(AUTO_COMPLETE_OBJECTS));

        if(contentReferences != null)
        {
            SpannableStringBuilder nSb = getSpannableString(savedState.getString(CUR_TEXT));
            performingCompletion = true;
            this.autoCompleteTextView.setText(nSb);

            this.autoCompleteTextView.setSelection(this.autoCompleteTextView.getText().length());

            setAdapterAndBaseMethods();
        }
        else
        {
            initialized = false;
        }
    }

    /**
     * Takes the message's reference list as the current one. References of any type but the three
     * bubble types are removed from it, and the content is rewritten with each bubble's simple
     * label.
     */
    public void setMessageText(Message message) {

        contentReferences.setReferences(message.getContentReferences());

        SpannableStringBuilder sb = new SpannableStringBuilder();

        sb.append(message.getContent());

        if (!contentReferences.getReferences().isEmpty()) {
            for (int i = 0; i < contentReferences.getReferences().size(); i++) {
                ContentReference cRef = contentReferences.getReferences().get(i);
                if ((cRef.getType().equals("chat") || cRef.getType().equals("account") || cRef.getType().equals("everyone"))) {

                    // Without a simple label, the label is taken from the content range and the
                    // range's first character is dropped from the message's content; sb was filled
                    // earlier, so only the message changes here.
                    if(cRef.getSimpleLabel() == null)
                    {
                        cRef.setLabel(message.getContent().substring(cRef.getStart(), cRef.getEnd()));
                        String startHalf = message.getContent().substring(0, cRef.getStart());
                        String endHalf = message.getContent().substring(cRef.getStart() + 1);
                        message.setContent(startHalf + endHalf);
                    }

                    cRef.trimLabel();

                    sb.replace(cRef.getStart(), cRef.getEnd(), cRef.getSimpleLabel());

                    // Mirrors getText: the length drops by 1 and every reference starting later
                    // moves back by 1, so a reference at 3 of length 5 becomes length 4 and one at
                    // 11 moves to 10.
                    cRef.setLength(cRef.getLength() - 1);

                    for (int j = 0; j < contentReferences.getReferences().size(); j++) {
                        ContentReference iterRef = contentReferences.getReferences().get(j);
                        if (iterRef.getStart() > cRef.getStart()) {
                            iterRef.setStart(iterRef.getStart() - 1);
                        }
                    }
                } else {
                    contentReferences.getReferences().remove(i);
                    i--;
                }
            }
        }

        message.setContent(sb.toString());

        if(contentReferences != null)
        {
            SpannableStringBuilder nSb = getSpannableString(message.getContent());
            // Raised so the watcher skips this setText.
            performingCompletion = true;
            autoCompleteTextView.setText(nSb);

            autoCompleteTextView.setSelection(autoCompleteTextView.getText().length());
        }
    }

    @Override
    public void updateFilterCount(int newCount) {
        this.filterCount = newCount;
    }
}
