/*
 * Restores the normal prompt in white once text is typed. Only non-empty text resets it, so an
 * emptied field, such as the one left after a failed check, keeps the wrong-password message
 * showing.
 */
package com.solteno.secureincomingcall.service;

import android.text.Editable;
import android.text.TextWatcher;

import com.solteno.secureincomingcall.R;

final class PasswordTextWatcher implements TextWatcher {

    final PasswordService service;

    PasswordTextWatcher(PasswordService passwordService)
    {
        service = passwordService;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            if (s.length() > 0) {
                service.enterPasswordText.setText(R.string.enter_password);
                service.enterPasswordText.setTextColor(service.getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
