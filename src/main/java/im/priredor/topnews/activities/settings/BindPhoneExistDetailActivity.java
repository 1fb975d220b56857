/*
 * Shows the account that a phone number is already bound to next to the account loaded by
 * PersonalPageViewModel, and lets the user confirm binding that number anyway. onCreate reads the
 * phone-bound PersonalPage and the number from the launching Intent and fills the phone-account
 * panel and its warnings straight away. The current-account panel fills later, through observer,
 * once the view-model load reports SUCCESS. The confirm button opens a ConfirmDialog that reuses
 * the consumeWarning text built in onCreate, and the dialog's onCancel callback returns RESULT_OK
 * with the phone account's uid.
 */
package im.priredor.topnews.activities.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.network.api.Resource2;
import app.network.api.ResultState;
import app.result.CommonUtilKt;
import app.viewmodel.PersonalPageViewModel;
import app.dialog.common.ConfirmDialog;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.infostream.Flow;
import im.priredor.topnews.repository.def.infostream.PersonalPage;

import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Arrays;
import java.util.HashMap;

public final class BindPhoneExistDetailActivity extends SuperActivity {
   /**
    * Account already bound to the phone number, read from the "phonePersonalPage" Intent extra.
    * When it is null, onCreate skips the whole phone panel and all warnings, and the dialog falls
    * back to its generic message with a null nickname.
    */
   public PersonalPage personalPage;
   /**
    * Number from the "phoneNum" extra. It is formatted into the tips, both warnings, the confirm
    * button, the panel title and the dialog message.
    */
   public String phoneNum;
   /**
    * Assigned in onCreate before anything observes it. onDestroy dereferences it, so it must be
    * set before the activity can be destroyed.
    */
   public PersonalPageViewModel viewModel;
   /**
    * Map from view id to View, created lazily by _$_findCachedViewById so each id costs one
    * findViewById call.
    */
   public HashMap _$_findViewCache;
   @SuppressLint("SetTextI18n")
   public final Observer<Resource2<BaseData<PersonalPage>>> observer = new Observer<Resource2<BaseData<PersonalPage>>>() {
      @Override
      public final void onChanged(Resource2<BaseData<PersonalPage>> it) {
         // A null Resource2 is ignored and leaves the panel as laid out.
         if (it != null) {
            ResultState status = it.status;
            switch (status) {
               case SUCCESS: {
                  BaseData<PersonalPage> baseData = it.data;
                  if (baseData != null) {
                     PersonalPage data = baseData.getData();
                     if (data != null) {
                        // circleCropTransform crops the avatar to a circle. Glide.with(activity)
                        // ties the request to this activity's lifecycle.
                        Glide.with(BindPhoneExistDetailActivity.this).load(data.getAvatar()).apply(RequestOptions.circleCropTransform())
                                .into((ImageView) BindPhoneExistDetailActivity.this._$_findCachedViewById(R.id.currentAccountAvatar));
                        TextView nickNameView = (TextView) BindPhoneExistDetailActivity.this._$_findCachedViewById(R.id.currentAccountNickName);
                        nickNameView.setText(data.getNickname());

                        TextView followView = (TextView) BindPhoneExistDetailActivity.this._$_findCachedViewById(R.id.currentAccountFollowCount);
                        StringBuilder followText = new StringBuilder()
                                .append(BindPhoneExistDetailActivity.this.getString(R.string.follow)).append(':');
                        // Each count treats a missing Flow or a null count as 0. The value is read
                        // twice, once for the number text and once for the unit decision, and both
                        // reads use the same fallback, so they always agree.
                        Flow followFlow = data.getFlow();
                        Long countFollow;
                        long followCount;
                        if (followFlow != null && (countFollow = followFlow.getCount_follow()) != null) {
                           followCount = countFollow;
                        } else {
                           followCount = 0L;
                        }
                        // toKW gives the number part, for example 12345 becomes "1.2". show10K
                        // below decides whether the R.string.wan text follows it.
                        followText.append(access$toKW(BindPhoneExistDetailActivity.this, followCount));
                        Flow followSuffixFlow = data.getFlow();
                        Long suffixFollow;
                        long followSuffixCount;
                        if (followSuffixFlow != null && (suffixFollow = followSuffixFlow.getCount_follow()) != null) {
                           followSuffixCount = suffixFollow;
                        } else {
                           followSuffixCount = 0L;
                        }
                        // Produces label + ':' + number + optional suffix. For example, a follow
                        // count of 12345 gives the follow label, ':', "1.2" and then the wan text,
                        // while 980 gives the follow label, ':', "980" and nothing after it.
                        followView.setText(followText.append(access$show10K(BindPhoneExistDetailActivity.this, followSuffixCount)
                                ? BindPhoneExistDetailActivity.this.getString(R.string.wan) : "").toString());

                        TextView fansView = (TextView) BindPhoneExistDetailActivity.this._$_findCachedViewById(R.id.currentAccountFansCount);
                        StringBuilder fansText = new StringBuilder()
                                .append(BindPhoneExistDetailActivity.this.getString(R.string.fans)).append(':');
                        Flow fansFlow = data.getFlow();
                        Long countFans;
                        long fansCount;
                        if (fansFlow != null && (countFans = fansFlow.getCount_fans()) != null) {
                           fansCount = countFans;
                        } else {
                           fansCount = 0L;
                        }
                        fansText.append(access$toKW(BindPhoneExistDetailActivity.this, fansCount));
                        Flow fansSuffixFlow = data.getFlow();
                        Long suffixFans;
                        long fansSuffixCount;
                        if (fansSuffixFlow != null && (suffixFans = fansSuffixFlow.getCount_fans()) != null) {
                           fansSuffixCount = suffixFans;
                        } else {
                           fansSuffixCount = 0L;
                        }
                        fansView.setText(fansText.append(access$show10K(BindPhoneExistDetailActivity.this, fansSuffixCount)
                                ? BindPhoneExistDetailActivity.this.getString(R.string.wan) : "").toString());

                        TextView touTiaoView = (TextView) BindPhoneExistDetailActivity.this._$_findCachedViewById(R.id.currentAccountTouTiaoCount);
                        StringBuilder touTiaoText = new StringBuilder()
                                .append(BindPhoneExistDetailActivity.this.getString(R.string.top_line)).append(':');
                        Flow touTiaoFlow = data.getFlow();
                        Long countTouTiao;
                        long touTiaoCount;
                        if (touTiaoFlow != null && (countTouTiao = touTiaoFlow.getCount_toutiao()) != null) {
                           touTiaoCount = countTouTiao;
                        } else {
                           touTiaoCount = 0L;
                        }
                        touTiaoText.append(access$toKW(BindPhoneExistDetailActivity.this, touTiaoCount));
                        Flow touTiaoSuffixFlow = data.getFlow();
                        Long suffixTouTiao;
                        long touTiaoSuffixCount;
                        if (touTiaoSuffixFlow != null && (suffixTouTiao = touTiaoSuffixFlow.getCount_toutiao()) != null) {
                           touTiaoSuffixCount = suffixTouTiao;
                        } else {
                           touTiaoSuffixCount = 0L;
                        }
                        touTiaoView.setText(touTiaoText.append(access$show10K(BindPhoneExistDetailActivity.this, touTiaoSuffixCount)
                                ? BindPhoneExistDetailActivity.this.getString(R.string.wan) : "").toString());

                        TextView likeView = (TextView) BindPhoneExistDetailActivity.this._$_findCachedViewById(R.id.currentAccountLikeCount);
                        StringBuilder likeText = new StringBuilder()
                                .append(BindPhoneExistDetailActivity.this.getString(R.string.get_praise)).append(':');
                        Flow likeFlow = data.getFlow();
                        Long countLike;
                        long likeCount;
                        if (likeFlow != null && (countLike = likeFlow.getCount_like()) != null) {
                           likeCount = countLike;
                        } else {
                           likeCount = 0L;
                        }
                        likeText.append(access$toKW(BindPhoneExistDetailActivity.this, likeCount));
                        Flow likeSuffixFlow = data.getFlow();
                        // Same zero default as the other counts, written as nested checks instead
                        // of one condition.
                        long likeSuffixCount = 0L;
                        if (likeSuffixFlow != null) {
                           Long suffixLike = likeSuffixFlow.getCount_like();
                           if (suffixLike != null) {
                              likeSuffixCount = suffixLike;
                           }
                        }
                        likeView.setText(likeText.append(access$show10K(BindPhoneExistDetailActivity.this, likeSuffixCount)
                                ? BindPhoneExistDetailActivity.this.getString(R.string.wan) : "").toString());
                     }
                  }
                  break;
               }
               // LOADING and ERROR leave the current-account panel unchanged. There is no spinner
               // and no error text here.
               case LOADING:
               case ERROR:
                  break;
            }
         }
      }
   };
   /**
    * Stays "" until onCreate sees checkConsume == 1 and stores the formatted warning. The dialog
    * reads it only when that same condition holds, so the empty default never reaches the dialog.
    */
   public String consumeWarning = "";

   static {
      new BindPhoneExistDetailActivity.Companion(null);
   }

   /**
    * Static forwarders used by the anonymous observer and listeners. Each one returns the member
    * value or the method result unchanged.
    */
   public static final String access$toKW(BindPhoneExistDetailActivity activity, long count) {
      return activity.toKW(count);
   }

   public static final String access$getPhoneNum$p(BindPhoneExistDetailActivity activity) {
      return activity.phoneNum;
   }

   public static final PersonalPage access$getPersonalPage$p(BindPhoneExistDetailActivity activity) {
      return activity.personalPage;
   }

   @Override
   @SuppressLint("SetTextI18n")
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // 0 is RESULT_CANCELED, so leaving by back press or by the change-phone button reports
      // cancel. Only the dialog's onCancel replaces it with RESULT_OK.
      this.setResult(0);
      ViewModel model = ViewModelProviders.of(this).get(PersonalPageViewModel.class);
      this.viewModel = (PersonalPageViewModel) model;
      // The observer is registered with this activity as lifecycle owner, so LiveData delivers
      // values to it only while the activity is at least started.
      this.viewModel.getPersonalPageLiveData().observe(this, this.observer);
      this.viewModel.loadPersonalPage();
      // getParcelableExtra returns null when the extra is absent. Everything inside the following
      // if is then skipped.
      this.personalPage = (PersonalPage) this.getIntent().getParcelableExtra("phonePersonalPage");
      this.phoneNum = this.getIntent().getStringExtra("phoneNum");
      PersonalPage page = this.personalPage;
      if (page != null) {
         TextView existTips = (TextView) this._$_findCachedViewById(R.id.existTips);
         String tipsFormat = this.getString(R.string.bind_phone_exist_detail_tips);
         Object[] tipsArgs = new Object[]{this.phoneNum};
         // Arrays.copyOf only copies the varargs array, so the call formats exactly as if tipsArgs
         // were passed directly.
         String tips = String.format(tipsFormat, Arrays.copyOf(tipsArgs, tipsArgs.length));
         existTips.setText(tips);
         // Accounts with checkConsume == 1 get the consumption warning (0 is View.VISIBLE). Its
         // text depends on uniqueLogin.
         if (page.getCheckConsume() == 1) {
            TextView consumeWarningView = (TextView) this._$_findCachedViewById(R.id.hasConsumeWarning);
            consumeWarningView.setVisibility(0);
            String warning;
            if (page.getUniqueLogin() == 1) {
               TextView sureBtn = (TextView) this._$_findCachedViewById(R.id.sureBindPhoneBtn);
               // 8 is View.GONE. When the phone account has consumption and uniqueLogin is 1, the
               // confirm button is removed from the layout and only the change-phone button
               // remains.
               sureBtn.setVisibility(8);
               String warningFormat = this.getString(R.string.bind_phone_has_consume_must_cancel_warning);
               // Argument order must match the placeholders in
               // bind_phone_has_consume_must_cancel_warning: nickname, consume tip, then number.
               Object[] warningArgs = new Object[]{page.getNickname(), page.getConsumeTip(), this.phoneNum};
               warning = String.format(warningFormat, Arrays.copyOf(warningArgs, warningArgs.length));
            } else {
               String warningFormat = this.getString(R.string.bind_phone_has_consume_warning);
               // Four arguments. The third is the nickname from UserPreference's stored user info,
               // not from either panel's page.
               Object[] warningArgs = new Object[]{this.phoneNum, page.getNickname(), UserPreference.INSTANCE.getUserInfo().getNickname(), page.getConsumeTip()};
               warning = String.format(warningFormat, Arrays.copyOf(warningArgs, warningArgs.length));
            }

            // Kept so the confirm dialog can show the same text without formatting it again.
            this.consumeWarning = warning;
            consumeWarningView = (TextView) this._$_findCachedViewById(R.id.hasConsumeWarning);
            consumeWarningView.setText(this.consumeWarning);
         } else {
            // With no consumption, uniqueLogin == 1 selects the cant_find_back variant. Any other
            // value selects the plain warning. Both take the number and the phone account's
            // nickname.
            int showResId = page.getUniqueLogin() != 1 ? R.string.sure_bind_phone_warning : R.string.sure_bind_phone_warning_cant_find_back;
            TextView warningView = (TextView) this._$_findCachedViewById(R.id.sureBindPhoneWarning);
            warningView.setVisibility(0);
            warningView = (TextView) this._$_findCachedViewById(R.id.sureBindPhoneWarning);
            String warningFormat = this.getString(showResId);
            Object[] warningArgs = new Object[]{this.phoneNum, page.getNickname()};
            String warning = String.format(warningFormat, Arrays.copyOf(warningArgs, warningArgs.length));
            warningView.setText(warning);
         }

         TextView sureBtn = (TextView) this._$_findCachedViewById(R.id.sureBindPhoneBtn);
         String sureFormat = this.getString(R.string.sure_to_bind_phone);
         Object[] sureArgs = new Object[]{this.phoneNum};
         // The button caption embeds the number through the sure_to_bind_phone format.
         String sureText = String.format(sureFormat, Arrays.copyOf(sureArgs, sureArgs.length));
         sureBtn.setText(sureText);
         Glide.with(this).load(page.getAvatar()).apply(RequestOptions.circleCropTransform()).into((ImageView) this._$_findCachedViewById(R.id.phoneAccountAvatar));
         TextView nickNameView = (TextView) this._$_findCachedViewById(R.id.phoneAccountNickName);
         nickNameView.setText(page.getNickname());
         TextView titleView = (TextView) this._$_findCachedViewById(R.id.phoneAccountTitle);
         // For example, a label followed by "(" + number + ")", built by concatenation rather than
         // a format resource.
         titleView.setText(this.getString(R.string.phone_login_account) + "(" + this.phoneNum + ")");

         // Phone-account counts use the same zero-default and toKW/show10K pattern as observer,
         // but read from the Intent page instead of the view-model result.
         TextView followView = (TextView) this._$_findCachedViewById(R.id.phoneAccountFollowCount);
         StringBuilder followText = new StringBuilder().append(this.getString(R.string.follow)).append(':');
         Flow followFlow = page.getFlow();
         Long countFollow;
         long followCount;
         if (followFlow != null && (countFollow = followFlow.getCount_follow()) != null) {
            followCount = countFollow;
         } else {
            followCount = 0L;
         }
         followText.append(this.toKW(followCount));
         Flow followSuffixFlow = page.getFlow();
         Long suffixFollow;
         long followSuffixCount;
         if (followSuffixFlow != null && (suffixFollow = followSuffixFlow.getCount_follow()) != null) {
            followSuffixCount = suffixFollow;
         } else {
            followSuffixCount = 0L;
         }
         // For example, 1234567 has seven digits, so toKW gives "123" and show10K adds the wan
         // text.
         followView.setText(followText.append(this.show10K(followSuffixCount) ? this.getString(R.string.wan) : "").toString());

         TextView fansView = (TextView) this._$_findCachedViewById(R.id.phoneAccountFansCount);
         StringBuilder fansText = new StringBuilder().append(this.getString(R.string.fans)).append(':');
         Flow fansFlow = page.getFlow();
         Long countFans;
         long fansCount;
         if (fansFlow != null && (countFans = fansFlow.getCount_fans()) != null) {
            fansCount = countFans;
         } else {
            fansCount = 0L;
         }
         fansText.append(this.toKW(fansCount));
         Flow fansSuffixFlow = page.getFlow();
         Long suffixFans;
         long fansSuffixCount;
         if (fansSuffixFlow != null && (suffixFans = fansSuffixFlow.getCount_fans()) != null) {
            fansSuffixCount = suffixFans;
         } else {
            fansSuffixCount = 0L;
         }
         fansView.setText(fansText.append(this.show10K(fansSuffixCount) ? this.getString(R.string.wan) : "").toString());

         TextView touTiaoView = (TextView) this._$_findCachedViewById(R.id.phoneAccountTouTiaoCount);
         StringBuilder touTiaoText = new StringBuilder().append(this.getString(R.string.top_line)).append(':');
         Flow touTiaoFlow = page.getFlow();
         Long countTouTiao;
         long touTiaoCount;
         if (touTiaoFlow != null && (countTouTiao = touTiaoFlow.getCount_toutiao()) != null) {
            touTiaoCount = countTouTiao;
         } else {
            touTiaoCount = 0L;
         }
         touTiaoText.append(this.toKW(touTiaoCount));
         Flow touTiaoSuffixFlow = page.getFlow();
         Long suffixTouTiao;
         long touTiaoSuffixCount;
         if (touTiaoSuffixFlow != null && (suffixTouTiao = touTiaoSuffixFlow.getCount_toutiao()) != null) {
            touTiaoSuffixCount = suffixTouTiao;
         } else {
            touTiaoSuffixCount = 0L;
         }
         touTiaoView.setText(touTiaoText.append(this.show10K(touTiaoSuffixCount) ? this.getString(R.string.wan) : "").toString());

         TextView likeView = (TextView) this._$_findCachedViewById(R.id.phoneAccountLikeCount);
         StringBuilder likeText = new StringBuilder().append(this.getString(R.string.get_praise)).append(':');
         Flow likeFlow = page.getFlow();
         Long countLike;
         long likeCount;
         if (likeFlow != null && (countLike = likeFlow.getCount_like()) != null) {
            likeCount = countLike;
         } else {
            likeCount = 0L;
         }
         likeText.append(this.toKW(likeCount));
         Flow likeSuffixFlow = page.getFlow();
         long likeSuffixCount = 0L;
         if (likeSuffixFlow != null) {
            Long suffixLike = likeSuffixFlow.getCount_like();
            if (suffixLike != null) {
               likeSuffixCount = suffixLike;
            }
         }
         likeView.setText(likeText.append(this.show10K(likeSuffixCount) ? this.getString(R.string.wan) : "").toString());
      }

      // Confirm button. The click builds and shows the dialog and changes no state until the
      // dialog reports back.
      TextView sureBindPhoneBtn = (TextView) this._$_findCachedViewById(R.id.sureBindPhoneBtn);
      CommonUtilKt.setOnThrottledClickListener(sureBindPhoneBtn, new Function1<View, Unit>() {
         @Override
         public Unit invoke(View it) {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setIcon(R.drawable.bind_phone_exist_dialog_icon);
            dialog.setTitle(BindPhoneExistDetailActivity.this.getString(R.string.confirm_bind_phone));
            PersonalPage item = access$getPersonalPage$p(BindPhoneExistDetailActivity.this);
            // With consumption, the dialog message is the stored consumeWarning rather than a new
            // format.
            if (item != null && item.getCheckConsume() == 1) {
               SpannableStringBuilder spannable = new SpannableStringBuilder(access$getConsumeWarning$p(BindPhoneExistDetailActivity.this));
               // Case-sensitive search from index 0 for the first "请". The red span runs from
               // there to the end of the text, and a result of -1 leaves the message uncolored.
               int start = StringsKt.indexOf(spannable, "请", 0, false);
               if (start >= 0) {
                  // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                  spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(BindPhoneExistDetailActivity.this,
                          R.color.bind_phone_warning_red)), start, spannable.length(), 33);
               }
               dialog.setMessage(spannable);
            } else {
               // Without consumption, the message is the base format followed by one of two
               // suffixes.
               String warning = BindPhoneExistDetailActivity.this.getString(R.string.confirm_bind_phone_message);
               String cantFindBack = BindPhoneExistDetailActivity.this.getString(R.string.confirm_bind_phone_message_suffix_cant_find);
               String cantLogin = BindPhoneExistDetailActivity.this.getString(R.string.confirm_bind_phone_message_suffix_cant_login);
               PersonalPage current = access$getPersonalPage$p(BindPhoneExistDetailActivity.this);
               Integer uniqueLogin;
               if (current != null) {
                  uniqueLogin = current.getUniqueLogin();
               } else {
                  uniqueLogin = null;
               }
               // A missing page gives a null uniqueLogin, which is handled like any value other
               // than 1 and picks the cant-login suffix.
               String content = uniqueLogin == null || uniqueLogin.intValue() != 1 ? warning + cantLogin : warning + cantFindBack;
               // Three arguments: number, phone account nickname (null without a page) and the
               // current nickname from UserPreference.
               Object[] args = new Object[3];
               args[0] = access$getPhoneNum$p(BindPhoneExistDetailActivity.this);
               PersonalPage named = access$getPersonalPage$p(BindPhoneExistDetailActivity.this);
               args[1] = named != null ? named.getNickname() : null;
               args[2] = UserPreference.INSTANCE.getUserInfo().getNickname();
               String formatted = String.format(content, Arrays.copyOf(args, 3));
               SpannableStringBuilder spannable = new SpannableStringBuilder(formatted);
               PersonalPage latest = access$getPersonalPage$p(BindPhoneExistDetailActivity.this);
               Integer latestUniqueLogin = null;
               if (latest != null) {
                  latestUniqueLogin = latest.getUniqueLogin();
               }
               int start;
               // Repeats the same uniqueLogin test as the suffix choice, so the search looks for
               // the suffix that was actually appended.
               if (latestUniqueLogin == null || latestUniqueLogin.intValue() != 1) {
                  start = StringsKt.indexOf(spannable, cantLogin, 0, false);
               } else {
                  start = StringsKt.indexOf(spannable, cantFindBack, 0, false);
               }
               // The suffix is colored only when it is found after index 0. A missing suffix (-1)
               // leaves plain text.
               if (start > 0) {
                  spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(BindPhoneExistDetailActivity.this,
                          R.color.bind_phone_warning_red)), start, spannable.length(), 33);
               }
               dialog.setMessage(spannable);
            }
            dialog.setLeftBtnText(BindPhoneExistDetailActivity.this.getString(R.string.ok));
            dialog.setRightBtnText(BindPhoneExistDetailActivity.this.getString(R.string.think_it_again));
            dialog.setHideLeftButton(false);
            // The dialog cannot be dismissed without a button, so one of the two callbacks decides
            // the outcome.
            dialog.setCancelable(false);
            // Applies to the activity window, not to the dialog.
            BindPhoneExistDetailActivity.this.setFinishOnTouchOutside(false);
            dialog.setActionListener(new ConfirmDialog.ActionListener() {
               @Override
               public void onCancel() {
                  // Returns RESULT_OK (-1) with "phoneUid" set to the phone account's uid, or null
                  // without a page, then closes this screen.
                  Intent intent = new Intent();
                  PersonalPage phonePage = access$getPersonalPage$p(BindPhoneExistDetailActivity.this);
                  BindPhoneExistDetailActivity.this.setResult(-1, intent.putExtra("phoneUid", phonePage != null ? phonePage.getUid() : null));
                  BindPhoneExistDetailActivity.this.finish();
               }

               // Adds no behaviour: the activity stays open and the result stays as set in
               // onCreate.
               @Override
               public void onOk() {
               }
            });
            FragmentManager manager = BindPhoneExistDetailActivity.this.getSupportFragmentManager();
            // Shown through the support FragmentManager, so the dialog is managed as a fragment of
            // this activity.
            dialog.show(manager);
            return Unit.INSTANCE;
         }
      });
      // Finishing here keeps the RESULT_CANCELED set at the start of onCreate, because only
      // onCancel sets RESULT_OK and it finishes on its own.
      TextView changePhoneBtn = (TextView) this._$_findCachedViewById(R.id.changePhoneBtn);
      CommonUtilKt.setOnThrottledClickListener(changePhoneBtn, new Function1<View, Unit>() {
         @Override
         public Unit invoke(View it) {
            BindPhoneExistDetailActivity.this.finish();
            return Unit.INSTANCE;
         }
      });
   }

   @Override
   public void onDestroy() {
      // Detaches observer before the superclass teardown. This relies on onCreate having assigned
      // viewModel.
      this.viewModel.getPersonalPageLiveData().removeObserver(this.observer);
      super.onDestroy();
   }

   /**
    * Forwarder for the dialog's consumption branch, which reads the text built in onCreate.
    */
   public static final String access$getConsumeWarning$p(BindPhoneExistDetailActivity activity) {
      return activity.consumeWarning;
   }

   public static final boolean access$show10K(BindPhoneExistDetailActivity activity, long count) {
      return activity.show10K(count);
   }

   // Up to four digits as is, five or six digits in ten-thousands with one decimal, more in whole ten-thousands.
   public final String toKW(long count) {
      // Length of the decimal string is the digit count, plus one for a '-' sign. For example, -5
      // has length 2 and is shown as "-5".
      int num = String.valueOf(count).length();
      String text;
      // Lengths 1 to 4 print the count as is (0 gives "0", 9999 gives "9999"). Lengths 5 and 6 get
      // one decimal, and longer ones are whole ten-thousands.
      if (1 > num || 4 < num) {
         if (5 > num || 6 < num) {
            // Integer division truncates. For example, 1234567 gives "123" and 99999999 gives
            // "9999".
            text = String.valueOf(count / 10000);
         } else {
            // Float division, then "%.1f" in the default locale, which also picks the decimal
            // separator. For example, 12345 gives 1.2345, printed as "1.2", and 123456 gives
            // "12.3".
            Object[] args = new Object[]{Float.valueOf(count / 10000.0F)};
            text = String.format("%.1f", Arrays.copyOf(args, args.length));
         }
      } else {
         text = String.valueOf(count);
      }

      return text;
   }

   // Whether the count is shown in units of ten thousand.
   public final boolean show10K(long count) {
      // Uses the same length test as the first branch of toKW. It is true exactly when toKW scaled
      // the count, so the unit text appears only after a scaled number.
      int num = String.valueOf(count).length();
      return 1 > num || 4 < num;
   }

   /**
    * Looks each id up once and stores the result in the map. A null lookup is stored too, but get
    * then returns null, so the next call searches again.
    */
   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
      if (view == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   @Override
   public int getContentViewId() {
      // Layout supplied to SuperActivity through this override.
      return R.layout.activity_bind_phone_exist_detail;
   }

   @Override
   public int getTitleResId() {
      // Title string supplied to SuperActivity through this override.
      return R.string.bind_phone_exist_detail_title;
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
