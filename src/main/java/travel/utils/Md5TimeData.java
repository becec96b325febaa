/*
 * Returns the current time in milliseconds since the epoch as a decimal string, also keeping the
 * raw value in a static field.
 */
package travel.utils;

public class Md5TimeData {
	private static long time;

	public static String getTime() {
		String NowTime = null;
		try {
			time = System.currentTimeMillis();
			LogUtil.LogE("#####时间：",time+"");
			if (IsNull.getUnNullBody(time)) {
				NowTime=String.valueOf(time);
			}
		} catch (Exception e) {
			LogUtil.LogE("加密参数时间戳异常",e.getMessage());
		}
		return NowTime;
	}
}
