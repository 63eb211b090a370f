package util.other;

/**
 * 类  名  称：HInterface
 */
public interface HInterface<T> {

	/**
	 * @param t
	 *            返回值
	 */
	public void result(T t);

	/**
	 * Called with an error code and message in place of result.
	 */
	public void failure(String errCode, String errMsg);

	public Class<?> getClz();
}
