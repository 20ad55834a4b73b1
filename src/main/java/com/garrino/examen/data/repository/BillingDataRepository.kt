/*
 * Wraps a BillingService in RxJava Singles for subscription checks, purchases and server-side
 * verification. init and release act on the service, and getBillingInfo passes straight through.
 * verifyBilling chains several steps: a DigiAuth token fetch, the store's purchase details, an
 * AgentSmith verify of the first purchase and a token refresh. It then reads the refreshed token's
 * roles to choose a Role.
 */
package com.garrino.examen.data.repository

import com.android.billingclient.api.Purchase
import com.garrino.api.agentSmith.AgentSmith
import com.garrino.api.agentSmith.TokenException
import com.garrino.api.agentSmith.ws.model.Transaction
import com.garrino.api.digiAuth.DigiAuth
import com.garrino.examen.data.source.BillingService
import com.garrino.examen.data.utils.log
import com.garrino.examen.domain.billing.BillingInfo
import com.garrino.examen.domain.billing.repository.BillingRepository
import com.garrino.examen.domain.user.Role
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class BillingDataRepository : BillingRepository {

    /**
     * init and release both act on this one instance, which every other method also uses.
     */
    private val billingService = BillingService()

    override fun init(): Single<Boolean> {
        return billingService.init()
    }

    override fun release() {
        billingService.release()
    }

    //region Product

    override fun getBillingInfo(productList: Map<String, BillingInfo.Type>): Single<List<BillingInfo>> {
        return billingService.getBillingInfo(productList)
    }

    //endregion

    //region Checker

    override fun isSubscribeGooglePlay(): Single<Boolean> {
        // Yields true when getDetails returns at least one purchase, so a one-element list gives
        // true; any error becomes false instead of propagating.
        return billingService
            .getDetails()
            .flatMap { purchases -> Single.just( purchases.isNotEmpty() ) }
            .onErrorResumeNext {
                Single.just(false)
            }
    }

    override fun subscribe(product: String): Single<Boolean> {
        // Waits one second, then requires a successful DigiAuth token fetch, so a token error ends
        // the chain before the purchase flow starts. The token value itself is discarded, and the
        // purchase result is re-emitted one second after it arrives.
        return Single.timer(1, TimeUnit.SECONDS)
                     // get currentToken
                     .flatMap {
                         DigiAuth.getToken().doOnError {
                             log("getToken()", it)
                         }
                     }
                     // request purchase
                     .flatMap { billingService.subscribe(product) }
                     // request result, delayed by one second
                     .flatMap { Single.just(it).delay(1, TimeUnit.SECONDS) }
    }

    override fun verifyBilling(): Single<Role> {
        return Single
                .timer(1, TimeUnit.SECONDS)
                // get currentToken
                .flatMap {
                    DigiAuth.getToken().doOnError {
                        log("getToken()", it)
                    }
                }
                // fetch purchase details
                .flatMap {
                    billingService.getDetails()
                }
                .doOnError {
                    log("billingService.getDetails()", it)
                }
                // verify the first purchase with AgentSmith
                .flatMap { getDetailsResult: List<Purchase> ->

                    if (getDetailsResult.isNotEmpty()) {
                        // Only the first purchase in the list is sent for verification; a fresh
                        // token is fetched after another one-second wait, and its access token
                        // string is what AgentSmith receives.
                        Single.timer(1, TimeUnit.SECONDS)
                            .flatMap {
                                DigiAuth.getToken()
                            }
                            .flatMap {
                                AgentSmith.verify(
                                    it.accessTokenString,
                                    Transaction(
                                        getDetailsResult[0].originalJson,
                                        getDetailsResult[0].signature
                                    )
                                )
                            }
                    } else {
                        null// no purchase
                    }
                }
                .doOnError{
                    log("AgentSmith", it)
                }
                .flatMap { agentSmithResult ->
                    if ( !agentSmithResult.isEmpty() )
                        // A non-empty verification result triggers a token refresh after five
                        // seconds; the refreshed token, not the earlier one, carries the roles
                        // read below.
                        Single.timer(5, TimeUnit.SECONDS)
                            .flatMap {
                                DigiAuth.refreshToken()
                            }
                    else
                        null // verification failed
                }
                .doOnError{
                    log("refreshToken", it)
                }
                .flatMap {
                    // map the token roles to the user role
                    when {
                        // The realm role is checked first, so a token holding both digipass and
                        // abonne maps to PREMIUM_DIGI_PASS.
                        it.hasRealmRole("digipass") -> Single.just(
                            Role.PREMIUM_DIGI_PASS
                        )
                        it.hasClientRole("abonne") -> Single.just(Role.PREMIUM_APP)
                        else -> Single.just(Role.NONE)
                    }
                }
                .onErrorResumeNext {
                    // A TokenException from any upstream step leads to a token refresh and a full
                    // rerun of verifyBilling, timers included; other errors pass through. Each
                    // doOnError above only logs, so one failure is also logged by every later
                    // doOnError step.
                    if (it is TokenException)
                        DigiAuth.refreshToken().flatMap { verifyBilling() }
                    else
                        Single.error(it)
                }
    }

    //endregion
}
