/*
 * Links the video controls' volume seek bar and mute button to the device music stream, and makes
 * the pause button leave video mode. The seek bar's range equals the stream's maximum volume, so
 * bar progress is used directly as a volume index. Each progress change writes that volume and
 * updates the icon. As a content observer, the panel moves the bar to the current stream volume
 * whenever it is notified of a change.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

public class VideoControlsPanel extends ContentObserver{
	
	private LiveVideoPage.PageViewHolder mViewHolder;
	private AudioManager   mAudio;
	private int mLastVolumeProgress;
	
	public VideoControlsPanel(final LiveVideoPage.PageViewHolder viewHolder,
	        final VideoHelper videoHelper){
		// The no-argument Handler binds onChange callbacks to the thread that builds the panel.
		super(new Handler());		
		mViewHolder = viewHolder;
		mAudio = (AudioManager) viewHolder.mRootView.getContext().getSystemService(Context.AUDIO_SERVICE);
		viewHolder.mPauseButton.setText("\ue983");
		viewHolder.mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoHelper.offVideoMode();
            }
        });
		viewHolder.mBar.setMax(mAudio.getStreamMaxVolume( AudioManager.STREAM_MUSIC ));
		viewHolder.mBar.setOnSeekBarChangeListener(SeekBarListener());
		// Setting the bar goes through onProgressChanged, which writes that same volume back to
		// the stream.
		viewHolder.mBar.setProgress(mAudio.getStreamVolume( AudioManager.STREAM_MUSIC ));
		viewHolder.mVolumeButton.setOnClickListener(getVolumeButtonClickListener());
		updateVolumeButtonState(mAudio.getStreamVolume( AudioManager.STREAM_MUSIC ));
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		mViewHolder.mBar.setProgress(mAudio.getStreamVolume( AudioManager.STREAM_MUSIC ));
	}

	private void updateVolumeButtonState (int volumeProgress){
		mAudio.setStreamVolume( AudioManager.STREAM_MUSIC,
		        volumeProgress, 0);
		if (volumeProgress == 0){
			mViewHolder.mVolumeButton.setText("\ue98d");
		}else{
			// The integer percent of the maximum picks one of three icons; with a maximum of 15,
			// volume 4 gives 26 (lowest icon), 5 gives 33 (middle) and 10 gives 66 (highest).
			int currentProgressInPercent = volumeProgress * 100 / mViewHolder.mBar.getMax();
			if (currentProgressInPercent < 33){
				mViewHolder.mVolumeButton.setText("\ue98e");
			}else if (currentProgressInPercent < 66){
				mViewHolder.mVolumeButton.setText("\ue98c");
			} else{
				mViewHolder.mVolumeButton.setText("\ue98b");
			}
		}
	}

	private View.OnClickListener getVolumeButtonClickListener (){
		return new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Toggles mute. Unmute restores mLastVolumeProgress: the volume before the mute, or
				// where the last drag ended.
				if (mAudio.getStreamVolume(AudioManager.STREAM_MUSIC) != 0){
					mLastVolumeProgress = mViewHolder.mBar.getProgress();
					mViewHolder.mBar.setProgress(0);
				}else {
					mViewHolder.mBar.setProgress(mLastVolumeProgress);
				}
			}
		};
	}

	private android.widget.SeekBar.OnSeekBarChangeListener SeekBarListener (){
		return new android.widget.SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Only a finished drag records the restore point, so changes made in code, such as
				// muting, leave it untouched.
				mLastVolumeProgress = arg0.getProgress();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				updateVolumeButtonState (progress);
			}
		};
	}
}
