/*
 * Shows the user's followed pages in a list with starred pages first, plus a login card that
 * starts a Facebook login asking for the user_likes permission. Views are bound and the login card
 * is set up in onViewCreated. Injection, the list setup and both subscriptions come later, in
 * onActivityCreated, so the adapter, view model and callback manager are usable only from then on.
 * Page lists arrive from viewModel.getPages on the main thread, and scroll deltas pass through
 * scrollEvents to slide the card down by loginSectionOffset and back. onActivityResult must
 * forward to callbackManager for the login callback to fire.
 */
package com.tellarel.hotvideos.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellarel.hotvideos.App;
import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.ui.adapter.FollowingPageAdapter;
import com.tellarel.hotvideos.ui.viewmodel.HomeViewModel;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class FragmentFollowingPage extends Fragment {
    private static final String TAG = FragmentFollowingPage.class.getSimpleName();
    @BindView(R.id.rvPage)
    RecyclerView rvPage;
    @BindView(R.id.loginSection)
    CardView loginSection;

    @Inject
    FollowingPageAdapter adapter;
    @Inject
    HomeViewModel viewModel;
    @Inject
    CallbackManager callbackManager;

    /**
     * Subscription to the page list, ended in onDestroyView.
     */
    private Disposable disposable;
    /**
     * Subscription to scrollEvents that drives the login card animation.
     */
    private Disposable scrollDisposable;
    /**
     * Pixels the login card moves down when hidden by scrolling: its height plus its bottom
     * margin, measured on the first draw after a pre-draw listener is added. It stays 0 until
     * then, so a scroll before the first draw animates to translation 0 and the card does not
     * move.
     */
    private int loginSectionOffset = 0;
    /**
     * Turns RecyclerView scroll callbacks into an Rx stream; each value is the vertical delta dy
     * of one onScrolled call.
     */
    private PublishSubject<Integer> scrollEvents = PublishSubject.create();

    public FragmentFollowingPage() {
    }

    public static FragmentFollowingPage newInstance() {
        return new FragmentFollowingPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_following_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupLoginSection();
    }

    @OnClick(R.id.flSearch)
    void onPageSearch() {
        Log.d(TAG, "page search");
        openSearch();
    }

    @OnClick(R.id.flCloseLoginButton)
    void onCloseLoginButton() {
        // Marks the application ready, which updateLoginButton reads, so the card hides even
        // though no access token exists.
        if (getActivity() != null) {
            ((App) getActivity().getApplication()).setReady(true);
            updateLoginButton();
        }
    }

    /**
     * Replaces the whole activity content with the search fragment and adds the transaction to the
     * back stack, so Back returns to this page; nothing happens while detached.
     */
    private void openSearch() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager()
               .beginTransaction()
               .replace(android.R.id.content,
                          FragmentSearch.newInstance(),
                          FragmentSearch.class.getSimpleName())
               .addToBackStack(null)
               .commit();
        }
    }

    /**
     * Sets the card's visibility first, then measures its offset on the next draw. On each click
     * the login callback is registered before the login starts, so it is in place before any
     * result returns.
     */
    private void setupLoginSection() {
        updateLoginButton();
        loginSection.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the measurement runs once per registration;
                // returning true lets the frame draw.
                loginSection.getViewTreeObserver().removeOnPreDrawListener(this);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) loginSection.getLayoutParams();
                // For a card 120 px high with a 16 px bottom margin, the offset is 136, so the
                // card shifts down by its full height plus margin.
                loginSectionOffset = loginSection.getHeight() + params.bottomMargin;
                return true;
            }
        });
        loginSection.setOnClickListener(v -> {
            LoginManager.getInstance()
             .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                 @Override
                 public void onSuccess(LoginResult loginResult) {
                     // Runs updateLoginButton again, which hides the card once an access token
                     // exists.
                     updateLoginButton();
                     // The listener call and the page fetch happen only while the fragment is
                     // still attached.
                     if (getActivity() != null) {
                         ((FollowingPageListener) getActivity()).onLoginSuccess();
                         viewModel.fetchUserLikedPages();
                     }
                     // getView is null after the view is destroyed, so the snackbar shows only
                     // while the view exists.
                     if (getView() != null) {
                         Snackbar.make(getView(), "Login success!, start loading your pages..", Snackbar.LENGTH_LONG).show();
                     }
                 }

                 @Override
                 public void onCancel() {
                     Log.d(TAG, "onCancel");
                 }

                 @Override
                 public void onError(FacebookException exception) {
                     Log.d(TAG, "onError: " + exception.getLocalizedMessage());
                 }
             });

            // Passing this fragment delivers the login result to onActivityResult here, which
            // forwards it to callbackManager.
            LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("user_likes"));
        });

    }

    /**
     * With an access token the card is hidden. Without one, it shows only while the application is
     * not marked ready; while detached, its visibility is left unchanged. The offset is then
     * measured again on the next draw.
     */
    public void updateLoginButton() {
        Log.d(TAG, "setVisibilityLoginButton");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if ( accessToken != null) {
            loginSection.setVisibility(View.GONE);
        } else {
            if (getActivity() != null) {
                App application = (App) getActivity().getApplication();
                loginSection.setVisibility(application.getReady() == false ? View.VISIBLE : View.GONE);
            }
            loginSection.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    loginSection.getViewTreeObserver().removeOnPreDrawListener(this);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) loginSection.getLayoutParams();
                    loginSectionOffset = loginSection.getHeight() + params.bottomMargin;
                    return true;
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        // Needed for the FacebookCallback registered in setupLoginSection to receive the login
        // outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must come before the adapter and view model are used below.
        if (getActivity() != null) {
            ((ActivityHome) getActivity()).getUiComponent()
                                .inject(this);
            rvPage.setLayoutManager(new LinearLayoutManager(getContext()));
            rvPage.setAdapter(adapter);
            disposable = viewModel.getPages()
                                  .subscribeOn(Schedulers.io())
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .subscribe(pages -> {
                                      Log.d(TAG, "loadFollowingPages");
                                      // starred pages first
                                      Collections.sort(pages, (p1, p2) -> Boolean.compare(p2.isStarred, p1.isStarred));
                                      adapter.items = pages;
                                      adapter.notifyDataSetChanged();
                                  }, t -> Log.e(TAG, "error on getting following from database: " + String.valueOf(t)));

            rvPage.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Every callback is forwarded, including a dy of 0.
                    scrollEvents.onNext(dy);
                }
            });

            // slide the login section out while scrolling down and back in otherwise
            AtomicBoolean loginSectionShown = new AtomicBoolean();
            // Starts true because the card begins at translation 0. The flag makes an animation
            // start only when the scroll direction changes, not on every event.
            loginSectionShown.set(true);
            scrollDisposable = scrollEvents.subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(dy -> {
                            // A dy above 0 is a downward scroll; a dy of 0 or less brings the card
                            // back.
                            if (dy > 0) {
                                if (loginSectionShown.get()) {
                                    // Animates from the current translation to loginSectionOffset
                                    // over 200 ms.
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(loginSection,
                                                                                     "translationY",
                                                                                     loginSectionOffset);
                                    animator.setDuration(200);
                                    animator.start();
                                }
                                loginSectionShown.compareAndSet(true, false);
                            } else {
                                if (!loginSectionShown.get()) {
                                    // Returns the card to its resting position.
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(loginSection,
                                                                                     "translationY",
                                                                                     0);
                                    animator.setDuration(200);
                                    animator.start();
                                }
                                loginSectionShown.compareAndSet(false, true);
                            }
                        });
        }
    }

    /**
     * The page and scroll subscriptions are disposed before the superclass call.
     */
    @Override
    public void onDestroyView() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (scrollDisposable != null && !scrollDisposable.isDisposed()) {
            scrollDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * The hosting activity must implement this, since onSuccess casts getActivity to it.
     */
    public interface FollowingPageListener {
        void onLoginSuccess();
    }
}
