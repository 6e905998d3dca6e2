// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: no WeChat app is
// reached. sendReq(PayReq) answers at once as WeChat would after the user cancelled: it starts
// <package>.wxapi.WXPayEntryActivity with a PayResp (errCode -2) in the extras. Only a test's
// setTestPaid(true) makes it answer paid (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	static final String EXTRA_APP_ID = "_wxapi_appid";
	static final String EXTRA_TYPE = "_wxapi_command_type";
	static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

	private static volatile boolean testPaid;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context, appId);
	}

	/** Test hook: whether the next payments answer paid (false by default). */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	private static class Api implements IWXAPI {
		private final Context context;
		private final String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_APP_ID, ((PayReq) req).appId);
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_ERR_CODE, testPaid ? BaseResp.ERR_OK : BaseResp.ERR_USER_CANCEL);
			intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.COMMAND_PAY_BY_WX
					|| appId == null || !appId.equals(intent.getStringExtra(EXTRA_APP_ID))) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			handler.onResp(resp);
			return true;
		}
	}
}
