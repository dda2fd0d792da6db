package com.dormeria.dagger

import javax.inject.Qualifier

/**
 * The environment's label for the drawer: Absent in production, its name otherwise.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IokiEnvironment

/** The scheduler for blocking work (Schedulers.io()). */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IoScheduler

/** The scheduler for computations and timers (Schedulers.computation()). */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ComputationScheduler
