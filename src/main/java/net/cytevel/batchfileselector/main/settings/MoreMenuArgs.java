/*
 * Settings screen fragment that shows the saved preferences and opens the related dialogs.
 * onViewCreated calls bindViews, which reads AppSetting to set the two switches and attaches
 * listeners that write back to it. It also labels the file-exists action and shows the installed
 * version name. Clicks open the exist-action, upgrade, clean-storage, contact and privacy dialogs.
 * Every view lookup goes through findCachedView, whose cache onDestroyView clears so that a new
 * layout never receives old views.
 */
package net.cytevel.batchfileselector.main.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;
import net.cytevel.batchfileselector.common.view.WarningDialogs;
import net.cytevel.batchfileselector.main.BaseFragment;
import net.cytevel.batchfileselector.main.bill.view.BillDialog;
import net.cytevel.batchfileselector.main.explorer.model.TransferExistAction;
import net.cytevel.batchfileselector.main.settings.dialog.ExistActionDialog;
import net.cytevel.batchfileselector.main.settings.dialog.PrivacyPolicyDialog;
import net.cytevel.batchfileselector.main.setting.model.AppSetting;

public final class MoreMenuArgs extends BaseFragment {
    /**
     * Entry point for creating the fragment; newInstance takes no arguments, so all state comes
     * from the stored settings.
     */
    public static final Factory Companion = new Factory();

    /**
     * Maps view ids to found views; stays null until the first lookup.
     */
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from a container are not applied to the
        // root.
        return inflater.inflate(R.layout.setting_fragment, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping cached views here stops the next onViewCreated from handing out views from the
        // destroyed layout.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();
        setupExtras();
    }

    private void setupExtras() {
    }

    private void bindViews() {
        Switch sw_thumbnail = (Switch) findCachedView(ViewIds.switch_thumbnail);
        // The checked state is set before the listener is attached, so loading the saved value
        // does not fire the listener and save it again.
        sw_thumbnail.setChecked(AppSetting.Companion.get().getShowThumbnail());

        ((Switch) findCachedView(ViewIds.switch_thumbnail)).setOnCheckedChangeListener(ThumbnailSwitchListener.INSTANCE);

        Switch sw_deselect = (Switch) findCachedView(ViewIds.switch_deselect_after_rename);
        sw_deselect.setChecked(AppSetting.Companion.get().getDeselectAfterRename());

        ((Switch) findCachedView(ViewIds.switch_deselect_after_rename)).setOnCheckedChangeListener(DeselectSwitchListener.INSTANCE);

        // Shows the saved exist action; the dialog callback below refreshes it after the user
        // confirms a new choice.
        updateExistActionLabel();

        findCachedView(ViewIds.ll_exist_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {

                ExistActionDialog.Companion.show(getContext(), new ExistActionDialog.ExistActionCallback() {

                     @Override
                     public void onConfirmed() {
                         updateExistActionLabel();
                     }

                });
            }

        });

        findCachedView(ViewIds.tv_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context context = getContext();
                // A fragment without a context fails this click with a NullPointerException before
                // the upgrade dialog is built.
                if (context == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                new BillDialog(context, null).show();
            }

        });

        findCachedView(ViewIds.tv_clean_storage_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                WarningDialogs.YesNoDialogCompanion dialogs = WarningDialogs.companion;
                Context context = getContext();

                if (context == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // The yes/no dialog runs StorageCleanCallback, which wipes the stored records only
                // on yes.
                dialogs.showRes(context, R.string.setting_fragment_tv_clean_storage_data_detail, new StorageCleanCallback());
            }

        });

        try {
            Context context = getContext();
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            PackageManager pm = context.getPackageManager();
            context = getContext();
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            // Looks up the app's own package to read its version name for the label.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String version = pi.versionName;
            TextView versionView = (TextView) findCachedView(ViewIds.tv_version);
            versionView.setText(getString(R.string.setting_fragment_tv_version_label) + ' ' + version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the stack trace is printed and the version view keeps whatever
            // text the layout gave it.
            e.printStackTrace();
        }


        findCachedView(ViewIds.tv_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Opens a mail chooser with a fixed recipient and subject and an empty body.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@app.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App - Batch File Selector");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }

        });

        findCachedView(ViewIds.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PrivacyPolicyDialog.Companion.show(getContext());
            }
        });
    }

    /**
     * Reads the current exist action and shows its label; any value other than RENAME or OVERRIDE
     * shows the skip label.
     */
    private void updateExistActionLabel() {
        TextView labelView;
        int labelRes;
        int exist_action = TransferExistAction.Companion.getAction();
        if (exist_action == TransferExistAction.RENAME) {
            labelView = (TextView) findCachedView(ViewIds.tv_exist_action);
            labelRes = R.string.explorer_list_fragment_transfer_dialog_exist_rb_rename;
        } else if (exist_action == TransferExistAction.OVERRIDE) {
            labelView = (TextView) findCachedView(ViewIds.tv_exist_action);
            labelRes = R.string.explorer_list_fragment_transfer_dialog_exist_rb_override;
        } else {
            labelView = (TextView) findCachedView(ViewIds.tv_exist_action);
            labelRes = R.string.explorer_list_fragment_transfer_dialog_exist_rb_skip;
        }

        labelView.setText(labelRes);
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }


    // Looks a view up once and keeps it until the cache is cleared
    @Override
    public View findCachedView(int id) {
        // The map is created lazily on first use and is emptied but kept by clearViewCache.
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View result = (View)viewCache.get(id);

        if (result == null) {
            View rootView = getView();
            // Before the view exists or after it is destroyed there is nothing to search, so null
            // is returned and nothing is cached.
            if (rootView == null) {
                return null;
            }

            result = rootView.findViewById(id);
            // A missing id is stored as null, which reads back as a miss, so the search runs again
            // on the next call.
            viewCache.put(id, result);
        }

        return result;
    }

    public static final class Factory {
        private Factory() {
        }

        @NotNull
        public final MoreMenuArgs newInstance() {
            return new MoreMenuArgs();
        }
    }
}
