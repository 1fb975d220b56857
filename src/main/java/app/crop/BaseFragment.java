/*
 * Turns two signals into one visibility state: onResume and onPause write an activity flag,
 * setUserVisibleHint writes a visible flag, and each flag's observable delegate calls
 * updateVisibility when it flips. onVisible and onInvisible fire only when the combined value,
 * active and visible, changes. onVisible runs onLazyLoad once per created view, restores a child
 * hidden earlier and shows the root view; onInvisible hides visible children and the root view.
 */
package app.crop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.common.Logger;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseFragment extends Fragment {

    /**
     * Property metadata handed to the delegates: index 0 describes isActivity and index 1
     * isVisibleState, and each getter and setter must pass the matching index.
     */
    public static final KProperty[] PROPERTIES = (KProperty[])(new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseFragment.class), "isActivity", "isActivity()Z")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseFragment.class), "isVisibleState", "isVisibleState()Z"))});

    public final ReadWriteProperty activityState;
    public final ReadWriteProperty visibleStateDelegate;

    /**
     * Both flags start false, so the first onVisible needs a resume and a true visibility hint, in
     * either order.
     */
    public BaseFragment() {
        Boolean initial = false;
        this.activityState = new ActivityStateObserver(initial, initial, this);
        this.visibleStateDelegate = new VisibleStateObserver(initial, initial, this);
    }

    public static final void refreshVisibility(BaseFragment fragment) {
        fragment.updateVisibility();
    }

    public abstract int getContentViewId();

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(this.getContentViewId(), (ViewGroup)null);
        this.rootView = view;
        return this.rootView;
    }

    public final void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public final boolean isActivity2() {
        return (Boolean)this.activityState.getValue(this, PROPERTIES[0]);
    }

    public final void setActivityState(boolean active) {
        this.activityState.setValue(this, PROPERTIES[0], active);
    }

    /**
     * Example: after onResume the activity flag is true; setUserVisibleHint(true) then flips the
     * visible flag, its observer calls this method, true && true differs from the cached false,
     * and onVisible runs once.
     */
    public final void updateVisibility() {
        boolean visible;
        if(this.isActivity2() && this.isVisibleState2()) {
            visible = true;
        } else {
            visible = false;
        }

        if(this.visibleState != visible) {
            this.visibleState = visible;
            if(this.visibleState) {
                this.onVisible();
            } else {
                this.onInvisible();
            }

        }
    }

    public void onVisible() {
        // dataLoaded is reset only in onDestroyView, so onLazyLoad runs on the first show of each
        // created view, not on every return to the foreground.
        if(!this.dataLoaded) {
            this.dataLoaded = true;
            this.onLazyLoad();
        }

        // Held weakly, so a child dropped elsewhere can still be collected; cleared after use so a
        // later show does not touch it again.
        WeakReference<Fragment> childRef = this.hiddenChild;
        Fragment child;
        if(childRef != null) {
            child = childRef.get();
            if(child != null) {
                child.setUserVisibleHint(true);
            }
        }

        this.hiddenChild = null;
        View view = this.rootView;
        if(view != null) {
            // 0 is View.VISIBLE; the hint is passed down the whole view tree below the root.
            view.dispatchDisplayHint(0);
        }

        StringBuilder builder = (new StringBuilder()).append(this).append(" onVisible,isActivity:").append(this.isActivity2()).append(" ,isVisibleState：").append(this.isVisibleState2()).append('，');
        FragmentManager manager = this.getChildFragmentManager();
        Logger.output("BaseFragment", builder.append(manager != null ? manager.getPrimaryNavigationFragment() : null).toString());
    }

    public void onLazyLoad() {
    }

    public void onInvisible() {
        FragmentManager childManager = this.getChildFragmentManager();
        Object fragments = childManager.getFragments();
        if(fragments != null) {
            Iterator iterator = ((Iterable)fragments).iterator();

            // Every child that currently has a visible hint is hidden, but hiddenChild keeps only
            // the last such child in list order, so only that one is restored by onVisible.
            while(iterator.hasNext()) {
                Fragment it = (Fragment)iterator.next();
                if(it.getUserVisibleHint()) {
                    it.setUserVisibleHint(false);
                    this.hiddenChild = new WeakReference<>(it);
                }
            }
        }

        View view = this.rootView;
        if(view != null) {
            // 8 is View.GONE.
            view.dispatchDisplayHint(8);
        }

        StringBuilder builder = (new StringBuilder()).append(this).append(" onInvisible,isActivity:").append(this.isActivity2()).append(" ,isVisibleState：").append(this.isVisibleState2()).append('，');
        FragmentManager manager = this.getChildFragmentManager();
        Logger.output("BaseFragment", builder.append(manager != null ? manager.getPrimaryNavigationFragment() : null).toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setActivityState(true);
    }

    @Override
    public void onPause() {
        // The flag drops before the base pause, so onInvisible runs while the fragment is still
        // resumed; onResume sets the flag only after the base resume.
        this.setActivityState(false);
        super.onPause();
    }

    public WeakReference<Fragment> hiddenChild = null;
    public boolean dataLoaded;
    public boolean visibleState;
    public HashMap _$_findViewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.dataLoaded = false;
        this.clearFindViewByIdCache();
    }

    public void clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if(cache != null) {
            cache.clear();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.setVisibleState(isVisibleToUser);
    }

    public final boolean isVisibleState2() {
        return (Boolean)this.visibleStateDelegate.getValue(this, PROPERTIES[1]);
    }

    public final void setVisibleState(boolean visible) {
        this.visibleStateDelegate.setValue(this, PROPERTIES[1], visible);
    }


}
