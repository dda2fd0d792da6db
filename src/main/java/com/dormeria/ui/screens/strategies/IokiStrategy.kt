package com.dormeria.ui.screens.strategies

/** The app-wide alerts a screen can turn off (see StrategyOverrides). */
enum class IokiStrategy {
    OutDatedVersion,
    TermsOfService,
    Unauthorized,
}
