package com.pelvonex.app

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

internal const val UPDATE_URL = "https://drive.example/s/update"

@Composable
internal fun PelvonexApp(onOpenUpdate: () -> Unit) {
    // Starts true so the dialog shows on first composition, and rememberSaveable keeps the flag
    // across rotation and process recreation.
    var showUpdateDialog by rememberSaveable { mutableStateOf(true) }
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = Color(0xFFFFCD2E),
            onPrimary = Color(0xFF1B1B1B),
            secondary = Color(0xFF87D7D1),
            onSecondary = Color(0xFF1B1B1B),
            background = Color.White,
            onBackground = Color(0xFF1B1B1B),
            surface = Color.White,
            onSurface = Color(0xFF1B1B1B),
        )
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {
            HomeScreen()
            if (showUpdateDialog) {
                // Swallow back presses while the update dialog is showing
                BackHandler(enabled = true) {}
                // The dialog opens in its own window, so it sits above HomeScreen regardless of
                // composition order.
                ForceUpdateDialog(onUpdateClick = onOpenUpdate)
            }
        }
    }
}

@Composable
private fun HomeScreen() {
    Scaffold(
        topBar = { PelvonexTopBar() },
        floatingActionButton = { ProfileBottomBar() },
        containerColor = Color.White,
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding))
    }
}

@Composable
private fun PelvonexTopBar() {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Image(painterResource(R.drawable.icon), contentDescription = null, modifier = Modifier.size(36.dp))
        Text(text = stringResource(R.string.app_name), fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun ProfileBottomBar() {
    Surface(shape = RoundedCornerShape(999.dp), color = MaterialTheme.colorScheme.secondary, shadowElevation = 6.dp) {
        Row(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(text = stringResource(R.string.official_account), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(text = stringResource(R.string.add_action), fontSize = 13.sp)
            Text(text = stringResource(R.string.play_action), fontSize = 13.sp)
        }
    }
}

@Composable
private fun ForceUpdateDialog(onUpdateClick: () -> Unit) {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        ),
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            shape = RoundedCornerShape(28.dp),
            color = Color.White,
            shadowElevation = 12.dp,
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(18.dp),
            ) {
                Text(
                    text = stringResource(R.string.update_title),
                    color = Color(0xFF202020),
                    fontSize = 31.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 34.sp,
                )
                Text(
                    text = stringResource(R.string.update_message),
                    color = Color(0xFF9A9A9A),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                )
                Button(
                    onClick = onUpdateClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    shape = RoundedCornerShape(999.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFFCD2E),
                        contentColor = Color(0xFF1B1B1B),
                    ),
                ) {
                    Text(
                        text = "该版本已停更，请到UC网盘下载\uD83D\uDC47",
                        fontSize = 12.sp, fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}
