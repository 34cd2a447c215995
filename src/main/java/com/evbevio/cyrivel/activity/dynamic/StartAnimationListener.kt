package com.evbevio.cyrivel.activity.dynamic

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

/**
 * Follows the like button's first shrink (1.0 to 0.2) with a swell to 1.5 over 234 ms and a
 * settle back to 1.0 over 90 ms, all around the view's centre. The view takes no taps from the
 * first stage's start until the last stage ends.
 */
internal class StartAnimationListener(private val view: View) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
        view.isEnabled = false
    }

    override fun onAnimationEnd(animation: Animation?) {
        val out = ScaleAnimation(0.2f, 1.5f, 0.2f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        out.fillAfter = true
        out.duration = 234L
        out.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                val normal = ScaleAnimation(1.5f, 1f, 1.5f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                normal.duration = 90L
                normal.fillAfter = true
                view.animation = normal
                normal.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        view.isEnabled = true
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
                normal.start()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        view.animation = out
        out.start()
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
