/*
 * Holds the context, the result Handler and the list of in-flight requests shared by every control
 * class. Its helpers turn request outcomes into Handler messages and silently drop them when no
 * Handler was supplied.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import httpcore.BaseRequest;

import java.util.ArrayList;

public class BaseControl {
	protected Context mContext;
    protected ArrayList<BaseRequest> baseRequestList = null;
    protected Handler handler; 

    public BaseControl(Context ctx,Handler pHandler){
    	this.mContext = ctx;
    	this.handler = pHandler;
    }
    
	/**
	 * Aborts every recorded request that has an underlying request object, ignoring
	 * UnsupportedOperationException, and then empties the list. The final clear runs
	 * unconditionally, so baseRequestList must already have been created by the subclass
	 * constructor.
	 */
	public void cancelRequest() {
		if (baseRequestList!=null&&baseRequestList.size() > 0) {
			for (BaseRequest request : baseRequestList) {
				if (request.getRequest()!=null) {
					try {
						request.getRequest().abort();
						baseRequestList.remove(request.getRequest());
					} catch (UnsupportedOperationException e) {
					}
				}
			}
		}
		baseRequestList.clear();
	}
	
	protected void callEmptyMessageBack(int what){
		if (handler !=null){
			handler.sendEmptyMessage(what);
		}
	}
	
	protected void callMessageBack(int code, Object obj){
		if(handler==null){
			return;
		}
		// Message.obtain reuses a pooled message, which the Handler recycles after dispatch.
		Message msg = Message.obtain();
		msg.obj = obj;
		msg.what = code;
		handler.sendMessage(msg);
	}
    /**
     * 维护状态中所传递的编码
     */
    protected void sendSystemMaintance(String errorCode){
    	if(handler==null){
			return;
		}
    	Message message = Message.obtain();
		// Every control class routes "SA" error codes here, so one message code covers maintenance
		// for all endpoints, with the code itself in obj.
		message.what = MsgCode.SYSTEM_MOD_MAINTAINING;
		message.obj = errorCode;
		handler.sendMessage(message);
    }
}
