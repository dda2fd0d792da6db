package com.dormeria.ui.navigation

import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.dormeria.lib.event.EventQueue
import com.dormeria.lib.logger.logWarn
import com.dormeria.lib.navigator.deeplink.DeepLinkParser
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.ui.navigation.actions.DetectWorkflowAction
import com.dormeria.utils.rx.delays
import com.dormeria.utils.rx.fibonacciSequence
import dagger.Module
import dagger.Provides
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * The workflows to start: the start routing's; a deep link waits (saved) until the routing reaches a
 * ride screen, which it replaces.
 */
class NavigationViewModel(
    private val handle: SavedStateHandle,
    private val detectWorkflowAction: DetectWorkflowAction,
    private val deepLinkParser: DeepLinkParser,
) : ViewModel() {
    private val workflowQueue = EventQueue.create<Destination>()

    val workflows: Observable<Destination> = workflowQueue.events

    /** True when [intent] links to a destination; the next routing opens it. */
    fun onIntent(intent: Intent): Boolean = deepLinkParser.parse(intent)?.also { handle.set(DEEP_LINK, it) } != null

    /** Runs the start routing (again after failures) until it has a destination. */
    fun detectWorkflow(): Disposable = detectWorkflowAction()
        .doOnError(::logWarn)
        .retryWhen { delays(it, fibonacciSequence(5)) }
        .subscribe { destination ->
            workflowQueue.post(if (destination is Destination.Ride) handle.remove(DEEP_LINK) ?: destination else destination)
        }

    class Factory(
        private val detectWorkflowAction: DetectWorkflowAction,
        private val deepLinkParser: DeepLinkParser,
    ) {
        fun create(handle: SavedStateHandle) = NavigationViewModel(handle, detectWorkflowAction, deepLinkParser)

        @Module
        class Provider {
            @Provides
            fun provideFactory(detectWorkflowAction: DetectWorkflowAction, deepLinkParser: DeepLinkParser) =
                Factory(detectWorkflowAction, deepLinkParser)
        }
    }

    private companion object {
        const val DEEP_LINK = "deep_link"
    }
}
