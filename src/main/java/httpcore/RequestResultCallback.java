/*
 * Receives request results; BaseRequest calls at most one method per run.
 */
package httpcore;

public interface RequestResultCallback {

	void onSuccess(String string);

	void onError(String errorCode);

	void onNetFail(Exception e);
}
