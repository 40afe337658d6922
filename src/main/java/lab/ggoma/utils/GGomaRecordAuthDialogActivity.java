/*
 * Shows a title-less window, blurring what lies behind it, filled by a web view that loads a USB
 * guide page chosen by the device model and Android SDK level. onCreate builds the view and the
 * query URL; onClick only logs.
 */
package lab.ggoma.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanrivio.streetgamer.ui.widget.StGamerWebview;
import com.lanrivio.streetgamer.util.LogUtils;

public class GGomaRecordAuthDialogActivity extends Activity implements View.OnClickListener {

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);				
		
		LogUtils.v("GGOMA","GGomaRecordAuthDialogActivity onCreate IN");
		
		// Must come before addContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		StGamerWebview webView = new StGamerWebview(this);

		addContentView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));	
		
		
		String model =Build.MODEL;
		// Falls back to "noname" when the model is null or empty.
		if ( model == null || model.length() <= 0){
			model = "noname";
		}
		// The SDK level as decimal text, for example 21 becomes "21".
		String sdk_version = String.valueOf( Build.VERSION.SDK_INT);
		if(sdk_version == null || sdk_version.length() <= 0){
			sdk_version = "0";
		 }

			// Guide page for the device's model and SDK level
			String USB_GUIDE_URL 	= "http://gameguide.example/home/usb_guide?webview=true&model="+ model;
			// For model Pixel at level 21 this gives
			// usb_guide?webview=true&model=Pixel&version=21.
			USB_GUIDE_URL += "&version="+sdk_version ;
			LogUtils.v("GGOMA","GGomaRecordAuthDialogActivity USB_GUIDE_URL : "+USB_GUIDE_URL);
		
		webView .loadUrl(USB_GUIDE_URL) ;	
		
		LogUtils.v("GGOMA","GGomaRecordAuthDialogActivity onCreate OUT");		
	}
	
	@Override
	
	public void onClick(View v) {
		
		LogUtils.v("GGOMA","GGomaRecordAuthDialogActivity onClick IN");
		
	}

	
}
