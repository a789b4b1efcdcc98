package net.cytevel.batchfileselector.main.rename;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import c.Unit;
import c.x.c.Function0;

import java.util.HashMap;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.common.view.NumberEditText;
import net.cytevel.batchfileselector.main.BaseFragment;
import net.cytevel.batchfileselector.main.rename.model.CounterTag;

public final class SequenceTagFragment extends BaseFragment {
    private HashMap<Integer, View> viewCache;
    private final CounterTag sequenceTag;
    private final Function0<Unit> onSave;

    public SequenceTagFragment(CounterTag sequenceTag, Function0<Unit> onSave) {
        super();
        this.sequenceTag = sequenceTag;
        this.onSave = onSave;
    }

    @Override
    public View d0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        k1(true);

        return inflater.inflate(R.layout.rename_tag_sequence_fragment, container, false);
    }

    private final void saveSettings() {

        sequenceTag.setStart(((NumberEditText) findCachedViewById(ViewIds.et_start_index)).getNumber());
        sequenceTag.setOffset(((NumberEditText) findCachedViewById(ViewIds.et_start_file_index)).getNumber());
        sequenceTag.setStep(((NumberEditText) findCachedViewById(ViewIds.et_step)).getNumber());
        sequenceTag.setDescending(((CheckBox) findCachedViewById(ViewIds.cb_reverse)).isChecked());
        sequenceTag.setLimit(((CheckBox) findCachedViewById(ViewIds.cb_repeat)).isChecked()
                ? Math.max(((NumberEditText) findCachedViewById(ViewIds.et_repeat)).getNumber(), 2)
                : 0);
        sequenceTag.setPadded(((CheckBox) findCachedViewById(ViewIds.cb_padding)).isChecked());
        String padText = ((EditText) findCachedViewById(ViewIds.et_padding_text)).getText().toString();
        sequenceTag.setPadChar(padText.length() == 0 ? "0" : padText);
        int padWidth = ((NumberEditText) findCachedViewById(ViewIds.et_padding_max)).getNumber();
        if (padWidth <= 1) {
            sequenceTag.setPadded(false);
            padWidth = 2;
        }
        sequenceTag.setPadWidth(padWidth);

        if (onSave != null) {
            onSave.invoke();
        }

        exitFragment();

    }

    private final void setupExtras() {

    }

    private final void setupViews() {

        ((TextView) findCachedViewById(ViewIds.tv_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                saveSettings();
            }
        });

        ((NumberEditText) findCachedViewById(ViewIds.et_start_index)).setDefault(1);
        ((NumberEditText) findCachedViewById(ViewIds.et_start_index)).setNumber(sequenceTag.getStart());
        ((NumberEditText) findCachedViewById(ViewIds.et_start_file_index)).setDefault(1);
        ((NumberEditText) findCachedViewById(ViewIds.et_start_file_index)).setNumber(sequenceTag.getOffset());
        ((NumberEditText) findCachedViewById(ViewIds.et_step)).setDefault(1);
        ((NumberEditText) findCachedViewById(ViewIds.et_step)).setNumber(sequenceTag.getStep());
        ((CheckBox) findCachedViewById(ViewIds.cb_reverse)).setChecked(sequenceTag.getDescending());

        int limit = sequenceTag.getLimit();
        if (sequenceTag.getLimit() > 1) {
            ((CheckBox) findCachedViewById(ViewIds.cb_repeat)).setChecked(true);
            ((NumberEditText) findCachedViewById(ViewIds.et_repeat)).setNumber(limit);
        }
        ((NumberEditText) findCachedViewById(ViewIds.et_repeat)).setDefault(2);
        ((CheckBox) findCachedViewById(ViewIds.cb_padding)).setChecked(sequenceTag.isPadded());
        ((EditText) findCachedViewById(ViewIds.et_padding_text)).setText(sequenceTag.getPadChar());
        ((NumberEditText) findCachedViewById(ViewIds.et_padding_max)).setDefault(2);
        ((NumberEditText) findCachedViewById(ViewIds.et_padding_max)).setNumber(sequenceTag.getPadWidth());
    }

    @Override
    public void y0(View view, Bundle savedInstanceState) {
        super.y0(view, savedInstanceState);

        setupViews();
        setupExtras();

    }

    @Override
    public void g0() {
        super.g0();
        clearFindViewByIdCache();
    }

    @Override
    public void clearFindViewByIdCache() {
        HashMap<Integer, View> viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = J();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
