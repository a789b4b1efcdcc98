/*
 * Builds a search-and-replace rename screen over a RenameMethod3 object supplied by the caller.
 * bindListeners seeds each input from the rename method, then attaches listeners that write every
 * edit back to it and call updatePreview. updatePreview blanks the new-name label, disables the
 * preview button, and registers a callback that later shows the first item's new name and
 * re-enables the button. Views are looked up through an id-keyed cache that must be emptied
 * whenever the view hierarchy is destroyed. Tag picking, tag editing and the full preview are
 * shown by swapping in other fragments with replaceFragment.
 */
package net.cytevel.batchfileselector.main.rename;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.fragments.ActivityHelper;
import net.cytevel.batchfileselector.main.BaseFragment;
import net.cytevel.batchfileselector.main.rename.model.RenameMethod3;
import net.cytevel.batchfileselector.main.rename.model.RenameTag;
import net.cytevel.batchfileselector.main.rename.view.RenameEditText;
import net.cytevel.batchfileselector.widgets.SimpleTextWatcher;

/**
 * Holds no rename state of its own: every field on screen mirrors a property of renameMethod, and
 * the same instance is handed to the preview fragment.
 */
public final class RenameMethodSearchFragment extends BaseFragment {

    /**
     * Created on first lookup and emptied in onDestroyView; entries are valid only for the current
     * view hierarchy.
     */
    private HashMap<Integer, View> viewCache;
    private final RenameMethod3 renameMethod;

    /**
     * The rename method is kept by reference, so edits made here are visible to anyone else
     * holding the same object.
     */
    public RenameMethodSearchFragment(RenameMethod3 renameMethod) {
        super();
        this.renameMethod = renameMethod;
    }

    private void setUpEmpty() {
    }

    /**
     * Runs from onViewCreated, because every lookup goes through getView() and returns null before
     * the view exists. Each input has its value set before its listener is attached, so seeding
     * does not trigger a write-back or a preview.
     */
    private void bindListeners() {
        getViewById(ViewIds.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Only the tag is inserted here; the name field's own watcher below is what copies
                // the handler's display items into the rename method.
                replaceFragment(TagPickerFragment.Companion.newInstance(new TagPickerFragment.Callback() {
                    @Override
                    public void onTagSelected(RenameTag tag) {
                        ((RenameEditText) getViewById(ViewIds.et_name)).getRenameHandler().insertTag(tag);
                    }
                }));
            }
        });

        ((RenameEditText) getViewById(ViewIds.et_keyword)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field again through the cache rather than using the Editable argument;
                // both refer to the same field.
                EditText keyword = (RenameEditText) getViewById(ViewIds.et_keyword);
                renameMethod.setSearchText(keyword.getText().toString());
                updatePreview();
            }
        });

        // Clicking a tag in the name field opens that tag's editor, which is given a RefreshAction
        // so it can redraw this fragment's preview after changing the tag.
        final class TagAction implements Function1<RenameTag, Unit> {
            @Override
            public Unit invoke(RenameTag it) {
                final class RefreshAction implements Function0<Unit> {
                    @Override
                    public Unit invoke() {
                        updatePreview();
                        return Unit.INSTANCE;
                    }
                }
                // Tags without an editor return null
                BaseFragment editor = it.createFragment(new RefreshAction());
                if (editor != null) {
                    replaceFragment(editor);
                }
                return Unit.INSTANCE;
            }
        }
        ((RenameEditText) getViewById(ViewIds.et_name)).getRenameHandler().setOnTagClick(new TagAction());
        ((RenameEditText) getViewById(ViewIds.et_name)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Copies the handler's display items, not the raw text, so tags reach the rename
                // method as items rather than as plain characters.
                renameMethod.setItems(((RenameEditText) getViewById(ViewIds.et_name)).getRenameHandler().getDisplayItems());
                updatePreview();
            }
        });

        // Invalid numbers are ignored
        ((EditText) getViewById(ViewIds.et_start_at)).setText(String.valueOf(renameMethod.getStartPosition()));
        ((EditText) getViewById(ViewIds.et_start_at)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty or non-numeric field throws inside parseInt, so the stored start
                // position keeps its last value; for example, clearing "5" leaves 5 stored until a
                // new number is typed.
                try {
                    EditText startAt = (EditText) getViewById(ViewIds.et_start_at);
                    renameMethod.setStartPosition(Integer.parseInt(startAt.getText().toString()));
                    // A start of 0 is rewritten to "1": the setText call re-enters this watcher,
                    // which stores 1 and updates the preview, and then this call also reaches
                    // updatePreview.
                    if (renameMethod.getStartPosition() == 0) {
                        ((EditText) getViewById(ViewIds.et_start_at)).setText("1");
                    }
                    updatePreview();
                } catch (Throwable ignored) {
                }
            }
        });

        ((EditText) getViewById(ViewIds.et_count)).setText(String.valueOf(renameMethod.getCount()));
        ((EditText) getViewById(ViewIds.et_count)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    EditText count = (EditText) getViewById(ViewIds.et_count);
                    // Count is parsed the same way as the start position, but 0 is kept as typed.
                    renameMethod.setCount(Integer.parseInt(count.getText().toString()));
                    updatePreview();
                } catch (Throwable ignored) {
                }
            }
        });

        // The row and the offset field both select prefix mode, so typing an offset cannot leave a
        // different mode active.
        getViewById(ViewIds.ll_mode_prefix).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                applyMode(RenameMethod3.Mode.PREFIX);
            }
        });
        ((EditText) getViewById(ViewIds.et_mode_prefix)).setText(String.valueOf(renameMethod.getPrefixOffset()));
        ((EditText) getViewById(ViewIds.et_mode_prefix)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    EditText prefix = (EditText) getViewById(ViewIds.et_mode_prefix);
                    renameMethod.setPrefixOffset(Integer.parseInt(prefix.getText().toString()));
                    updatePreview();
                } catch (Throwable ignored) {
                }
            }
        });
        // Focusing the offset field selects its mode even when the row itself was never clicked.
        getViewById(ViewIds.et_mode_prefix).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    applyMode(RenameMethod3.Mode.PREFIX);
                }
            }
        });

        // Suffix mode follows the same pattern as prefix: row click, offset field, and focus all
        // lead to applyMode.
        getViewById(ViewIds.ll_mode_suffix).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                applyMode(RenameMethod3.Mode.SUFFIX);
            }
        });
        ((EditText) getViewById(ViewIds.et_mode_suffix)).setText(String.valueOf(renameMethod.getSuffixOffset()));
        ((EditText) getViewById(ViewIds.et_mode_suffix)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    EditText suffix = (EditText) getViewById(ViewIds.et_mode_suffix);
                    renameMethod.setSuffixOffset(Integer.parseInt(suffix.getText().toString()));
                    updatePreview();
                } catch (Throwable ignored) {
                }
            }
        });
        getViewById(ViewIds.et_mode_suffix).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    applyMode(RenameMethod3.Mode.SUFFIX);
                }
            }
        });

        // Insert mode follows the same pattern; only replace has no offset field.
        getViewById(ViewIds.ll_mode_insert).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                applyMode(RenameMethod3.Mode.INSERT);
            }
        });
        ((EditText) getViewById(ViewIds.et_mode_insert)).setText(String.valueOf(renameMethod.getInsertOffset()));
        ((EditText) getViewById(ViewIds.et_mode_insert)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    EditText insert = (EditText) getViewById(ViewIds.et_mode_insert);
                    renameMethod.setInsertOffset(Integer.parseInt(insert.getText().toString()));
                    updatePreview();
                } catch (Throwable ignored) {
                }
            }
        });
        getViewById(ViewIds.et_mode_insert).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    applyMode(RenameMethod3.Mode.INSERT);
                }
            }
        });

        // Replace mode is selected only by clicking its label.
        getViewById(ViewIds.tv_mode_replace).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                applyMode(RenameMethod3.Mode.REPLACE);
            }
        });

        // Show the currently stored mode
        applyMode(renameMethod.getMode());

        // The checkbox labelled as ignore-extension is bound to the keepExtension property.
        CheckBox ignoreExtension = (CheckBox) getViewById(ViewIds.cb_ignore_extension);
        ignoreExtension.setChecked(renameMethod.getKeepExtension());
        ((CheckBox) getViewById(ViewIds.cb_ignore_extension)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean checked) {
                renameMethod.setKeepExtension(checked);
                updatePreview();
            }
        });

        CheckBox ignoreCase = (CheckBox) getViewById(ViewIds.cb_ignore_case);
        ignoreCase.setChecked(renameMethod.getIgnoreCase());
        ((CheckBox) getViewById(ViewIds.cb_ignore_case)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean checked) {
                renameMethod.setIgnoreCase(checked);
                updatePreview();
            }
        });

        CheckBox regularExpression = (CheckBox) getViewById(ViewIds.cb_regular_expression);
        regularExpression.setChecked(renameMethod.getRegex());
        ((CheckBox) getViewById(ViewIds.cb_regular_expression)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean checked) {
                // Ignore case does not apply to regular expressions
                CheckBox box = (CheckBox) getViewById(ViewIds.cb_ignore_case);
                // Only the checkbox's visibility changes; the rename method's ignore-case flag
                // keeps whatever value it had.
                box.setVisibility(checked ? View.GONE : View.VISIBLE);
                renameMethod.setRegex(checked);
                updatePreview();
            }
        });

        CheckBox reverse = (CheckBox) getViewById(ViewIds.cb_reverse);
        reverse.setChecked(renameMethod.getReverse());
        ((CheckBox) getViewById(ViewIds.cb_reverse)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean checked) {
                renameMethod.setReverse(checked);
                updatePreview();
            }
        });

        TextView oldName = (TextView) getViewById(ViewIds.tv_old_name);
        // Requires at least one item in the rename method; the old name shown is the file name of
        // the first item, the same item whose new name updatePreview shows.
        oldName.setText(renameMethod.getItems().get(0).getFile().getName());

        getViewById(ViewIds.tv_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Hides the soft keyboard, then replaces this screen with a preview fragment built
                // on the same rename method object.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    throw new NullPointerException();
                }
                ActivityHelper.INSTANCE.hideKeyboard(activity);
                replaceFragment(RenamePreviewFragment.Companion.newInstance(getRenameMethod()));
            }
        });
    }

    /**
     * Stores the mode and marks the one matching label as selected, clearing the other three, so
     * exactly one mode label appears selected. The preview is recomputed because the mode changes
     * the result.
     */
    private void applyMode(RenameMethod3.Mode mode) {
        renameMethod.setMode(mode);
        TextView prefix = (TextView) getViewById(ViewIds.tv_mode_prefix);
        prefix.setSelected(mode == RenameMethod3.Mode.PREFIX);
        TextView suffix = (TextView) getViewById(ViewIds.tv_mode_suffix);
        suffix.setSelected(mode == RenameMethod3.Mode.SUFFIX);
        TextView insert = (TextView) getViewById(ViewIds.tv_mode_insert);
        insert.setSelected(mode == RenameMethod3.Mode.INSERT);
        TextView replace = (TextView) getViewById(ViewIds.tv_mode_replace);
        replace.setSelected(mode == RenameMethod3.Mode.REPLACE);

        updatePreview();
    }

    /**
     * The preview button is disabled first and re-enabled only when the callback fires, so it
     * cannot be pressed while a result is pending. With an empty keyword the method stops early:
     * the label shows the keyword-missing message and the button stays disabled.
     */
    private void updatePreview() {
        TextView textView = (TextView) getViewById(ViewIds.tv_new_name);
        textView.setText("");

        TextView preview = (TextView) getViewById(ViewIds.tv_preview);
        preview.setEnabled(false);

        EditText keyword = (RenameEditText) getViewById(ViewIds.et_keyword);
        CharSequence keywordText = keyword.getText();
        boolean keywordMissing = keywordText.length() == 0;

        TextView previewLabel = (TextView) getViewById(ViewIds.tv_preview);
        if (keywordMissing) {
            previewLabel.setText(getString(R.string.rename_method_search_fragment_keyword_missing));
            return;
        }

        // Shown until the rename method invokes the callback registered below.
        previewLabel.setText(getString(R.string.loading_dialog_label));

        final class LoadAction implements Function0<Unit> {
            @Override
            public Unit invoke() {
                // Applies the result: the first item's default name and the normal preview label,
                // with the button enabled again.
                final class ApplyLoaded implements Function0<Unit> {
                    @Override
                    public Unit invoke() {
                        TextView newName = (TextView) getViewById(ViewIds.tv_new_name);
                        newName.setText(getRenameMethod().getItems().get(0).getDefaultName());
                        TextView previewText = (TextView) getViewById(ViewIds.tv_preview);
                        previewText.setText(getString(R.string.rename_method_add_fragment_tv_preview));
                        TextView previewButton = (TextView) getViewById(ViewIds.tv_preview);
                        previewButton.setEnabled(true);
                        return Unit.INSTANCE;
                    }
                }
                // LoadAction touches no views itself; it hands ApplyLoaded to runOnUiSafely, which
                // performs the view updates.
                runOnUiSafely(new ApplyLoaded());
                return Unit.INSTANCE;
            }
        }
        // The rename method holds this callback and decides when to invoke it; each preview update
        // registers a new LoadAction.
        renameMethod.bindCallback(new LoadAction());
    }

    public final RenameMethod3 getRenameMethod() {
        return renameMethod;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout is inflated without attaching to the container; the fragment framework adds
        // the returned view itself.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.rename_method_search_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // Runs in onDestroy rather than onDestroyView, so skip is called once when the fragment
        // ends, not each time its view is torn down.
        renameMethod.skip();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the old hierarchy; without clearing, a recreated view would keep
        // resolving ids to the destroyed views.
        clearViewCache();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, for example after another fragment replaced it, the
        // preview is recomputed from the rename method's current state.
        if (!hidden) {
            updatePreview();
        }
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        // Uses the same cache as getViewById, so both lookups share one set of entries.
        return getViewById(id);
    }

    /**
     * Returns null when the fragment has no view. A null from findViewById is also stored, but
     * because it reads back as null it is looked up again on the next call.
     */
    public View getViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Listeners are bound only now, after the view exists, because getViewById needs
        // getView().
        super.onViewCreated(view, bundle);
        bindListeners();
        setUpEmpty();
    }
}
