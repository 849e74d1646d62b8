/*
 * Turns an error code string into a Chinese message for display. getErrorMessage fills a fresh
 * HashMap on every call and looks the code up once, so no table survives between calls and an
 * unlisted or null code yields null.
 */
package config;

import java.util.HashMap;

public class ErrorMsg {

	/**
	 * Codes are grouped by prefix (APP, SA, UP, NET, UC, AUM, UIM) plus the bare 404; several
	 * share one text, such as NET001 and NET003, UC003 and AUM002, and UC005 and UC010.
	 */
	public static String getErrorMessage(String errCode) {
		HashMap<String, String> errors = new HashMap<String, String>();
		errors.put("APP001","无法连接网络");
		errors.put("APP002","读取数据失败，请访问官网手动更新");
		errors.put("SA001", "系统维护中，暂停服务，请稍后再来");
		errors.put("SA004", "非法请求，IP已跟踪");
		errors.put("SA010", "聊天功能暂时关闭，请稍后再来");
		errors.put("SA020", "评论功能暂时关闭，请稍后再来");
		errors.put("SA030", "回复功能暂时关闭，请稍后再来");
		errors.put("SA040", "发表专题功能暂时关闭，请稍后再来");
		errors.put("SA050", "系统维护，暂停注册功能");
		errors.put("SA060", "系统维护，暂停资料修改功能");
		errors.put("SA070", "请通过Web网站完成此功能");
		errors.put("SA080","本服务仅针对高级会员开放");
		errors.put("404", "错误链接，神马情况");

		errors.put("UP001", "图片空间错误");
		errors.put("UP002", "图片空间操作失败");

		errors.put("NET001", "连接错误");
		errors.put("NET002", "异常响应码");
		errors.put("NET003", "连接错误");
		errors.put("NET004", "连接超时");
		errors.put("NET005", "读取超时");
		errors.put("NET006", "编码错误");
		errors.put("NET008", "客户端协议异常");
		errors.put("NET009", "数据读取异常");
		errors.put("NET010", "资源解析错误");

		errors.put("UC001","请输入邮箱或者密码");
		errors.put("UC002","被封禁的设备，请咨询开发者");
		errors.put("UC003","该帐号已经被注册过了");
		errors.put("UC004","设备编号已记录");
		errors.put("UC005","请输入帐号和密码");
		errors.put("UC006","设备编号为空");
		errors.put("UC008","帐号不存在");
		errors.put("UC009","帐号和密码不匹配");
		errors.put("UC010","请输入帐号和密码");
		errors.put("UC012","原帐号和密码不匹配");
		errors.put("UC013","请输入帐号");
		errors.put("UC014","此帐号在优肌社中不存在");
		errors.put("UC015","您要登出哪个帐号呀？");
		errors.put("UC019","缺少平台参数");

		errors.put("AUM002","该帐号已经被注册过了");
		errors.put("AUM003","注册帐号失败");
		errors.put("UIM004","新旧密码是一样的");
		errors.put("UIM005","没有查询到此帐号");
		errors.put("UIM006","操作出错，请重新尝试");
		errors.put("UIM007","发送新密码出错，请重新尝试");

		// Matching is exact and case-sensitive, so NET007, absent from the list, returns null.
		return errors.get(errCode);
	}

}
