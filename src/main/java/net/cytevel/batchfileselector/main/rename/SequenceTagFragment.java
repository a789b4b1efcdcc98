/*
 * Edits a CounterTag through a form. After the view is created, setupViews copies the tag's
 * current values into the widgets. The save button runs saveSettings, which reads the widgets back
 * into the tag with some clamping, runs the onSave callback and leaves the fragment. Every widget
 * lookup goes through findCachedView, which keeps findViewById results in a map keyed by id.
 * onDestroyView empties that map, so a recreated view never gets widgets from the old hierarchy.
 */
package net.cytevel.batchfileselector.main.rename;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.common.view.NumberEditText;
import net.cytevel.batchfileselector.main.BaseFragment;
import net.cytevel.batchfileselector.main.rename.model.CounterTag;

public final class SequenceTagFragment extends BaseFragment {
    /**
     * Created on first lookup and emptied on view destruction; maps view ids to widgets found
     * under the current root.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Edited in place by saveSettings, so the caller that passed it in sees the new values.
     */
    private final CounterTag sequenceTag;
    private final Function0<Unit> onSave;

    public SequenceTagFragment(CounterTag sequenceTag, Function0<Unit> onSave) {
        super();
        this.sequenceTag = sequenceTag;
        this.onSave = onSave;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.rename_tag_sequence_fragment, container, false);
    }

    private final void saveSettings() {

        // Each read goes through findCachedView, so it depends on the view still being attached
        // when the save button is pressed.
        sequenceTag.setStart(((NumberEditText) findCachedView(ViewIds.et_start_index)).getNumber());
        sequenceTag.setOffset(((NumberEditText) findCachedView(ViewIds.et_start_file_index)).getNumber());
        sequenceTag.setStep(((NumberEditText) findCachedView(ViewIds.et_step)).getNumber());
        sequenceTag.setDescending(((CheckBox) findCachedView(ViewIds.cb_reverse)).isChecked());
        // When repeat is checked the limit is at least 2 (an entry of 1 stores 2); when unchecked
        // the limit is 0, which setupViews reads back as "repeat off".
        sequenceTag.setLimit(((CheckBox) findCachedView(ViewIds.cb_repeat)).isChecked()
                ? Math.max(((NumberEditText) findCachedView(ViewIds.et_repeat)).getNumber(), 2)
                : 0);
        sequenceTag.setPadded(((CheckBox) findCachedView(ViewIds.cb_padding)).isChecked());
        String padText = ((EditText) findCachedView(ViewIds.et_padding_text)).getText().toString();
        // An empty pad text falls back to "0" so padding always has a character to insert.
        sequenceTag.setPadChar(padText.length() == 0 ? "0" : padText);
        int padWidth = ((NumberEditText) findCachedView(ViewIds.et_padding_max)).getNumber();
        // A width of 0 or 1 turns padding off even if its box is checked, and stores width 2; for
        // example, an entry of 1 saves padded=false, width=2.
        if (padWidth <= 1) {
            sequenceTag.setPadded(false);
            padWidth = 2;
        }
        sequenceTag.setPadWidth(padWidth);

        // The callback is optional; the tag is updated either way.
        if (onSave != null) {
            onSave.invoke();
        }

        // Leaves only after the tag and callback are done, so the caller sees final values.
        exitFragment();

    }

    private final void setupExtras() {

    }

    private final void setupViews() {

        // The listener is the only path to saveSettings; leaving any other way keeps the tag
        // unchanged.
        findCachedView(ViewIds.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                saveSettings();
            }
        });

        ((NumberEditText) findCachedView(ViewIds.et_start_index)).setDefault(1);
        ((NumberEditText) findCachedView(ViewIds.et_start_index)).setNumber(sequenceTag.getStart());
        ((NumberEditText) findCachedView(ViewIds.et_start_file_index)).setDefault(1);
        ((NumberEditText) findCachedView(ViewIds.et_start_file_index)).setNumber(sequenceTag.getOffset());
        ((NumberEditText) findCachedView(ViewIds.et_step)).setDefault(1);
        ((NumberEditText) findCachedView(ViewIds.et_step)).setNumber(sequenceTag.getStep());
        ((CheckBox) findCachedView(ViewIds.cb_reverse)).setChecked(sequenceTag.isDescending());

        // The repeat box is checked only for a limit above 1; a limit of 0 leaves the box and the
        // field as the layout sets them.
        int limit = sequenceTag.getLimit();
        if (sequenceTag.getLimit() > 1) {
            ((CheckBox) findCachedView(ViewIds.cb_repeat)).setChecked(true);
            ((NumberEditText) findCachedView(ViewIds.et_repeat)).setNumber(limit);
        }
        ((NumberEditText) findCachedView(ViewIds.et_repeat)).setDefault(2);
        ((CheckBox) findCachedView(ViewIds.cb_padding)).setChecked(sequenceTag.isPadded());
        ((EditText) findCachedView(ViewIds.et_padding_text)).setText(sequenceTag.getPadChar());
        ((NumberEditText) findCachedView(ViewIds.et_padding_max)).setDefault(2);
        ((NumberEditText) findCachedView(ViewIds.et_padding_max)).setNumber(sequenceTag.getPadWidth());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupViews needs getView to return the inflated root, which findCachedView searches.
        setupViews();
        setupExtras();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops widgets of the destroyed hierarchy so the next view gets fresh lookups.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        // The map is built lazily, so calls before any lookup or after clearing are harmless.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A miss searches the current root and stores the result, even a null one, which is looked
        // up again next time.
        if (view == null) {
            View root = getView();
            // With no view yet or any more, returns null and stores nothing.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
