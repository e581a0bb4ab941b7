package cn.com.lw;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.mobclick.android.MobclickAgent;

import unnamed.AppSettings;
import unnamed.BitmapView;

public class BitmapActivity extends Activity {
	
	public int mode;
	public int screenWidth;

	public int screenHeight;
	
	public Display display;
	
	public AppSettings settings;
	
    // Scales a value designed for a 480-pixel-wide screen to the actual width
    public float scaleToWidth(float f)
    {
        // Maps a length laid out for a 480-pixel-wide screen to the real width. For example, 100
        // on a 720-pixel screen gives 720 * 100 / 480 = 150. The result is 0 until BitmapView
        // has stored a width.
        return (float)(screenWidth * f / 480D);
    }
	
    
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
			
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		// A missing "type" extra leaves mode at 0.
		mode = this.getIntent().getIntExtra("type", 0);
			
		// Settings are created before the view, so they are already non-null when BitmapView is
		// constructed with this activity.
		settings = new AppSettings(this);
		
		setContentView(new BitmapView(this, this));
		
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
