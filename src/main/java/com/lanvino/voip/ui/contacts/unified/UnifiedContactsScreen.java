/*
 * Shows one contacts list with four tabs (local contacts, buddies, friends and a directory) in a
 * single RecyclerView. The adapter, click listeners, toolbar spinner and loading/empty views are
 * rebuilt to match the presenter's current filter type. Tab clicks, restored screen state and
 * start-up parameters all go through setCurrentFilterType, which saves the old tab's scroll
 * position, detaches the list and hands the new type to the presenter. When the presenter reports
 * FILTER_TYPE_CHANGED for a known type, initialize runs setupAdapter, setupSpinner, setupListeners
 * and setupVisibilities in that order. Data events from the presenter refresh the list only when
 * they match the active filter. One TextWatcher sends search text to the adapter's filter, the
 * presenter's cursor query or the directory search, and the screen detaches and reattaches it
 * around each filter switch.
 */
package com.lanvino.voip.ui.contacts.unified;

import android.database.Cursor;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvino.common.SlotUIObserver.ScreenStateStorage;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contact.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contact.genband.IGenbandContactCtrlEvents;
import com.lanvino.common.controller.contact.local.data.ContactFullInfo;
import com.lanvino.common.controller.contact.local.provider.ContactListAdapter;
import com.lanvino.common.controller.presence.Presence;
import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.AnimationUtils;
import com.lanvino.common.customelements.internal.views.Toolbar;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.coloring.ColoringHelper;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.IndexLettersView;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.presenters.IPresenterObserver;
import com.lanvino.common.uireusable.IFilterableSimpleDataProvider;
import com.lanvino.common.uireusable.adapters.BuddyListAdapter;
import com.lanvino.common.uireusable.adapters.BuddyRequestsListAdapter;
import com.lanvino.common.uireusable.adapters.GbDirectoryListAdapter;
import com.lanvino.common.uireusable.adapters.GbFriendsListAdapter;
import com.lanvino.common.util.Log;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.base.BaseScreen;
import com.lanvino.voip.ui.base.EScreen;
import com.lanvino.voip.ui.base.EScreenContainer;
import com.lanvino.voip.ui.base.EScreenGroup;
import com.lanvino.voip.ui.custom.CustomToast;
import com.solmetro.gd.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The filter type, search query and contacts cursor all live in the presenter, so nearly every
 * method reads them through getPresenter instead of keeping its own copy. The presenter is
 * subscribed in onStart, unsubscribed in onStop and released in onDestroy, so events only arrive
 * between start and stop. As View.OnClickListener the screen handles the four filter tabs.
 */
public class UnifiedContactsScreen extends BaseScreen implements View.OnClickListener, IPresenterObserver<UnifiedContactsScreenPresenter>{

    /*
        ███████╗██╗███████╗██╗     ██████╗ ███████╗
        ██╔════╝██║██╔════╝██║     ██╔══██╗██╔════╝
        █████╗  ██║█████╗  ██║     ██║  ██║███████╗
        ██╔══╝  ██║██╔══╝  ██║     ██║  ██║╚════██║
        ██║     ██║███████╗███████╗██████╔╝███████║
        ╚═╝     ╚═╝╚══════╝╚══════╝╚═════╝ ╚══════╝
    */

    private static final String CURRENT_FILTER = "CURRENT_FILTER";
    // Controls
    @Inject(col = false, id = R.id.unified_contacts_screen_contacts_tab)    private TextView mContactsTab;
    @Inject(col = false, id = R.id.unified_contacts_screen_buddies_tab)     private TextView mBuddiesTab;
    @Inject(col = false, id = R.id.unified_contacts_screen_friends_tab)     private TextView mFriendsTab;
    @Inject(col = false, id = R.id.unified_contacts_screen_directory_tab)   private TextView mDirectoryTab;
    @Inject(col = false, id = R.id.unified_contacts_screen_empty)           private ViewGroup mEmptyContainer;
    @Inject(col = false, id = R.id.unified_contacts_screen_empty_text)      private TextView mEmptyText;
    @Inject(col = false, id = R.id.unified_contacts_screen_empty_progress)  private ProgressBar mEmptyProgress;
    @Inject(col = false, id = R.id.unified_contacts_screen_buttons_layout)  private ViewGroup mButtonsLayout;
    /**
     * The accept-all and decline-all buttons sit inside mButtonsLayout. setupListeners gives them
     * a listener only while a requests adapter is active, and setupVisibilities shows the layout
     * only in that case.
     */
    @Inject(back = ESetting.ColorBrandTint, fade = true, id = R.id.unified_contacts_screen_accept_all, tag = ColoringHelper.TAG_FOREGROUND, inv = true) private TextView mAcceptAll;
    @Inject(back = ESetting.ColorBrandTint, fade = true, id = R.id.unified_contacts_screen_decline_all, tag = ColoringHelper.TAG_FOREGROUND, inv = true) private TextView mDeclineAll;
    @Inject(back = ESetting.ColorNavBar, id = R.id.unified_contacts_screen_tabs_layout, tag = 5) private ViewGroup mFilterBar;
    @Inject(id = R.id.unified_contacts_screen_list_container)                                    private ViewGroup mListContainer;
    /**
     * Dragging the index letter view scrolls the list in proportion to how far the finger is along
     * it (see the drag listener in onCreate).
     */
    @Inject(id = R.id.unified_contacts_screen_letter_scroller)                                   private IndexLettersView mIndexLetterScroller;
    /**
     * All four tabs share this one RecyclerView; only its adapter and saved scroll state change
     * between them.
     */
    @Inject(col = false, id = R.id.unified_contacts_screen_recycler_view)                        private RecyclerView mRecyclerView;
    @Inject(id = R.id.screen_toolbar_left)                                                       private Toolbar mToolbar;
    // Variables
        private LinearLayoutManager mLinearLayoutManager;
        /**
         * Adapter of the active tab. It is null while the contacts cursor is still loading or the
         * filter is UNKNOWN, and setupListeners returns early in that case.
         */
        private AbstractRecyclerAdapter mAdapter;
        private UnifiedContactsScreenPresenter mContactsScreenPresenter;
        /**
         * Scroll states for each tab, saved by saveCurrentLayoutState and restored in
         * setupAdapter, so switching tabs returns to the earlier position. The directory tab keeps
         * no state.
         */
        private Parcelable mBuddiesState;
        private Parcelable mFriendsState;
        private Parcelable mContactsState;
        /**
         * Holds all four tabs. colorActiveTab removes the active one and adds it back, so the set
         * of members stays the same but their order changes.
         */
        private List<TextView> mAllTabs = new LinkedList<TextView>();
        /**
         * Created in onCreate; it owns the search field, its clear button and the open and close
         * actions.
         */
        private ElevatedSearchHandler mElevatedSearchHandler;
        /**
         * Added and removed many times through the lifecycle. Each add is preceded by a remove so
         * it is never attached twice.
         */
        private TextWatcher mSearchWatcher;

    // Constants
    private static final String TAG = UnifiedContactsScreen.class.getSimpleName();
    /**
     * These indices follow the order in which setupSpinner adds items: all, online, then requests.
     * The requests entry exists only when isBuddyRequestAvailable is true, so position 2 is valid
     * only with three items.
     */
    private static final int SPINNER_POSITION_ALL_BUDDIES = 0;
    private static final int SPINNER_POSITION_ONLINE_BUDDIES = 1;
    private static final int SPINNER_POSITION_REQUESTS = 2;

    /*
         ██████╗ ██████╗ ███╗   ██╗███████╗████████╗██████╗ ██╗   ██╗ ██████╗████████╗ ██████╗ ██████╗
        ██╔════╝██╔═══██╗████╗  ██║██╔════╝╚══██╔══╝██╔══██╗██║   ██║██╔════╝╚══██╔══╝██╔═══██╗██╔══██╗
        ██║     ██║   ██║██╔██╗ ██║███████╗   ██║   ██████╔╝██║   ██║██║        ██║   ██║   ██║██████╔╝
        ██║     ██║   ██║██║╚██╗██║╚════██║   ██║   ██╔══██╗██║   ██║██║        ██║   ██║   ██║██╔══██╗
        ╚██████╗╚██████╔╝██║ ╚████║███████║   ██║   ██║  ██║╚██████╔╝╚██████╗   ██║   ╚██████╔╝██║  ██║
         ╚═════╝ ╚═════╝ ╚═╝  ╚═══╝╚══════╝   ╚═╝   ╚═╝  ╚═╝ ╚═════╝  ╚═════╝   ╚═╝    ╚═════╝ ╚═╝  ╚═╝
     */
    public UnifiedContactsScreen(MainActivity aMain) {
        // The tab list is built in fixed order (contacts, buddies, friends, directory) for
        // colorActiveTab to recolor.
        super(aMain);
        mAllTabs.add(mContactsTab);
        mAllTabs.add(mBuddiesTab);
        mAllTabs.add(mFriendsTab);
        mAllTabs.add(mDirectoryTab);
        mSearchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button follows the text: it is shown when there is text and hidden
                // when the field is empty.
                mElevatedSearchHandler.updateClearButtonVisibility(s);
                // Empty text is stored as a null query, so "no search" is a single state. Deleting
                // the last character gives null, and getNoDataString and setupVisibilities treat
                // null and empty alike.
                getPresenter().setSearchQuery(s.length() == 0 ? null : s.toString());
                // Buddy and friends lists are filtered in memory through the provider's Filter, so
                // no new data is requested from a controller.
                if (mAdapter instanceof BuddyListAdapter || mAdapter instanceof GbFriendsListAdapter) {
                    ((IFilterableSimpleDataProvider) mAdapter.getDataProvider()).getFilter().filter(s);
                } else if (mAdapter instanceof ContactListAdapter) {
                    // Contacts are filtered by asking the presenter for a new cursor with the
                    // updated query. setupVisibilities then reflects whatever cursor the presenter
                    // holds at that moment.
                    getPresenter().requestCursor();
                    setupVisibilities();
                } else if (mAdapter instanceof GbDirectoryListAdapter) {
                    // The directory search string is handed to the controller as raw text, so an
                    // empty field passes an empty string rather than null.
                    Controllers.get().genbandContact.setDirectorySearchString(s.toString());
                    setupVisibilities();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.unified_contacts_screen;
    }

    @Override
    public EScreen getScreen() {
        return EScreen.UnifiedContactsScreen;
    }

    @Override
    public EScreenGroup getScreenGroup() {
        return EScreenGroup.Contact;
    }

    /*
        ██╗     ██╗███████╗███████╗ ██████╗██╗   ██╗ ██████╗██╗     ███████╗
        ██║     ██║██╔════╝██╔════╝██╔════╝╚██╗ ██╔╝██╔════╝██║     ██╔════╝
        ██║     ██║█████╗  █████╗  ██║  ███╗╚████╔╝ ██║     ██║     █████╗
        ██║     ██║██╔══╝  ██╔══╝  ██║   ██║ ╚██╔╝  ██║     ██║     ██╔══╝
        ███████╗██║██║     ███████╗╚██████╔╝  ██║   ╚██████╗███████╗███████╗
        ╚══════╝╚═╝╚═╝     ╚══════╝ ╚═════╝   ╚═╝    ╚═════╝╚══════╝╚══════╝
     */

    @Override
    protected void onCreate() {
        super.onCreate();
        // Toolbar
        mToolbar.setTitle(getMainActivity().getString(R.string.tContacts));
        // Friends and directory start hidden. When the feature setting is on, the friends tab
        // takes the buddies tab's place. Directory visibility is decided later by
        // setDirTabVisibility, in onStart and on account status changes.
        mFriendsTab.setVisibility(View.GONE);
        mDirectoryTab.setVisibility(View.GONE);
        if (Controllers.get().settings.genbandEnabled()) {
            mBuddiesTab.setVisibility(View.GONE);
            mFriendsTab.setVisibility(View.VISIBLE);
        }
        mContactsTab.setOnClickListener(this);
        mBuddiesTab.setOnClickListener(this);
        mFriendsTab.setOnClickListener(this);
        mDirectoryTab.setOnClickListener(this);
        // RecyclerView init
        mRecyclerView.setHasFixedSize(true);
        // Kept in a field because scroll positions are saved and restored through this manager,
        // not through the RecyclerView.
        mLinearLayoutManager = new LinearLayoutManager(getMainActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // IndexLetterScroller
        mIndexLetterScroller.setDragListener(new IndexLettersView.DragListener() {
            @Override
            public void onFingerDrag(float aRatio) {
                if (mAdapter != null) {
                    // The drag ratio is scaled to an item index and rounded down. For example, 200
                    // items and a ratio of 0.37 give 74.0, which floors to position 74.
                    mLinearLayoutManager.scrollToPosition((int) Math.floor(mAdapter.getItemCount() * aRatio));
                }
            }
        });
        AnimationUtils.clear();
        // Search
        mElevatedSearchHandler = new ElevatedSearchHandler(this);
        // Presenter
        mContactsScreenPresenter  = new UnifiedContactsScreenPresenter(getMainActivity());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Get current filter if set from transition params, then clear
        ArrayList<Object> params = getScreenKey().getScreenInstanceId();
        // Transition parameters may carry a filter type as their first element; any other first
        // element is ignored.
        if (params != null && !params.isEmpty()) {
            if (params.get(0) instanceof UnifiedContactsScreenPresenter.EContactsFilterType) {
                UnifiedContactsScreenPresenter.EContactsFilterType defaultFilterType = (UnifiedContactsScreenPresenter.EContactsFilterType) params.get(0);
                mContactsScreenPresenter.setCurrentFilterType(defaultFilterType);
            }

            // The list is cleared so that a later onStart without new parameters keeps the
            // presenter's current filter instead of applying the old one again.
            getScreenKey().getScreenInstanceId().clear();
        }
        // Add search watcher, once: an earlier start or a restored filter may have added it already
        mElevatedSearchHandler.removeTextChangedListener(mSearchWatcher);
        mElevatedSearchHandler.addTextChangedListener(mSearchWatcher);

        // Start the presenter
        mContactsScreenPresenter.subscribe(this);

        // Reset views
        switch (getPresenter().getCurrentFilterType()) {
            // The switch passes the presenter's own type back through setCurrentFilterType, so the
            // list is rebuilt on each start. UNKNOWN, which onSaveScreenState leaves behind, falls
            // to the default case and becomes CONTACTS.
            case BUDDIES:
                setCurrentFilterType(UnifiedContactsScreenPresenter.EContactsFilterType.BUDDIES);
                break;
            case FRIENDS:
                setCurrentFilterType(UnifiedContactsScreenPresenter.EContactsFilterType.FRIENDS);
                break;
            case DIRECTORY:
                setCurrentFilterType(UnifiedContactsScreenPresenter.EContactsFilterType.DIRECTORY);
                break;
            default:
                setCurrentFilterType(UnifiedContactsScreenPresenter.EContactsFilterType.CONTACTS);
                break;
        }

        // Passing null makes setDirTabVisibility look up the primary account itself.
        setDirTabVisibility(null);
        // With pan mode the keyboard shifts the window instead of resizing the list; onStop puts
        // the mode back.
        getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onStop() {
        // Stop listening to the presenter
        mContactsScreenPresenter.unsubscribe();

        // Reset soft input mode
        getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

        // The scroll position is saved while the presenter is still set, before the base class
        // finishes stopping.
        saveCurrentLayoutState();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the presenter reference is null, so nothing may call getPresenter once the
        // screen is destroyed; saving the state re-added the search watcher, so it is removed too.
        mElevatedSearchHandler.removeTextChangedListener(mSearchWatcher);
        mContactsScreenPresenter.onDestroy();
        mContactsScreenPresenter = null;
    }

    @Override
    protected void onSaveScreenState(ScreenStateStorage.ScreenState outState) {
        // The current filter is stored first and then replaced with UNKNOWN. That detaches the
        // list and saves the active tab's scroll position; UNKNOWN skips the options-menu refresh
        // in setCurrentFilterType.
        outState.setData(CURRENT_FILTER, getPresenter().getCurrentFilterType());
        setCurrentFilterType(UnifiedContactsScreenPresenter.EContactsFilterType.UNKNOWN);
    }

    @Override
    protected void onRestoreScreenState(ScreenStateStorage.ScreenState inState) {
        if (inState != null) {
            // The value cast here is the one stored under CURRENT_FILTER by onSaveScreenState, and
            // applying it rebuilds that tab. A null state leaves the filter as it is.
            setCurrentFilterType((UnifiedContactsScreenPresenter.EContactsFilterType) inState.getData(CURRENT_FILTER));
        }
    }

    protected boolean onPrepareOptionsMenu(Menu menu) {
        // On the buddies or friends tab, when the requests adapter is in use, neither search nor
        // add is offered. All other tabs get search.
        if (!((getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.BUDDIES
                || getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.FRIENDS)
                && getPresenter().useRequestsAdapter())) {
            menu.add(Menu.NONE, R.id.miSearch, 0, R.string.tSearch).setIcon(recolorForToolbar(R.drawable.search_icon)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // The directory tab shows search only; every other tab that gets past the check above
            // also gets the add item.
            if (getPresenter().getCurrentFilterType() != UnifiedContactsScreenPresenter.EContactsFilterType.DIRECTORY) {
                menu.add(Menu.NONE, R.id.miAddContact, 0, R.string.tAddBuddy).setIcon(recolorForToolbar(R.drawable.icon_add)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == R.id.miSearch) {
            // Opening the search field makes the watcher from the constructor start filtering as
            // the user types.
            mElevatedSearchHandler.open();
            result = true;
        } else if (item.getItemId() == R.id.miAddContact) {
            if ((getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.BUDDIES)) {

                // On the buddies tab the add action goes to a buddy creation handler instead of an
                // edit screen.
                new BuddyCreationHandler(getMainActivity()).handleAddBuddy();
                result = true;

            } else if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.CONTACTS) {
                // A blank ContactFullInfo is handed to the contact screens so the edit screen
                // opens for a new contact.
                ContactFullInfo info = new ContactFullInfo();
                getMainActivity().getUIController().getContactsUICBase().getUICtrlEvents().setContactForScreens(info);
                getMainActivity().getScreenManager().showScreen(EScreenContainer.DetailsScreen, EScreen.ContactEditScreen);

            } else if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.FRIENDS) {
                Presence presence = Controllers.get().presence.getPresence();
                Account account = Controllers.get().accounts.getPrimaryAccount();

                // With no presence or an offline status, only a toast is shown. The result is
                // still true, so the item counts as handled and super is not called.
                if (presence == null || presence.isStatusOffline()) {
                    CustomToast.makeCustText(getMainActivity(), R.string.tCantAddFriendWhileOfflineMsg, Toast.LENGTH_LONG).show();

                } else {
                    // The primary account's personal address book setting picks between the friend
                    // edit screen and the general contact edit screen; both start from a blank
                    // ContactFullInfo.
                    if (account != null && account.getBool(EAccSetting.GenbandAccEnablePersonalAddressBook)) {
                        ContactFullInfo info = new ContactFullInfo();
                        getMainActivity().getUIController().getContactsUICBase().getUICtrlEvents().setContactForScreens(info);
                        getMainActivity().getScreenManager().showScreen(EScreenContainer.DetailsScreen, EScreen.eEditGBFriendScreen);

                    } else {
                        ContactFullInfo info = new ContactFullInfo();
                        getMainActivity().getUIController().getContactsUICBase().getUICtrlEvents().setContactForScreens(info);
                        getMainActivity().getScreenManager().showScreen(EScreenContainer.DetailsScreen, EScreen.ContactEditScreen);
                    }
                }

                result = true;
            }
        }

        // Menu items not handled above reach super, for example the add item when the filter is
        // DIRECTORY or UNKNOWN.
        if (!result) {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    // Handle tab clicks
    public void onClick(View v) {
        // Each tab id maps to its filter type. Ids that are not tabs match no case and are
        // ignored.
        switch (v.getId()) {
            case R.id.unified_contacts_screen_contacts_tab:
                setCurrentFilterType(UnifiedContactsScreenPresenter.EContactsFilterType.CONTACTS);
                break;
            case R.id.unified_contacts_screen_buddies_tab:
                setCurrentFilterType(UnifiedContactsScreenPresenter.EContactsFilterType.BUDDIES);
                break;
            case R.id.unified_contacts_screen_friends_tab:
                setCurrentFilterType(UnifiedContactsScreenPresenter.EContactsFilterType.FRIENDS);
                break;
            case R.id.unified_contacts_screen_directory_tab:
                setCurrentFilterType(UnifiedContactsScreenPresenter.EContactsFilterType.DIRECTORY);
                // The directory list is filled only from the search string (see onTextChanged), so
                // the search field is opened right after switching.
                mElevatedSearchHandler.open();
                break;
        }
    }

    // Set current filter type. Detach search watcher and clear the list, then set the new filter type on the presenter
    private void setCurrentFilterType(UnifiedContactsScreenPresenter.EContactsFilterType aNewType) {
        // The watcher is detached first, so text changes during the switch are not applied to the
        // old adapter or query path.
        mElevatedSearchHandler.removeTextChangedListener(mSearchWatcher);
        // The search field stays open only when switching to the directory, matching onClick
        // opening it there.
        if (aNewType != UnifiedContactsScreenPresenter.EContactsFilterType.DIRECTORY) {
            mElevatedSearchHandler.close();
        }
        // saveCurrentLayoutState keys the saved state by the presenter's current type, so it must
        // run before the type changes. In the other order, the old tab's position would be stored
        // under the new tab.
        saveCurrentLayoutState();
        // The old adapter is detached at once, so the previous tab's rows are not shown while the
        // new tab loads.
        mRecyclerView.setAdapter(null);
        getPresenter().setCurrentFilterType(aNewType);
        // UNKNOWN is only set while saving screen state, so the options menu is not rebuilt for
        // it.
        if (aNewType != UnifiedContactsScreenPresenter.EContactsFilterType.UNKNOWN) {
            getMainActivity().invalidateOptionsMenu();
        }
        // Reattached once the new filter is in place, so further typing goes to the new tab's
        // search path.
        mElevatedSearchHandler.addTextChangedListener(mSearchWatcher);
    }


    /*
        ███████╗███████╗████████╗██╗   ██╗██████╗
        ██╔════╝██╔════╝╚══██╔══╝██║   ██║██╔══██╗
        ███████╗█████╗     ██║   ██║   ██║██████╔╝
        ╚════██║██╔══╝     ██║   ██║   ██║██╔═══╝
        ███████║███████╗   ██║   ╚██████╔╝██║
        ╚══════╝╚══════╝   ╚═╝    ╚═════╝ ╚═╝
    */

    /**
     * Method for initialization of the screen, after presenter provides cursor or Controllers (depending on the current filter) are ready
     */
    private void initialize() {
        // Setup adapter
        setupAdapter();
        // Setup spinner
        setupSpinner();
        // Setup listeners
        setupListeners();
        // Visibilities
        setupVisibilities();
    }

    // Create adapter depending on the current filter and add it to recycler view
    private void setupAdapter() {
        // The adapter is chosen from the filter and, for buddies and friends, from the presenter's
        // flags for a buddy list or a requests list.
        switch (getPresenter().getCurrentFilterType()) {
            case BUDDIES:
                // The buddy list reads from the buddy controller's provider, while requests read
                // from the presence controller's provider.
                if (getPresenter().useBuddyAdapter()) {
                    mAdapter = new BuddyListAdapter(mRecyclerView, R.layout.buddy_list_item_new);
                    mAdapter.setDataProvider(Controllers.get().buddy.getDataProvider());
                } else if (getPresenter().useRequestsAdapter()) {
                    mAdapter = new BuddyRequestsListAdapter(mRecyclerView, R.layout.buddy_request_list_item_new);
                    mAdapter.setDataProvider(Controllers.get().presence.getDataProvider());
                }
                // Here the saved buddies position is restored after the adapter is attached.
                mRecyclerView.setAdapter(mAdapter);
                if (mBuddiesState != null) {
                    mLinearLayoutManager.onRestoreInstanceState(mBuddiesState);
                }
                break;
            case FRIENDS:
                if (getPresenter().useBuddyAdapter()) {
                    // The friends adapter shares the presenter's image loader; requests again use
                    // the presence provider.
                    mAdapter = new GbFriendsListAdapter(mRecyclerView, mContactsScreenPresenter.getImageLoader());
                    mAdapter.setDataProvider(Controllers.get().genbandContact.getFriendsDataProvider());
                } else if (getPresenter().useRequestsAdapter()) {
                    mAdapter = new BuddyRequestsListAdapter(mRecyclerView, R.layout.buddy_request_list_item_new);
                    mAdapter.setDataProvider(Controllers.get().presence.getDataProvider());
                }
                // For friends the saved position is restored before the adapter is attached.
                if (mFriendsState != null) {
                    mLinearLayoutManager.onRestoreInstanceState(mFriendsState);
                }
                mRecyclerView.setAdapter(mAdapter);
                break;
            case DIRECTORY:
                // Each visit builds a new directory adapter and restores no scroll state.
                mAdapter = new GbDirectoryListAdapter(mRecyclerView);
                mAdapter.setDataProvider(Controllers.get().genbandContact.getDirectoryDataProvider());
                // No filter spinner for the directory
                mToolbar.hideSpinner();
                mRecyclerView.setAdapter(mAdapter);
                break;
            case CONTACTS:
                // The contacts adapter can only be built from a loaded cursor.
                if (getPresenter().getCursor() != null) {
                    mAdapter = createContactsAdapter(getPresenter().getCursor());
                } else {
                    mAdapter = null;
                    // Without a cursor the list stays empty and a load is requested; the
                    // CURSOR_LOADED event later runs initialize again and builds the adapter.
                    getPresenter().requestCursor();
                }
                mRecyclerView.setAdapter(mAdapter);
                if (mContactsState != null) {
                    mLinearLayoutManager.onRestoreInstanceState(mContactsState);
                }
                break;
            // UNKNOWN, and any other type, shows no list and hides the spinner.
            default:
                mToolbar.hideSpinner();
                mAdapter = null;
                mRecyclerView.setAdapter(null);
                break;
        }
    }

    // Setup adapter listeners, can be called multiple times, will clean up old ones before adding new
    private void setupListeners() {
        // Nothing to attach to, for example on the contacts tab before the cursor arrives.
        if (mAdapter == null) {
            return;
        }

        // Clear previous listeners
        mRecyclerView.clearOnScrollListeners();

        // Listener objects are made per adapter and receive it in their constructor, so they are
        // rebuilt whenever setupAdapter creates a new adapter.
        switch (getPresenter().getCurrentFilterType()) {
            case BUDDIES:
                if (getPresenter().useBuddyAdapter()) {
                    BuddyListListeners listeners = new BuddyListListeners(getMainActivity(), mAdapter);
                    mAdapter.setOnItemClickListener(listeners);
                    mAdapter.setOnItemLongClickListener(listeners);
                } else if (getPresenter().useRequestsAdapter()) {
                    BuddyRequestListListeners listeners = new BuddyRequestListListeners(getMainActivity(), mAdapter);
                    mAdapter.setOnItemClickListener(listeners);
                    // The accept-all and decline-all buttons share the listener object that
                    // handles request item clicks.
                    mAcceptAll.setOnClickListener(listeners);
                    mDeclineAll.setOnClickListener(listeners);
                }
                break;
            case FRIENDS:
                if (getPresenter().useBuddyAdapter()) {
                    GbFriendsListListeners listeners = new GbFriendsListListeners(getMainActivity(), mAdapter);
                    mAdapter.setOnItemClickListener(listeners);
                    mAdapter.setOnItemLongClickListener(listeners);
                    // This scroll listener applies a deferred presence refresh.
                    // clearOnScrollListeners above removes one left by an earlier call, so
                    // repeated calls do not stack them.
                    addFriendsScrollListener();
                } else if (getPresenter().useRequestsAdapter()) {
                    BuddyRequestListListeners listeners = new BuddyRequestListListeners(getMainActivity(), mAdapter);
                    mAdapter.setOnItemClickListener(listeners);
                    mAcceptAll.setOnClickListener(listeners);
                    mDeclineAll.setOnClickListener(listeners);
                }
                break;
            case DIRECTORY:
                GbDirectoryListListeners listeners = new GbDirectoryListListeners(getMainActivity(), mAdapter);
                mAdapter.setOnItemClickListener(listeners);
                mAdapter.setOnItemLongClickListener(listeners);
                break;
            case CONTACTS:
                // Contacts also get click and long-click handling, but no scroll listener.
                ContactListListeners contactListListeners = new ContactListListeners(getMainActivity(), mAdapter);
                mAdapter.setOnItemClickListener(contactListListeners);
                mAdapter.setOnItemLongClickListener(contactListListeners);
                break;
            default:
                break;
        }
    }

    // Show a progressbar or the list, depending on ready state (based on the current filter)
    private void setupVisibilities() {
        // isEmpty starts true, so an unmatched filter type ends in the empty view. The action
        // buttons are hidden unless a requests case shows them again.
        boolean isLoading = false;
        boolean isEmpty = true;
        mButtonsLayout.setVisibility(View.GONE);

        switch (getPresenter().getCurrentFilterType()) {
            case BUDDIES:
                colorActiveTab(mBuddiesTab);
                // Buddies count as loading only when the list is empty and no search is active.
                // For example, a search such as "zz" with no match gives isLoading false and
                // isEmpty true, so the no-results text is shown instead of the spinner.
                isLoading = (mAdapter.getItemCount() == 0) && (getPresenter().getSearchQuery() == null || getPresenter().getSearchQuery().isEmpty());
                isEmpty = mAdapter.getItemCount() == 0;
                if (getPresenter().useRequestsAdapter()) {
                    mButtonsLayout.setVisibility(View.VISIBLE);
                }
                mToolbar.showSpinner();
                break;
            case FRIENDS:
                colorActiveTab(mFriendsTab);
                if (getPresenter().useBuddyAdapter()) {
                    Account account = Controllers.get().accounts.getPrimaryAccount();
                    // Friends show loading only during the controller's first load and while the
                    // primary account exists and is registered; an unregistered account skips
                    // straight to the empty check.
                    isLoading = Controllers.get().genbandContact.isFirstLoadingFriends() && account != null && account.isRegistered();
                    // Empty needs a finished load and a provider whose data list has zero entries;
                    // a null provider leaves isEmpty false.
                    isEmpty = !isLoading && Controllers.get().genbandContact.getFriendsDataProvider() != null
                            && Controllers.get().genbandContact.getFriendsDataProvider().getData().size() == 0;
                }
                else {
                    isLoading = false;
                    // The accept-all and decline-all buttons appear only with two or more request
                    // items; a single request is handled on its own row.
                    if (mAdapter.getItemCount() > 1) {
                        mButtonsLayout.setVisibility(View.VISIBLE);
                    }
                    isEmpty = mAdapter.getItemCount() == 0;
                }
                mToolbar.showSpinner();
                break;
            case DIRECTORY:
                colorActiveTab(mDirectoryTab);
                isLoading = Controllers.get().genbandContact.isDirectorySearchInProgress();
                // The directory is empty only when its data list exists and has no entries; a null
                // list counts as not empty.
                isEmpty = (Controllers.get().genbandContact.getDirectoryDataProvider().getData() != null && Controllers.get().genbandContact.getDirectoryDataProvider().getData().isEmpty());
                mToolbar.hideSpinner();
                break;
            case CONTACTS:
                colorActiveTab(mContactsTab);
                // A missing cursor means loading. The short-circuit stops getCount from being
                // called on a null cursor.
                isLoading = getPresenter().getCursor() == null;
                isEmpty = !isLoading && getPresenter().getCursor().getCount() == 0;
                mToolbar.hideSpinner();
                break;
            default:
                Log.d(TAG, "Unknown filter type encountered while trying to setup visibilities.");
                break;
        }
        // Loading wins over empty. The progress bar and loading text replace the list until data
        // arrives.
        if (isLoading) {
            mListContainer.setVisibility(View.GONE);
            mEmptyContainer.setVisibility(View.VISIBLE);
            mEmptyProgress.setVisibility(View.VISIBLE);
            mEmptyText.setText(getLoadingString());
        } else if (isEmpty) {
            mListContainer.setVisibility(View.GONE);
            mEmptyContainer.setVisibility(View.VISIBLE);
            mEmptyProgress.setVisibility(View.GONE);
            mEmptyText.setText(getNoDataString());
        } else {
            mListContainer.setVisibility(View.VISIBLE);
            mEmptyContainer.setVisibility(View.GONE);
        }
    }

    // Setup spinner with its items
    private void setupSpinner() {
        // The first two entries are always present; the requests entry is added last, so the
        // spinner positions above stay valid.
        List<String> spinnerItems = new ArrayList<>();
        spinnerItems.add(getMainActivity().getString(R.string.tDisplayAllBuddies));
        spinnerItems.add(getMainActivity().getString(R.string.tDisplayOnlyOnlineBuddies));
        if (getPresenter().isBuddyRequestAvailable()) {
            spinnerItems.add(getMainActivity().getString(R.string.tDisplayOnlyBuddyRequests));
        }

        // The selected position is forwarded to the buddy or friends controller, depending on
        // which tab is active; other tabs ignore it.
        mToolbar.setSpinner(getMainActivity(), spinnerItems, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> aParent, View aView, int aPosition, long aId) {
                if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.BUDDIES) {
                    if (aPosition == SPINNER_POSITION_ALL_BUDDIES) {
                        Controllers.get().buddy.setBuddyFilterType(IBuddyCtrlEvents.EBuddyFilterType.ALL);
                    } else if (aPosition == SPINNER_POSITION_ONLINE_BUDDIES) {
                        Controllers.get().buddy.setBuddyFilterType(IBuddyCtrlEvents.EBuddyFilterType.ONLINE);
                    } else if (aPosition == SPINNER_POSITION_REQUESTS) {
                        Controllers.get().buddy.setBuddyFilterType(IBuddyCtrlEvents.EBuddyFilterType.REQUESTS);
                    }
                } else if(getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.FRIENDS) {
                    if (aPosition == SPINNER_POSITION_ALL_BUDDIES) {
                        Controllers.get().genbandContact.setFriendFilterType(IGenbandContactCtrlEvents.EFriendFilterType.ALL);
                    } else if (aPosition == SPINNER_POSITION_ONLINE_BUDDIES) {
                        Controllers.get().genbandContact.setFriendFilterType(IGenbandContactCtrlEvents.EFriendFilterType.ONLINE);
                    } else if (aPosition == SPINNER_POSITION_REQUESTS) {
                        Controllers.get().genbandContact.setFriendFilterType(IGenbandContactCtrlEvents.EFriendFilterType.REQUESTS);
                    }
                }
                // The options menu is rebuilt so onPrepareOptionsMenu re-checks whether the
                // requests view is now active and hides or shows search and add.
                getMainActivity().invalidateOptionsMenu();
            }

            @Override
            public void onNothingSelected(AdapterView<?> aParent) {}
        });


        // The item count is read back from the spinner, so requests can only be selected when its
        // third entry really exists.
        int spinnerItemCount = mToolbar.getSpinner().getAdapter().getCount();

        // The spinner selection is set to match the controller's current filter; REQUESTS is
        // selected only when the spinner has more than two items.
        if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.BUDDIES) {
            IBuddyCtrlEvents.EBuddyFilterType filterType = Controllers.get().buddy.getBuddyFilterType();
            if (filterType == IBuddyCtrlEvents.EBuddyFilterType.ALL) {
                mToolbar.getSpinner().setSelection(SPINNER_POSITION_ALL_BUDDIES);
            } else if (filterType == IBuddyCtrlEvents.EBuddyFilterType.ONLINE) {
                mToolbar.getSpinner().setSelection(SPINNER_POSITION_ONLINE_BUDDIES);
            } else if (filterType == IBuddyCtrlEvents.EBuddyFilterType.REQUESTS && spinnerItemCount > SPINNER_POSITION_REQUESTS) {
                mToolbar.getSpinner().setSelection(SPINNER_POSITION_REQUESTS);
            }
        } else if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.FRIENDS) {
            IGenbandContactCtrlEvents.EFriendFilterType filterType = Controllers.get().genbandContact.getFriendFilterType();
            if (filterType == IGenbandContactCtrlEvents.EFriendFilterType.ALL) {
                mToolbar.getSpinner().setSelection(SPINNER_POSITION_ALL_BUDDIES);
            } else if (filterType == IGenbandContactCtrlEvents.EFriendFilterType.ONLINE) {
                mToolbar.getSpinner().setSelection(SPINNER_POSITION_ONLINE_BUDDIES);
            } else if (filterType == IGenbandContactCtrlEvents.EFriendFilterType.REQUESTS && spinnerItemCount > SPINNER_POSITION_REQUESTS) {
                mToolbar.getSpinner().setSelection(SPINNER_POSITION_REQUESTS);
            }
        }
    }

    // Create ContactListAdapter for the given cursor
    private ContactListAdapter createContactsAdapter(Cursor cursor) {
        // The adapter shares the presenter's image loader and is given the presenter's cursor.
        ContactListAdapter adapter = new ContactListAdapter(mRecyclerView, getPresenter().getImageLoader());
        adapter.setCursor(cursor, true);
        return adapter;
    }

    // First recolor all filter tabs to nonactive color, then recolor the active one
    private void colorActiveTab(TextView aActiveTab) {
        // The active tab is taken out so it gets the active color, then put back so all four tabs
        // remain in the list.
        mAllTabs.remove(aActiveTab);

        ColoringHelper.recolorFilters(
                aActiveTab,
                mAllTabs,
                R.drawable.btn_filter_normal);

        mAllTabs.add(aActiveTab);
    }

    // Return noDataString based on the current filter and search state
    private int getNoDataString() {
        // Contacts text is the fallback for CONTACTS and for any unmatched type.
        int result = R.string.tContactsEmpty;

        // Any non-empty search query overrides the tab and shows the no-results text; the per-tab
        // texts apply only without a search.
        if (getPresenter().getSearchQuery() == null || getPresenter().getSearchQuery().isEmpty()) {
            switch (getPresenter().getCurrentFilterType()) {
                case BUDDIES:
                    result = R.string.tBuddiesEmpty;
                    break;
                case FRIENDS:
                    result = R.string.tFriendsEmpty;
                    break;
                case DIRECTORY:
                    // The directory shows a blank message when it has no search yet.
                    result = R.string.emptyString;
                    break;
                case CONTACTS:
                    break;
                default:
                    break;
            }
        } else {
            result = R.string.tNoResults;
        }

        return result;
    }

    // Return loadingString based on the current filter
    private int getLoadingString() {
        // The contacts loading text is the fallback for CONTACTS and for any unmatched type.
        int result = R.string.tContactsLoading;

        switch (getPresenter().getCurrentFilterType()) {
            case BUDDIES:
                result = R.string.tBuddiesLoading;
                break;
            case FRIENDS:
                result = R.string.tFriendsLoading;
                break;
            case DIRECTORY:
                result = R.string.tDirectoryLoading;
                break;
            case CONTACTS:
                break;
            default:
                break;
        }

        return result;
    }

    private void saveCurrentLayoutState() {
        // The scroll position is stored in the field for the presenter's current type, so callers
        // must invoke this before changing that type.
        switch (getPresenter().getCurrentFilterType()) {
            case BUDDIES:
                mBuddiesState = mLinearLayoutManager.onSaveInstanceState();
                break;
            case FRIENDS:
                mFriendsState = mLinearLayoutManager.onSaveInstanceState();
                break;
            case CONTACTS:
                mContactsState = mLinearLayoutManager.onSaveInstanceState();
                break;
            // The directory keeps no state, so nothing is restored when it is shown again.
            case DIRECTORY:
            default:
                break;
        }
    }

    // Shorthand for the presenter
    private UnifiedContactsScreenPresenter getPresenter() {
        return mContactsScreenPresenter;
    }

    /*
        ███████╗██╗   ██╗███████╗███╗   ██╗████████╗███████╗
        ██╔════╝██║   ██║██╔════╝████╗  ██║╚══██╔══╝██╔════╝
        █████╗  ╚██╗ ██╔╝█████╗  ██╔██╗ ██║   ██║   ███████╗
        ██╔══╝   ╚████╔╝ ██╔══╝  ██║╚██╗██║   ██║   ╚════██║
        ███████╗  ╚██╔╝  ███████╗██║ ╚████║   ██║   ███████║
        ╚══════╝   ╚═╝   ╚══════╝╚═╝  ╚═══╝   ╚═╝   ╚══════╝
     */

    @Override
    public void onPresenterEvent(IPresenterEvent aEvent) {
        // Every event from this presenter carries an Events type; any other type would fail this
        // cast with a ClassCastException.
        UnifiedContactsScreenPresenter.Events event = (UnifiedContactsScreenPresenter.Events) aEvent.getType();

        switch (event) {
            // The scroll position is saved before initialize replaces the adapter and restored
            // after it, so a new cursor does not jump the list back to the top.
            case CURSOR_LOADED:
                if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.CONTACTS) {
                    saveCurrentLayoutState();
                    initialize();
                    mLinearLayoutManager.onRestoreInstanceState(mContactsState);
                    if (ClientConfig.get().isDebugMode()) {
                        Toast.makeText(getMainActivity(), "Cursor loaded", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // The adapter is detached first. If the presenter then has no cursor, setupAdapter
            // requests one and setupVisibilities shows the loading view.
            case CURSOR_RESET:
                if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.CONTACTS) {
                    mRecyclerView.setAdapter(null);
                    initialize();
                    if (ClientConfig.get().isDebugMode()) {
                        Toast.makeText(getMainActivity(), "Cursor reset", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // A buddy filter change can switch between the buddy list and requests adapters, so
            // the adapter and listeners are built again instead of just refreshed.
            case BUDDY_FILTER_UPDATED:
                if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.BUDDIES) {
                    setupAdapter();
                    setupListeners();
                    setupVisibilities();
                    mAdapter.notifyDataChanged();
                    if (ClientConfig.get().isDebugMode()) {
                        Toast.makeText(getMainActivity(), "Buddy filter updated", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // The same adapter receives new data, so a refresh and a visibility update are enough.
            case BUDDY_LIST_UPDATED:
                if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.BUDDIES) {
                    mAdapter.notifyDataChanged();
                    setupVisibilities();
                    if (ClientConfig.get().isDebugMode()) {
                        Toast.makeText(getMainActivity(), "Buddy list updated", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case CONTACT_DELETED:
                if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.CONTACTS) {
                    mAdapter.notifyDataChanged();
                    if (ClientConfig.get().isDebugMode()) {
                        Toast.makeText(getMainActivity(), "Contact deleted", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // A change to UNKNOWN is skipped, because saving screen state sets it only to detach
            // the list.
            case FILTER_TYPE_CHANGED:
                if (getPresenter().getCurrentFilterType() != UnifiedContactsScreenPresenter.EContactsFilterType.UNKNOWN) {
                    initialize();
                }
                break;
            case FRIENDS_LIST_PRESENCE_CHANGED:
                if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.FRIENDS) {
                    // While the user drags or the list settles, the refresh is deferred through
                    // friendsListPresenceChanged and applied by the scroll listener on the next
                    // scroll callback.
                    if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING || mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                        friendsListPresenceChanged = true;
                    } else {
                        mAdapter.notifyDataChanged();
                    }
                }
                break;
            case FRIENDS_LIST_UPDATED:
                if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.FRIENDS) {
                    // New requests are marked as seen only while the requests view is the one on
                    // screen.
                    if (getPresenter().useRequestsAdapter() && getPresenter().isNewBuddyRequestsAvailable())
                        getPresenter().markFriendsRequestsSeen();

                    // The friends position is saved, the list rebuilt, then restored explicitly,
                    // so an update keeps the user's place.
                    saveCurrentLayoutState();
                    setupAdapter();
                    setupListeners();
                    setupVisibilities();
                    mAdapter.notifyDataChanged();
                    mLinearLayoutManager.onRestoreInstanceState(mFriendsState);
                }
            // FRIENDS_LIST_UPDATED has no break and continues into this case. The DIRECTORY check
            // here is false while FRIENDS is active, so nothing more runs for it.
            case DIRECTORY_LIST_UPDATED:
                if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.DIRECTORY) {
                    mAdapter.notifyDataChanged();
                    setupVisibilities();
                    if (ClientConfig.get().isDebugMode()) {
                        Toast.makeText(getMainActivity(), "Directory list updated", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case BUDDY_REQUESTS_CHANGE:
                if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.BUDDIES
                    || getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.FRIENDS) {
                    // Only an Integer payload above zero counts as new requests; for example 3
                    // gives true, while 0 or a non-Integer gives false.
                    boolean newRequests = aEvent.getData() instanceof Integer && (Integer) aEvent.getData() > 0;
                    // The spinner is rebuilt because the requests entry may have appeared or
                    // disappeared. Position 2 is then selected when requests are available and the
                    // payload switches to them.
                    setupSpinner();
                    if (getPresenter().isBuddyRequestAvailable() && mToolbar.getSpinner() != null && newRequests) {
                        mToolbar.getSpinner().setSelection(SPINNER_POSITION_REQUESTS);
                    }
                    // With new requests the controller filter also changes to REQUESTS, so the
                    // data follows the spinner.
                    if (newRequests) {
                        if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.BUDDIES) {
                            Controllers.get().buddy.setBuddyFilterType(IBuddyCtrlEvents.EBuddyFilterType.REQUESTS);
                        } else if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.FRIENDS) {
                            Controllers.get().genbandContact.setFriendFilterType(IGenbandContactCtrlEvents.EFriendFilterType.REQUESTS);
                        }
                    }
                }
                break;
            case ACC_STATUS_CHANGED:
                // instanceof is already false for null, so only an Account payload updates the
                // directory tab.
                if (aEvent.getData() != null && aEvent.getData() instanceof Account) {
                    setDirTabVisibility((Account) aEvent.getData());
                }

            // ACC_STATUS_CHANGED continues into default, which does nothing.
            default:
                break;
        }

    }

    /*
        ██╗  ██╗███████╗██╗     ██████╗ ███████╗██████╗ ███████╗
        ██║  ██║██╔════╝██║     ██╔══██╗██╔════╝██╔══██╗██╔════╝
        ███████║█████╗  ██║     ██████╔╝█████╗  ██████╔╝███████╗
        ██╔══██║██╔══╝  ██║     ██╔═══╝ ██╔══╝  ██╔══██╗╚════██║
        ██║  ██║███████╗███████╗██║     ███████╗██║  ██║███████║
        ╚═╝  ╚═╝╚══════╝╚══════╝╚═╝     ╚══════╝╚═╝  ╚═╝╚══════╝
     */


    @Override
    public Class<? extends UnifiedContactsScreenPresenter> getPresenterClass() {
        return UnifiedContactsScreenPresenter.class;
    }

    @Override
    public String getPresenterName() {
        // The fully qualified name of the presenter class serves as the presenter's name.
        return getPresenterClass().getName();
    }

    /**
     * Decide if directory tab should be visible
     */
    private void setDirTabVisibility(Account account) {
        // Nothing changes unless the feature setting is on; the directory tab then stays as
        // onCreate left it, hidden.
        if (Controllers.get().settings.genbandEnabled()) {
            if (account == null) {
                account = Controllers.get().accounts.getPrimaryAccount();
            }
            // The directory tab is shown only for an existing, registered account with global
            // directory search enabled.
            if (account != null
                    && account.isRegistered()
                    && account.getBool(EAccSetting.GenbandAccEnableGlobalDirectorySearch)) {
                mDirectoryTab.setVisibility(View.VISIBLE);
            } else {
                // Hiding only when the tab was visible means the switch away from the directory
                // happens once, not on every status event.
                if (mDirectoryTab.getVisibility() == View.VISIBLE) {
                    mDirectoryTab.setVisibility(View.GONE);
                    if (getPresenter().getCurrentFilterType() == UnifiedContactsScreenPresenter.EContactsFilterType.DIRECTORY) {
                        // callOnClick runs onClick, so switching to contacts follows the same path
                        // as a user tapping the contacts tab.
                        mContactsTab.callOnClick();
                    }
                }
            }
        }
    }

    /**
     * Set by onPresenterEvent when a presence change arrives during scrolling, and cleared by the
     * scroll listener after the deferred refresh.
     */
    boolean friendsListPresenceChanged = false;
    private void addFriendsScrollListener() {
        // A scroll listener that checks the flag on each scroll callback and refreshes the adapter
        // at most once per flagged change.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The flag is cleared even when mAdapter is null, so a pending refresh is dropped
                // rather than kept once there is no adapter.
                if(friendsListPresenceChanged) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataChanged();
                    }
                    friendsListPresenceChanged = false;
                }

            }
        });
    }
}
