package com.dormeria.api.service

import com.dormeria.BaseComponent
import com.dormeria.api.models.ApiSignInRequest
import com.dormeria.testing.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultCallAdapterTest {
    @get:Rule
    val rule = BackendRule()

    private val base = BaseComponent.getInstance()
    private val service by lazy { base.iokiService() }
    private val events get() = base.apiEvents()

    @Test
    fun successes() {
        val clientInfo = service.requestClientInfo().blockingGet() as Result.Success
        assertEquals(rule.state.clientInfo, clientInfo.data)
        assertTrue(events.serverDate.blockingFirst() != null)
        assertEquals(Result.Success(null), service.getCurrentRide().blockingGet())
        assertEquals(Result.Success(Unit), service.logout().blockingGet())
    }

    @Test
    fun httpErrors() {
        val invalidCode = service.signIn(ApiSignInRequest("+4915100000001", "0000")).blockingGet()
        assertEquals(Result.Error.Api(422, false, listOf(ApiError("invalid_code", null))), invalidCode)

        val termsNotAccepted = events.termsNotAccepted.test()
        rule.state.termsVersion++
        assertEquals(403, (service.getCurrentRide().blockingGet() as Result.Error.Api).httpStatusCode)
        termsNotAccepted.assertValueCount(1)

        val outdated = events.versionOutdated.test()
        rule.state.minimumClientVersion = "3.10.0"
        assertTrue((service.getUser().blockingGet() as Result.Error.Api).intercepted)
        outdated.assertValueCount(1)

        val unauthorized = events.unauthorized.test()
        rule.state.minimumClientVersion = "3.4.2"
        rule.state.account(BackendRule.ERIKA).token = null
        assertEquals(Result.Error.Api(401, true, listOf(ApiError("unauthorized", null))), service.getUser().blockingGet())
        unauthorized.assertValueCount(1)
        assertNull(base.userAuthRepository().token)
    }

    @Test
    fun failures() {
        // the client info is not an incident page: a required field is missing
        assertTrue(service.getIncidents(rule.backend.apiUrl + "client").blockingGet() is Result.Error.Generic)
        rule.backend.stop()
        assertTrue(service.requestClientInfo().blockingGet() is Result.Error.Connectivity)
    }
}
