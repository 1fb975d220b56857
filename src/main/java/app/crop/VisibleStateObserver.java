/*
 * Observable-property delegate for BaseFragment's user-visible flag, mirroring the activity-flag
 * observer: after each write it unboxes both Booleans and calls refreshVisibility only when the
 * value flipped, so repeated identical hints do nothing.
 */
package app.crop;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class VisibleStateObserver extends ObservableProperty {
    public final Object initialValue;

    @Override
    public void afterChange(KProperty property, Object oldValue, Object newValue) {
        boolean newFlag = ((Boolean)newValue).booleanValue();
        boolean oldFlag = ((Boolean)oldValue).booleanValue();
        if(oldFlag != newFlag) {
            BaseFragment.refreshVisibility(this.fragment);
        }

    }

    public VisibleStateObserver(Object initialValue, Object startValue, BaseFragment fragment) {
        super(startValue);
        this.initialValue = initialValue;
        this.fragment = fragment;
    }

    public final BaseFragment fragment;

}
