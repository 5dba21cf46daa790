/*
 * Wraps a VideoPlayerAsyncOpt that does the playback work. The constructor builds and configures
 * it and, given a non-empty URL, starts playing at once from historyPosition. Most other methods
 * forward to it, and the getters return 0 or false when it is absent.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.content.Context;
import android.view.Surface;

import tv.pelbevex.icntvplayersdk.IView;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

// Video Player impl for Media Player self.
public class VideoPlayer {
	
	private final String TAG = "VideoPlayer";

	public VideoPlayerAsyncOpt mVideoPlayerAsyncOpt = null;
	
	private String playURL = "";
	
	private Surface mSurfaceHolder;
	
	private int historyPosition;

	//Constructor, with sync mode setting.
	public VideoPlayer(Context context, String playURL,
			NewTVPlayerInterface callback, Surface holder, int proxyType,int historyPosition) {

		// Defaults the sync flag to true.
		this(context,playURL,callback,holder,proxyType,true,historyPosition);

	}


	// Constructor with explicit sync mode.
	public VideoPlayer(Context context, String playURL,
				NewTVPlayerInterface callback, Surface holder, int proxyType,
				boolean isSync,int historyPosition) {
			// The thread name and sync flag are handed to VideoPlayerAsyncOpt as given.
			mVideoPlayerAsyncOpt = new VideoPlayerAsyncOpt("mVideoPlayerAsyncOpt.thread",isSync);
			mVideoPlayerAsyncOpt.setProxyType(proxyType);
			mSurfaceHolder = holder;
			
			// The callback is registered before playback is started below, so it is in place for
			// the first open.
			mVideoPlayerAsyncOpt.setCallback(callback);
			
			// A null or empty URL builds the player without opening anything, and playURL stays ""
			// and historyPosition stays 0.
			if (playURL != null && !playURL.equals("")) {
				this.playURL = playURL;
				this.historyPosition = historyPosition;
				openMediaPlayer();
			}
		}

	
	private void openMediaPlayer(){
		if(mVideoPlayerAsyncOpt != null){
			// Uses the URL, surface and history position the constructor stored.
			mVideoPlayerAsyncOpt.startPlayVideo(playURL, mSurfaceHolder,historyPosition);
		}
	}

	public int getCurrentPosition() {
		int ret = 0;
		if(mVideoPlayerAsyncOpt != null){
			ret = mVideoPlayerAsyncOpt.getCurrentPosition();
		}
		return ret ;
	}

	public int getDuration() {
		int ret = 0;
		if(mVideoPlayerAsyncOpt != null){
			ret = mVideoPlayerAsyncOpt.getDuration();
		}
		return ret ;
	}

	public boolean isPlaying() {
		boolean ret = false;
		if(mVideoPlayerAsyncOpt != null){
			ret = mVideoPlayerAsyncOpt.isPlaying();
		}
		return ret ;
	}

	public boolean isPrepared() {
		boolean ret = false;
		if(mVideoPlayerAsyncOpt != null){
			ret = mVideoPlayerAsyncOpt.isPrepared();
		}
		return ret ;
	}

	public void pause() {
		if(mVideoPlayerAsyncOpt != null){
			mVideoPlayerAsyncOpt.pause();
		}
	}

	/**
	 * Stops, then releases, then exits the helper. An exception at any step is printed and
	 * swallowed, so the steps after it are skipped.
	 */
	public void release() {
		if(mVideoPlayerAsyncOpt != null){
			try{
				mVideoPlayerAsyncOpt.stopMP();
				mVideoPlayerAsyncOpt.release();

				if (mVideoPlayerAsyncOpt != null) {
					mVideoPlayerAsyncOpt.exit();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}

	public void seekTo(int time) {
		if(mVideoPlayerAsyncOpt != null){
			mVideoPlayerAsyncOpt.seekTo(time);
		}
		
	}

	public void setDataSource(String path) {
		if(mVideoPlayerAsyncOpt != null){
			mVideoPlayerAsyncOpt.setDataSource(path);
		}
	}


	public void setProxyType(int proxyType) {
		mVideoPlayerAsyncOpt.setProxyType(proxyType);
	}
	

	public void setSurfaceView(IView holder) {
		mVideoPlayerAsyncOpt.setSurfaceView(holder);
	}

	public void setVideoSilent(boolean bool) {
		if(mVideoPlayerAsyncOpt != null){
			mVideoPlayerAsyncOpt.setVideoSilent(bool);
		}
	}

	/**
	 * Calls startMP, not startPlayVideo, since the URL was opened in the constructor.
	 */
	public void start() {
		if(mVideoPlayerAsyncOpt != null){
			mVideoPlayerAsyncOpt.startMP();
		}
	}

	public void stop() {
		if(mVideoPlayerAsyncOpt != null){
			mVideoPlayerAsyncOpt.stopMP();
		}
	}
}
