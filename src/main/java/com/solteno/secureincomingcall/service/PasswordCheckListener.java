/*
 * On click, checks the password typed into the service's input field. An exact match stops the
 * service; anything else empties the field and shows the wrong-password message in the error
 * colour. With no input field it does nothing.
 */
package com.solteno.secureincomingcall.service;

import android.view.View;

import com.solteno.secureincomingcall.R;

final class PasswordCheckListener implements View.OnClickListener {
    final PasswordService service;

    PasswordCheckListener(PasswordService passwordService)
    {
        service = passwordService;
    }

    @Override
    public final void onClick(View view) {
        if (service.passwordInput != null) {
            if (service.passwordInput.getText().toString().equals(service.correctPassword))
                service.stopSelf();
            else {
                    service.passwordInput.setText("");
                    service.enterPasswordText.setText(R.string.wrong_password);
                    service.enterPasswordText.setTextColor(service.getResources().getColor(R.color.pattern_wrong));
            }

        }
    }
}
