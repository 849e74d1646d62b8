/*
 * Uploads a local file by HTTP PUT to the attachment host. webFilename is appended directly to the
 * host, so it must carry its own leading separator.
 */
package httpcore;

import org.apache.http.client.methods.HttpPut;

/**
 * 上传日记图片到图片服务器
 */
public class AsyncUploadAttachment extends BaseRequest {

	private String localFilePath;

	public AsyncUploadAttachment(String localFilePath, String webFilename, RequestResultCallback cb) {
		this.request = new HttpPut("http://img1.diaryapp.example" + webFilename);
		this.localFilePath = localFilePath;
		this.callback = cb;
	}

	@Override
	public void run() {
		upload(localFilePath);
	}
}
