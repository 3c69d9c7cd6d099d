/*
 * Base for the app's activities: it counts started instances, cancels Rx subscriptions on destroy,
 * swaps fragments in the main container, and gates options-menu items through flags. Subclasses
 * set the flags with setOptionsMenuState, which invalidates the menu so that isAllowedAction can
 * be checked when the menu is rebuilt. Most fragment helpers do nothing while the activity is
 * finishing, and they commit with state loss allowed. Back navigation pops the fragment back stack
 * before leaving the activity. Analytics calls forward to the application's Tracker.
 */
package com.dalletix.quotes.ui.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;
import android.widget.Toast;

import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;
import com.dalletix.quotes.analytics.Tracker;
import com.dalletix.quotes.api.ApiInterface;
import com.dalletix.quotes.ui.AnalyticsInterface;
import com.dalletix.quotes.ui.fragment.ErrorFragment;
import com.dalletix.quotes.ui.toolbar.MainToolbar;

import java.lang.ref.WeakReference;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity implements AnalyticsInterface, AppActivityInterface
{
    /**
     * Incremented in onStart and decremented in onStop, and shared by every BaseActivity subclass,
     * so it counts the activities currently started; while one activity starts over another it can
     * briefly be 2.
     */
    static int activeInstances = 0;

    /**
     * Default container id for the fragment helpers that take no resource id.
     */
    static int MAIN_CONTAINER = R.id.main_body_container;

    private MainToolbar toolbar;

    /**
     * Holds every Rx subscription added through getSubscription so onDestroy can cancel them
     * together; onCreate replaces it with a fresh instance.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    /**
     * Flags read by isAllowedAction; all start false, so every gated menu action is disallowed
     * until setOptionsMenuState is called.
     */
    private boolean isAllowDownload = false;
    private boolean isAllowShare    = false;
    private boolean isAllowRemove   = false;
    private boolean isAllowAbuse    = false;
    private boolean isAllowDelete   = false;
    private boolean isAllowUpload = false;

    /**
     * Weak reference to this activity, set in onCreate and checked by replaceFragment before it
     * commits.
     */
    private WeakReference<BaseActivity> wrActivity = null;

    /**
     * True while at least one BaseActivity is between onStart and onStop.
     */
    public static boolean isActive()
    {
        return activeInstances > 0;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        activeInstances++;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        activeInstances--;
    }

    /**
     * Because super is not called, neither the view hierarchy nor fragment state is written to the
     * bundle.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState)
    {
        // Instance state is intentionally not saved
    }


    static {
        // Runs once when the class loads, before any subclass instance exists, so every subclass
        // can inflate vector drawables from resources through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        subscription = new CompositeSubscription();

        wrActivity = new WeakReference<>(this);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Cancels every subscription added via getSubscription before super.onDestroy, so
        // callbacks such as upload results never reach a destroyed activity.
        subscription.unsubscribe(); //stop all running async jobs
        subscription.clear();

        super.onDestroy();
    }

    /**
     * Replaces the whole content view (android.R.id.content), not just the main container, with
     * the error fragment under the tag "Error"; if a fragment with that tag already exists,
     * nothing is replaced.
     */
    public void showErrorPage()
    {
        trackEventNonInteract("Error", "ShowErrorFragment");

        replaceFragment(ErrorFragment.getInstance(), "Error", android.R.id.content);
    }

    @Override
    public ApiInterface getApiInterface() {
        return LiketsApp.getInstance().getApiInterface();
    }

    @Override
    public LiketsApp getLiketsApplication() {
        return LiketsApp.getInstance();
    }

    @Override
    public void setOptionsMenuState(
            boolean isAllowDownload,
            boolean isAllowShare,
            boolean isAllowRemove,
            boolean isAllowDelete,
            boolean isAllowAbuse,
            boolean isAllowUpload)
    {
        this.isAllowDownload = isAllowDownload;
        this.isAllowShare    = isAllowShare;
        this.isAllowRemove   = isAllowRemove;
        this.isAllowDelete   = isAllowDelete;
        this.isAllowAbuse    = isAllowAbuse;
        this.isAllowUpload    = isAllowUpload;

        // Makes the framework rebuild the options menu, so subclass menu callbacks can read the
        // new flags through isAllowedAction.
        supportInvalidateOptionsMenu();
    }

    /**
     * Maps a menu item id to its flag; any id outside the six handled ones gives false whatever
     * the flags are.
     */
    protected boolean isAllowedAction(int menuItemId)
    {
        switch(menuItemId) {
            case R.id.action_abuse:
                return isAllowAbuse;

            case R.id.action_delete:
                return isAllowDelete;

            case R.id.action_share:
                return isAllowShare;

            case R.id.action_download:
                return isAllowDownload;

            case R.id.action_remove:
                return isAllowRemove;

            case R.id.action_upload:
                return isAllowUpload;

            default:
                return false;
        }
    }

    /**
     * Pops the top back-stack entry if there is one, then replaces the fragment in resourceId
     * without adding a back-stack entry. The replace is skipped when the activity is finishing,
     * the fragment is already added, or any fragment already holds the tag, but the pop still
     * happens in those cases.
     */
    protected void replaceFragment(Fragment fragment, String tag, int resourceId) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }

        if (!isFinishing()) {
            if (fragment.isAdded() || getSupportFragmentManager().findFragmentByTag(tag) != null)
                return;

            // Checks the activity again through the weak reference before committing;
            // commitAllowingStateLoss lets the commit go ahead even after state would normally
            // have been saved.
            Activity activity = wrActivity.get();
            if (activity != null && !activity.isFinishing())
                    getSupportFragmentManager().beginTransaction().replace(resourceId, fragment, tag).commitAllowingStateLoss();
            }
    }

    protected void replaceFragment(Fragment fragment, String tag) {
        replaceFragment(fragment, tag, MAIN_CONTAINER);
    }

    /**
     * Adds the fragment on top of whatever is in the main container. The finishing, added and tag
     * guards match replaceFragment, but the back stack is not popped and no entry is recorded.
     */
    protected void addFragment(Fragment fragment, String tag) {
        if (!isFinishing()) {
            if (fragment.isAdded() || getSupportFragmentManager().findFragmentByTag(tag) != null)
                return;

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(MAIN_CONTAINER, fragment, tag)
                    .commitAllowingStateLoss();
        }
    }

    protected void replaceFragmentAddingToBackStack(boolean setTransit, Fragment fragment, String tag) {
        replaceFragmentAddingToBackStack(setTransit, fragment, tag, MAIN_CONTAINER);
    }

    /**
     * Replaces the fragment and records the transaction as an unnamed back-stack entry, so
     * pressing back reverses it. Only an already-added fragment is rejected; the tag is not
     * checked, and the back stack is not popped first.
     */
    protected void replaceFragmentAddingToBackStack(
            boolean setTransit,
            Fragment fragment,
            String tag,
            int resourceId)
    {
        if (!isFinishing()) {
            if (fragment.isAdded())
                return;

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            // The standard open transition is applied only when requested.
            if (setTransit)
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                fragmentTransaction
                    .replace(resourceId, fragment, tag)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Works like replaceFragmentAddingToBackStack on the main container, with custom animations in
     * the order enter, exit, pop-enter, pop-exit: the new fragment slides down in, the old one
     * slides down out, and popping slides them back up.
     */
    protected void replaceFragmentAddingToBackStackWithSlideDown(Fragment fragment, String tag) {
        if (!isFinishing()) {
            if (fragment.isAdded())
                return;

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            fragmentTransaction
                    .setCustomAnimations(
                            R.anim.slide_down,
                            R.anim.slide_down_down,
                            R.anim.slide_up_up,
                            R.anim.slide_up
                    )
                    .replace(MAIN_CONTAINER, fragment, tag)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Pushes the fragment onto the main container's current content, so the previous fragment
     * stays added underneath, and records the transaction on the back stack.
     */
    protected void addFragmentAddingToBackStack(boolean setTransit, Fragment fragment, String tag) {
        if (!isFinishing()) {
            if (fragment.isAdded())
                return;

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            if (setTransit)
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            fragmentTransaction
                .add(R.id.main_body_container, fragment, tag)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        }
    }

    /**
     * Detaching and re-attaching in one transaction destroys and recreates the fragment's view,
     * which refreshes it in place. A null tag targets whatever fragment sits in the main
     * container. This helper commits with commit() rather than commitAllowingStateLoss.
     */
    protected void reloadFragmentByTag(String tag) {
        Fragment fragment;

        if (tag == null) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.main_body_container);
        } else {
            fragment = getSupportFragmentManager().findFragmentByTag(tag);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.detach(fragment);
        ft.attach(fragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow behaves exactly like the back button.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Popping is asynchronous, so the count checked just below still includes this entry;
            // a count of 1 therefore means the stack is about to be empty and the screen returns
            // to its root fragment.
            getSupportFragmentManager().popBackStack();

            // Hide the 'up' button as we are going back to root level
            // But if there is an action bar
            if (getSupportFragmentManager().getBackStackEntryCount() == 1)
            {
                ActionBar bar = getSupportActionBar();

                if (bar != null)
                {
                    // At the root level the up arrow is hidden and the toolbar avatar is shown
                    // again.
                    bar.setDisplayHomeAsUpEnabled(false);
                    getToolbar().setShowAvatar(true);
                }
                else
                {
                    trackEventNonInteract("Error", "NoActionBar");
                }
            }
        } else {
            // With no fragment entries left, back falls through to the default behaviour, which
            // finishes the activity.
            super.onBackPressed();
        }
    }

    /**
     * Every analytics method forwards to the application-wide Tracker, which is fetched again on
     * each call.
     */
    public Tracker getTracker()
    {
        return LiketsApp.getInstance().getTracker();
    }

    public void trackEvent(String category, String action)
    {
        getTracker().trackEvent(category, action);
    }

    /**
     * Category-only event; the action passed on is null.
     */
    public void trackEvent(String category)
    {
        trackEvent(category, null);
    }

    /**
     * Used here for error events such as the error page and a missing action bar.
     */
    public void trackEventNonInteract(String category, String action)
    {
        getTracker().trackEventNonInteract(category, action);
    }

    public void logScreen(String name)
    {
        getTracker().logScreen(name, this);
    }

    @Override
    public void logLoadTime(String category, String name, String label, long millis) {
        getTracker().logLoadTime(category, name, label, millis);
    }

    /**
     * Subclasses add their Rx subscriptions here so they are cancelled in onDestroy.
     */
    protected CompositeSubscription getSubscription() {
        return subscription;
    }

    /**
     * Looks up R.id.toolbar once and caches it; if the layout lacks that view, the first call
     * throws a RuntimeException unless a subclass overrides this method.
     */
    public MainToolbar getToolbar()
    {
        if (toolbar == null)
        {
            toolbar = (MainToolbar)findViewById(R.id.toolbar);

            if (toolbar == null)
            {
                throw new RuntimeException("No toolbar in activity. Please implement getToolbar");
            }
        }

        return toolbar;
    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void showRewardedMenu() {

    }

    /**
     * Shows a long toast through the application context and logs the same message as the action
     * of an "Error" event.
     */
    protected void showErrorToast(String message)
    {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        trackEventNonInteract("Error", message);
    }
}
