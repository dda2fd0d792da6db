/*
 * Combines the selected product with a recommended map viewport and, on each new pairing, moves
 * the ride-creation state to a time step for that product. The event source emits NewProduct
 * changes, and the reducer turns them into State.Ready. A Starting state keeps its booking time,
 * origin and destination. A Ready state has its step reset.
 */
package com.dormeria.feature.ride.creation.viewmodel.delegates

import com.dormeria.api.models.ApiProduct
import com.dormeria.api.models.isSameAs
import com.dormeria.feature.ride.creation.RideCreationScope
import com.dormeria.feature.ride.creation.actions.GetRecommendedMapViewportAction
import com.dormeria.feature.ride.creation.domain.Location
import com.dormeria.feature.ride.creation.domain.MapViewport
import com.dormeria.feature.ride.creation.domain.State
import com.dormeria.feature.ride.creation.domain.Step
import com.dormeria.feature.ride.creation.utils.map
import com.dormeria.feature.ride.creation.utils.mapViewportFrom
import com.dormeria.feature.ride.creation.utils.toBoundingBox
import com.dormeria.feature.ride.creation.viewmodel.Action
import com.dormeria.lib.knot.PrimeRegistrar
import com.dormeria.lib.product.picker.action.GetSelectedProductAction
import com.dormeria.utils.extensions.mapNotNull
import de.halfbit.knot.CompositeKnot
import io.reactivex.rxkotlin.Observables
import javax.inject.Inject

@RideCreationScope
internal class DefaultProductDelegate @Inject constructor(
    private val getSelectedProductAction: GetSelectedProductAction,
    private val getRecommendedMapViewportAction: GetRecommendedMapViewportAction
) : PrimeRegistrar<State> {

    /**
     * The only change this delegate emits; it pairs the product with the viewport so the reducer
     * gets both together.
     */
    private sealed class Change {
        data class NewProduct(
            val product: ApiProduct,
            val recommendedMapViewport: MapViewport.CenterOnPoint
        ) : Change()
    }

    override fun registerPrime(knot: CompositeKnot<State>) {
        knot.registerPrime<Change, Action> {
            events {
                source {
                    // Emissions without a product are dropped, and a product that isSameAs the
                    // previous one is skipped, so an equivalent re-emission does not reset the
                    // step.
                    val selectedProduct = getSelectedProductAction()
                        .mapNotNull { it.product }
                        .distinctUntilChanged { a, b -> a.isSameAs(b) }
                    val recommendedViewport = getRecommendedMapViewportAction().toObservable()
                    // combineLatest emits only after both sources have emitted once; after that,
                    // each new product is paired with the latest recommended viewport.
                    Observables.combineLatest(selectedProduct, recommendedViewport) { product, viewport ->
                        Change.NewProduct(product, viewport)
                    }
                }
            }
            changes {
                reduce<Change.NewProduct> { change ->
                    val product = change.product

                    // Fits the product's bounding box; the Starting branch uses it only when there
                    // is no origin, and the Ready branch always uses it.
                    val productMapViewport = MapViewport.FitBoundingBox(
                        product.boundingBox.toBoundingBox()
                    )

                    val recommendedMapViewport = change.recommendedMapViewport

                    when (this) {
                        is State.Starting -> {
                            // With an origin, the viewport spans the origin and the optional
                            // destination, with zoom capped at the recommended zoom; for example,
                            // an origin with a null destination calls mapViewportFrom with pointB
                            // null. Without an origin, the product's bounding box is used.
                            val defaultMapViewport: MapViewport = origin?.value
                                ?.let { origin ->
                                    mapViewportFrom(
                                        pointA = origin,
                                        pointB = destination?.value,
                                        maxZoom = recommendedMapViewport.zoom
                                    )
                                } ?: productMapViewport

                            // Chosen origin and destination are carried over into the time step
                            val defaultStepForProduct = Step.Time(
                                bookingTime,
                                origin?.map { Location.Point(it) },
                                destination?.map { Location.Point(it) },
                                null,
                                defaultMapViewport,
                                recommendedMapViewport
                            )

                            // Map movement, user location and location permission carry over from
                            // Starting; only is Knot's effect without a follow-up action.
                            State.Ready(
                                mapMovement = mapMovement,
                                userLocation = userLocation,
                                locationPermission = locationPermission,
                                product = product,
                                step = defaultStepForProduct
                            ).only
                        }
                        is State.Ready -> {
                            // In the Ready state a product change clears the booking time, origin
                            // and destination chosen so far, and the map returns to the product's
                            // bounding box.
                            val defaultStepForProduct = Step.Time(
                                null,
                                null,
                                null,
                                null,
                                productMapViewport,
                                recommendedMapViewport
                            )
                            // copy keeps all other Ready fields, such as user location and map
                            // movement.
                            copy(
                                product = product,
                                step = defaultStepForProduct
                            ).only
                        }
                    }
                }
            }
        }
    }
}
