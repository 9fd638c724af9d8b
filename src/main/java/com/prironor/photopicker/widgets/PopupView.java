/*
 * Turns a TextView into a picker: each touch release opens a full-screen popup list fed by an
 * IPagerListener and dims the host activity, and an item click closes the popup and shows that
 * item as this view's text. The context must be an Activity, since it is cast for window access.
 * Cancel, a touch on the popup's view, an item click or the popup's own dismissal all restore full
 * opacity.
 */
package com.prironor.photopicker.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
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

import com.prironor.photopicker.R;
import com.prironor.photopicker.utils.ConvertUtils;

import java.util.List;

public class PopupView extends TextView {
	private List<String> modules;
	private PopupWindow popupWindow;
	private ListView lvModules;
	private IPagerListener mListener;
	private Context context;
	private ModuleAdapter adapter;
	protected static final String TAG = null;
	Activity activity;
	private View view;

	public void setmListener(IPagerListener mListener) {
		this.mListener = mListener;
	}

	public PopupView(Context context) {
		this(context, null);
	}

	public PopupView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PopupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
	}

	/**
	 * Opens the popup on ACTION_UP and still passes every event on to TextView handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			showPopupWindow();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void showPopupWindow() {
		DisplayMetrics dm = new DisplayMetrics();
		activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = ConvertUtils.px2dip(context, dm.widthPixels);
		int h = ConvertUtils.px2dip(context, dm.heightPixels);
		// The first show, and any show after closePopupWindow, inflates a new view; otherwise the
		// held window is reused and its list gets a new adapter.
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
			// Unlike closePopupWindow, this listener keeps popupWindow, so after the popup
			// dismisses itself, for example on the back key, the next show reuses that window and
			// view.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
					lp.alpha = 1f;
					activity.getWindow().setAttributes(lp);
				}
			});
			lvModules = (ListView) view.findViewById(R.id.lv_typesGroup);
			loadData();
			ModuleAdapter adapter = new ModuleAdapter(activity, modules);
			lvModules.setAdapter(adapter);
		} else {
			loadData();
			lvModules.setAdapter(new ModuleAdapter(activity, modules));
		}
		popupWindow.setFocusable(true);
		 // 设置背景半透明
        final WindowManager.LayoutParams params = activity.getWindow()
                .getAttributes();
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
		// A touch that reaches the popup's root view closes it; returning false leaves the event
		// to other handlers.
		view.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});
		int popX = (w - popupWindow.getWidth()) / 2-80;
		int popY = (h / 2) - ConvertUtils.dip2px(context,50);
		Log.i("shq", popX + "," + popY);
		// Shown in the window of this view's root, at the bottom-left with zero offset.
		popupWindow.showAtLocation(getRootView(), Gravity.BOTTOM|Gravity.LEFT, 0, 0);
		
		lvModules.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
		    @Override  
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    // position indexes the modules field, the same list handed to the adapter at this
			    // show.
			    if (popupWindow != null) {
					closePopupWindow();
					setText(modules.get(position));
				}
		    }
		});

	}

	/**
	 * Does nothing unless a popup is showing; dismiss also fires the dismiss listener, which
	 * resets alpha again.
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

	/**
	 * Without a listener, modules keeps its last value, null on the first show, and the list shows
	 * no rows.
	 */
	private void loadData() {
		if (mListener != null) {
			modules = mListener.getModules();
		}
	}

	public interface IPagerListener {
		List<String> getModules();
	}

	/**
	 * Inflates a new row per position without reusing convertView; a null list gives zero rows.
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
