/*
 * Skin profile holding no data; toString always returns the two characters [].
 */
package node;

/**
 * 默认的肤质介绍(尚无测试答案)。
 */
public class SkinNode {

	@Override
	public String toString() {
		return "[]";
	}
}
