/*
 * Builds and shows one of five styled dialogs and routes button taps to the listener passed to the
 * constructor. Each constructor sets only one of the three listener fields. DialogListener serves
 * the single-button, net-error and double-button dialogs, PayDialogListener serves the pay dialog,
 * and HeaderUploadListener serves the header-upload sheet, so each create method needs the
 * matching constructor. Every create call replaces the stored dialog, and no tap handler dismisses
 * anything, so listeners close it through dismissDialog. The two static helpers size and place any
 * Dialog's window.
 */
package com.melvebex.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.gaoxiao.R;
import com.melvebex.util.Tools;

public class CustomDialog {
	private Context mContext;
	private Dialog dialog;
	private DialogListener dialogListener;
	private PayDialogListener payDialogListener;
	private HeaderUploadListener headerUploadListener;
	
	
	
	public CustomDialog(Context mContext, DialogListener dialogListener) {
		super();
		this.mContext = mContext;
		this.dialogListener = dialogListener;
	}
	public CustomDialog(Context mContext, PayDialogListener payDialogListener) {
		super();
		this.mContext = mContext;
		this.payDialogListener = payDialogListener;
	}
	public CustomDialog(Context mContext, HeaderUploadListener headerUploadListener) {
		super();
		this.mContext = mContext;
		this.headerUploadListener = headerUploadListener;
	}
	/**
	 * Only onConfirmClick can fire here, because the layout's confirm area is the single clickable
	 * part.
	 */
	public void createSingleButtonDialog(String content,String confirmText) {
		dialog = new Dialog(mContext,R.style.custom_dialog);
		View view = View.inflate(mContext, R.layout.view_single_button_dialog, null);
		TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
		LinearLayout ll_confirm = (LinearLayout)view.findViewById(R.id.ll_confirm);
		TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
		tv_confirm.setText(confirmText);
		tv_content.setText(content);
		ll_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogListener.onConfirmClick();
			}
		});
		// A tap outside cancels the dialog without calling any listener method, so the caller gets
		// no callback in that case.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		// The width is set after show(): screen width minus the pixel value of 2×25 dp, that is 50
		// dp, with a wrap-content height.
		setDialogWidth(dialog, mContext, 25);
	}
	/**
	 * This has the same structure as the double-button dialog but without a title. Cancel and
	 * confirm both go to dialogListener.
	 */
	public void createNetErrorDialog(String content,String confirmText,String cancleText) {
		dialog = new Dialog(mContext,R.style.custom_dialog);
		View view = View.inflate(mContext, R.layout.view_net_error_dialog, null);
		TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
		TextView tv_cancle = (TextView)view.findViewById(R.id.tv_cancle);
		TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
		tv_content.setText(content);
		tv_confirm.setText(confirmText);
		tv_cancle.setText(cancleText);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogListener.onCancleClick();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogListener.onConfirmClick();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		setDialogWidth(dialog, mContext, 25);
	}
	public void createDoubleButtonDialog(String title,String content,String confirmText,String cancleText) {
		dialog = new Dialog(mContext,R.style.custom_dialog);
		View view = View.inflate(mContext, R.layout.view_double_button_dialog, null);
		TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
		TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
		TextView tv_cancle = (TextView)view.findViewById(R.id.tv_cancle);
		TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
		tv_title.setText(title);
		tv_content.setText(content);
		tv_confirm.setText(confirmText);
		tv_cancle.setText(cancleText);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogListener.onCancleClick();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogListener.onConfirmClick();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		setDialogWidth(dialog, mContext, 25);
	}
	/**
	 * The password entered is handed to payDialogListener only when it is non-empty.
	 */
	public void createPayDialog(String content,String confirmText,String cancleText) {
		dialog = new Dialog(mContext,R.style.custom_dialog);
		View view = View.inflate(mContext, R.layout.view_input_pay_password_dialog, null);
		TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
		TextView tv_cancle = (TextView)view.findViewById(R.id.tv_cancle);
		TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
		final EditText et_pay_password = (EditText)view.findViewById(R.id.et_pay_password);
		tv_content.setText(content);
		tv_confirm.setText(confirmText);
		tv_cancle.setText(cancleText);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payDialogListener.onCancleClick();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String paypass = et_pay_password.getText().toString();
				// TextUtils.isEmpty is true only for null or "". A value of " " is therefore
				// passed on to onConfirmClick unchanged.
				if (TextUtils.isEmpty(paypass)) {
					// An empty field shows this toast and leaves the dialog open, with no listener
					// call.
					Toast.makeText(mContext, "支付密码不能为空", Toast.LENGTH_LONG).show();
				}else{
					payDialogListener.onConfirmClick(paypass);
				}
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		setDialogWidth(dialog, mContext, 25);
	}
	
	/**
	 * Builds a three-option sheet: camera, album and cancel, each mapped to its own
	 * HeaderUploadListener method.
	 */
	public void createHeaderUploadDialog() {
		dialog = new Dialog(mContext,R.style.custom_dialog);
		View view = View.inflate(mContext, R.layout.view_upload_header, null);
		TextView tv_camera = (TextView)view.findViewById(R.id.tv_camera);
		TextView tv_album = (TextView)view.findViewById(R.id.tv_album);
		TextView tv_cancle = (TextView)view.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				headerUploadListener.onCancleClick();
			}
		});
		tv_camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				headerUploadListener.onCameraClick();
			}
		});
		tv_album.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				headerUploadListener.onAlbumClick();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		// A margin of 10 leaves 10 dp each side, so the sheet is screen width minus 20 dp. Sizing,
		// bottom gravity, transparent background and animation are all applied before show().
		setDialogWidth(dialog, mContext, 10);
		setDialogLocation(dialog, Gravity.BOTTOM, R.style.dialogWindowAnim);
		dialog.show();
	}
	
	
	
	/**
	 * Sets the window width to the screen width minus marginValues dp on each side; for example,
	 * 25 subtracts the pixel value of 50 dp. If context is null, the window is left unchanged. The
	 * width comes from the default display's full width.
	 */
	public static void setDialogWidth(Dialog dialog,Context context,int marginValues) {
		//获取Diloag Window属性
		Window dialogWindow = dialog.getWindow();
		if (context != null) {
			//获取屏幕宽度
	        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	        int width = wm.getDefaultDisplay().getWidth(); 
	      //获取对话框当前的参数值  
	        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
	        lp.width = width-Tools.dip2px(context,marginValues*2);  
	        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	        dialogWindow.setAttributes(lp);
		}
	       
	}
	/**
	 * location is a Gravity value written into the window's layout params. animation is a style
	 * resource used for the window's enter and exit. The window background is also made
	 * transparent.
	 */
	public static void setDialogLocation(Dialog dialog,int location,int animation){
		//获取Diloag Window属性  
        Window dialogWindow = dialog.getWindow();  
        //获取对话框当前的参数值  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        lp.gravity = location;  
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);  
        dialogWindow.setWindowAnimations(animation); 
        dialogWindow.setAttributes(lp); 
	}
	/**
	 * Closes only the dialog created most recently. It must follow a create call, because before
	 * that the dialog field is still null.
	 */
	public  void dismissDialog() {
		dialog.dismiss();
	}
	/**
	 * Used by three dialogs. onCancleClick fires only in the net-error and double-button dialogs,
	 * which have a cancel button.
	 */
	public interface DialogListener {
		void onCancleClick();

		void onConfirmClick();
	}
	public interface PayDialogListener {
		void onCancleClick();

		/**
		 * Receives the text of the password field, which is checked to be non-empty before this
		 * call.
		 */
		void onConfirmClick(String pasword);
	}
	public interface HeaderUploadListener {
		void onCancleClick();

		void onCameraClick();
		
		void onAlbumClick();
	}
}
