/*
 * Shows a full-screen popup list over an activity, dims the activity window while it is open and,
 * when the first item is picked, saves a snapshot of a given view as a PNG file on a background
 * thread. Items come from an IPagerListener that is asked again on every show. The context must be
 * an Activity, since it is cast for window access. The save result returns through a Handler as
 * message 1 and becomes a toast naming the storage folder or reporting failure.
 */
package com.prironor.photopicker.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prironor.photopicker.R;
import com.prironor.photopicker.utils.ConvertUtils;
import com.prironor.photopicker.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class AutoPopupWindow {
	private List<String> modules;
	/**
	 * Non-null only while a popup exists; every close path sets it to null, so the next show
	 * inflates a new view and adapter.
	 */
	private PopupWindow popupWindow;
	private ListView lvModules;
	private IPagerListener mListener;
	/**
	 * The context passed to this instance's constructor, used for toasts, inflation and the
	 * Activity cast.
	 */
	private Context context;
	private ModuleAdapter adapter;
	protected static final String TAG = null;
	Activity activity;
	private View view;
	/**
	 * Bound to the looper of the thread that constructs this object, so toasts run there; msg.obj
	 * carries the Boolean save result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				boolean result = (boolean) msg.obj;
				if (result) {
					Toast.makeText(context, "保存到:" + Tools.getStorageDir(context),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	public void setmListener(IPagerListener mListener) {
		this.mListener = mListener;
	}
	
	public AutoPopupWindow(Context context) {
		this.context = context;
	}

	/**
	 * photoView is both the snapshot source and the anchor whose window hosts the popup.
	 */
	public void showPopupWindow(final View photoView,final String url) {
		DisplayMetrics dm = new DisplayMetrics();
		activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = ConvertUtils.px2dip(context, dm.widthPixels);
		int h = ConvertUtils.px2dip(context, dm.heightPixels);
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 获取自定义布局文件layout_popup_kb.xml的视图
			view = inflater.inflate(R.layout.layout_popup_kb, null);
			Button btnCancel = (Button) view.findViewById(R.id.btn_cancel_select);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					closePopupWindow();
				}
			});
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clearing the field here covers dismissals that bypass closePopupWindow, such
					// as the back key on this focusable popup.
					popupWindow = null;
					final WindowManager.LayoutParams params = activity.getWindow()
							.getAttributes();
					params.alpha = 1f;
					activity.getWindow().setAttributes(params);
				}
			});
			lvModules = (ListView) view.findViewById(R.id.lv_typesGroup);
			// loadData must run before the adapter is built; without a listener, modules keeps its
			// last value, null at first, and the adapter shows zero rows.
			loadData();
			adapter = new ModuleAdapter(activity, modules);
			lvModules.setAdapter(adapter);
		} else {
			// Reached only if a show is requested while a popup is still open; the adapter keeps
			// its object and just gets the fresh list.
			loadData();
			adapter.modules = modules;
			adapter.notifyDataSetChanged();
		}
		popupWindow.setFocusable(true);
		 // 设置背景半透明
        final WindowManager.LayoutParams params = activity.getWindow()
                .getAttributes();
        // Dims the host window. closePopupWindow and the dismiss listener restore alpha 1 on every
        // close path.
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
		// A touch that reaches the popup's root view closes it; returning false leaves the event
		// to other handlers.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});
		int popX = (w - popupWindow.getWidth()) / 2-80;
		int popY = (h / 2) - ConvertUtils.dip2px(context,50);
		Log.i("shq", popX + "," + popY);
		popupWindow.showAtLocation(photoView, Gravity.BOTTOM|Gravity.LEFT, 0, 0);
		
		lvModules.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
		    @Override  
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	 if (popupWindow != null) {
 					if(position==0)
 					{
 						// The snapshot is taken on the calling thread, where the view lives; only
 						// the file write runs on the new thread.
 						final Bitmap snapshot = convertViewToBitmap(photoView);
 						new Thread(new Runnable() {
 							public void run() {
 								boolean result = savePicToLocal(snapshot);
 								Message msg = Message.obtain();
 								msg.what = 1;
 								msg.obj = result;
 								handler.sendMessage(msg);
 							}
 						}).start();
 					}
 					// Any item closes the popup; only position 0 also saves.
 					closePopupWindow();
 				}
		    }
		});

	}
	
	protected boolean savePicToLocal(View v) {
		return savePicToLocal(convertViewToBitmap(v));
	}

	/**
	 * Creates the storage folder if missing, then writes <folder>/<current millis>.png; the
	 * quality 50 is ignored because PNG is lossless. Returns false for a null bitmap or any
	 * IOException.
	 */
	private boolean savePicToLocal(Bitmap mBitmap) {
		String strPath;
		boolean save = false;
		File f = null;
		if (mBitmap == null) {
			return false;
		}
		FileOutputStream fos;
		strPath = Tools.getStorageDir(context);
		try {
			f = new File(strPath);
			if (!f.exists()) {
				Log.d("MagicMirror", "Dir not exist create it " + strPath);
				f.mkdirs();
				Log.d("MagicMirror", "Make dir success: " + strPath);
			}
			f = new File(strPath + "/" + new Date().getTime() + ".png");
			f.createNewFile();
			fos = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
			fos.flush();
			fos.close();
			save = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return save;
	}
	
	/**
	 * Measures the view with unbounded specs, builds its drawing cache and returns that cache
	 * bitmap.
	 */
	private Bitmap convertViewToBitmap(View view) {
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/**
	 * Does nothing unless a popup is showing; dismiss also fires the dismiss listener, which
	 * repeats the same reset.
	 */
	protected void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			 final WindowManager.LayoutParams params = activity.getWindow()
                     .getAttributes();
             params.alpha = 1f;
             activity.getWindow().setAttributes(params);
		}
	}

	private void loadData() {
		if (mListener != null) {
			modules = mListener.getModules();
		}
	}

	public interface IPagerListener {
		List<String> getModules();
	}


	/**
	 * Inflates a new row for every position without reusing convertView; a null list gives zero
	 * rows.
	 */
	private class ModuleAdapter extends BaseAdapter {
		private List<String> modules;
		private Context context;

		public ModuleAdapter(Context context, List<String> modules) {
			this.context = context;
			this.modules = modules;
		}

		@Override
		public int getCount() {
			return modules != null ? modules.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return modules != null ? modules.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.group_eqtype_item, null);
			TextView tv = (TextView) view.findViewById(R.id.group_item);
			tv.setText(modules.get(position));
			return view;
		}

	}
}
