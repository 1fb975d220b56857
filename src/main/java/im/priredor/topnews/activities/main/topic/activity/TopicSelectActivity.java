/*
 * Lets the user pick a topic from a paged list and returns it to the caller as an activity result.
 * onCreate calls initData, which gets the PagedTopicsViewModel, requests the first page and
 * attaches the lazily built layout manager and adapter. It then calls setupListeners, which wires
 * load-more, the topics-data observer, item clicks, pull-to-refresh and the retry button. The
 * observer drives the progress bar, the empty or error status layout, swipe-refresh and load-more
 * state from each Resource2 status. It also stores each page's pagination in the view model, so
 * the next page can be compared against it. Callers start the activity through Launcher.start and
 * read the "key_topic_select_bean" extra.
 */
package im.priredor.topnews.activities.main.topic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.network.api.Resource2;
import app.network.api.ResultState;
import app.topic.adapter.TopicCardAdapter;
import app.feed.viewmodel.PagedTopicsViewModel;
import h.a.b.g.widget.ItemLayoutConfig;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.Pagination;
import im.priredor.topnews.repository.def.topic.TopicBean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.List;

public final class TopicSelectActivity extends SuperActivity {
   public static final TopicSelectActivity.Launcher launcher;
   /**
    * The adapter is created by AdapterFactory on the first getAdapter call. The layout manager
    * below is created the same way, on first use.
    */
   public final Lazy adapterLazy$delegate;
   public final Lazy layoutManagerLazy$delegate;
   /**
    * Null until initData runs, so refreshTopics and setupListeners must only be called after it;
    * onCreate keeps that order.
    */
   public PagedTopicsViewModel topicSelectViewModel;
   public HashMap viewCache;

   static {
      launcher = new TopicSelectActivity.Launcher((DefaultConstructorMarker)null);
   }

   public TopicSelectActivity() {
      this.layoutManagerLazy$delegate = LazyKt.lazy(new Function0<LinearLayoutManager>() {
         @Override
         public final LinearLayoutManager invoke() {
            return new LinearLayoutManager(TopicSelectActivity.this);
         }
      });
      this.adapterLazy$delegate = LazyKt.lazy(AdapterFactory.INSTANCE);
   }

   /**
    * These static helpers let the anonymous listeners in setupListeners reach the adapter, the
    * view model and refreshTopics through the activity instance.
    */
   public static final TopicCardAdapter adapterOf(TopicSelectActivity $this$adapterOf) {
      return $this$adapterOf.getAdapter();
   }

   public static final PagedTopicsViewModel viewModelOf(TopicSelectActivity activity) {
      return activity.topicSelectViewModel;
   }

   public static final void refreshTopicsOf(TopicSelectActivity activity) {
      activity.refreshTopics();
   }

   public final void initData() {
      ViewModel viewModel = ViewModelProviders.of(this).get(PagedTopicsViewModel.class);
      this.topicSelectViewModel = (PagedTopicsViewModel)viewModel;
      PagedTopicsViewModel topicsViewModel = this.topicSelectViewModel;
      // The first request is issued before any observer is attached. LiveData hands its latest
      // value to an observer when it subscribes, so an early result still reaches the one added in
      // setupListeners.
      topicsViewModel.refresh();
      // findCachedView returns null when the layout lacks the id, hence the null checks.
      RecyclerView recyclerView = (RecyclerView)this.findCachedView(R.id.recyclerView);
      if (recyclerView != null) {
         recyclerView.setLayoutManager(this.getLayoutManager());
      }

      RecyclerView adapterRecyclerView = (RecyclerView)this.findCachedView(R.id.recyclerView);
      if (adapterRecyclerView != null) {
         adapterRecyclerView.setAdapter(this.getAdapter());
      }

   }

   public final void refreshTopics() {
      PagedTopicsViewModel topicsViewModel = this.topicSelectViewModel;
      topicsViewModel.refresh();
   }

   public final void setupListeners() {
      this.getAdapter().setLoadMoreView(new ItemLayoutConfig());
      this.getAdapter().setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
         @Override
         public final void onLoadMoreRequested() {
            // Reaching the list's end asks the view model for the next page. The reply arrives
            // through the topicsData observer below.
            TopicSelectActivity.viewModelOf(TopicSelectActivity.this).loadNextPage();
         }
      }, (RecyclerView)this.findCachedView(R.id.recyclerView));
      PagedTopicsViewModel topicsViewModel = this.topicSelectViewModel;

      topicsViewModel.getTopicsData().observe(this, new Observer<Resource2<BasePagerData<List<TopicBean>>>>() {
         @Override
         public void onChanged(Resource2<BasePagerData<List<TopicBean>>> it) {
            ResultState status;
            // A null resource leaves status null, and then the update is ignored.
            if (it != null) {
               status = it.status;
            } else {
               status = null;
            }

            if (status != null) {
               switch (status) {
                  case SUCCESS: {
                     BasePagerData<List<TopicBean>> pagerData = it.data;
                     if (pagerData != null) {
                        Pagination pagination = pagerData.getPagination();
                        int currentOffset = pagination != null ? pagination.getOffset() : 0;
                        Pagination lastPagination = TopicSelectActivity.viewModelOf(TopicSelectActivity.this).getPagination();
                        // If the offset moves forward, this is a next page: last offset 0 and new
                        // offset 20 append the items, unless totalPage is 1. An offset that does
                        // not grow, such as a refresh back to 0, replaces the list.
                        if (currentOffset > (lastPagination != null ? lastPagination.getOffset() : 0)) {
                           Pagination newPagination = pagerData.getPagination();
                           if (newPagination.getTotalPage() != 1) {
                              TopicSelectActivity.adapterOf(TopicSelectActivity.this).addData(pagerData.getData());
                           } else {
                              TopicSelectActivity.adapterOf(TopicSelectActivity.this).setNewData(pagerData.getData());
                           }
                        } else {
                           TopicSelectActivity.adapterOf(TopicSelectActivity.this).setNewData(pagerData.getData());
                        }
                     }

                     PagedTopicsViewModel viewModel = TopicSelectActivity.viewModelOf(TopicSelectActivity.this);
                     BasePagerData<List<TopicBean>> resultData = it.data;
                     // Saved only after the comparison above. Saving it first would compare each
                     // page with itself and always replace the list.
                     viewModel.setPagination(resultData != null ? resultData.getPagination() : null);
                     ProgressBar progress = (ProgressBar)TopicSelectActivity.this.findCachedView(R.id.progress);
                     if (progress != null) {
                        // 8 is View.GONE and 0 is View.VISIBLE; the same values are used
                        // throughout the observer.
                        progress.setVisibility(8);
                     }

                     // The check runs after the list is updated, so the "no data" message appears
                     // only when nothing at all is shown.
                     if (TopicSelectActivity.adapterOf(TopicSelectActivity.this).getData().isEmpty()) {
                        LinearLayout statusLayout = (LinearLayout)TopicSelectActivity.this.findCachedView(R.id.ll_status_layout);
                        if (statusLayout != null) {
                           statusLayout.setVisibility(0);
                        }

                        TextView textMsg = (TextView)TopicSelectActivity.this.findCachedView(R.id.textMsg);
                        if (textMsg != null) {
                           textMsg.setText(TopicSelectActivity.this.getText(R.string.no_data));
                        }
                     } else {
                        LinearLayout statusLayout = (LinearLayout)TopicSelectActivity.this.findCachedView(R.id.ll_status_layout);
                        if (statusLayout != null) {
                           statusLayout.setVisibility(8);
                        }
                     }

                     SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)TopicSelectActivity.this.findCachedView(R.id.swipeRefresh);
                     // Re-enables pull-to-refresh, which the LOADING branch turns off, and stops
                     // any running refresh spinner.
                     swipeRefresh.setEnabled(true);
                     SwipeRefreshLayout refreshingLayout = (SwipeRefreshLayout)TopicSelectActivity.this.findCachedView(R.id.swipeRefresh);
                     if (refreshingLayout != null) {
                        refreshingLayout.setRefreshing(false);
                     }

                     // The load-more footer is reset first. Load-more is then ended when
                     // everything has arrived: 20 items shown with totalCount 20 ends it. A
                     // missing pagination counts as totalCount 0, so it ends for any size.
                     TopicSelectActivity.adapterOf(TopicSelectActivity.this).loadMoreComplete();
                     int size = TopicSelectActivity.adapterOf(TopicSelectActivity.this).getData().size();
                     BasePagerData<List<TopicBean>> countData = it.data;
                     Pagination countPagination;
                     int totalCount;
                     if (countData != null && (countPagination = countData.getPagination()) != null) {
                        totalCount = countPagination.getTotalCount();
                     } else {
                        totalCount = 0;
                     }

                     if (size >= totalCount) {
                        TopicSelectActivity.adapterOf(TopicSelectActivity.this).loadMoreEnd(false);
                     }
                     break;
                  }
                  case LOADING: {
                     // Loading hides the status layout. The progress bar appears only for an empty
                     // list, so loading a later page does not cover items already shown.
                     LinearLayout statusLayout = (LinearLayout)TopicSelectActivity.this.findCachedView(R.id.ll_status_layout);
                     if (statusLayout != null) {
                        statusLayout.setVisibility(8);
                     }

                     if (TopicSelectActivity.adapterOf(TopicSelectActivity.this).getData().isEmpty()) {
                        ProgressBar progress = (ProgressBar)TopicSelectActivity.this.findCachedView(R.id.progress);
                        if (progress != null) {
                           progress.setVisibility(0);
                        }
                     }

                     SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)TopicSelectActivity.this.findCachedView(R.id.swipeRefresh);
                     // Pull-to-refresh is disabled while a request runs, so a second refresh
                     // cannot start until SUCCESS or ERROR turns it back on.
                     swipeRefresh.setEnabled(false);
                     break;
                  }
                  case ERROR: {
                     ProgressBar progress = (ProgressBar)TopicSelectActivity.this.findCachedView(R.id.progress);
                     if (progress != null) {
                        progress.setVisibility(8);
                     }

                     // The network-error message replaces the list only when nothing is shown;
                     // otherwise the loaded items stay visible.
                     if (TopicSelectActivity.adapterOf(TopicSelectActivity.this).getData().isEmpty()) {
                        LinearLayout statusLayout = (LinearLayout)TopicSelectActivity.this.findCachedView(R.id.ll_status_layout);
                        if (statusLayout != null) {
                           statusLayout.setVisibility(0);
                        }

                        TextView textMsg = (TextView)TopicSelectActivity.this.findCachedView(R.id.textMsg);
                        if (textMsg != null) {
                           textMsg.setText(TopicSelectActivity.this.getText(R.string.infostream_net_error));
                        }
                     }

                     SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)TopicSelectActivity.this.findCachedView(R.id.swipeRefresh);
                     swipeRefresh.setEnabled(true);
                     SwipeRefreshLayout refreshingLayout = (SwipeRefreshLayout)TopicSelectActivity.this.findCachedView(R.id.swipeRefresh);
                     if (refreshingLayout != null) {
                        refreshingLayout.setRefreshing(false);
                     }

                     // Marks the pending load-more as failed in the adapter.
                     TopicSelectActivity.adapterOf(TopicSelectActivity.this).loadMoreFail();
                     break;
                  }
                  default:
                     // Any other status is ignored.
                     break;
               }
            }
         }
      });
      this.getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
         @Override
         public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Object item = adapter.getData().get(position);
            // Only a TopicBean item is returned.
            if (item instanceof TopicBean) {
               Intent intent = (new Intent()).putExtra("key_topic_select_bean", (Parcelable)item);
               // -1 is Activity.RESULT_OK. The chosen bean travels as a Parcelable under
               // "key_topic_select_bean", and the screen then closes.
               TopicSelectActivity.this.setResult(-1, intent);
               TopicSelectActivity.this.finish();
            }

         }
      });
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)this.findCachedView(R.id.swipeRefresh);
      if (swipeRefresh != null) {
         // Pull-to-refresh and the retry button both go through refreshTopics, which reloads from
         // the first page via the view model.
         swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
               TopicSelectActivity.refreshTopicsOf(TopicSelectActivity.this);
            }
         });
      }

      TextView btnRefresh = (TextView)this.findCachedView(R.id.btn_refresh);
      if (btnRefresh != null) {
         btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               TopicSelectActivity.refreshTopicsOf(TopicSelectActivity.this);
            }
         });
      }

   }

   /**
    * Same per-id lookup cache as the view classes use. A null lookup is stored but treated as a
    * miss on the next call.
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

   public final TopicCardAdapter getAdapter() {
      return (TopicCardAdapter)this.adapterLazy$delegate.getValue();
   }

   public final LinearLayoutManager getLayoutManager() {
      return (LinearLayoutManager)this.layoutManagerLazy$delegate.getValue();
   }

   @Override
   public int getContentViewId() {
      return R.layout.activity_topic_select;
   }

   @Override
   public int getTitleResId() {
      return R.string.title_topic_select;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // initData and setupListeners look up views, so they run after super.onCreate. initData must
      // come first, because setupListeners reads topicSelectViewModel.
      super.onCreate(savedInstanceState);
      this.initData();
      this.setupListeners();
   }

   public static final class Launcher {
      public Launcher() {
      }

      public final void start(Activity activity, int requestCode) {
         // Starts the picker for a result under the caller's request code, with no extras. The
         // result comes back to that activity's onActivityResult.
         AnkoInternals.internalStartActivityForResult(activity, TopicSelectActivity.class, requestCode, new Pair[0]);
      }

      /**
       * The marker overload is what the static initializer calls to build the shared launcher.
       */
      public Launcher(DefaultConstructorMarker marker) {
         this();
      }
   }
}
