/*
 * Kotlin observable delegate for VerifyCodeViewModel's phone property. After each write it
 * compares the old and new numbers, and on a real change it clears the view model's last send time
 * and countdown, so a code can be sent to the new number at once.
 */
package app.viewmodel;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class PhoneChangeObserver extends ObservableProperty<Object> {
    public final Object capturedInitialValue;
    public final VerifyCodeViewModel viewModel;

    public PhoneChangeObserver(Object obj, Object obj2, VerifyCodeViewModel verifyCodeViewModel) {
        super(obj2);
        this.capturedInitialValue = obj;
        this.viewModel = verifyCodeViewModel;
    }

    // A different phone number resets the send time and the countdown.
    @Override
    public void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
        String newPhone = (String) newValue;
        String oldPhone = (String) oldValue;

        // This is a null-safe inequality: null to a number, a number to null, or one number to
        // another all reset; writing the same number again, or null over null, does not.
        if ((oldPhone != null && !oldPhone.equals(newPhone)) || (oldPhone == null && newPhone != null)) {
            VerifyCodeViewModel.setLastSendTime(this.viewModel, 0L);
            this.viewModel.setCountdownSeconds(0);
        }

    }
}
