/*
 * Handles the server reply to a code registration. It passes the boolean isOwn from the JSON body
 * to the callback when the reply echoes the code that was sent. Parse errors and network failures
 * both give the callback null.
 */
package net.cytevel.batchfileselector.main.license;

import okhttp3.Call;
import okhttp3.Response;

import java.util.Objects;

import net.cytevel.batchfileselector.fragments.DebugLog;
import net.cytevel.batchfileselector.remote.ApiClient;
import net.cytevel.batchfileselector.remote.NullLogger;

import org.json.JSONObject;

public final class RegisterCodeCallback implements ApiClient.Listener {
    final String code;
    final Billing.CodeRegisterCallback callback;

    RegisterCodeCallback(String code, Billing.CodeRegisterCallback callback) {
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void onResponse(String text, Call call, Response response) {
        DebugLog.instance.log("onResponse: " + text);
        try {
            NullLogger.INSTANCE.log("registerCode response: " + text);
            JSONObject obj = new JSONObject(text);
            boolean isOwn = obj.getBoolean("isOwn");
            // getString and getBoolean throw when a key is missing or has the wrong type; that
            // lands in the catch and reports null.
            String code = obj.getString("code");
            // Only answer when the server confirms the code that was sent
            if (Objects.equals(this.code, code)) {
                callback.onCodeRegistered(isOwn);
            }
        } catch (Exception e) {
            NullLogger.INSTANCE.log("registerCode onResponse: " + e);
            callback.onCodeRegistered(null);
        }
    }

    @Override
    public void onFailure(Call call, Exception e) {
        callback.onCodeRegistered(null);
        NullLogger.INSTANCE.log("registerCode onFailure: " + e.getMessage());
    }
}
