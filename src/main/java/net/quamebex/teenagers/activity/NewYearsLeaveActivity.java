/*
 * Lets the user type a festival message and post it. The submit button builds a request from the
 * text and the current user, then submitLeaveData sends it as form parameters and reports the
 * outcome with a toast. A loading dialog is shown before the request and hidden in both the
 * response callback and the error callback. Cancel just closes the screen.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.LeaveInfoRequest;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “留言”板块的页面
 */
public class NewYearsLeaveActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "NewYearsLeaveActivity";

	private Intent intent = null;
	private TextView tvCancel;
	private TextView tvSubmit;
	private EditText etLeave;
	private LeaveInfoRequest leaveRequest;

	@Override
	protected int getLayout() {
		return R.layout.activity_new_years_leave;
	}

	@Override
	protected void initComponent() {
		setTitle("节日留言");
		showTitleBackButton();
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		etLeave = (EditText) findViewById(R.id.etLeave);
	}

	@Override
	protected void registerListener() {
		tvCancel.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			finish();
			break;
		case R.id.tvSubmit:
			// Only an empty string is rejected here; text made only of spaces passes through and
			// is sent.
			String strInput = etLeave.getText().toString();
			if (!TextUtils.isEmpty(strInput)) {
				leaveRequest = new LeaveInfoRequest();
				// Board id 23 is the board that the messages tab of NewYearsDayActivity reads
				// from.
				leaveRequest.setBoard_id("23");
				leaveRequest.setMsg_title(strInput);
				leaveRequest.setUser_id(getUserInfo().getUser_id());
				leaveRequest.setUser_name(getUserInfo().getUser_name());
				submitLeaveData();
			} else {
				ToastUtil.showShort(NewYearsLeaveActivity.this, "请输入留言内容");
			}
			break;
		default:
			break;
		}

	}

	public void submitLeaveData() {
		showLoadingDialog(null);
		// Relies on leaveRequest having just been filled by onClick; the bean's fields become the
		// POST form fields.
		Map<String, String> maps = MapUtils.convertBean(leaveRequest);
		OkHttpUtils.post().url("http://203.0.113.10:80/msg/msgBoardMobile")
				.params(maps)
				.build()
				.execute(new JSONCallBack() {

					@Override
					public void onResponse(JSONObject jsonObject, int arg1) {
						// Hidden first, so the dialog goes away whatever the body holds.
						hideLoadingDialog();

						try {
							// getString throws if the key is absent, which lands in the catch and
							// shows the same failure toast. Only the exact string "true" counts as
							// success.
							String success = jsonObject.getString("success");
							if(!TextUtils.isEmpty(success)&&success.equals("true")){
								//提交成功
								ToastUtil.showShort(NewYearsLeaveActivity.this, "提交成功");
							}else{
								//提交失败
								ToastUtil.showShort(NewYearsLeaveActivity.this, "提交失败");
							}
						} catch (JSONException e) {
							ToastUtil.showShort(NewYearsLeaveActivity.this, "提交失败");
						}
					}

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						hideLoadingDialog();
						ToastUtil.showShort(NewYearsLeaveActivity.this, "提交失败");
					}
				});
	}
}
