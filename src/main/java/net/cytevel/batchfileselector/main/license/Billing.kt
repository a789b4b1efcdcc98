/*
 * Tracks which products are unlocked and drives the two ways to unlock them. purchaseSku connects
 * a BillingClient and launches the purchase flow. The result comes back to onPurchasesUpdated,
 * which records paid SKUs in memory, asks for an email, registers the purchase token with the
 * purchase API and keeps the returned code through UC. showCodeDialog sends a typed code to the
 * API instead and keeps it through UC when accepted. isSkuUnlocked is true for a SKU paid since
 * this object was created or one with a valid UC record.
 */
package net.cytevel.batchfileselector.main.license

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import net.cytevel.batchfileselector.R
import net.cytevel.batchfileselector.common.view.Messages
import net.cytevel.batchfileselector.fragments.BackgroundTask
import net.cytevel.batchfileselector.main.bill.view.AskCodeDialog
import net.cytevel.batchfileselector.main.bill.view.AskEmailDialog
import net.cytevel.batchfileselector.main.bill.view.ShowCodeDialog
import net.cytevel.batchfileselector.main.setting.model.UC
import net.cytevel.batchfileselector.remote.ApiClient
import net.cytevel.batchfileselector.remote.DeviceInfo
import org.json.JSONObject

// Unlock state of the in-app products: a paid purchase, or a code that the purchase API accepted (kept in UC).
object Billing : PurchasesUpdatedListener {
    private const val SKU_CUSTOM_SELECT = "unlock_select_custom"
    /**
     * Filled only by onPurchasesUpdated and held in memory, so it starts empty in a new process.
     */
    private val paidSkus = HashSet<String>()
    /**
     * This is the context of the last purchaseSku call. Purchase updates that arrive before any
     * such call are dropped.
     */
    private var purchaseContext: Context? = null

    interface CodeRegisterCallback {
        /**
         * The callers below read isOwn this way: true means accepted, false means refused, and
         * null means the API call failed.
         */
        fun onCodeRegistered(isOwn: Boolean?)
    }

    interface EmailCallback {
        fun onEmailRegistered(isOwn: Boolean?, code: String?)
    }

    fun isCustomSelectUnlocked(): Boolean = isSkuUnlocked(SKU_CUSTOM_SELECT)

    // UC.getLastBySku gives -1 without a record and -2 for an altered one
    fun isSkuUnlocked(sku: String): Boolean = paidSkus.contains(sku) || UC.Companion.getLastBySku(sku) >= 0

    fun purchaseSku(context: Context, sku: String) {
        purchaseContext = context
        // A new client is built for each purchase, with this object as its purchase listener. Only
        // the local variable holds it.
        val client = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // A failed setup shows the not-paid message and launches nothing.
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    showMessage(context, R.string.billing_not_paid)
                    return
                }
                val params = BillingFlowParams.newBuilder().setSku(sku).setType(BillingClient.SkuType.INAPP).build()
                // context must be an Activity here, or the cast fails.
                client.launchBillingFlow(context as Activity, params)
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val context = purchaseContext ?: return
        // Only completed purchases count. An update with only pending purchases ends in the
        // not-paid message.
        val paid = purchases.orEmpty().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (result.responseCode != BillingClient.BillingResponseCode.OK || paid.isEmpty()) {
            showMessage(context, R.string.billing_not_paid)
            return
        }
        for (purchase in paid) {
            // The SKU counts as unlocked at once, before the email and code steps finish, and
            // whether or not they succeed.
            paidSkus.add(purchase.sku)
            // One email dialog opens per paid purchase. The API reply switches to the UI thread
            // through BackgroundTask.runOnUi before it touches UC or shows a dialog.
            AskEmailDialog.companion.show(context, "") { email ->
                registerToken(purchase, email, object : EmailCallback {
                    override fun onEmailRegistered(isOwn: Boolean?, code: String?) {
                        BackgroundTask.runOnUi(context) {
                            // A code is stored only when the API claims ownership and returns a
                            // non-empty code. A null isOwn gives the API-error message. Refusal,
                            // or an empty code, gives the no-code message.
                            if (isOwn == true && !code.isNullOrEmpty()) {
                                UC.Companion.create(purchase.sku, code)
                                ShowCodeDialog.show(context, code)
                            } else {
                                showMessage(context, if (isOwn == null) R.string.purchase_api_error else R.string.billing_no_code)
                            }
                        }
                    }
                })
            }
        }
    }

    fun showCodeDialog(context: Context, sku: String) {
        AskCodeDialog.companion.show(context) { code ->
            registerCode(sku, code, object : CodeRegisterCallback {
                override fun onCodeRegistered(isOwn: Boolean?) {
                    BackgroundTask.runOnUi(context) {
                        // Only true stores the code. The code typed into the dialog is the one
                        // saved.
                        when (isOwn) {
                            null -> showMessage(context, R.string.purchase_api_error)
                            true -> {
                                UC.Companion.create(sku, code)
                                showMessage(context, R.string.code_accepted)
                            }
                            false -> showMessage(context, R.string.code_refused)
                        }
                    }
                }
            })
        }
    }

    private fun registerCode(sku: String, code: String, callback: CodeRegisterCallback) {
        // The body is a JSON string of sku, code and the device id. The reply reaches callback
        // through RegisterCodeCallback.
        val json = JSONObject().put("sku", sku).put("code", code).put("device", DeviceInfo.INSTANCE.deviceId)
        ApiClient.create().setPath("/purchase/registerCode").setJson(json.toString())
            .setListener(RegisterCodeCallback(code, callback)).send()
    }

    private fun registerToken(purchase: Purchase, email: String, callback: EmailCallback) {
        // The token request also carries the email from the dialog. RegisterTokenCallback passes
        // back ownership and the issued code.
        val json = JSONObject().put("sku", purchase.sku).put("token", purchase.purchaseToken)
            .put("email", email).put("device", DeviceInfo.INSTANCE.deviceId)
        ApiClient.create().setPath("/purchase/registerToken").setJson(json.toString())
            .setListener(RegisterTokenCallback(purchase, callback)).send()
    }

    private fun showMessage(context: Context, res: Int) = Messages.companion.showMessageRes(context, res)
}
