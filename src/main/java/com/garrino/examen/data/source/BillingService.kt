/*
 * Wraps the Google Play Billing client for subscriptions behind RxJava Singles. init builds the
 * client once, after Play Services is made available on the current top activity, and connects;
 * later init calls only report the stored connection state. Every other request is wrapped in a
 * Runnable and passed to executeServiceRequest, which runs it at once while connected or starts a
 * new connection first and runs it when setup reports OK. subscribe keeps its emitter in a shared
 * field because the purchase outcome arrives through onPurchasesUpdated rather than through the
 * query callback. release ends the connection and clears the client, so a later init builds a new
 * one.
 */
package com.garrino.examen.data.source

import android.app.Activity
import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.garrino.examen.data.mapper.billingInfoMapper
import com.garrino.examen.data.utils.log
import com.garrino.examen.domain.billing.BillingInfo
import com.garrino.oss.appLife.AppLife
import com.google.android.gms.common.GoogleApiAvailability
import io.reactivex.Single
import io.reactivex.SingleEmitter

private const val TAG = "BillingService"

class BillingService : PurchasesUpdatedListener {

    /**
     * Null until initPlayBilling builds it and again after release; each request runnable throws
     * NullPointerException when it is null, so init must have finished first.
     */
    private var billingClient: BillingClient? = null
    /**
     * Set true only by an OK setup and false on disconnect; executeServiceRequest uses it to
     * choose between running a request directly and reconnecting.
     */
    private var isServiceConnected = false
    /**
     * Holds the emitter of the latest subscribe call; each call overwrites it, so only the most
     * recent subscriber receives the onPurchasesUpdated result.
     */
    private var emitter: SingleEmitter<Boolean>? = null

    /**
     * Once a client exists, this emits the stored flag right away without reconnecting; for
     * example, it emits false after a disconnect. On first use, emission waits for Play Services
     * and then billing setup.
     */
    fun init(): Single<Boolean> {
        return Single.create<Boolean> { e: SingleEmitter<Boolean> ->

            if (billingClient == null) {
                val activity = AppLife.tryGetTopActivity()

                if (activity != null) {
                    val googleAPI = GoogleApiAvailability.getInstance()
                    // Billing setup is started only from the success listener of this availability
                    // task, and that task may prompt the user on the given activity.
                    val task = googleAPI.makeGooglePlayServicesAvailable(activity)

                    task.addOnSuccessListener {
                        initPlayBilling(e)
                    }
                }
            } else if (!e.isDisposed) {
                e.onSuccess(isServiceConnected)
            }
        }
    }

    /**
     * Looks up the top activity again because this runs later, from the availability task; if
     * there is no activity at that point, no client is built.
     */
    private fun initPlayBilling(e: SingleEmitter<Boolean>) {
        val activity: Activity? = AppLife.tryGetTopActivity()

        activity?.let {
            // Establish connection to billing client
            // Register a listener for purchase and other updates
            billingClient = BillingClient
                .newBuilder(it)
                .enablePendingPurchases()
                .setListener(this)
                .build()

            // Start setup. This is asynchronous and the specified listener will be called once setup completes.
            startServiceConnection(object : Runnable {
                // Runs only after setup returned OK, so the Single from init emits true only for a
                // working connection.
                override fun run() {
                    if (!e.isDisposed) {
                        e.onSuccess(true)
                    }

                    log(TAG, "Setup successful.")
                }

            })
        }
    }

    /**
     * Precondition: billingClient must already be built. executeOnSuccess runs only on an OK setup
     * code; with any other code nothing runs and the flag is left unchanged.
     */
    private fun startServiceConnection(executeOnSuccess: Runnable?) {
        if (billingClient == null)
            throw NullPointerException()

        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val billingResponseCode: Int = billingResult.responseCode

                log(TAG, "Setup finished. Response code: $billingResponseCode")

                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true

                    if (executeOnSuccess != null) {
                        executeOnSuccess.run()
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                // Resetting the flag makes the next executeServiceRequest reconnect instead of
                // calling a disconnected client.
                isServiceConnected = false
            }
        })
    }

    /**
     * On the reconnect path the runnable is handed to startServiceConnection, so it runs only if
     * that new setup reports OK.
     */
    private fun executeServiceRequest(runnable: Runnable?) {
        if (isServiceConnected) {
            runnable!!.run()
        } else {
            // If billing service was disconnected, we try to reconnect 1 time
            startServiceConnection(runnable)
        }
    }

    /**
     * queryPurchases is called synchronously inside the runnable and covers subscription purchases
     * only; its list is emitted on OK, and otherwise an error carrying the response code is
     * emitted.
     */
    fun getDetails(): Single<List<Purchase>> {
        return Single.create<List<Purchase>> { e: SingleEmitter<List<Purchase>> ->

            val runnable = object : Runnable {
                override fun run() {
                    if (billingClient == null)
                        throw NullPointerException()

                    val result: Purchase.PurchasesResult = billingClient!!.queryPurchases(BillingClient.SkuType.SUBS)

                    if (!e.isDisposed) {
                        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                            e.onSuccess(result.purchasesList)
                        } else {
                            e.onError(Throwable("Got an error response trying to query subscription purchases " + result.responseCode))

                            log(TAG, "Got an error response trying to query subscription purchases " + result.responseCode)
                        }
                    }
                }

            }

            executeServiceRequest(runnable)
        }
    }

    /**
     * productList maps each SKU to its BillingInfo.Type, and its keys are the SKUs queried. The
     * method chains two asynchronous calls, SKU details and then purchase history, and combines
     * them only once both have answered.
     */
    fun getBillingInfo(productList: Map<String, BillingInfo.Type>): Single<List<BillingInfo>> {
        return Single.create<List<BillingInfo>> { e: SingleEmitter<List<BillingInfo>> ->

            val runnable = object : Runnable {
                override fun run() {

                    val params: SkuDetailsParams.Builder = SkuDetailsParams.newBuilder()

                    params.setSkusList(productList.keys.toMutableList()).setType(BillingClient.SkuType.SUBS)

                    if (billingClient == null)
                        throw NullPointerException()

                    billingClient!!.querySkuDetailsAsync(params.build(),
                            object : SkuDetailsResponseListener {
                                override fun onSkuDetailsResponse(
                                        responseCodeSKU: BillingResult,
                                        skuDetailsList: List<SkuDetails?>?
                                ) {
                                    // The history query starts only if the client still exists
                                    // when the details callback fires, since release may have
                                    // cleared it in the meantime.
                                    if (billingClient != null) {

                                        if (billingClient == null)
                                            throw NullPointerException()

                                        billingClient!!.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS,
                                                object : PurchaseHistoryResponseListener {
                                                    override fun onPurchaseHistoryResponse(responseCodePurchase: BillingResult,
                                                                                           purchaseHistoryResponse: List<PurchaseHistoryRecord>?) {
                                                        // Both codes must be OK and the details list must be
                                                        // non-empty; an empty details list takes the error
                                                        // branch even when both codes are OK.
                                                        if (responseCodeSKU.responseCode == BillingClient.BillingResponseCode.OK
                                                                && responseCodePurchase.responseCode == BillingClient.BillingResponseCode.OK
                                                                && skuDetailsList != null && !skuDetailsList.isEmpty()
                                                        ) {

                                                            val res: MutableList<BillingInfo> = mutableListOf()

                                                            skuDetailsList.forEach {

                                                                // getValue throws if a returned SKU is not a key of
                                                                // productList; the SKUs queried come from those same
                                                                // keys.
                                                                val type = productList.getValue(it!!.sku)

                                                                var isPurchased = false
                                                                if (purchaseHistoryResponse != null) {
                                                                    // Ownership comes from the history records, not from
                                                                    // the purchases that getDetails returns. For
                                                                    // example, details for "a" and "b" with a history
                                                                    // holding only "a" give isPurchased true for "a" and
                                                                    // false for "b".
                                                                    for (product in purchaseHistoryResponse) {
                                                                        if (TextUtils.equals(product.sku, it.sku)) {
                                                                            isPurchased = true
                                                                        }
                                                                    }
                                                                }

                                                                res.add(billingInfoMapper(type, it, isPurchased))
                                                            }

                                                            if (!e.isDisposed) {
                                                                e.onSuccess(res)
                                                            }
                                                        } else {
                                                            if (!e.isDisposed) {
                                                                // The message embeds the string forms of both
                                                                // BillingResult objects, so either failing call can
                                                                // be seen in it.
                                                                e.onError(Throwable("Unsuccessful query Error code: " + responseCodeSKU + " " + responseCodePurchase))

                                                                log(TAG, "Unsuccessful query Error code: " + responseCodeSKU + " " + responseCodePurchase)
                                                            }
                                                        }
                                                    }
                                                }
                                        )
                                    }
                                }
                            }
                    )
                }
            }

            executeServiceRequest(runnable)
        }
    }

    /**
     * The Single does not complete in this method; it is completed later by onPurchasesUpdated
     * through the stored emitter. Only one SKU is queried, and the first details entry drives the
     * purchase flow.
     */
    fun subscribe(sku: String): Single<Boolean> {
        return Single.create<Boolean> { e: SingleEmitter<Boolean> ->
            emitter = e

            val runnable = object : Runnable {
                override fun run() {

                    log(TAG, "Launching in-app purchase flow.")

                    val params: SkuDetailsParams.Builder = SkuDetailsParams.newBuilder()

                    val list = ArrayList<String?>()

                    list.add(sku)

                    params.setSkusList(list).setType(BillingClient.SkuType.SUBS)

                    if (billingClient == null)
                        throw NullPointerException()

                    billingClient!!.querySkuDetailsAsync(params.build(),
                            object : SkuDetailsResponseListener {
                                override fun onSkuDetailsResponse(
                                        billingResult: BillingResult,
                                        skuDetailsList: List<SkuDetails?>?
                                ) {
                                    // The billing flow is launched only when the code is OK and at
                                    // least one details entry came back.
                                    if (billingResult
                                                    .responseCode == BillingClient.BillingResponseCode.OK
                                            && !skuDetailsList!!.isEmpty()
                                    ) {
                                        val skuDetails = skuDetailsList[0]

                                        val billingFlowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetails!!)
                                                .build()

                                        // launchBillingFlow needs an activity to show the purchase
                                        // screen, so the current top activity is fetched at launch
                                        // time.
                                        val activity = AppLife.tryGetTopActivity()

                                        billingClient!!
                                                .launchBillingFlow(
                                                        activity,
                                                        billingFlowParams
                                                )
                                    }
                                }
                            }
                    )
                }
            }

            executeServiceRequest(runnable)
        }
    }

    /**
     * Maps purchase flow codes to a Boolean: OK and ITEM_ALREADY_OWNED give true, while
     * USER_CANCELED and every other code give false. This listener never calls onError, and it
     * throws if no subscribe has set the emitter yet.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        log(TAG, "onPurchasesUpdated " + billingResult.responseCode)

        if (emitter == null)
            throw NullPointerException()

        if (!emitter!!.isDisposed) {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK,
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    if (emitter == null)
                        throw NullPointerException()

                    emitter!!.onSuccess(true)
                }
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    if (emitter == null)
                        throw NullPointerException()

                    emitter!!.onSuccess(false)
                    log(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping")
                }
                else -> {
                    if (emitter == null)
                        throw NullPointerException()

                    emitter!!.onSuccess(false)
                    log(TAG, "onPurchasesUpdated() got unknown resultCode: " + billingResult.responseCode)
                }
            }

        }
    }


    /**
     * Ends the connection only while the client reports isReady; in that case the client is also
     * cleared so that init rebuilds it. Otherwise the client is kept, and init keeps returning the
     * stored flag.
     */
    fun release() {
        log(TAG, "release")
        if (billingClient != null && billingClient!!.isReady) {
            if (billingClient == null)
                throw NullPointerException()

            billingClient!!.endConnection()
            billingClient = null
        }
    }
}
