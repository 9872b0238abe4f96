// Stand-in for the chips library's RecipientEditTextView (com.android.ex.chips, not served by Maven Central): a recipient field that turns recipients into chips.
package com.android.ex.chips;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;

import com.android.ex.chips.recipientchip.DrawableRecipientChip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Recipient field. A suggestion picked from the list, a recipient submitted in code, or typed text
 * ended by a commit character becomes a chip: a DrawableRecipientChip span over the text
 * "label, ". Deleting into a chip removes the whole chip. Text not (yet) made a chip still counts
 * as recipients in getSortedRecipients, split at commas and semicolons.
 */
public class RecipientEditTextView extends MultiAutoCompleteTextView {
    private static final String CHIP_SEPARATOR = ", ";

    private Tokenizer mTokenizer = new CommaTokenizer();
    private DropdownChipLayouter mDropdownChipLayouter;
    private RecipientEntry mSelectedEntry;
    private boolean mDismissDropDownOnItemSelected;
    private boolean mHandlingEdit;
    /** Read by nothing here; the app's subclass sets it by reflection. */
    private boolean mAttachedToWindow;

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setTokenizer(mTokenizer);
        mDropdownChipLayouter = new DropdownChipLayouter(LayoutInflater.from(context), context);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mHandlingEdit) {
                    mHandlingEdit = true;
                    try {
                        handleEdit(s);
                    } finally {
                        mHandlingEdit = false;
                    }
                }
            }
        });
    }

    @Override
    public void setTokenizer(Tokenizer tokenizer) {
        mTokenizer = tokenizer;
        super.setTokenizer(tokenizer);
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseRecipientAdapter) {
            ((BaseRecipientAdapter) adapter).setDropdownChipLayouter(mDropdownChipLayouter);
        }
    }

    public void setDropdownChipLayouter(DropdownChipLayouter dropdownChipLayouter) {
        mDropdownChipLayouter = dropdownChipLayouter;
        if (getAdapter() instanceof BaseRecipientAdapter) {
            ((BaseRecipientAdapter) getAdapter()).setDropdownChipLayouter(dropdownChipLayouter);
        }
    }

    /**
     * Chips are always shown in full; this stand-in never shrinks them to a count when the field
     * loses focus, which is what a false argument asks for.
     */
    public void setOnFocusListShrinkRecipients(boolean shrink) {
    }

    public void dismissDropDownOnItemSelected(boolean dismiss) {
        mDismissDropDownOnItemSelected = dismiss;
    }

    /**
     * Whether the character before the cursor ends a typed recipient. s is never empty here.
     */
    public boolean lastCharacterIsCommitCharacter(CharSequence s) {
        int end = getSelectionEnd() == 0 ? 0 : getSelectionEnd() - 1;
        char c = s.charAt(end);
        return c == ',' || c == ';';
    }

    /**
     * Adds a chip for the given name and number at the end of the field.
     */
    public void submitItem(String name, String phone) {
        submitItem(name, phone, null);
    }

    public void submitItem(String name, String phone, Uri photoUri) {
        Editable text = getText();
        insertChip(text.length(), text.length(), new RecipientEntry(name, phone, null, photoUri));
    }

    /**
     * The chips in the order they appear in the field.
     */
    public DrawableRecipientChip[] getRecipients() {
        final Spanned text = getText();
        DrawableRecipientChip[] chips = text.getSpans(0, text.length(), DrawableRecipientChip.class);
        Arrays.sort(chips, new Comparator<DrawableRecipientChip>() {
            @Override
            public int compare(DrawableRecipientChip a, DrawableRecipientChip b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        return chips;
    }

    /**
     * The numbers to send to, in field order: each chip's number, and each piece of text outside
     * the chips between commas or semicolons, trimmed.
     */
    public String[] getSortedRecipients() {
        Spanned text = getText();
        ArrayList<String> recipients = new ArrayList<>();
        int position = 0;
        for (DrawableRecipientChip chip : getRecipients()) {
            addTypedRecipients(text.subSequence(position, text.getSpanStart(chip)), recipients);
            recipients.add(chip.getEntry().getDestination());
            position = text.getSpanEnd(chip);
        }
        addTypedRecipients(text.subSequence(position, text.length()), recipients);
        return recipients.toArray(new String[recipients.size()]);
    }

    private static void addTypedRecipients(CharSequence typed, ArrayList<String> recipients) {
        for (String part : typed.toString().split("[,;]")) {
            if (part.trim().length() > 0) {
                recipients.add(part.trim());
            }
        }
    }

    /**
     * The adapter's item picked from the list is remembered here, just before replaceText.
     */
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        mSelectedEntry = selectedItem instanceof RecipientEntry ? (RecipientEntry) selectedItem : null;
        return super.convertSelectionToString(selectedItem);
    }

    /**
     * Replaces the token being typed with a chip for the picked suggestion.
     */
    @Override
    protected void replaceText(CharSequence text) {
        RecipientEntry entry = mSelectedEntry != null ? mSelectedEntry : typedEntry(text.toString());
        mSelectedEntry = null;
        int end = getSelectionEnd();
        insertChip(mTokenizer.findTokenStart(getText(), end), end, entry);
        if (mDismissDropDownOnItemSelected) {
            dismissDropDown();
        }
    }

    private static RecipientEntry typedEntry(String text) {
        return new RecipientEntry(text, text, null, null);
    }

    private void insertChip(int start, int end, RecipientEntry entry) {
        SpannableString chipText = new SpannableString(entry.getChipLabel() + CHIP_SEPARATOR);
        chipText.setSpan(new DrawableRecipientChip(entry), 0, chipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getText().replace(start, end, chipText);
    }

    /**
     * After each edit: a chip whose text was cut into is removed whole, and typed text ended by a
     * commit character becomes a chip.
     */
    private void handleEdit(Editable s) {
        for (DrawableRecipientChip chip : s.getSpans(0, s.length(), DrawableRecipientChip.class)) {
            int start = s.getSpanStart(chip);
            int end = s.getSpanEnd(chip);
            if (end - start != chip.getEntry().getChipLabel().length() + CHIP_SEPARATOR.length()) {
                s.removeSpan(chip);
                s.delete(start, end);
            }
        }
        int end = getSelectionEnd();
        if (s.length() == 0 || end <= 0 || !lastCharacterIsCommitCharacter(s)) {
            return;
        }
        int start = mTokenizer.findTokenStart(s, end - 1);
        if (s.getSpans(start, end, DrawableRecipientChip.class).length > 0) {
            return;
        }
        String typed = s.subSequence(start, end - 1).toString().trim();
        if (!TextUtils.isEmpty(typed)) {
            insertChip(start, end, typedEntry(typed));
        }
    }
}
