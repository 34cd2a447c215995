/*
 * Shows a voice-message icon that switches to a frame animation taken from the view's background
 * while playing. playAnimate marks the view as playing and posts the animation start to the view's
 * queue. stopAnimate stops the animation and restores a static icon chosen by the message
 * direction, so setDirection should be called before it.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.MessageDirection;

public class VoiceImageView extends ImageView {
	private AnimationDrawable ad = null;
	private MessageDirection direction;
	private boolean isPlay = false;

	public VoiceImageView(Context context) {
		super(context);
	}

	public VoiceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VoiceImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDirection(MessageDirection direction){
		this.direction = direction;
	}
	
	public boolean isPlay(){
		return isPlay;
	}
	
	public void stopAnimate(){
		if(ad != null && ad.isRunning()){
			// Left messages get the gray icon; any other direction, including null, gets the white
			// one.
			this.setImageResource(direction == MessageDirection.Left?R.drawable.icon_voice_gray:R.drawable.icon_voice_white2);
			ad.stop();
		}
		// Cleared even when nothing ran, so a start that is still queued returns early and never
		// begins.
		isPlay = false;
	}
	
	public void playAnimate(){
		invalidate();
		this.post(new Runnable() {
			@Override
			public void run() {
				// isPlay is set right after posting, so this check only fails if stopAnimate ran
				// before the queued start.
				if(!isPlay){
					return;
				}
				// the frame animation is the view's background; hide the foreground image while it plays
				setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				// The background must be an AnimationDrawable for this cast to succeed.
				ad = (AnimationDrawable)getBackground();
				ad.start();
			}
		});

		isPlay = true;
	}

}
