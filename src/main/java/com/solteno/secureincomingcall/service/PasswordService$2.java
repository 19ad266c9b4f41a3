package com.solteno.secureincomingcall.service;

import android.view.View;

import com.solteno.secureincomingcall.R;

final class PasswordService$2 implements android.view.View.OnClickListener {
    final PasswordService service;

    PasswordService$2(PasswordService passwordService)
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
