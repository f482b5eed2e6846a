/*
 * Draws four direction keys and a space key over the game and turns finger touches on them into
 * key events for the ActionScript side. The constructor builds the five KeyView children and reads
 * the display height. ShowKey lays them out in the given FrameLayout and HideKey removes them;
 * isEnable stops either from running twice. The owner passes touches on that layout to
 * onTouchEvent, which finds the key under the finger, records its pointer id and calls updateView.
 * updateView resizes the key and queues a KeyDownEvent or KeyUpEvent with the key code through
 * _ctx on the shared single thread.
 */
package com.adobe.air;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.chartboost.sdk.natives.ChartboosContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KeyPadDate
{
	/**
	 * True while the keys are attached to mLayout. ShowKey acts only when it is false and HideKey
	 * only when it is true, so a view is never added twice, which would throw because it already
	 * has a parent.
	 */
	public boolean isEnable = false;
	private KeyView mKD, mKU, mKR, mKL, mKS;
	/**
	 * The keys currently attached, in the order ShowKey added them. It is empty while hidden, and
	 * onTouchEvent scans only this list, so hidden keys never react to touches.
	 */
	public List<KeyView> mKeyList = new ArrayList<KeyView>();
	private FrameLayout mLayout;
	protected ChartboosContext _ctx;
	private int screen_h;
	// One thread sends every key event, so they reach ActionScript in the order they happened.
	private static final ExecutorService keyEvents = Executors.newSingleThreadExecutor();
	
	public KeyPadDate(ChartboosContext mAc,FrameLayout layout)
	{
		_ctx = mAc;		
		mLayout = layout;
		
		// Each key's image is looked up by drawable name in the app package. The code it reports
		// comes from KEYValue; the space key uses the drawable named "bomb".
		mKU = new KeyView(mAc.getActivity().getApplicationContext(), KEYValue.KEYCODE_UP, mAc.getActivity().getApplicationContext().getResources().getIdentifier("up", "drawable", mAc.getActivity().getApplicationContext().getPackageName()));

		mKD = new KeyView(mAc.getActivity().getApplicationContext(), KEYValue.KEYCODE_DOWN, mAc.getActivity().getApplicationContext().getResources().getIdentifier("down", "drawable", mAc.getActivity().getApplicationContext().getPackageName()));
		mKL = new KeyView(mAc.getActivity().getApplicationContext(), KEYValue.KEYCODE_LEFT, mAc.getActivity().getApplicationContext().getResources().getIdentifier("left", "drawable", mAc.getActivity().getApplicationContext().getPackageName()));
		mKR = new KeyView(mAc.getActivity().getApplicationContext(), KEYValue.KEYCODE_RIGHT, mAc.getActivity().getApplicationContext().getResources().getIdentifier("right", "drawable", mAc.getActivity().getApplicationContext().getPackageName()));
		mKS = new KeyView(mAc.getActivity().getApplicationContext(), KEYValue.KEYCODE_SPACE, mAc.getActivity().getApplicationContext().getResources().getIdentifier("bomb", "drawable", mAc.getActivity().getApplicationContext().getPackageName()));
		
		WindowManager wManager = (WindowManager) mAc.getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wManager.getDefaultDisplay().getMetrics(dm);
		
		// Every key size and gap in ShowKey is scaled from the display height.
		screen_h = dm.heightPixels;

	}

	/**
	 * The keys form a cross at the bottom-left, with the space key at the bottom-right. For a 1080
	 * px high display, key_w = 135 and key_gap = 1080/31 = 34. Up sits at left 179, bottom 348;
	 * down at left 179, bottom 10; left at left 10, bottom 179; right at left 348, bottom 179. The
	 * 10 px added to each margin keeps the cross off the screen edge.
	 */
	public void ShowKey()
	{
		if (!isEnable)
		{
			mKeyList.clear();
			
			int key_w = screen_h/8;
			int key_gap = screen_h/31;
	    	mLayout.addView(mKU, LeftBottomParams(key_w,key_w,key_w+key_gap+10, (key_w+key_gap)*2+10));
	        mKeyList.add(mKU);
	        
	    	mLayout.addView(mKD, LeftBottomParams(key_w,key_w, key_w+key_gap+10,10));
	        mKeyList.add(mKD);
	        
	    	// The space key is 15 px larger than the arrows, anchored 10 px from the bottom-right
	    	// corner.
	    	mLayout.addView(mKS, RightBottomParams(key_w + 15,key_w + 15, 10,10));
	        mKeyList.add(mKS);
	        
	        
	    	mLayout.addView(mKL, LeftBottomParams(key_w,key_w, 10,key_w+key_gap+10));
	        mKeyList.add(mKL);
	        
	    	mLayout.addView(mKR, LeftBottomParams(key_w,key_w, (key_w+key_gap)*2+10,key_w+key_gap+10));
	        mKeyList.add(mKR);

			isEnable = true;
		}
	}
	
	/**
	 * isEnable is cleared first, and the list is emptied only after every key has been detached
	 * from mLayout.
	 */
	public void HideKey()
	{
		if (isEnable)
		{
			isEnable = false;
			for ( int j = 0; j < mKeyList.size(); j++ ) {
	    		KeyView mV = mKeyList.get(j);
	    		mLayout.removeView(mV);
	    	}
	        mKeyList.clear();				
		}
	}
	
	/**
	 * Keeps the view horizontally centered and applies only coordinateY, as the bottom margin.
	 */
	public static FrameLayout.LayoutParams CenterBottomParams(int w, int h, int coordinateX, int coordinateY)
	{
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.bottomMargin = coordinateY;
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		return params;		
	}
	
	/**
	 * With BOTTOM|LEFT gravity, the margins measure from the layout's bottom-left corner.
	 * RightBottomParams below does the same from the bottom-right.
	 */
	public static FrameLayout.LayoutParams LeftBottomParams(int w, int h, int coordinateX, int coordinateY)
	{
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.leftMargin = coordinateX;
		params.bottomMargin = coordinateY;
		params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		return params;		
	}
	
	public static FrameLayout.LayoutParams RightBottomParams(int w, int h, int coordinateX, int coordinateY)
	{
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.rightMargin = coordinateX;
		params.bottomMargin = coordinateY;
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

		return params;		
	}

	/**
	 * One on-screen key. It holds the code it reports, its background drawable and which pointer
	 * is pressing it.
	 */
	public class KeyView extends FrameLayout
	{
		private boolean isClick = false;
		public int mKeyCode = -1;			
		public int mKeyIcon = -1;			
		public float touchpart_x;
		public float touchpart_y;
		/**
		 * The id of the finger holding this key, or -1 when none does. ACTION_UP and
		 * ACTION_POINTER_UP use it to find the key to release.
		 */
		public int point_Id = -1;
		
		public KeyView(Context act,int key_code, int key_icon)
		{
			super(act);
			mKeyCode = key_code;
			mKeyIcon = key_icon;
			setBackgroundResource(mKeyIcon);
		}
		
		/**
		 * Press and release are told apart only by isClick, which the caller sets through setClick
		 * just before this call.
		 */
		public void updateView()
		{
			String strkeyCode = String.valueOf(mKeyCode);
			int Inflate_pixels = 4;
			if (isClick)
			{
				ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		        // The key grows 4 px on press and shrinks 4 px on release, so a matched press and
		        // release return it to the size ShowKey gave it.
		        layoutParams.width+= Inflate_pixels;
		        layoutParams.height+= Inflate_pixels;
		        this.setLayoutParams(layoutParams);
		        
		        if(_ctx != null)
		        {
					// The event is sent off the UI thread through the shared executor, so presses
					// and releases keep their order.
					keyEvents.execute(new Runnable() {
						public void run() {
			        		_ctx.dispatchStatusEventAsync("KeyDownEvent",strkeyCode);
			        		Log.i("key event ","mKeyCode: KEYDOWN " + mKeyCode);  
						}
					});
 
		        }
		        else{
		            Log.i("key event ", "Get the FREContext Error");
		        }
		        
				// Reset here so that a later call without setClick(true) counts as a release.
				isClick = false;
				
			}
			else
			{
				ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		        layoutParams.width-= Inflate_pixels;
		        layoutParams.height-= Inflate_pixels;
		        this.setLayoutParams(layoutParams);
		        
		        if(_ctx != null)
		        {
					keyEvents.execute(new Runnable() {
						public void run() {
			        		_ctx.dispatchStatusEventAsync("KeyUpEvent",strkeyCode);
						}
					});
		   
		        }
		        
			}	
		}
		
		public void setClick(boolean isClick)
		{
			this.isClick = isClick;
		}
	} 

	public static final class KEYValue{
		public static final int KEYCODE_UP = 38;
		public static final int KEYCODE_DOWN = 40;
		public static final int KEYCODE_LEFT = 37;
		public static final int KEYCODE_RIGHT = 39;
		public static final int KEYCODE_SPACE = 32;

		public static final int KEYCODE_W = 87;
		public static final int KEYCODE_S = 83;
		public static final int KEYCODE_A = 65;
	}
	
	/**
	 * Returns true when the event pressed, held or released a key, and false when it touched no
	 * key or released nothing. A false result leaves the event unconsumed.
	 */
	public boolean onTouchEvent(MotionEvent event)
    {
        // The upper byte of the action is the pointer index of the finger that changed.
        int action = event.getAction();
    
     	int point_index = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
     	// Drops events whose pointer index is out of range for this event, since getX and getY
     	// need a valid index.
     	if(point_index >= event.getPointerCount())
     	{
     		return false;
     	}
     	
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:	
			{
				int point_x = (int) event.getX(point_index);
				int point_y = (int) event.getY(point_index);
				for ( int j = 0; j < mKeyList.size(); j++ ) {
					KeyView mV = mKeyList.get(j);
					// The comparisons are strict, so a touch exactly on a key's edge misses. The
					// coordinates match the keys' bounds because the touches come from the same
					// layout that holds the keys.
					if (point_x > mV.getLeft() && point_x < mV.getRight() && point_y > mV.getTop() && point_y < mV.getBottom())
					{
						mV.setClick(true);
						mV.touchpart_x = point_x;
						mV.touchpart_y = point_y;
						mV.point_Id = event.getPointerId(point_index);
						mV.updateView();		
						// Only the first matching key in list order is pressed. The ShowKey layout
						// has no overlapping keys.
						return true;
					}
				}
			}

			break;
		// A moving finger only decides whether the event is consumed. Sliding onto or off a key
		// neither presses nor releases it.
		case MotionEvent.ACTION_MOVE:
			{
				int point_x = (int) event.getX(point_index);
				int point_y = (int) event.getY(point_index);
	
				for ( int j = 0; j < mKeyList.size(); j++ ) {
					KeyView mV = mKeyList.get(j);
					if (point_x > mV.getLeft() && point_x < mV.getRight() && point_y > mV.getTop() && point_y < mV.getBottom())
					{
						return true;
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			// last finger lifted: release the first key still held
			for ( int j = 0; j < mKeyList.size(); j++ ) {
				KeyView mV = mKeyList.get(j);
				if (mV.point_Id !=-1)
				{
					mV.setClick(false);
					mV.updateView();	
					mV.point_Id = -1;
					return true;
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:	
			// secondary finger lifted: release the key held by that pointer
			for ( int j = 0; j < mKeyList.size(); j++ ) {
				KeyView mV = mKeyList.get(j);
				if (mV.point_Id == event.getPointerId(point_index))
				{
					mV.setClick(false);
					mV.updateView();	
					mV.point_Id = -1;
					return true;
				}
			}
			break;
		}
		return false;
    }
}
