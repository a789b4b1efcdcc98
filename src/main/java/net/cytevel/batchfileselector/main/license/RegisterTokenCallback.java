/*
 * Handles the server reply to registering a purchase token. It calls onEmailRegistered(isOwn,
 * code) only when the reply's token matches this purchase's token. A malformed body, a missing key
 * or a network failure gives onEmailRegistered(null, null).
 */
package net.cytevel.batchfileselector.main.license;

import com.android.billingclient.api.Purchase;

import okhttp3.Call;
import okhttp3.Response;

import java.util.Objects;

import net.cytevel.batchfileselector.fragments.DebugLog;
import net.cytevel.batchfileselector.remote.ApiClient;
import net.cytevel.batchfileselector.remote.NullLogger;

import org.json.JSONObject;

public final class RegisterTokenCallback implements ApiClient.Listener {
    final Purchase purchase;
    final Billing.EmailCallback callback;

    RegisterTokenCallback(Purchase purchase, Billing.EmailCallback callback) {
        this.purchase = purchase;
        this.callback = callback;
    }

    @Override
    public void onResponse(String text, Call call, Response response) {
        DebugLog.instance.log("onResponse: " + text);
        try {
            NullLogger.INSTANCE.log("registerToken response: " + text);
            JSONObject obj = new JSONObject(text);
            // All three keys, token, isOwn and code, are required; if any is missing or mistyped,
            // the JSON getter throws and the catch reports nulls, even when the token would have
            // matched.
            String token = obj.getString("token");
            boolean isOwn = obj.getBoolean("isOwn");
            String code = obj.getString("code");
            // Only answer when the server confirms the token of this purchase
            if (Objects.equals(token, purchase.getPurchaseToken())) {
                callback.onEmailRegistered(isOwn, code);
            }
        } catch (Exception e) {
            NullLogger.INSTANCE.log("registerToken onResponse: " + e);
            callback.onEmailRegistered(null, null);
        }
    }

    @Override
    public void onFailure(Call call, Exception e) {
        callback.onEmailRegistered(null, null);
        // Unlike the response path, this failure path logs no exception detail.
        NullLogger.INSTANCE.log("registerToken onFailure");
    }
}
