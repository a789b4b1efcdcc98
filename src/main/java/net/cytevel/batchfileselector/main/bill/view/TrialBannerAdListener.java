package net.cytevel.batchfileselector.main.bill.view;

import com.google.android.gms.ads.i;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.common.view.Messages;

public final class TrialBannerAdListener extends com.google.android.gms.ads.b_2 {
    final i interstitial;
    final BillDialog dialog;

    TrialBannerAdListener(i interstitial, BillDialog dialog) {
        super();
        this.interstitial = interstitial;
        this.dialog = dialog;
    }

    @Override
    public void l() {
        BillDialog.BillListener listener = BillDialog.listenerOf(dialog);
        if (listener != null) {
            listener.onAdResult(true);
        }
    }

    @Override
    public void h() {
    }

    @Override
    public void f() {
    }

    @Override
    public void j() {
    }

    @Override
    public void g(int errorCode) {
        BillDialog.BillListener listener = BillDialog.listenerOf(dialog);
        if (listener != null && listener.onAdResult(false)) {
            Messages.companion.showMessageRes(dialog.getContext(), R.string.dialog_purchase_trial_ads_fail);
        }
    }

    @Override
    public void k() {
        interstitial.h();
    }
}
