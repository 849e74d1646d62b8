/*
 * Performs the same PUT upload as attachments, aimed at the avatar host. webFilename is appended
 * without a separator.
 */
package httpcore;

import org.apache.http.client.methods.HttpPut;

/**
 * 上传头像到头像服务器
 */
public class AsyncUploadAvatar extends BaseRequest {

	private String localFilePath;

	public AsyncUploadAvatar(String localFilePath, String webFilename, RequestResultCallback cb) {
		this.request = new HttpPut("http://icon.app.example" + webFilename);
		this.localFilePath = localFilePath;
		this.callback = cb;
	}

	@Override
	public void run() {
		upload(localFilePath);
	}
}
