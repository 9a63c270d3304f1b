/*
 * Shows a fullscreen splash layout for 1.5 seconds, then starts MainActivity2 and finishes itself,
 * so Back does not return here. The delayed launch is posted on a handler held in a field so that
 * onDestroy can cancel it. If the splash is destroyed first, MainActivity2 is never started.
 */
package com.garritia.mks.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

class SplashScreen : AppCompatActivity() {
    var progressBar: ProgressBar? = null
    private val SPLASH_TIME_OUT = 1500
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        progressBar = findViewById(R.id.progress_bar)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        progressBar?.max = 100

        handler.postDelayed(
            {
                val intent = Intent(this@SplashScreen, MainActivity2::class.java)
                startActivity(intent)
                finish()
            }, SPLASH_TIME_OUT.toLong()
        )
    }

    override fun onDestroy() {
        // A null token removes every pending callback, including the delayed launch.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
