/*
 * Calls the service against the fake backend and checks each Result outcome in turn: success, an
 * API error with code and error list, an API error flagged as intercepted after the token is
 * dropped, a body of the wrong shape as Generic, and an unreachable backend as Connectivity. The
 * order matters, because stopping the backend has to come last.
 */
package com.dormeria.api.service

import com.dormeria.BaseComponent
import com.dormeria.api.models.ApiSignInRequest
import com.dormeria.testing.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultCallAdapterTest {
    @get:Rule
    val rule = BackendRule()

    @Test
    fun outcomes() {
        val service = BaseComponent.getInstance().iokiService()
        assertEquals(Result.Success(rule.state.clientInfo), service.requestClientInfo().blockingGet())
        // The backend rejects this code with 422 and a single invalid_code error.
        val invalidCode = service.signIn(ApiSignInRequest("+4915100000001", "0000")).blockingGet()
        assertEquals(Result.Error.Api(422, false, listOf(ApiError("invalid_code", "Invalid code"))), invalidCode)
        // With the token gone, getUser fails as an API error whose intercepted flag is set.
        rule.state.account(BackendRule.ERIKA).token = null
        assertTrue((service.getUser().blockingGet() as Result.Error.Api).intercepted)
        // the client info lacks an incident page's fields
        assertTrue(service.getIncidents(rule.backend.apiUrl + "client").blockingGet() is Result.Error.Generic)
        // Done last, because every later call would also fail as Connectivity.
        rule.backend.stop()
        assertTrue(service.requestClientInfo().blockingGet() is Result.Error.Connectivity)
    }
}
