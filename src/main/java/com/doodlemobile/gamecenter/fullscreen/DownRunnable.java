/*
 * Background job that prepares the promotion. It optionally refreshes the game from the server,
 * reads the stored game, and stops unless isPackageUnInstall reports true for the game's package.
 * It downloads the image if no bitmap is cached, then sends Client_SUCCESS to DMHandler. An early
 * return or an exception sends nothing.
 */
package com.doodlemobile.gamecenter.fullscreen;

import android.util.Log;

import com.doodlemobile.gamecenter.featuregames.DFeatureGamesFactory;
import com.doodlemobile.gamecenter.utils.DGlobalParams;
import com.doodlemobile.gamecenter.utils.DGlobalPrefences;

class DownRunnable implements Runnable {
	final FullScreen fullScreen;

	DownRunnable(FullScreen fullScreen) {
		this.fullScreen = fullScreen;
	}

	@Override
	public void run() {
		try{
			if(fullScreen.mIsRequestConnServer) {
				fullScreen.mIsRequestConnServer = false;
				DDownFullScreenImage.connectServer(FullScreen.gInstance.mActivity);
			}
			
			FullScreen.gInstance.mFSGame = DGlobalPrefences.getFullScreenGame();
			
			if(FullScreen.gInstance.mFSGame == null) {
				// With no stored game, the next run is set to contact the server again.
				fullScreen.mIsRequestConnServer = true;
				return;
			}
			
			// The package name is the text after the first '='. For example, 'details?id=a.b'
			// gives 'a.b'.
			if(!DFeatureGamesFactory.isPackageUnInstall(FullScreen.gInstance.mActivity, FullScreen.gInstance.mFSGame.getMarketURI().split("=")[1])) {
				return;
			}
			
			if(FullScreen.gInstance.mDownloadImage.getFullScreenPic() == null) {
				if(!FullScreen.gInstance.mDownloadImage.DownFullScreenPic(FullScreen.gInstance.mActivity, FullScreen.gInstance.mFSGame.getFullScreenImageURI())) {
					Log.w("FullScreen","fullscreen download fail!");
					return;
				}
			}
	
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		fullScreen.res = DGlobalParams.Client_SUCCESS;
		
	
		fullScreen.dmHandler.sendEmptyMessage(fullScreen.res);					
		Log.i("FullScreen", "FullScreen is ready !");
	}
}
