package net.cytevel.batchfileselector.main.rename;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.common.text.SimpleTextWatcher;
import net.cytevel.batchfileselector.common.ui.KeyboardUtils;
import net.cytevel.batchfileselector.main.BaseFragment;
import net.cytevel.batchfileselector.main.rename.method.RenameItem;
import net.cytevel.batchfileselector.main.rename.method.RenameMethod;
import net.cytevel.batchfileselector.main.rename.method.RenameTag;
import net.cytevel.batchfileselector.main.rename.view.RenameEditText;

public final class RenameMethodSearchFragment extends BaseFragment {

    private HashMap<Integer, View> viewCache;
    private final RenameMethod renameMethod;

    public RenameMethodSearchFragment(RenameMethod renameMethod) {
        super();
        this.renameMethod = renameMethod;
    }

    private void setUpEmpty() {
    }

    private void bindListeners() {
        ((TextView) getViewById(ViewIds.tv_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                showFragment(TagPickerFragment.Companion.newInstance(new TagPickerFragment.Callback() {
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
                EditText keyword = (RenameEditText) getViewById(ViewIds.et_keyword);
                renameMethod.setKeyword(keyword.getText().toString());
                updatePreview();
            }
        });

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
                BaseFragment editor = it.createEditFragment(new RefreshAction());
                if (editor != null) {
                    showFragment(editor);
                }
                return Unit.INSTANCE;
            }
        }
        ((RenameEditText) getViewById(ViewIds.et_name)).getRenameHandler().setOnTagClickListener(new TagAction());
        ((RenameEditText) getViewById(ViewIds.et_name)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                renameMethod.setName(((RenameEditText) getViewById(ViewIds.et_name)).getRenameHandler().getPattern());
                updatePreview();
            }
        });

        // Invalid numbers are ignored
        ((EditText) getViewById(ViewIds.et_start_at)).setText(String.valueOf(renameMethod.getStartAt()));
        ((EditText) getViewById(ViewIds.et_start_at)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    EditText startAt = (EditText) getViewById(ViewIds.et_start_at);
                    renameMethod.setStartAt(Integer.parseInt(startAt.getText().toString()));
                    if (renameMethod.getStartAt() == 0) {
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
                    renameMethod.setCount(Integer.parseInt(count.getText().toString()));
                    updatePreview();
                } catch (Throwable ignored) {
                }
            }
        });

        ((LinearLayout) getViewById(ViewIds.ll_mode_prefix)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                applyMode(RenameMethod.Mode.PREFIX);
            }
        });
        ((EditText) getViewById(ViewIds.et_mode_prefix)).setText(String.valueOf(renameMethod.getPrefixIndex()));
        ((EditText) getViewById(ViewIds.et_mode_prefix)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    EditText prefix = (EditText) getViewById(ViewIds.et_mode_prefix);
                    renameMethod.setPrefixIndex(Integer.parseInt(prefix.getText().toString()));
                } catch (Throwable ignored) {
                }
            }
        });
        ((EditText) getViewById(ViewIds.et_mode_prefix)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    applyMode(RenameMethod.Mode.PREFIX);
                }
            }
        });

        ((LinearLayout) getViewById(ViewIds.ll_mode_suffix)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                applyMode(RenameMethod.Mode.SUFFIX);
            }
        });
        ((EditText) getViewById(ViewIds.et_mode_suffix)).setText(String.valueOf(renameMethod.getSuffixIndex()));
        ((EditText) getViewById(ViewIds.et_mode_suffix)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    EditText suffix = (EditText) getViewById(ViewIds.et_mode_suffix);
                    renameMethod.setSuffixIndex(Integer.parseInt(suffix.getText().toString()));
                } catch (Throwable ignored) {
                }
            }
        });
        ((EditText) getViewById(ViewIds.et_mode_suffix)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    applyMode(RenameMethod.Mode.SUFFIX);
                }
            }
        });

        ((LinearLayout) getViewById(ViewIds.ll_mode_insert)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                applyMode(RenameMethod.Mode.INSERT);
            }
        });
        ((EditText) getViewById(ViewIds.et_mode_insert)).setText(String.valueOf(renameMethod.getInsertIndex()));
        ((EditText) getViewById(ViewIds.et_mode_insert)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    EditText insert = (EditText) getViewById(ViewIds.et_mode_insert);
                    renameMethod.setInsertIndex(Integer.parseInt(insert.getText().toString()));
                } catch (Throwable ignored) {
                }
            }
        });
        ((EditText) getViewById(ViewIds.et_mode_insert)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    applyMode(RenameMethod.Mode.INSERT);
                }
            }
        });

        ((TextView) getViewById(ViewIds.tv_mode_replace)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                applyMode(RenameMethod.Mode.REPLACE);
            }
        });

        // Show the currently stored mode
        applyMode(renameMethod.getMode());

        CheckBox ignoreExtension = (CheckBox) getViewById(ViewIds.cb_ignore_extension);
        ignoreExtension.setChecked(renameMethod.isIgnoreExtension());
        ((CheckBox) getViewById(ViewIds.cb_ignore_extension)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean checked) {
                renameMethod.setIgnoreExtension(checked);
                updatePreview();
            }
        });

        CheckBox ignoreCase = (CheckBox) getViewById(ViewIds.cb_ignore_case);
        ignoreCase.setChecked(renameMethod.isIgnoreCase());
        ((CheckBox) getViewById(ViewIds.cb_ignore_case)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean checked) {
                renameMethod.setIgnoreCase(checked);
                updatePreview();
            }
        });

        CheckBox regularExpression = (CheckBox) getViewById(ViewIds.cb_regular_expression);
        regularExpression.setChecked(renameMethod.isRegularExpression());
        ((CheckBox) getViewById(ViewIds.cb_regular_expression)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean checked) {
                // Ignore case does not apply to regular expressions
                CheckBox box = (CheckBox) getViewById(ViewIds.cb_ignore_case);
                box.setVisibility(checked ? View.GONE : View.VISIBLE);
                renameMethod.setRegularExpression(checked);
                updatePreview();
            }
        });

        CheckBox reverse = (CheckBox) getViewById(ViewIds.cb_reverse);
        reverse.setChecked(renameMethod.isReverse());
        ((CheckBox) getViewById(ViewIds.cb_reverse)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean checked) {
                renameMethod.setReverse(checked);
                updatePreview();
            }
        });

        TextView oldName = (TextView) getViewById(ViewIds.tv_old_name);
        oldName.setText(((RenameItem) renameMethod.getItems().get(0)).getFile().getName());

        ((TextView) getViewById(ViewIds.tv_preview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    throw new NullPointerException();
                }
                KeyboardUtils.INSTANCE.hide(activity);
                showFragment(RenamePreviewFragment.Companion.newInstance(getRenameMethod()));
            }
        });
    }

    private void applyMode(RenameMethod.Mode mode) {
        renameMethod.setMode(mode);
        TextView prefix = (TextView) getViewById(ViewIds.tv_mode_prefix);
        prefix.setSelected(mode == RenameMethod.Mode.PREFIX);
        TextView suffix = (TextView) getViewById(ViewIds.tv_mode_suffix);
        suffix.setSelected(mode == RenameMethod.Mode.SUFFIX);
        TextView insert = (TextView) getViewById(ViewIds.tv_mode_insert);
        insert.setSelected(mode == RenameMethod.Mode.INSERT);
        TextView replace = (TextView) getViewById(ViewIds.tv_mode_replace);
        replace.setSelected(mode == RenameMethod.Mode.REPLACE);

        updatePreview();
    }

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
            previewLabel.setText(H(R.string.rename_method_search_fragment_keyword_missing));
            return;
        }

        previewLabel.setText(H(R.string.loading_dialog_label));

        final class LoadAction implements Function0<Unit> {
            @Override
            public Unit invoke() {
                final class ApplyLoaded implements Function0<Unit> {
                    @Override
                    public Unit invoke() {
                        TextView newName = (TextView) getViewById(ViewIds.tv_new_name);
                        newName.setText(((RenameItem) getRenameMethod().getItems().get(0)).getNewName());
                        TextView previewText = (TextView) getViewById(ViewIds.tv_preview);
                        previewText.setText(H(R.string.rename_method_add_fragment_tv_preview));
                        TextView previewButton = (TextView) getViewById(ViewIds.tv_preview);
                        previewButton.setEnabled(true);
                        return Unit.INSTANCE;
                    }
                }
                runOnUiThread(new ApplyLoaded());
                return Unit.INSTANCE;
            }
        }
        renameMethod.compute(new LoadAction());
    }

    public final RenameMethod getRenameMethod() {
        return renameMethod;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        k1(true);
        return inflater.inflate(R.layout.rename_method_search_fragment, container, false);
    }

    @Override
    public void e0() {
        renameMethod.cancel();
        super.e0();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void j0(boolean hidden) {
        super.j0(hidden);
        if (!hidden && RenameState.Companion.isChanged()) {
            reload();
        }
    }

    @Override
    public void clearViewCache() {
        HashMap<Integer, View> viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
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
        super.onViewCreated(view, bundle);
        bindListeners();
        setUpEmpty();
    }
}
