/*
 * Hosts the main screen. It has a navigation drawer whose header, menu and footer are wired to
 * click handlers and to state from several activity-scoped view models. Navigation runs through an
 * ActivityNavigationDelegate, which also supplies the Navigator this activity exposes. Each view
 * model's actions are bound to a strategy object or a dialog. The outdated-version,
 * terms-of-service and unauthorized strategies are recomputed on every read, so the fragment
 * currently on top can switch them off through StrategyOverrides. Lifecycle callbacks forward to
 * the delegate and trigger notification refreshes, provider-update checks and a token error reset.
 */
package com.dormeria.ui.screens.main

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dormeria.BaseComponent
import com.dormeria.BuildConfig
import com.dormeria.R
import com.dormeria.dagger.component.AppComponent
import com.dormeria.feature.help.legal.LegalFragment
import com.dormeria.lib.environment.Environment
import com.dormeria.lib.navigation.drawer.DrawerRepository
import com.dormeria.lib.navigation.drawer.view.attachNavigationDrawer
import com.dormeria.lib.navigator.FragmentFactoryProvider
import com.dormeria.lib.navigator.Navigator
import com.dormeria.lib.navigator.NavigatorProvider
import com.dormeria.lib.navigator.destination.Destination
import com.dormeria.lib.navigator.destination.FragmentFactory
import com.dormeria.lib.product.picker.dialog.createProductPickerDialog
import com.dormeria.lib.root.viewmodel.RootCheckerViewModel
import com.dormeria.lib.tracking.Tracker
import com.dormeria.lib.tracking.getTracker
import com.dormeria.lib.tracking.event.IokiMenu
import com.dormeria.ui.edgetoedge.Edge
import com.dormeria.ui.edgetoedge.EdgeToEdge
import com.dormeria.ui.edgetoedge.enableEdgeToEdgeContent
import com.dormeria.ui.navigation.ActivityNavigationDelegate
import com.dormeria.ui.navigation.dagger.DaggerFragmentFactoryComponent
import com.dormeria.ui.screens.BackPressSupport
import com.dormeria.ui.screens.DrawerBehaviorOverride
import com.dormeria.ui.screens.StrategyOverrides
import com.dormeria.ui.screens.strategies.GlobalNotificationStrategy
import com.dormeria.ui.screens.strategies.GoogleProviderUpdateStrategy
import com.dormeria.ui.screens.strategies.IokiStrategy
import com.dormeria.ui.screens.strategies.OutDatedVersionStrategy
import com.dormeria.ui.screens.strategies.TermsOfServiceStrategy
import com.dormeria.ui.screens.strategies.UserUnauthorizedStrategy
import com.dormeria.ui.widgets.NavigationViewItemId
import com.dormeria.ui.widgets.SnackbarHost
import com.dormeria.ui.widgets.createSnackbar
import com.dormeria.utils.setAccessibilityRole
import com.dormeria.utils.binding.bind
import com.dormeria.utils.extensions.visible
import com.dormeria.utils.logger.logFragmentsLifecycle
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main.*

// Lazily obtains an activity-scoped view model, fetching the factory only on first access.
private inline fun <reified T : ViewModel> FragmentActivity.viewModel(
    crossinline factory: () -> ViewModelProvider.Factory
): Lazy<T> = lazy { ViewModelProvider(this, factory())[T::class.java] }

/**
 * Meets SnackbarHost through rootLayout, NavigatorProvider through navigator and
 * FragmentFactoryProvider through fragmentFactory.
 */
class MainActivity : AppCompatActivity(),
    SnackbarHost,
    NavigatorProvider,
    FragmentFactoryProvider {

    /**
     * Set by AppComponent injection in onCreate, which runs after bindView and bindViewModels.
     * Reading it before that throws UninitializedPropertyAccessException, so earlier code may
     * touch it only inside listeners that run later.
     */
    @Inject
    lateinit var drawerRepository: DrawerRepository

    @Inject
    lateinit var environment: Environment

    /**
     * Each view model is created on first access, with the factory from AppComponent. Because the
     * ViewModelProvider is keyed to this activity, the same instance survives configuration
     * changes. The first access for most of them is in bindViewModels.
     */
    private val notificationsViewModel by viewModel<GlobalNotificationsViewModel> { AppComponent.getInstance().viewModelFactory }

    private val termsOfServiceViewModel by viewModel<TermsOfServiceViewModel> { AppComponent.getInstance().viewModelFactory }

    private val outdatedVersionViewModel by viewModel<OutdatedVersionViewModel> { AppComponent.getInstance().viewModelFactory }

    private val navigationViewModel by viewModel<NavigationDrawerViewModel> { AppComponent.getInstance().viewModelFactory }

    private val userUnauthorizedViewModel by viewModel<UserUnauthorizedViewModel> { AppComponent.getInstance().viewModelFactory }

    private val clientTimeOffsetViewModel by viewModel<ClientTimeOffsetViewModel> { AppComponent.getInstance().viewModelFactory }

    private val rootCheckerViewModel by viewModel<RootCheckerViewModel> { AppComponent.getInstance().viewModelFactory }

    /**
     * Built from a fresh Dagger component for each activity instance, at construction time.
     */
    override val fragmentFactory: FragmentFactory =
        DaggerFragmentFactoryComponent.builder().build().fragmentFactory()

    /**
     * A computed getter, so the choice follows whichever fragment is on top when the action fires.
     * If that fragment lists IokiStrategy.OutDatedVersion among its disabledStrategies, the
     * Disabled variant is used; otherwise Enabled.
     */
    private val outDatedVersionStrategy: OutDatedVersionStrategy
        get() = if (isDisabled(IokiStrategy.OutDatedVersion)) {
            OutDatedVersionStrategy.Disabled
        } else {
            OutDatedVersionStrategy.Enabled
        }

    private val termsOfServiceStrategy: TermsOfServiceStrategy
        get() = if (isDisabled(IokiStrategy.TermsOfService)) {
            TermsOfServiceStrategy.Disabled
        } else {
            TermsOfServiceStrategy.Enabled
        }

    private val userUnauthorizedStrategy: UserUnauthorizedStrategy
        get() = if (isDisabled(IokiStrategy.Unauthorized)) {
            UserUnauthorizedStrategy.Disabled
        } else {
            UserUnauthorizedStrategy.Enabled
        }

    /**
     * Unlike the three getters above, this strategy and the next are fixed at Enabled and cannot
     * be overridden by a fragment.
     */
    private val googleProviderUpdateStrategy: GoogleProviderUpdateStrategy = GoogleProviderUpdateStrategy.Enabled

    private val globalNotificationStrategy: GlobalNotificationStrategy = GlobalNotificationStrategy.Enabled

    private val tracker: Tracker<IokiMenu> by lazy { getTracker(IokiMenu) }

    /**
     * Created on first use. onCreate touches it before anything reads navigator.
     */
    private val navigationDelegate by lazy { ActivityNavigationDelegate(this) }

    override val navigator: Navigator
        get() = navigationDelegate.navigator

    /**
     * Fetched while the activity is constructed, so BaseComponent must already be initialized by
     * then.
     */
    private val fcmTokenUpdater = BaseComponent.getInstance().fcmTokenUpdater()

    /**
     * Looked up on every access, so it only resolves after setContentView has run.
     */
    override val rootLayout: View
        get() = findViewById(R.id.rootCoordinatorLayout)

    /**
     * Returns false when there is no top fragment, when it does not implement StrategyOverrides,
     * or when its disabledStrategies is null. In all those cases strategies stay enabled.
     */
    private fun isDisabled(strategy: IokiStrategy): Boolean {
        val topHeadedFragment = navigationDelegate.topHeadedFragment
        return (topHeadedFragment as? StrategyOverrides)?.disabledStrategies?.contains(strategy) ?: false
    }

    /**
     * Order matters here. The delegate is set up before anything can read navigator, and the
     * content view must exist before the synthetic view fields used below are touched.
     * drawerRepository is injected only after bindViewModels. The calls before that use it only
     * inside click listeners, so attachNavigationDrawer must stay after the injection.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigationDelegate.onCreate(savedInstanceState)
        logFragmentsLifecycle()
        setContentView(R.layout.activity_main)
        setupEdgeToEdgeContent()
        bindView()
        bindViewModels()
        AppComponent.getInstance().inject(this)
        attachNavigationDrawer(lifecycle, drawerLayout, drawerRepository)
        // Runs after the drawer is attached and the view-model bindings exist, so whatever the
        // drawer view model emits here has listeners waiting.
        navigationViewModel.onStart()

        setupAccessibility()
    }

    private fun setupAccessibility() {
        // The product picker view is looked up with a null check and skipped if absent. The legal
        // and logout views are assumed to exist.
        drawerLayout.findViewById<View>(R.id.navigationHeaderProductPicker)?.apply {
            contentDescription = getString(R.string.product_picker_contentdescription)
            setAccessibilityRole(R.string.accessibility_role_button)
        }
        navigationView.findViewById<TextView>(R.id.legalTextView).setAccessibilityRole(R.string.accessibility_role_link)
        navigationView.findViewById<TextView>(R.id.logoutButton).setAccessibilityRole(R.string.accessibility_role_button)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        navigationDelegate.onNewIntent(intent)
    }

    /**
     * Turns on edge-to-edge drawing and asks EdgeToEdge to fit the navigationView on its top and
     * bottom edges. It must run after setContentView, because navigationView is a synthetic view
     * field.
     */
    private fun setupEdgeToEdgeContent() {
        enableEdgeToEdgeContent()
        EdgeToEdge(window).apply {
            fit(navigationView) { Edge.TopBottom }
            build()
        }
    }

    /**
     * With no override, the drawer is unlocked. With an override, it is locked exactly when
     * drawerLayoutEnabled is false.
     */
    internal fun configureDrawerLayout(override: DrawerBehaviorOverride?) {
        if (override == null) {
            drawerRepository.unlock()
        } else {
            if (override.drawerLayoutEnabled) {
                drawerRepository.unlock()
            } else {
                drawerRepository.lock()
            }
        }
    }

    /**
     * Calls the private bind extensions defined below for each view model. This is also where most
     * of them are first created.
     */
    private fun bindViewModels() {
        notificationsViewModel.bind()
        termsOfServiceViewModel.bind()
        outdatedVersionViewModel.bind()
        userUnauthorizedViewModel.bind()
        navigationViewModel.bind()
        clientTimeOffsetViewModel.bind()
        rootCheckerViewModel.bind()
    }

    /**
     * Runs on every resume, not just the first, so global notifications are refetched whenever the
     * screen comes back.
     */
    override fun onResume() {
        super.onResume()
        notificationsViewModel.onRefresh()
    }

    /**
     * Other request codes are left to the superclass only.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code used when asking Google Play services for a provider update
        if (requestCode == 509) {
            // Pairs with checkForUpdates in onPostResume: the strategy gets another attempt after
            // the update flow returns.
            googleProviderUpdateStrategy.retry()
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        // Runs after every resume, so a pending provider update is rechecked each time the
        // activity regains the foreground.
        googleProviderUpdateStrategy.checkForUpdates(this)
    }

    override fun onStart() {
        super.onStart()
        navigationDelegate.onStart()
        // Clears any recorded token error each time the activity becomes visible.
        fcmTokenUpdater.resetTokenError()
    }

    override fun onStop() {
        // The delegate is stopped before the superclass, the reverse of onStart.
        navigationDelegate.onStop()
        super.onStop()
    }

    /**
     * Back handling goes in layers. First, close() returns true when it closed the drawer, and
     * that consumes the press. Next, the top workflow fragment gets a turn if it implements
     * BackPressSupport. Only if it returns false does the default behavior run.
     */
    override fun onBackPressed() {
        if (drawerRepository.close()) return
        val workflowFragment = navigationDelegate.topWorkflowFragment
        if (workflowFragment is BackPressSupport) {
            if (workflowFragment.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    private fun bindView() {
        navigationView.setNavigationItemSelectedListener {
            onNavigationItemClicked(it)
        }
        navigationView.findViewById<TextView>(R.id.logoutButton).setOnClickListener {
            showLogoutDialog()
        }
        // Shows the build's VERSION_NAME through a formatted string resource.
        navigationView.findViewById<TextView>(R.id.versionTextView).text =
            getString(R.string.common_version_short, BuildConfig.VERSION_NAME)
        navigationView.findViewById<TextView>(R.id.legalTextView).setOnClickListener {
            // Navigates to the legal screen first, then closes the drawer.
            navigator.navigateTo(LegalFragment.newInstance())
            drawerRepository.close(false)
        }
    }

    private fun showLogoutDialog() {
        // Only the positive button logs out. The negative button has an empty listener and just
        // dismisses the dialog.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.account_logout)
            .setMessage(R.string.account_logout_confirm)
            .setPositiveButton(R.string.account_logout) { _, _ -> navigationViewModel.logOut() }
            .setNegativeButton(R.string.common_cancel) { _, _ -> }
            .show()
    }

    /**
     * For each known item, records a tap on the tracker and then starts that workflow. Unlisted
     * ids do nothing. In every case the drawer is closed afterward.
     */
    private fun onNavigationItemClicked(id: NavigationViewItemId) {
        when (id) {
            NavigationViewItemId.ACCOUNT -> {
                tracker { account.tapped() }
                navigator.startWorkflow(Destination.User.Account)
            }
            NavigationViewItemId.BOOKED_RIDES -> {
                tracker { bookedRides.tapped() }
                // Passes false as the Bookings destination argument.
                navigator.startWorkflow(Destination.Bookings(false))
            }
            NavigationViewItemId.PROMOS -> {
                tracker { promoCodes.tapped() }
                navigator.startWorkflow(Destination.User.Discounts)
            }
            NavigationViewItemId.REFERRALS -> {
                tracker { referrals.tapped() }
                navigator.startWorkflow(Destination.User.Referrals)
            }
            NavigationViewItemId.SUPPORT -> {
                tracker { support.tapped() }
                navigator.startWorkflow(Destination.Generic.Support)
            }
            NavigationViewItemId.PAYMENT -> {
                tracker { payment.tapped() }
                navigator.startWorkflow(Destination.Payment.Overview)
            }
            else -> {
            }
        }
        drawerRepository.close(false)
    }

    /**
     * Both actions are routed through userUnauthorizedStrategy, which is re-read at the moment
     * each action fires. A fragment that disables IokiStrategy.Unauthorized therefore suppresses
     * both the login redirect and the error snackbar.
     */
    private fun UserUnauthorizedViewModel.bind() {
        bind(actionShowLoginScreen) {
            userUnauthorizedStrategy.showLoginScreen(navigator)
        }
        bind(actionShowErrorMessage) {
            userUnauthorizedStrategy.showErrorMessage { messageTextRef ->
                createSnackbar(messageTextRef, 0, null).show()
            }
        }
    }

    private fun TermsOfServiceViewModel.bind() {
        bind(actionShowTermsOfServiceUpdated) {
            // Shows the dialog through supportFragmentManager, so it is managed like other
            // fragments of this activity.
            termsOfServiceStrategy.showDialog(supportFragmentManager)
        }
    }

    private fun OutdatedVersionViewModel.bind() {
        // Destructures the action payload into the terms URL and the store URL, which are handed
        // to the strategy.
        bind(actionShowVersionUpdate) { (tosUrl, storeUrl) ->
            outDatedVersionStrategy.showAppVersionOutdatedDialog(this@MainActivity, tosUrl, storeUrl)
        }
    }

    private fun GlobalNotificationsViewModel.bind() {
        bind(actionNotify) {
            // Passes the view model itself as the third argument, alongside the activity and the
            // emitted value.
            globalNotificationStrategy.showNotification(this@MainActivity, it, this)
        }
    }

    private fun NavigationDrawerViewModel.bind() {
        // Shown only when environmentText is present. Its text is set only when the value is
        // non-null.
        navigationView.findViewById<TextView>(R.id.environmentTextView)
            .visible(environmentText.isPresent)
        environmentText.value?.let {
            navigationView.findViewById<TextView>(R.id.environmentTextView).text = it
        }
        // Loads the emitted image URL into the header logo. When the URL value is null, it falls
        // back to the bundled ic_ioki_logo drawable.
        bind(productLogo) { imageUrl ->
            Glide.with(navigationView.findViewById<ImageView>(R.id.productLogo)).run {
                (imageUrl.value?.let { load(it) } ?: load(R.drawable.ic_ioki_logo)).into(navigationView.findViewById<ImageView>(R.id.productLogo))
            }
        }

        navigationView.findViewById<ConstraintLayout>(R.id.headerView)
            .apply {
                // Closes the drawer before asking the view model to handle the picker click.
                findViewById<View>(R.id.navigationHeaderProductPicker).setOnClickListener {
                    drawerRepository.close(false)
                    onProductPickerClicked()
                }
                bind(usersName) {
                    // Joins the pair's first and second parts with a single space, for example a
                    // pair of "Ada" and "Lee" shows as "Ada Lee".
                    findViewById<TextView>(R.id.navigationHeaderUsersName).text = "${it.first} ${it.second}"
                }
                bind(productPickerVisible) {
                    findViewById<View>(R.id.navigationHeaderProductPicker).visible(it)
                }
                bind(selectedProductName) {
                    findViewById<TextView>(R.id.navigationHeaderProductName).text = it
                }
            }

        // Each of these three flags shows or hides one drawer menu item as it changes.
        bind(paymentsOptionEnabled) {
            navigationView.showItem(NavigationViewItemId.PAYMENT, it)
        }

        bind(promoCodesEnabled) {
            navigationView.showItem(NavigationViewItemId.PROMOS, it)
        }

        bind(referralsEnabled) {
            navigationView.showItem(NavigationViewItemId.REFERRALS, it)
        }

        bind(actionShowProductPickerDialog) {
            // Builds the picker from the payload's product list and current selection. It hands
            // over the payload's onSelected callback, so the picked product is handled by whoever
            // emitted the action.
            createProductPickerDialog(
                this@MainActivity,
                it.products,
                it.selectedProduct,
                it.onSelected
            ).show()
        }

        bind(actionProductChanged) {
            // The message is resolved against this activity before being shown as a long toast.
            Toast.makeText(this@MainActivity, it.resolve(this@MainActivity), Toast.LENGTH_LONG).show()
        }
    }

    private fun ClientTimeOffsetViewModel.bind() {
        // Only the positive button acts: it opens the system date settings so the user can correct
        // the clock. Cancel just dismisses.
        bind(actionShowTimeOffsetWarning) {
            MaterialAlertDialogBuilder(this@MainActivity)
                .setTitle(R.string.time_offset_warning_title)
                .setMessage(R.string.time_offset_warning_message)
                .setNegativeButton(R.string.common_cancel) { _, _ -> }
                .setPositiveButton(R.string.time_offset_warning_positive_button) { _, _ ->
                    startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                }
                .show()
        }
    }

    private fun RootCheckerViewModel.bind() {
        // Purely informational. The OK button has a null listener, so tapping it only dismisses
        // the dialog.
        bind(actionShowRootWarning) {
            MaterialAlertDialogBuilder(this@MainActivity)
                .setTitle(R.string.root_warning_title)
                .setMessage(R.string.root_warning_message)
                .setPositiveButton(R.string.common_ok, null)
                .show()
        }
    }
}
