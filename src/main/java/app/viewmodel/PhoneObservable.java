/*
 * Kotlin observable delegate for PhoneLoginViewModel's phone property. After each assignment it
 * compares the old and new values and, on a real change, clears lastSendTime and the countdown, so
 * a code can be requested again at once.
 */
package app.viewmodel;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;

public final class PhoneObservable extends ObservableProperty<String> {
    private final PhoneLoginViewModel viewModel;

    public PhoneObservable(String capturedValue, String initialValue, PhoneLoginViewModel viewModel) {
        super(initialValue);
        this.viewModel = viewModel;
    }

    // a changed phone number resets the resend countdown
    @Override
    public void afterChange(KProperty property, String oldValue, String newValue) {

        Intrinsics.checkParameterIsNotNull(property, "property");
        String newPhone = (String) newValue;
        String oldPhone = (String) oldValue;

        // Null-safe inequality: null to "123" or "123" to "456" resets, and so does "123" to null
        // since equals(null) is false; assigning the same number again does not.
        if (oldPhone != null && !((String) oldPhone).equals(newPhone) || oldPhone == null && (String) newPhone != null) {
            PhoneLoginViewModel.setLastSendTime(viewModel, 0L);
            viewModel.setCountdown(0);
        }
    }

}
