// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: no WeChat app is
// reached. sendReq(PayReq) answers at once as WeChat would after the user cancelled: it starts
// <package>.wxapi.WXPayEntryActivity, whose handleIntent then gives a PayResp with errCode -2. Only a
// test's setTestPaid(true) makes it answer paid (errCode 0). Each answer is recorded under a random key
// carried in the Intent; handleIntent answers once for a request it issued, anything else as cancelled.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	static final String EXTRA_APP_ID = "_wxapi_appid";
	static final String EXTRA_TYPE = "_wxapi_command_type";
	static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
	static final String EXTRA_REQ_KEY = "_wxapi_req_key";

	/** What sendReq answered, by the key it put in its Intent. */
	private static final Map<String, Integer> answers = new ConcurrentHashMap<String, Integer>();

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
			String key = UUID.randomUUID().toString();
			answers.put(key, testPaid ? BaseResp.ERR_OK : BaseResp.ERR_USER_CANCEL);
			intent.putExtra(EXTRA_REQ_KEY, key);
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
			String key = intent.getStringExtra(EXTRA_REQ_KEY);
			Integer answer = key == null ? null : answers.remove(key);
			resp.errCode = answer == null ? BaseResp.ERR_USER_CANCEL : answer;
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			handler.onResp(resp);
			return true;
		}
	}
}
