/*
 * Shows the activity_welcome layout with no logic of its own, extending AppCompatActivity directly
 * rather than BaseActivity.
 */
package com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ri.rechargeportal.R

class WelcomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
    }
}
