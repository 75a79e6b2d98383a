// Stand-in for the Fingpay micro ATM SDK (see utils/Utils.java): the screen the app starts with
// the merchant's credentials and the transaction (TYPE 2 withdrawal, 4 balance). It asks for the
// Bluetooth and location permissions through garteto.LoginPermissionClickListener, then looks for
// a paired micro ATM; none is connected, so it finishes with TRANS_STATUS false and the reason.
package com.fingpay.microatmsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fingpay.microatmsdk.utils.Utils;

import garteto.LoginPermissionClickListener;

public class MicroAtmLoginScreen extends Activity {
    public final String[] permissionsApi31 = {
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION
    };
    public final String[] permissionsLegacy = {
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setPadding(48, 48, 48, 48);
        message.setText("Micro ATM: looking for the device");
        setContentView(message);
        Utils.logD1("login screen for " + getIntent().getStringExtra("MERCHANT_USERID"));
        if (hasPermissions()) {
            connectDevice();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Permissions")
                    .setMessage("Bluetooth and location permissions are needed to reach the micro ATM.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new LoginPermissionClickListener(this))
                    .show();
        }
    }

    private boolean hasPermissions() {
        String[] permissions = Build.VERSION.SDK_INT >= 31 ? permissionsApi31 : permissionsLegacy;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            connectDevice();
        }
    }

    /**
     * No micro ATM is paired with this device, so the transaction ends unperformed.
     */
    private void connectDevice() {
        Intent result = new Intent();
        result.putExtra("TRANS_STATUS", false);
        result.putExtra("MESSAGE", "Micro ATM device not connected");
        result.putExtra("TXN_ID", getIntent().getStringExtra("TXN_ID"));
        result.putExtra("TRANS_AMOUNT", getIntent().getStringExtra("AMOUNT"));
        setResult(RESULT_OK, result);
        finish();
    }
}
