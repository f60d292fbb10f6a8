/*
 * Runs the app's main screen: a bottom navigation bar whose tab ids index a fragment array, a
 * right-side reside menu with a profile header and four entries, and a calendar view with dialogs
 * to jump to a date or list events. onCreate records the screen height and calls initView, which
 * builds the bottom bar (showing the first page), then the side menu, then creates the presenter
 * and asks it for the calendar, new version, notification count and producer link, which come back
 * through the HomeIFace callbacks. Every page switch goes through replaceFragment: the
 * three-argument form animates the action bar and frame and then calls the two-argument form,
 * which shows one fragment, hides the others and sets curFragment. curTabId and curFragment are
 * the shared state that the back handling, backTo and the tab listener read and update.
 */
package ir.elviro.rozbarg.new_ui.view_model.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rey.material.widget.FrameLayout;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.CalenderEventsItem;
import ir.elviro.rozbarg.model.UpdateResult;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.view_model.home.IFace.HomeIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.about.AboutActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.FavsActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.MessageBoxActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.note.NotesActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.profile.ProfileActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.HomeFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.HomeFragmentListView;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.HomeFragmentTilesView;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.KoshkFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.NaghareFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.NewsActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.QuestionFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.SafirFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.SearchActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.presenter.HomePresenter;
import ir.elviro.rozbarg.new_ui.view_model.setting.SettingActivity;
import ir.elviro.rozbarg.new_ui.widget.bottomnavigation.CustomBottomNavigation;
import ir.elviro.rozbarg.new_ui.widget.callenderview.IFace.EventClickListener;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayEventItem;
import ir.elviro.rozbarg.new_ui.widget.callenderview.views.CalenderView;
import ir.elviro.rozbarg.new_ui.widget.callenderview.views.EventListView;
import ir.elviro.rozbarg.new_ui.widget.callenderview.views.GoToDateView;
import ir.elviro.rozbarg.new_ui.widget.residemenu.ResideMenu;
import ir.elviro.rozbarg.new_ui.widget.residemenu.ResideMenuItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.ActivityStarter;
import ir.elviro.rozbarg.util.AnimationUtils;
import ir.elviro.rozbarg.util.CalenderHelper;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivityTiles extends ParentActivity implements HomeIFace {

    /**
     * Tab ids serve both as CustomBottomNavigation model ids and as indexes into pages, so each
     * must stay within 0..4 and match its array slot.
     */
    static final public int kosk = 3;
    static final public int safir = 2;
    static final public int taghche = 1;
    static final public int main = 0;
    static final public int naghare = 4;

    /**
     * Holds the latest go-to-date sheet; dateSelected dismisses it, so it must run only after
     * showGoToDialog has created one.
     */
    public BottomSheetDialog bottomSheetDialog;

    /**
     * Screen height in pixels, set in onCreate and passed to setTransitionAnimation as the
     * distance the frame moves.
     */
    int height = 0;
    /**
     * Last unread count from the presenter; initSlideMenu uses it as the starting badge and
     * newNotificationCount overwrites it.
     */
    int messageCount = 0;
    /**
     * Stays empty until setProducerLink runs; the other-product click reads it when tapped, so a
     * link that arrives later is still used.
     */
    String producerLink = "";
    public FrameLayout frame;
    public FrameLayout actionBar;


    public CustomBottomNavigation bottomNavigation;
    public ResideMenu resideMenu;
    /**
     * Not in pages; backPressed shows it only when the bottom bar has no cells.
     */
    public HomeFragment homeFragment = new HomeFragmentListView();
    public QuestionFragment taghcheFragment = new QuestionFragment();
    public SafirFragment safirFragment = new SafirFragment();
    public KoshkFragment koshkFragment = new KoshkFragment();
    public NaghareFragment naghareFragment = new NaghareFragment();

    // indexed by tab id; the home tab (0) shows the safir page
    private final Fragment[] pages = {
            safirFragment,
            taghcheFragment,
            safirFragment,
            koshkFragment,
            naghareFragment
    };

    /**
     * menuText and menuIcon are parallel arrays; the menu loop walks menuText.length and indexes
     * menuIcon with the same i, so menuIcon needs at least as many entries.
     */
    private int[] menuText = {
            R.string.message_box,
            R.string.notes,
            R.string.favs,
            R.string.about_us
    };
    private int[] menuIcon = {
            R.drawable.ic_message_box,
            R.drawable.ic_note_whitout_plus,
            R.drawable.ic_fav,
            R.drawable.ic_about_img
    };
    TextViewEx number;
    TextViewEx name;
    /**
     * Badge view of the first menu item, captured in initSlideMenu and updated by
     * newNotificationCount.
     */
    TextViewEx messageBoxCount;
    AppCompatImageView avatar;
    public HomePresenter homePresenter;
    LinearLayoutCompat countView;
    public TextViewEx countText;
    /**
     * Set by the first back press on the safir page and cleared 2000 ms later; a second press
     * inside that window finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    public PopupWindow eventListDialog;
    public CalenderView calenderView;
    /**
     * Starts at 0, so the first page initBottomBar shows is pages[0], the safir fragment.
     */
    int curTabId = 0;
    /**
     * Set only by the two-argument replaceFragment and null until the first page is shown; backTo,
     * checkCurrentFragment and the animated replaceFragment read its class.
     */
    public Fragment curFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_1);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the default display's metrics; only heightPixels is kept.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        initView();
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        frame = findViewById(R.id.frame);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // The calendar view is built in code rather than looked up, and getCalenderView hands out
        // this one instance.
        calenderView = new CalenderView(this);
        initBottomBar();
        initSlideMenu();
        // The presenter is created after initSlideMenu, so messageBoxCount is already set when
        // newNotificationCount arrives.
        homePresenter = new HomePresenter(this);
        // These four requests answer through the HomeIFace callbacks below, such as hasNewVersion,
        // newNotificationCount and setProducerLink.
        homePresenter.getFullYearCalender();
        homePresenter.getNewVersion();
        homePresenter.getNotification();
        homePresenter.getProducerLink();
        setUniversalMediaPlayer();
        findViewById(R.id.news).setOnClickListener(v -> startActivity(new Intent(HomeActivityTiles.this, NewsActivity.class)));
        findViewById(R.id.search).setOnClickListener(v -> startActivity(new Intent(getContext(), SearchActivity.class)));
        // When the launch intent carries an "ex" extra, its string is sent to the web service log
        // call on a background thread.
        if (getIntent().hasExtra("ex")) {
            UiUtils.callOnBackground(WebService.getInstance(this).log(getIntent().getStringExtra("ex")));
        }
    }

    public void initSlideMenu() {
        findViewById(R.id.menu).setOnClickListener(view -> toggleMenu());
        // The menu is attached to this activity and scaled to 0.7; the header view inflated below
        // becomes its right-side content.
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.bg_slide_menu_list);
        resideMenu.attachToActivity(this);
        resideMenu.setScaleValue(0.7f);
        resideMenu.setSwipeDirectionDisable(1);
        resideMenu.setSwipeDirectionDisable(0);


        View v = View.inflate(this, R.layout.cv_home_navigation_menu, null);

        name = v.findViewById(R.id.name);
        number = v.findViewById(R.id.number);
        avatar = v.findViewById(R.id.avatar);
        // The other-product button may not exist in the menu layout, hence the null check before
        // wiring it.
        if (v.findViewById(R.id.other_product) != null)
            v.findViewById(R.id.other_product).setOnClickListener(v1 -> ActivityStarter.startActivity(HomeActivityTiles.this, producerLink));
        name.setText(PrefManager.getInstance(this).getName());
        number.setText(UiUtils.NumberToFarsi(PrefManager.getInstance(this).getNumber()));
        UiUtils.loadAvatarImage(this, avatar, PrefManager.getInstance(this).getImage());
        name.setOnClickListener(v1 -> {
            resideMenu.closeMenu();
            // The 200 ms delay lets the menu start closing before the profile screen opens; menu
            // items use the same delay.
            new Handler().postDelayed(() -> startActivity(new Intent(HomeActivityTiles.this, ProfileActivity.class)), 200);
        });
        // The number and avatar reuse the name's click, so all three open the profile.
        number.setOnClickListener(v1 -> name.performClick());
        avatar.setOnClickListener(v1 -> name.performClick());
        LinearLayout ll = v.findViewById(R.id.menu_items);
        ll.removeAllViews();
        // Each item's height is one-sixth of half the screen; for a 1920 px screen, menuHeight is
        // 960 and each row is 160 px.
        int menuHeight = (int) (getScreenHeight() * .5);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menuHeight / 6);
        for (int i = 0; i < menuText.length; i++) {
            ResideMenuItem item = new ResideMenuItem(getContext());
            item.setTitle(menuText[i]);
            item.setIcon(menuIcon[i]);
            // The first entry is the message box, so it gets the current count as its badge and
            // its badge view is kept for later updates.
            if (i == 0) {
                item.setBadgeCount(messageCount);
                messageBoxCount = item.getTvBadge();
            }
            // The third entry (favorites) gets an extra 10 dp of icon padding.
            if (i == 2) {
                item.setIconPadding(UiUtils.dpToPx(this, 10));
            }
            item.setLayoutParams(lp);
            // Copies the loop index into an effectively final variable so the click lambda can
            // capture it.
            int finalI = i;
            item.setOnClickListener(v1 -> {
                resideMenu.closeMenu();
                new Handler().postDelayed(() -> {
                    // The branch is picked by the item's position in menuText: 0 message box, 1
                    // notes, 2 favorites, 3 about.
                    if (finalI == 0) {
                        startActivity(new Intent(HomeActivityTiles.this, MessageBoxActivity.class));
                    } else if (finalI == 1) {
                        startActivity(new Intent(HomeActivityTiles.this, NotesActivity.class));
                    } else if (finalI == 2) {
                        startActivity(new Intent(HomeActivityTiles.this, FavsActivity.class));
                    } else if (finalI == 3) {
                        startActivity(new Intent(HomeActivityTiles.this, AboutActivity.class));
                    } else if (finalI == menuIcon.length - 1) {
                        startActivity(new Intent(HomeActivityTiles.this, SettingActivity.class));
                    }
                }, 200);
            });
            ll.addView(item);
        }
        // The close button only closes the menu if it is open, so extra taps do nothing.
        v.findViewById(R.id.close_menu).setOnClickListener(v1 -> {
            if (resideMenu.isOpened()) {
                resideMenu.closeMenu();
            }
        });
        resideMenu.setRightMenu(v);
    }


    /**
     * Cells are added in this order, so the main tab is the last cell, which backPressed relies on
     * when it clicks the last index.
     */
    private void initBottomBar() {
        bottomNavigation.add(new CustomBottomNavigation.Model(taghche,
                R.drawable.ic_navigation_taghche, getString(R.string.fp_f2)));
        bottomNavigation.add(new CustomBottomNavigation.Model(kosk,
                R.drawable.ic_navigation_koshk, getString(R.string.fp_f3)));
        bottomNavigation.add(new CustomBottomNavigation.Model(naghare,
                R.drawable.ic_navigation_naghareh, getString(R.string.fp_f4)));
        bottomNavigation.add(new CustomBottomNavigation.Model(safir,
                R.drawable.ic_navigation_safir, getString(R.string.fp_f1)));
        bottomNavigation.add(new CustomBottomNavigation.Model(main,
                R.drawable.ic_navigation_menu_home, getString(R.string.home)));
        bottomNavigation.setTextTypeface(UiUtils.getTypeface(this));
        // A tab tap records its id, then shows pages[id] with animation and no back-stack entry;
        // main and safir both map to the same safir instance.
        bottomNavigation.setOnClickMenuListener(model -> {
            curTabId = model.getId();
            replaceFragment(pages[model.getId()], false, true);
        });
        bottomNavigation.setOnShowListener(model -> {
        });
        bottomNavigation.setOnReselectListener(model -> {
        });
        // Selects the main tab without animation, then shows pages[0] directly with no animation,
        // since curFragment is still null.
        bottomNavigation.show(main, false);
        replaceFragment(pages[curTabId], false, false);
    }

    public void toggleMenu() {
        if (!resideMenu.isOpened()) {
            // The argument passed to openMenu is the side that setRightMenu filled in
            // initSlideMenu.
            resideMenu.openMenu(1);
        } else {
            resideMenu.closeMenu();
        }

    }

    /**
     * Used for switching tabs from code: it moves the bar selection with animation, updates
     * curTabId and shows pages[id]; id must be a valid tab index.
     */
    public void goToBottomPage(int id) {
        bottomNavigation.show(id, true);
        curTabId = id;
        replaceFragment(pages[id], false, true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the profile header every time the screen returns, picking up edits made in
        // ProfileActivity, and asks again for the unread count.
        if (resideMenu != null) {
            name.setText(PrefManager.getInstance(this).getName());
            number.setText(UiUtils.NumberToFarsi("0" + PrefManager.getInstance(this).getNumber()));
            UiUtils.loadAvatarImage(this, avatar, PrefManager.getInstance(this).getImage());
            homePresenter.getNotification();
        }
    }

    /**
     * Compares class names ignoring case, so any two instances of the same fragment class count as
     * a match; curFragment must already be set.
     */
    public boolean checkCurrentFragment(Fragment fragment) {
        return fragment.getClass().getName().equalsIgnoreCase(curFragment.getClass().getName());
    }

    @Override
    public void setUniversalMediaPlayer() {
        // Passes the layout's shared player view to setEveryWhereMediaPlayer.
        setEveryWhereMediaPlayer(findViewById(R.id.every_where_media_player));
    }

    @Override
    public void hasNewVersion(UpdateResult result) {
        // The update sheet appears only when an update exists; isForce is passed through
        // unchanged.
        if (result.hasUpdate()) {
            DialogHelper.showUpdateBottomSheet(this, result.isForce());
        }
    }


    @Override
    public void newNotificationCount(int count) {
        // For a count of 3 the badge reads "3" and both badges show; for 0 both are hidden.
        messageCount = count;
        messageBoxCount.setText(String.valueOf(messageCount));
        // menu_badge is searched in the current action bar content, which replaceFragment
        // rebuilds, so it can be absent and is null-checked.
        View menuBadge = actionBar.findViewById(R.id.menu_badge);
        messageBoxCount.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);
        if (menuBadge != null) {
            menuBadge.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setProducerLink(String link) {
        producerLink = link;
    }

    @Override
    public void onBackPressed() {
        // An open side menu takes the back press first; only when it is closed does page
        // navigation run.
        if (resideMenu.isOpened()) {
            resideMenu.closeMenu();
        } else {
            backPressed();
        }
    }

    public void backPressed() {
        // First returns to the last (tab, fragment) pair pushed onto the back stack; if the stack
        // is empty and the page is not safir, clicks the last bottom cell (main); on the safir
        // page it asks for a second press to exit.
        Pair<Integer, Fragment> backStackLastFragment = popFragmentFromBackStack();
        if (backStackLastFragment != null) {
            backTo(backStackLastFragment.first, backStackLastFragment.second);
        } else if (curFragment != safirFragment) {
            // getCells().size() - 1 is the last cell's index; with the five tabs added in
            // initBottomBar it is 4, the main tab.
            if (bottomNavigation.getCells().size() - 1 >= 0) {
                bottomNavigation.performClick(bottomNavigation.getCells().size() - 1);
            } else {
                replaceFragment(homeFragment, false);
            }
        } else {
            if (!doubleBackToExitPressedOnce) {
                this.doubleBackToExitPressedOnce = true;
                showSnackBar(getResources().getString(R.string.back));

                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false,
                        2000
                );
            } else finish();
        }
    }

    /**
     * Like backPressed but only pops the back stack, with no tab fallback and no exit.
     */
    public void back() {
        Pair<Integer, Fragment> backStackLastFragment = popFragmentFromBackStack();
        if (backStackLastFragment != null) {
            backTo(backStackLastFragment.first, backStackLastFragment.second);
        }
    }

    /**
     * Moves the bar selection only when the tab changes, and swaps the page only when the
     * fragment's class differs from the current one.
     */
    public void backTo(int tabId, Fragment fragment) {
        if (tabId != curTabId) {
            curTabId = tabId;
            bottomNavigation.show(tabId, true);
        }
        if (!fragment.getClass().getName().equalsIgnoreCase(curFragment.getClass().getName())) {
            replaceFragment(fragment, false, true);
        }
    }

    /**
     * Shows one fragment in the frame and hides every other added fragment, without replacing any.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        // The current tab and fragment are pushed before curFragment changes, so back returns to
        // the page that was showing.
        if (addToBackStack) {
            pushFragmentToBackStack(curTabId, curFragment);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Fragments are tagged with their class name; if one with that tag is already managed,
        // that instance is shown instead of the one passed in, so each class is added only once.
        if (fragmentManager.findFragmentByTag(fragment.getClass().getName()) == null) {
            fragmentTransaction.add(R.id.frame, fragment, fragment.getClass().getName());
        } else {
            fragment = fragmentManager.findFragmentByTag(fragment.getClass().getName());
        }
        // Hides every other added fragment, so exactly one page in the frame stays visible.
        for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
            if (fragmentManager.getFragments().get(i) != fragment) {
                if (fragmentManager.getFragments().get(i).isAdded()) {
                    fragmentTransaction.hide(fragmentManager.getFragments().get(i));
                }
            }
        }
        fragmentTransaction.show(fragment);
        // Allows the commit even after the state is saved, at the cost of losing that transaction
        // if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
        curFragment = fragment;
        // hide and show do not trigger the fragment lifecycle, so onResume is called by hand for
        // the two page types that refresh there.
        if (curFragment instanceof HomeFragmentTilesView) {
            ((HomeFragmentTilesView) curFragment).onResume();
        } else if (curFragment instanceof QuestionFragment) {
            ((QuestionFragment) curFragment).onResume();
        }
    }


    public void setActionBarAlpha(float alpha) {
        if (actionBar != null)
            actionBar.setAlpha(alpha);
    }

    /**
     * With anim true, the action bar and frame animate first and the fragment swap happens when
     * the frame animation ends; with anim false it delegates straight away.
     */
    public void replaceFragment(final Fragment fragment, boolean addToBackStack, boolean anim) {
        if (anim) {
            // The action bar animation runs only once a page is already showing; at its end the
            // bar is rebuilt for the new page type.
            if (curFragment != null)
                AnimationUtils.setActionbarAnimation(actionBar, (int) getResources().getDimension(R.dimen.actionbar_dimen), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Clears the old bar content, then by default gives the frame a top margin
                        // equal to the action bar height and makes the bar opaque.
                        actionBar.removeAllViews();
                        android.widget.FrameLayout.LayoutParams frameLP = (android.widget.FrameLayout.LayoutParams) frame.getLayoutParams();
                        frameLP.topMargin = (int) getContext().getResources().getDimension(R.dimen.actionbar_dimen);
                        setActionBarAlpha(1f);
                        // The tiles home page draws under a transparent bar with no frame margin;
                        // its bar is inflated fresh, so the menu, news and search clicks must be
                        // wired again.
                        if (fragment instanceof HomeFragmentTilesView) {
                            setActionBarAlpha(0f);
                            frameLP.topMargin = UiUtils.dpToPx(getContext(), 0);
                            View actionBarView = getLayoutInflater().inflate(R.layout.app_bar_main_view, null);
                            actionBar.addView(actionBarView);
                            actionBarView.findViewById(R.id.menu).setOnClickListener(view1 -> toggleMenu());
                            findViewById(R.id.news).setOnClickListener(v -> startActivity(new Intent(getContext(), NewsActivity.class)));
                            findViewById(R.id.search).setOnClickListener(v -> startActivity(new Intent(getContext(), SearchActivity.class)));
                        } else if (fragment instanceof QuestionFragment) {
                            actionBar.addView(getLayoutInflater().inflate(R.layout.app_bar_taghche_view, null));
                        } else if (fragment instanceof SafirFragment) {
                            actionBar.addView(getLayoutInflater().inflate(R.layout.app_bar_safir_view, null));
                        } else if (fragment instanceof KoshkFragment) {
                            actionBar.addView(getLayoutInflater().inflate(R.layout.app_bar_koshk_view, null));
                        } else if (fragment instanceof NaghareFragment) {
                            actionBar.addView(getLayoutInflater().inflate(R.layout.app_bar_naghare_view, null));
                        }
                        // Reads the title from the bar just added and joins multi-line titles onto
                        // one line.
                        TextViewEx title = actionBar.getChildAt(0).findViewById(R.id.title_desc);

                        if (title != null) {
                            title.setText(title.getText().toString().replaceAll("\n", " "));
                        }
                        // The new top margin takes effect only when the layout params are set back
                        // on the frame.
                        frame.setLayoutParams(frameLP);
                    }
                });
            AnimationUtils.setTransitionAnimation(frame, height, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // At the end of the frame transition the swap happens only when the target's
                    // class differs from the current page, so tapping the showing tab does not
                    // reload it.
                    if (!fragment.getClass().getName().equalsIgnoreCase(curFragment.getClass().getName()))
                        replaceFragment(fragment, addToBackStack);
                }
            });
        } else {
            replaceFragment(fragment, addToBackStack);
        }
    }

    public void showGoToDialog(int year, int month, int day) {
        // A new sheet is made on each call and stored so dateSelected can dismiss it later.
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setOnDismissListener(dialogInterface -> {
            // On dismiss, the views in the sheet's container are removed.
            android.widget.FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.removeAllViews();
        });
        GoToDateView goToDateView = new GoToDateView(getContext());
        goToDateView.setCurrent(year, month, day);
        goToDateView.setCallback(new GoToDateView.GoToDateCallBack() {
            @Override
            public void onCancel() {
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onDateSelected(int year, int month, int day, CalenderHelper.CalenderType calenderType) {
                switch (calenderType) {
                    // Shamsi dates go straight to the calendar; the other two calendar types are
                    // converted to shamsi first.
                    case shamsi:
                        getCalenderView().daySelectedFromOutside(year, month, day);
                        bottomSheetDialog.dismiss();
                        break;
                    case miladi:
                        GregorianCalendar miladiCalender = new GregorianCalendar();
                        miladiCalender.set(Calendar.YEAR, year);
                        // Calendar months are zero-based, so a picked month of 3 becomes 2; the
                        // calendar starts at the current time and only the day fields are
                        // overwritten.
                        miladiCalender.set(Calendar.MONTH, month - 1);
                        miladiCalender.set(Calendar.DAY_OF_MONTH, day);
                        JalaliCalendar shamsiCalender = new JalaliCalendar();
                        shamsiCalender.fromGregorian(miladiCalender);
                        getCalenderView().daySelectedFromOutside(shamsiCalender.getYear(), shamsiCalender.getMonth(), shamsiCalender.getDay());
                        bottomSheetDialog.dismiss();
                        break;
                    case ghamari:
                        // Lunar dates are converted by the presenter and the sheet stays open; the
                        // result arrives at dateSelected, which dismisses it.
                        homePresenter.convertGhamariToShamsi(year, month, day);
                        break;
                }
            }
        });
        bottomSheetDialog.setContentView(goToDateView);
        bottomSheetDialog.show();
    }

    public void showEventListDialog() {
        // The event list fills the whole screen as a focusable popup anchored at the top of the
        // frame; data is loaded after it is shown.
        EventListView eventListView = new EventListView(this);
        eventListView.setSize(getScreenWidth(), getScreenHeight());
        eventListDialog = new PopupWindow(eventListView, getScreenWidth(), getScreenHeight(), true);
        eventListDialog.setAnimationStyle(R.style.popup_window_animation);
        eventListDialog.showAtLocation((View) findViewById(R.id.frame), Gravity.TOP, 0, 0);
        setEvents(eventListView);
        // The list's back control is the way this popup closes here.
        eventListView.getBack().setOnClickListener(view -> {
            eventListDialog.dismiss();
        });
    }

    private void setEvents(EventListView eventListView) {
        // Raw web-service output lands in response; parsed items are posted to eventList, whose
        // observer hands them to the view.
        MutableLiveData response = new MutableLiveData<>();
        MutableLiveData<ArrayList> eventList = new MutableLiveData<>();
        WebServiceCaller.getInstance(this).call(WebService.getInstance(getContext()).getEvents(), response);
        response.observe(getLifecycleOwner(), result -> {

            try {
                ArrayList<CalenderEventsItem> items = new ArrayList<>();
                // Expects a JSON array of objects with title, date.shamsi as year/month/day, and
                // an integer holiday flag.
                JSONArray array = new JSONArray(result.toString());
                JalaliCalendar shamsiCalender = new JalaliCalendar();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    CalenderEventsItem item = new CalenderEventsItem();
                    item.setCalenderType(CalenderHelper.CalenderType.shamsi);
                    item.setName(object.getString("title"));
                    // For a date of "1399/01/12" the day is 12 and the month is 1, since
                    // Integer.valueOf drops the leading zero.
                    item.setDay(Integer.valueOf(object.getJSONObject("date").getString("shamsi").split("/")[2]));
                    item.setMonth(Integer.valueOf(object.getJSONObject("date").getString("shamsi").split("/")[1]));
                    shamsiCalender.setMonth(item.getMonth());
                    shamsiCalender.setDay(item.getDay());
                    item.setThumb("");
                    item.setHoliday(object.getInt("holiday"));
                    // Entries whose title is null, the text "null" or empty are dropped.
                    if (item.getName() != null && !item.getName().equalsIgnoreCase("null") && item.getName().length() > 0)
                        items.add(item);
                }
                eventList.postValue(items);
            } catch (Exception ignored) {

            }
        });

        eventList.observe(getLifecycleOwner(), calenderEventsItems -> eventListView.setData(calenderEventsItems, new EventListItemClickListener(this)));
    }

    /**
     * Expects a "year/month/day" string; "1399/1/1" selects year 1399, month 1, day 1. The go-to
     * sheet must exist because it is dismissed first.
     */
    public void dateSelected(String dateShamsi) {
        bottomSheetDialog.dismiss();
        getCalenderView().daySelectedFromOutside(Integer.valueOf(dateShamsi.split("/")[0]), Integer.valueOf(dateShamsi.split("/")[1]), Integer.valueOf(dateShamsi.split("/")[2]));
    }

    public CalenderView getCalenderView() {
        return calenderView;
    }

    /**
     * Static nested class that keeps an explicit reference to the activity instead of an implicit
     * outer one; setEvents passes an instance to the event list view.
     */
    private static class EventListItemClickListener implements EventClickListener {
        final HomeActivityTiles homeActivityTiles;

        EventListItemClickListener(final HomeActivityTiles homeActivityTiles) {
            this.homeActivityTiles = homeActivityTiles;


        }


        @Override
        public void OnItemClickListener(DayEventItem eventItem) {
        }
    }
}
