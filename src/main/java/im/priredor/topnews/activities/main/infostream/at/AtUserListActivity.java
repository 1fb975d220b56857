/*
 * Lets the user pick one Follow entry, by browsing followed users or by searching, and returns it
 * to the calling activity. Text in a search field inside a custom action bar decides which of two
 * adapters fills one RecyclerView. An empty query shows followed users loaded by a
 * FollowViewModel2, and any text shows search results from a FollowViewModel. Each model publishes
 * paged results through LiveData to its own observer, which feeds its adapter, stores the
 * pagination and switches between the list and a status layout. Scrolling near the end asks the
 * model behind the shown adapter for its next page, and picking an entry ends the activity with
 * RESULT_OK.
 */
package im.priredor.topnews.activities.main.infostream.at;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.barlibrary.ImmersionBar;

import androidx.appcompat.app.ActionBar;

import app.network.api.Resource2;
import app.network.api.ResultState;
import app.crop.PagingAdapter;
import app.infostream.at.search.SearchFollowUserAdapter;
import app.result.AppHelperKt;
import app.result.CommonUtilKt;
import app.viewmodel.FollowViewModel2;
import app.viewmodel.FollowViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.custom.MaxLengthEditText;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.Follow;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AtUserListActivity extends SuperActivity {
   /**
    * Created on first getValue. This one manager is set on the list once in onCreate and stays in
    * place while the adapters are swapped.
    */
   public final Lazy layoutManager$delegate;
   /**
    * Maps view ids to views for findCachedView. It is created on the first lookup and never
    * cleared while the activity lives.
    */
   public HashMap viewCache;
   /**
    * Backs the search results and is assigned in onCreate. Every read through the access$ bridges
    * throws while it is still null.
    */
   public FollowViewModel atUsersViewModel;
   /**
    * Holds search results. The text watcher puts it on the list whenever the query is non-empty.
    */
   public final Lazy followAdapter$delegate;
   /**
    * Holds the followed users. It is the list's adapter when the screen opens and whenever the
    * query becomes empty.
    */
   public final Lazy allAdapter$delegate;
   /**
    * Built on first use in initActionBar, where it is attached to the search field.
    */
   public final Lazy searchTextWatcher$delegate;
   /**
    * Bound to the search model's moreData in initObservers and removed again in onDestroy.
    */
   public final Lazy atUsersObserver$delegate;
   /**
    * The inflated custom action bar holding the search field and the clear button. It is null
    * until initActionBar runs, and every lookup through it checks for null.
    */
   public View actionBarView;
   /**
    * Loads followed users for the empty-query list. It is refreshed on open and each time the
    * query becomes empty.
    */
   public FollowViewModel2 followFansViewModel;
   /**
    * Bound to the follow list LiveData in initObservers.
    */
   public final Lazy followFansObserver$delegate;
   public static final AtUserListActivity.Companion companion = new AtUserListActivity.Companion(null);

   /**
    * Only wraps factories in lazy delegates. No adapter, watcher or observer exists until its
    * getter first runs, so the anonymous classes can refer to models that onCreate assigns later.
    */
   public AtUserListActivity() {
      this.layoutManager$delegate = LazyKt.lazy(new Function0<LinearLayoutManager>() {
         public final LinearLayoutManager invoke() {
            return new LinearLayoutManager(AtUserListActivity.this);
         }
      });
      this.followAdapter$delegate = LazyKt.lazy(new Function0<SearchFollowUserAdapter>() {
         public final SearchFollowUserAdapter invoke() {
            return new SearchFollowUserAdapter(AtUserListActivity.this);
         }
      });
      this.allAdapter$delegate = LazyKt.lazy(new Function0<SearchFollowUserAdapter>() {
         public final SearchFollowUserAdapter invoke() {
            return new SearchFollowUserAdapter(AtUserListActivity.this);
         }
      });
      // An empty query shows the followed users, any other text shows search results.
      this.searchTextWatcher$delegate = LazyKt.lazy(new Function0<TextWatcher>() {
         public final TextWatcher invoke() {
            return new TextWatcher() {
               public void afterTextChanged(Editable s) {
                  Intrinsics.checkParameterIsNotNull(s, "s");
                  if (TextUtils.isEmpty(s)) {
                     // Swaps the adapter on the same RecyclerView instead of using a second list,
                     // so the scroll listener's adapter test decides which model pages.
                     RecyclerView rvAtUsers = (RecyclerView)AtUserListActivity.this.findCachedView(R.id.rv_at_users);
                     Intrinsics.checkExpressionValueIsNotNull(rvAtUsers, "rv_at_users");
                     rvAtUsers.setAdapter(AtUserListActivity.access$getAllAdapter$p(AtUserListActivity.this));
                     // The refreshed data reaches allAdapter through followFansObserver, not here.
                     AtUserListActivity.access$getFollowFansViewModel$p(AtUserListActivity.this).refresh();
                     // The bar view is null before initActionBar runs, so the button lookups are
                     // guarded.
                     View barView = AtUserListActivity.this.getMActionBarView();
                     if (barView != null) {
                        ImageView removeButton = (ImageView)barView.findViewById(R.id.btn_remove_content);
                        if (removeButton != null) {
                           // Hidden (View.GONE) while there is no text to clear, and shown again
                           // (View.VISIBLE) in the branch below once text exists.
                           removeButton.setVisibility(8);
                        }
                     }
                  } else {
                     RecyclerView rvAtUsers = (RecyclerView)AtUserListActivity.this.findCachedView(R.id.rv_at_users);
                     Intrinsics.checkExpressionValueIsNotNull(rvAtUsers, "rv_at_users");
                     rvAtUsers.setAdapter(AtUserListActivity.access$getFollowAdapter$p(AtUserListActivity.this));
                     // Each change that leaves text starts a new search with the whole current
                     // text. For example, typing "ab" searches "a" and then "ab". The results come
                     // back through atUsersObserver.
                     AtUserListActivity.access$getAtUsersViewModel$p(AtUserListActivity.this).search(s.toString());
                     View barView = AtUserListActivity.this.getMActionBarView();
                     if (barView != null) {
                        ImageView removeButton = (ImageView)barView.findViewById(R.id.btn_remove_content);
                        if (removeButton != null) {
                           removeButton.setVisibility(0);
                        }
                     }
                  }
               }

               // Only afterTextChanged does any work; the other two callbacks just check their
               // argument.
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                  Intrinsics.checkParameterIsNotNull(s, "s");
               }

               public void onTextChanged(CharSequence s, int start, int before, int count) {
                  Intrinsics.checkParameterIsNotNull(s, "s");
               }
            };
         }
      });
      // Created on first getValue in initObservers. onDestroy reuses it, so removeObserver gets
      // the same instance that was registered.
      this.atUsersObserver$delegate = LazyKt.lazy(new Function0<Observer<Resource2<BasePagerData<List<Follow>>>>>() {
         public final Observer<Resource2<BasePagerData<List<Follow>>>> invoke() {
            return new Observer<Resource2<BasePagerData<List<Follow>>>>() {
               // Handles the states of a search result; a null resource is ignored.
               public final void onChanged(Resource2<BasePagerData<List<Follow>>> resource) {
                  if (resource != null) {
                     ResultState state = resource.status;
                     switch (state) {
                        case SUCCESS: {
                           // The adapter takes the whole resource. The response's pagination is
                           // then stored on the model, or null when the response carries no data.
                           AtUserListActivity.access$getFollowAdapter$p(AtUserListActivity.this).onDataLoaded(resource);
                           FollowViewModel atUsers = AtUserListActivity.access$getAtUsersViewModel$p(AtUserListActivity.this);
                           BasePagerData<List<Follow>> data = resource.data;
                           atUsers.setMorePagination(data != null ? data.getPagination() : null);
                           // Any success, even an empty one, hides the progress bar and the status
                           // layout and shows the list container.
                           ProgressBar progress = (ProgressBar)AtUserListActivity.this.findCachedView(R.id.progress);
                           Intrinsics.checkExpressionValueIsNotNull(progress, "progress");
                           progress.setVisibility(8);
                           LinearLayout statusLayout = (LinearLayout)AtUserListActivity.this.findCachedView(R.id.ll_status_layout);
                           Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                           statusLayout.setVisibility(8);
                           RelativeLayout listLayout = (RelativeLayout)AtUserListActivity.this.findCachedView(R.id.rl_list);
                           Intrinsics.checkExpressionValueIsNotNull(listLayout, "rl_list");
                           listLayout.setVisibility(0);
                           RecyclerView rvAtUsers = (RecyclerView)AtUserListActivity.this.findCachedView(R.id.rv_at_users);
                           Intrinsics.checkExpressionValueIsNotNull(rvAtUsers, "rv_at_users");
                           rvAtUsers.setVisibility(0);
                           // An empty search result shows the row that opens the full user list
                           // and hides the followed-users section. The break skips the non-empty
                           // branch below.
                           if (AtUserListActivity.access$getFollowAdapter$p(AtUserListActivity.this).isEmpty()) {
                              LinearLayout allUser = (LinearLayout)AtUserListActivity.this.findCachedView(R.id.ll_all_user);
                              Intrinsics.checkExpressionValueIsNotNull(allUser, "ll_all_user");
                              allUser.setVisibility(0);
                              LinearLayout followUser = (LinearLayout)AtUserListActivity.this.findCachedView(R.id.ll_follow_user);
                              Intrinsics.checkExpressionValueIsNotNull(followUser, "ll_follow_user");
                              followUser.setVisibility(8);
                              break;
                           }
                           // When there are results, the followed-users section and its title are
                           // shown and the full-list row is hidden.
                           TextView followUserTitle = (TextView)AtUserListActivity.this.findCachedView(R.id.tv_follow_user);
                           Intrinsics.checkExpressionValueIsNotNull(followUserTitle, "tv_follow_user");
                           followUserTitle.setVisibility(0);
                           LinearLayout allUser = (LinearLayout)AtUserListActivity.this.findCachedView(R.id.ll_all_user);
                           Intrinsics.checkExpressionValueIsNotNull(allUser, "ll_all_user");
                           allUser.setVisibility(8);
                           LinearLayout followUser = (LinearLayout)AtUserListActivity.this.findCachedView(R.id.ll_follow_user);
                           Intrinsics.checkExpressionValueIsNotNull(followUser, "ll_follow_user");
                           followUser.setVisibility(0);
                           break;
                        }
                        // Loading only hides the status layout; the list and its current items
                        // stay as they are.
                        case LOADING: {
                           LinearLayout statusLayout = (LinearLayout)AtUserListActivity.this.findCachedView(R.id.ll_status_layout);
                           Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                           statusLayout.setVisibility(8);
                           break;
                        }
                        case ERROR:
                           // An error changes the screen only while the search adapter is empty.
                           // When items are already shown, they stay on screen.
                           if (AtUserListActivity.access$getFollowAdapter$p(AtUserListActivity.this).isEmpty()) {
                              RelativeLayout listLayout = (RelativeLayout)AtUserListActivity.this.findCachedView(R.id.rl_list);
                              if (listLayout != null) {
                                 listLayout.setVisibility(8);
                              }
                              LinearLayout statusLayout = (LinearLayout)AtUserListActivity.this.findCachedView(R.id.ll_status_layout);
                              Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                              statusLayout.setVisibility(0);
                              TextView textMsg = (TextView)AtUserListActivity.this.findCachedView(R.id.textMsg);
                              Intrinsics.checkExpressionValueIsNotNull(textMsg, "textMsg");
                              // Sets the network-error text and image, then turns the refresh
                              // button into a reload action.
                              textMsg.setText(AtUserListActivity.this.getString(R.string.net_error));
                              ((ImageView)AtUserListActivity.this.findCachedView(R.id.iv_status)).setBackgroundResource(R.drawable.ic_state_load_error);
                              // btn_refresh is fetched three times through the cache, and each
                              // call returns the same view once it has been found.
                              TextView refreshButton = (TextView)AtUserListActivity.this.findCachedView(R.id.btn_refresh);
                              if (refreshButton != null) {
                                 refreshButton.setVisibility(0);
                              }
                              TextView refreshText = (TextView)AtUserListActivity.this.findCachedView(R.id.btn_refresh);
                              if (refreshText != null) {
                                 refreshText.setText(AtUserListActivity.this.getText(R.string.reload));
                              }
                              TextView refreshClick = (TextView)AtUserListActivity.this.findCachedView(R.id.btn_refresh);
                              if (refreshClick != null) {
                                 // setOnClickListener replaces any listener that
                                 // followFansObserver put on this same button, so the button does
                                 // what the last branch to run assigned.
                                 refreshClick.setOnClickListener(new View.OnClickListener() {
                                    public final void onClick(View view) {
                                       // Retries with the text in the search field at click time,
                                       // which may differ from the text that failed.
                                       AtUserListActivity.access$getAtUsersViewModel$p(AtUserListActivity.this)
                                             .search(AtUserListActivity.access$getKeyword(AtUserListActivity.this));
                                    }
                                 });
                              }
                           }
                           break;
                        default:
                           break;
                     }
                  }
               }
            };
         }
      });
      // Built lazily like the search observer, so the instance bound in initObservers is the one
      // this getter returns later.
      this.followFansObserver$delegate = LazyKt.lazy(new Function0<Observer<Resource2<BasePagerData<List<Follow>>>>>() {
         public final Observer<Resource2<BasePagerData<List<Follow>>>> invoke() {
            return new Observer<Resource2<BasePagerData<List<Follow>>>>() {
               // Runs for every emission, null included. It first resets the section rows: the
               // full-list row is hidden, the followed section is shown and its title is hidden.
               public final void onChanged(Resource2<BasePagerData<List<Follow>>> resource) {
                  LinearLayout allUser = (LinearLayout)AtUserListActivity.this.findCachedView(R.id.ll_all_user);
                  Intrinsics.checkExpressionValueIsNotNull(allUser, "ll_all_user");
                  allUser.setVisibility(8);
                  LinearLayout followUser = (LinearLayout)AtUserListActivity.this.findCachedView(R.id.ll_follow_user);
                  Intrinsics.checkExpressionValueIsNotNull(followUser, "ll_follow_user");
                  followUser.setVisibility(0);
                  TextView followUserTitle = (TextView)AtUserListActivity.this.findCachedView(R.id.tv_follow_user);
                  Intrinsics.checkExpressionValueIsNotNull(followUserTitle, "tv_follow_user");
                  followUserTitle.setVisibility(8);
                  ResultState state;
                  if (resource != null) {
                     state = resource.status;
                  } else {
                     state = null;
                  }
                  // The switch runs only for a non-null status.
                  if (state != null) {
                     switch (state) {
                        case SUCCESS: {
                           PagingAdapter allAdapter = AtUserListActivity.access$getAllAdapter$p(AtUserListActivity.this);
                           // The status check above already implies that the resource is non-null
                           // here.
                           Intrinsics.checkExpressionValueIsNotNull(resource, "it");
                           allAdapter.onDataLoaded(resource);
                           FollowViewModel2 followFans = AtUserListActivity.access$getFollowFansViewModel$p(AtUserListActivity.this);
                           BasePagerData<List<Follow>> data = resource.data;
                           // Records the response's pagination, or null when it has no data, on
                           // the follow model that the scroll listener pages.
                           followFans.setPagination(data != null ? data.getPagination() : null);
                           ProgressBar progress = (ProgressBar)AtUserListActivity.this.findCachedView(R.id.progress);
                           Intrinsics.checkExpressionValueIsNotNull(progress, "progress");
                           progress.setVisibility(8);
                           // A non-empty follow list shows the list and hides the status layout.
                           // The break skips the empty-state branch below.
                           if (!AtUserListActivity.access$getAllAdapter$p(AtUserListActivity.this).isEmpty()) {
                              RecyclerView rvAtUsers = (RecyclerView)AtUserListActivity.this.findCachedView(R.id.rv_at_users);
                              Intrinsics.checkExpressionValueIsNotNull(rvAtUsers, "rv_at_users");
                              rvAtUsers.setVisibility(0);
                              LinearLayout statusLayout = (LinearLayout)AtUserListActivity.this.findCachedView(R.id.ll_status_layout);
                              Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                              statusLayout.setVisibility(8);
                              break;
                           }
                           // No followed users: the status layout shows the no-follow message and
                           // icon, and the refresh button becomes a way off this screen.
                           LinearLayout statusLayout = (LinearLayout)AtUserListActivity.this.findCachedView(R.id.ll_status_layout);
                           Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                           statusLayout.setVisibility(0);
                           RecyclerView rvAtUsers = (RecyclerView)AtUserListActivity.this.findCachedView(R.id.rv_at_users);
                           Intrinsics.checkExpressionValueIsNotNull(rvAtUsers, "rv_at_users");
                           rvAtUsers.setVisibility(8);
                           ((ImageView)AtUserListActivity.this.findCachedView(R.id.iv_status)).setBackgroundResource(R.drawable.icon_status_error);
                           TextView refreshButton = (TextView)AtUserListActivity.this.findCachedView(R.id.btn_refresh);
                           if (refreshButton != null) {
                              refreshButton.setVisibility(0);
                           }
                           TextView textMsg = (TextView)AtUserListActivity.this.findCachedView(R.id.textMsg);
                           Intrinsics.checkExpressionValueIsNotNull(textMsg, "textMsg");
                           textMsg.setText(AtUserListActivity.this.getString(R.string.you_no_follow));
                           TextView refreshText = (TextView)AtUserListActivity.this.findCachedView(R.id.btn_refresh);
                           if (refreshText != null) {
                              refreshText.setText(AtUserListActivity.this.getText(R.string.go_kk_topline));
                           }
                           TextView refreshClick = (TextView)AtUserListActivity.this.findCachedView(R.id.btn_refresh);
                           if (refreshClick != null) {
                              refreshClick.setOnClickListener(new View.OnClickListener() {
                                 public final void onClick(View view) {
                                    // Passes operationType "flow" to startActivitiesByCustom and
                                    // finishes without calling setResult, so the caller receives
                                    // the default canceled result.
                                    Map<String, String> map = new HashMap<>();
                                    map.put("operationType", "flow");
                                    AppHelperKt.startActivitiesByCustom(AtUserListActivity.this, map);
                                    AtUserListActivity.this.finish();
                                 }
                              });
                           }
                           break;
                        }
                        case LOADING: {
                           LinearLayout statusLayout = (LinearLayout)AtUserListActivity.this.findCachedView(R.id.ll_status_layout);
                           Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                           statusLayout.setVisibility(8);
                           break;
                        }
                        case ERROR:
                           // As in the search observer, an error changes the screen only while
                           // allAdapter is empty. Here the reload action refreshes the follow list
                           // instead of repeating a search.
                           if (AtUserListActivity.access$getAllAdapter$p(AtUserListActivity.this).isEmpty()) {
                              RecyclerView rvAtUsers = (RecyclerView)AtUserListActivity.this.findCachedView(R.id.rv_at_users);
                              if (rvAtUsers != null) {
                                 rvAtUsers.setVisibility(8);
                              }
                              LinearLayout statusLayout = (LinearLayout)AtUserListActivity.this.findCachedView(R.id.ll_status_layout);
                              Intrinsics.checkExpressionValueIsNotNull(statusLayout, "ll_status_layout");
                              statusLayout.setVisibility(0);
                              TextView textMsg = (TextView)AtUserListActivity.this.findCachedView(R.id.textMsg);
                              Intrinsics.checkExpressionValueIsNotNull(textMsg, "textMsg");
                              textMsg.setText(AtUserListActivity.this.getString(R.string.net_error));
                              ((ImageView)AtUserListActivity.this.findCachedView(R.id.iv_status)).setBackgroundResource(R.drawable.ic_state_load_error);
                              TextView refreshButton = (TextView)AtUserListActivity.this.findCachedView(R.id.btn_refresh);
                              if (refreshButton != null) {
                                 refreshButton.setVisibility(0);
                              }
                              TextView refreshText = (TextView)AtUserListActivity.this.findCachedView(R.id.btn_refresh);
                              if (refreshText != null) {
                                 refreshText.setText(AtUserListActivity.this.getText(R.string.reload));
                              }
                              TextView refreshClick = (TextView)AtUserListActivity.this.findCachedView(R.id.btn_refresh);
                              if (refreshClick != null) {
                                 refreshClick.setOnClickListener(new View.OnClickListener() {
                                    public final void onClick(View view) {
                                       AtUserListActivity.access$getFollowFansViewModel$p(AtUserListActivity.this).refresh();
                                    }
                                 });
                              }
                           }
                           break;
                        default:
                           break;
                     }
                  }
               }
            };
         }
      });
   }

   public int getContentViewId() {
      return R.layout.activity_at_user_list;
   }

   /**
    * Each getter forces its lazy delegate. The first call builds the object, and later calls
    * return that same instance.
    */
   public final Observer<Resource2<BasePagerData<List<Follow>>>> getFollowFansObserver() {
      return (Observer)this.followFansObserver$delegate.getValue();
   }

   public final Observer<Resource2<BasePagerData<List<Follow>>>> getAtUsersObserver() {
      return (Observer)this.atUsersObserver$delegate.getValue();
   }

   public final SearchFollowUserAdapter getFollowAdapter() {
      return (SearchFollowUserAdapter)this.followAdapter$delegate.getValue();
   }

   public final SearchFollowUserAdapter getAllAdapter() {
      return (SearchFollowUserAdapter)this.allAdapter$delegate.getValue();
   }

   public final LinearLayoutManager getLayoutManager() {
      return (LinearLayoutManager)this.layoutManager$delegate.getValue();
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Builds the search bar before the models are assigned. Its text watcher touches them only
      // when the text changes, and their accessors throw until both are set below.
      this.initActionBar(true);
      // ViewModelProviders scopes both models to this activity, so they keep their data across
      // configuration changes.
      ViewModel model = ViewModelProviders.of(this).get(FollowViewModel.class);
      Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(th…ersViewModel::class.java)");
      this.atUsersViewModel = (FollowViewModel)model;
      model = ViewModelProviders.of(this).get(FollowViewModel2.class);
      Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(th…ansViewModel::class.java)");
      this.followFansViewModel = (FollowViewModel2)model;
      // Needs both models assigned above; initObservers throws otherwise.
      this.initObservers();
      RecyclerView rv_at_users = (RecyclerView)this.findCachedView(R.id.rv_at_users);
      Intrinsics.checkExpressionValueIsNotNull(rv_at_users, "rv_at_users");
      // The screen opens on the follow list: allAdapter is attached and the follow model is
      // refreshed, which matches the empty search field.
      rv_at_users.setAdapter(this.getAllAdapter());
      FollowViewModel2 followFans = this.followFansViewModel;
      if (followFans == null) {
         Intrinsics.throwUninitializedPropertyAccessException("followFansViewModel");
         throw null;
      }

      followFans.refresh();
      LinearLayout ll_all_user = (LinearLayout)this.findCachedView(R.id.ll_all_user);
      Intrinsics.checkExpressionValueIsNotNull(ll_all_user, "ll_all_user");
      // A throttled click on the full-list row opens AllAtUserListActivity with the current text
      // and request code 3001, the code that onActivityResult matches.
      CommonUtilKt.setOnThrottledClickListener(ll_all_user, new Function1() {
         public Object invoke(Object arg) {
            this.invoke((View)arg);
            return Unit.INSTANCE;
         }

         public final void invoke(View it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            AllAtUserListActivity.launcher.start(AtUserListActivity.this, AtUserListActivity.this.getKeyword(), 3001);
         }
      });
      // Both adapters end the screen the same way: the tapped Follow goes into the "AT_USER" extra
      // with RESULT_OK (-1), and the activity finishes.
      this.getFollowAdapter().setListener(new SearchFollowUserAdapter.OnFollowClickListener() {
         public void onFollowClick(Follow data) {
            Intrinsics.checkParameterIsNotNull(data, "data");
            Intent intent = new Intent();
            intent.putExtra("AT_USER", data);
            AtUserListActivity.this.setResult(-1, intent);
            AtUserListActivity.this.finish();
         }
      });
      this.getAllAdapter().setListener(new SearchFollowUserAdapter.OnFollowClickListener() {
         public void onFollowClick(Follow data) {
            Intrinsics.checkParameterIsNotNull(data, "data");
            Intent intent = new Intent();
            intent.putExtra("AT_USER", data);
            AtUserListActivity.this.setResult(-1, intent);
            AtUserListActivity.this.finish();
         }
      });
      RecyclerView rvAtUsers = (RecyclerView)this.findCachedView(R.id.rv_at_users);
      Intrinsics.checkExpressionValueIsNotNull(rvAtUsers, "rv_at_users");
      // One layout manager serves both adapters, and swapping the adapter keeps it.
      rvAtUsers.setLayoutManager(this.getLayoutManager());
      RecyclerView usersList = (RecyclerView)this.findCachedView(R.id.rv_at_users);
      if (usersList != null) {
         // Only the check for the adapter the list shows runs, against the one layout manager.
         // Each check compares with its own adapter's item count.
         usersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
               Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
               super.onScrolled(recyclerView, dx, dy);
               // Request the next page once the last visible row is within three items of the end.
               if (recyclerView.getAdapter() == AtUserListActivity.access$getFollowAdapter$p(AtUserListActivity.this) && AtUserListActivity.access$getLayoutManager$p(AtUserListActivity.this).findLastVisibleItemPosition() + 3 > AtUserListActivity.access$getFollowAdapter$p(AtUserListActivity.this).getItemCount() && AtUserListActivity.access$getFollowAdapter$p(AtUserListActivity.this).getItemCount() > 3) {
                  AtUserListActivity.access$getAtUsersViewModel$p(AtUserListActivity.this).loadMore();
               }

               // Same test for the follow list, paging followFansViewModel instead.
               if (recyclerView.getAdapter() == AtUserListActivity.access$getAllAdapter$p(AtUserListActivity.this) && AtUserListActivity.access$getLayoutManager$p(AtUserListActivity.this).findLastVisibleItemPosition() + 3 > AtUserListActivity.access$getAllAdapter$p(AtUserListActivity.this).getItemCount() && AtUserListActivity.access$getAllAdapter$p(AtUserListActivity.this).getItemCount() > 3) {
                  AtUserListActivity.access$getFollowFansViewModel$p(AtUserListActivity.this).loadMore();
               }

            }
         });
      }

   }

   public final TextWatcher getSearchTextWatcher() {
      return (TextWatcher)this.searchTextWatcher$delegate.getValue();
   }

   /**
    * Binds each model's LiveData to its observer with this activity as lifecycle owner, and skips
    * a model that returns null LiveData. Both models must already be assigned.
    */
   public final void initObservers() {
      FollowViewModel atUsers = this.atUsersViewModel;
      if (atUsers == null) {
         Intrinsics.throwUninitializedPropertyAccessException("atUsersViewModel");
         throw null;
      }

      LiveData moreData = atUsers.getMoreData();
      if (moreData != null) {
         moreData.observe(this, this.getAtUsersObserver());
      }

      FollowViewModel2 followFans = this.followFansViewModel;
      if (followFans == null) {
         Intrinsics.throwUninitializedPropertyAccessException("followFansViewModel");
         throw null;
      }

      LiveData followList = followFans.getFollowListLiveData();
      if (followList != null) {
         followList.observe(this, this.getFollowFansObserver());
      }

   }

   /**
    * Detaches only the search observer explicitly. LiveData also removes observers tied to a
    * lifecycle owner when that owner is destroyed.
    */
   public void onDestroy() {
      FollowViewModel atUsers = this.atUsersViewModel;
      if (atUsers == null) {
         Intrinsics.throwUninitializedPropertyAccessException("atUsersViewModel");
         throw null;
      }

      LiveData moreData = atUsers.getMoreData();
      if (moreData != null) {
         moreData.removeObserver(this.getAtUsersObserver());
      }

      super.onDestroy();
   }

   /**
    * Forwards a successful pick from the full user list (request 3001) unchanged to this screen's
    * caller and closes. Other results only reach the superclass.
    */
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (resultCode == -1 && requestCode == 3001 && data != null) {
         this.setResult(-1, data);
         this.finish();
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   public final void setMActionBarView(View actionBarView) {
      this.actionBarView = actionBarView;
   }

   /**
    * Reads the search field text. If the bar or the field is missing, String.valueOf on a null
    * Editable gives the text "null", not an empty string.
    */
   public final String getKeyword() {
      AppCompatEditText searchName = null;
      View barView = this.actionBarView;
      Editable text;
      if (barView != null) {
         searchName = (MaxLengthEditText)barView.findViewById(R.id.search_name);
         if (searchName != null) {
            text = searchName.getText();
            return String.valueOf(text);
         }
      }

      text = null;
      return String.valueOf(text);
   }

   public final View getMActionBarView() {
      return this.actionBarView;
   }

   /**
    * Only setDisplayShowCustomEnabled reads the flag, so it decides whether the custom bar is
    * shown; onCreate passes true.
    */
   public final void initActionBar(boolean fixDarkStatusBar) {
      // Sets the status bar color and automatic dark-icon mode through ImmersionBar before the bar
      // view is built.
      ImmersionBar.with(this).reset().statusBarColor(R.color.at_user_action_bar_bg).autoStatusBarDarkModeEnable(true, 0.2F).fitsSystemWindows(true).init();
      // Inflated without a parent; the action bar takes it in through setCustomView below.
      this.actionBarView = LayoutInflater.from(this).inflate(R.layout.view_at_user_search_action_bar, null);
      View barView = this.actionBarView;
      if (barView != null) {
         MaxLengthEditText searchName = (MaxLengthEditText)barView.findViewById(R.id.search_name);
         if (searchName != null) {
            // The shared listener returns false, so the keyboard action keeps its default
            // behaviour.
            searchName.setOnEditorActionListener(EditorActionListener.INSTANCE);
         }
      }

      barView = this.actionBarView;
      if (barView != null) {
         ImageView removeButton = (ImageView)barView.findViewById(R.id.btn_remove_content);
         if (removeButton != null) {
            // Clearing the field fires the text watcher with empty text. That switches back to the
            // follow list and hides this button.
            removeButton.setOnClickListener(new View.OnClickListener() {
               public final void onClick(View it) {
                  View currentBar = AtUserListActivity.this.getMActionBarView();
                  if (currentBar != null) {
                     MaxLengthEditText searchName = (MaxLengthEditText)currentBar.findViewById(R.id.search_name);
                     if (searchName != null) {
                        searchName.setText(null);
                     }
                  }

               }
            });
         }
      }

      barView = this.actionBarView;
      MaxLengthEditText searchName;
      if (barView != null) {
         searchName = (MaxLengthEditText)barView.findViewById(R.id.search_name);
         if (searchName != null) {
            searchName.setHint(R.string.search_at_users);
         }
      }

      barView = this.actionBarView;
      if (barView != null) {
         searchName = (MaxLengthEditText)barView.findViewById(R.id.search_name);
         if (searchName != null) {
            // Attaching the watcher creates it through its lazy delegate.
            searchName.addTextChangedListener(this.getSearchTextWatcher());
         }
      }

      // Each step reads the support action bar again and does nothing when there is none.
      ActionBar supportActionBar = this.getSupportActionBar();
      if (supportActionBar != null) {
         supportActionBar.setCustomView(this.actionBarView);
      }

      supportActionBar = this.getSupportActionBar();
      if (supportActionBar != null) {
         supportActionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.at_user_action_bar_bg));
      }

      supportActionBar = this.getSupportActionBar();
      if (supportActionBar != null) {
         supportActionBar.setDisplayShowCustomEnabled(fixDarkStatusBar);
      }

      Toolbar toolbar = (Toolbar)this.findCachedView(R.id.toolbar);
      if (toolbar != null) {
         // Removes the toolbar's start and end insets so the custom bar can span the full width.
         toolbar.setContentInsetsAbsolute(0, 0);
      }

   }

   /**
    * Looks each id up once and reuses the view, with ids as boxed keys. A missing view is stored
    * as null, and because a null value reads as a miss, it is looked up again on every later call.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * Static bridges for the anonymous classes above. The model bridges throw
    * UninitializedPropertyAccessException until onCreate has assigned the model.
    */
   public static final FollowViewModel access$getAtUsersViewModel$p(AtUserListActivity activity) {
      FollowViewModel atUsers = activity.atUsersViewModel;
      if (atUsers == null) {
         Intrinsics.throwUninitializedPropertyAccessException("atUsersViewModel");
         throw null;
      }

      return atUsers;
   }

   public static final FollowViewModel2 access$getFollowFansViewModel$p(AtUserListActivity activity) {
      FollowViewModel2 followFans = activity.followFansViewModel;
      if (followFans == null) {
         Intrinsics.throwUninitializedPropertyAccessException("followFansViewModel");
         throw null;
      }

      return followFans;
   }

   /**
    * Lets the reload click listener read the search text at click time.
    */
   public static final String access$getKeyword(AtUserListActivity activity) {
      return activity.getKeyword();
   }

   public static final SearchFollowUserAdapter access$getFollowAdapter$p(AtUserListActivity activity) {
      return activity.getFollowAdapter();
   }

   public static final SearchFollowUserAdapter access$getAllAdapter$p(AtUserListActivity activity) {
      return activity.getAllAdapter();
   }

   public static final LinearLayoutManager access$getLayoutManager$p(AtUserListActivity activity) {
      return activity.getLayoutManager();
   }

   /** Static form of {@link Companion#start}, as the Kotlin callers write it. */
   public static void launch(Activity context, int requestCode) {
      companion.start(context, requestCode);
   }

   public static final class Companion {
      /**
       * Opens this screen for a result. When an entry is picked, the caller's onActivityResult
       * receives RESULT_OK with the given requestCode and the Follow under "AT_USER".
       */
      public final void start(Activity context, int requestCode) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         context.startActivityForResult(new Intent(context, AtUserListActivity.class), requestCode);
      }

      public Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
