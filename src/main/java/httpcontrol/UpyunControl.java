/*
 * Uploads the local file fileName under the name webFilename, either as an avatar or as an
 * attachment, and reports the outcome to the page's Handler. Each method wraps both names in an
 * upload request, runs it on DefaultThreadPool and records it in baseRequestList. The callback
 * forwards the raw response, failure message or error code with its own message code.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpcore.AsyncUploadAttachment;
import httpcore.AsyncUploadAvatar;
import httpcore.DefaultThreadPool;
import httpcore.RequestResultCallback;

import java.util.ArrayList;

public class UpyunControl extends BaseControl {

	public UpyunControl(Context ctx, Handler pHandler) {
		super(ctx, pHandler);
		baseRequestList = new ArrayList<>();
	}

	public void uploadAvatar(String fileName, String webFilename) {
		AsyncUploadAvatar req = new AsyncUploadAvatar(fileName, webFilename,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {
						// The raw response string is passed on undecoded.
						callMessageBack(MsgCode.UPLOAD_UPYUN_SUCCESS, string);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.UPLOAD_UPYUN_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						// Unlike the JSON requests, error codes here skip the SA maintenance check
						// and always reach the page.
						callMessageBack(MsgCode.UPLOAD_UPYUN_ERROR, errorCode);
					}
				});
		DefaultThreadPool.getInstance().execute(req);
		baseRequestList.add(req);
	}

	public void uploadAttachment(String fileName, String webFilename) {
		AsyncUploadAttachment attReq = new AsyncUploadAttachment(fileName,
				webFilename, new RequestResultCallback() {

					@Override
					public void onSuccess(String string) {
						callMessageBack(MsgCode.UPYUN_ATTACHMENT_OK, string);
					}

					@Override
					public void onNetFail(Exception e) {
						callMessageBack(MsgCode.UPYUN_ATTACHMENT_FAIL, e.getMessage());
					}

					@Override
					public void onError(String errorCode) {
						callMessageBack(MsgCode.UPYUN_ATTACHMENT_ERROR, errorCode);
					}
				});
		DefaultThreadPool.getInstance().execute(attReq);
		baseRequestList.add(attReq);
	}
}
