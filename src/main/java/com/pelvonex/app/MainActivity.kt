/*
 * Hosts the Compose UI and gives it a callback that opens UPDATE_URL through an ACTION_VIEW
 * intent, so any app that handles the URL can show it.
 */
package com.pelvonex.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Keying remember on the activity keeps one callback instance across recompositions.
            PelvonexApp(onOpenUpdate = remember(this) {
                {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(UPDATE_URL)))
                }
            })
        }
    }
}
