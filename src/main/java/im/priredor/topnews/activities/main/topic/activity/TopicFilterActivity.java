/*
 * Acts as a check step for a topic id passed in the "topic_id" extra. It loads that topic's
 * details, then either opens TopicDetailActivity or shows a "topic missing" toast, and finishes.
 * When there is no id, it finishes at once.
 */
package im.priredor.topnews.activities.main.topic.activity;


import im.priredor.topnews.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.gyf.barlibrary.ImmersionBar;

import app.network.api.AppRepositories;
import app.network.api.Resource2;

import im.priredor.topnews.repository.def.topic.TopicBean;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

public final class TopicFilterActivity extends AppCompatActivity {

    public final void loadTopic(final String id) {
        // The repository publishes Resource2 states for the topic into this LiveData, and the
        // observer below reacts to each one.
        MutableLiveData topicBean = new MutableLiveData();
        AppRepositories instance = AppRepositories.getInstance();
        instance.getUploadRepository().loadTopicDetail(id, topicBean);
        topicBean.observe(this, new Observer<Resource2<TopicBean>>() {
            @Override
            public void onChanged(Resource2<TopicBean> it) {
                if (it != null) {
                    switch (it.status) {

                        case ERROR:
                            // A load error closes the activity silently.
                            TopicFilterActivity.this.finish();
                            break;
                        case SUCCESS:
                            // When the SUCCESS data is null, nothing happens and the activity
                            // stays open.
                            TopicBean bean = it.data;
                            if (bean != null) {
                                if (TextUtils.isEmpty(bean.getId())) {
                                    Toast.makeText(TopicFilterActivity.this, "话题不见了", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Passes on the requested id, not the id from the loaded bean.
                                    AnkoInternals.internalStartActivity(TopicFilterActivity.this, TopicDetailActivity.class, new Pair[]{
                                            TuplesKt.to("topic_id", id)});
                                }

                                // Runs after either branch, so a found topic and a missing one
                                // both close this activity.
                                TopicFilterActivity.this.finish();
                            }
                        // SUCCESS falls through to this return, so it never reaches the throwing
                        // default. LOADING needs no action.
                        case LOADING:
                            return;
                        default:
                            // Any status not listed above throws.
                            throw new NoWhenBranchMatchedException();
                    }
                }

            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.topic_filter_status_bar).statusBarDarkFont(true, 0.2F).fitsSystemWindows(true).init();
        Intent intent = this.getIntent();
        // Starts empty, so a missing intent or extra takes the finish branch below.
        String topicId = "";
        if (intent != null) {
            String extra = intent.getStringExtra("topic_id");
            if (extra != null) {
                topicId = extra;
            }
        }

        if (!TextUtils.isEmpty(topicId)) {
            this.loadTopic(topicId);
        } else {
            this.finish();
        }

    }
}
