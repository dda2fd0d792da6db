/*
 * Turns the result of `getInitialData` into an InitialLoading change, a success carrying both URLs
 * and an error becoming Failure, so the reducer can leave State.Initial.
 */
package com.dormeria.feature.user.login.phonenumber

import io.reactivex.Observable

internal class InitialChangeSource(
    private val actions: PhoneNumberActions
) : () -> Observable<Change> {
    override fun invoke(): Observable<Change> = actions.getInitialData()
        .map { toChange(it) }
        .toObservable()

    private fun toChange(result: InitialDataResult): Change = when (result) {
        is InitialDataResult.Success -> Change.InitialLoading.Success(
            privacyPolicy = result.privacyPolicy,
            termsOfService = result.termsOfService
        )
        InitialDataResult.Error -> Change.InitialLoading.Failure
    }
}
